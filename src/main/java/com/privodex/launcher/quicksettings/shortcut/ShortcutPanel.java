/*
 * Shows six shortcut icons in a grid that animates in over the workspace, and opens the matching
 * system screen when one is tapped. show and hide each start a 600 ms decelerating animation whose
 * listener rotates the host's main layer and drop target and drives icon progress. The shared
 * animating flag is set here and cleared by each listener's onEnd, so a second show or hide call
 * does nothing until the running one finishes. A tap maps the icon's view id to an Intent and
 * plays a 500 ms launch animation whose end starts the activity.
 */
package com.privodex.launcher.quicksettings.shortcut;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.lannonia.core.TextureManager;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.a.a.view.ClickListener;
import com.a.a.view.GLView;
import com.a.a.f.layout.GridLayout;
import com.a.a.f.layout.MeasureSpecs;
import com.privodex.launcher.Launcher;
import com.privodex.launcher.R;
import com.privodex.launcher.StateChecker;
import com.privodex.launcher.hexagon.Workspace;
import com.privodex.launcher.icon.AppIcon;
import com.privodex.launcher.widget.WidgetContainer;

public class ShortcutPanel extends GridLayout implements ClickListener, StateChecker{
    com.privodex.launcher.workspace.Workspace host;
    /**
     * True from the start of show or hide until the animation listener's onEnd clears it.
     */
    boolean animating;

    public ShortcutPanel(com.privodex.launcher.workspace.Workspace host){
        super(2, 3);
        this.host = host;
        this.setMargins(100, 100, 100, 100, 0, 0);
        // Must run after host is set, since it reads resources through the host's launcher.
        buildShortcuts();
    }

    /**
     * The activity is started only in ShortcutLaunchAnimation.onEnd, which also reports a failed
     * start, so callers need not check the Intent before calling this.
     */
    private void launchShortcut(Intent intent, AppIcon shortcut){
        InterpolatedAnimation anim = new InterpolatedAnimation();
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(500);
        anim.addListener(new ShortcutLaunchAnimation(this, shortcut, intent));
        shortcut.sendEvent(anim);
    }

    private void buildShortcuts(){
        // Each icon takes one launcher cell, converted from milli units.
        float iconWidth = MeasureSpecs.fromMilliUnits(Launcher.getCellWidth());
        float iconHeight = MeasureSpecs.fromMilliUnits(Launcher.getCellHeight());

        // The three arrays are parallel: index i gives the view id that onClick switches on, the
        // texture and the label, so they must keep the same length and order. For example, index 4
        // is id 2104 with the battery icon and the battery label.
        int[] shortcutIds = {2100, 2101, 2102, 2103, 2104, 2105};
        int[] iconResIds = {R.drawable.quicksettings_alarm, R.drawable.quicksettings_bell,
                R.drawable.quicksettings_network, R.drawable.quicksettings_net_traffic,
                R.drawable.quicksettings_battery, R.drawable.quicksettings_app};
        int[] iconTextResIds = {R.string.quick_settings_alarm, R.string.quick_settings_bell,
                R.string.quick_settings_networks, R.string.quick_settings_traffics,
                R.string.quick_settings_battery, R.string.quick_settings_apps};

        Resources res = host.getLauncher().getResources();
        for (int i = 0; i < shortcutIds.length; i++){
            AppIcon shortcut = new AppIcon(iconWidth, iconHeight, res.getString(iconTextResIds[i]), TextureManager.getInstance().loadTexture(iconResIds[i], false));
            shortcut.setViewId(shortcutIds[i]);
            // The panel itself handles every icon's click and dispatches on the view id.
            shortcut.setClickListener(this);
            add(shortcut);
        }
    }

    @Override
    public void onClick(GLView view) {
        Launcher launcher = host.getLauncher();
        switch (view.getViewId()){
            case 2100:
                // Tries the clock activities listed in resources in order. getActivityInfo throws
                // NameNotFoundException for one that is not installed, which is logged before the
                // next is tried. The inner break leaves the loop after the first launch, so at
                // most one activity starts, and if none is installed the tap does nothing.
                String[] clockComponentNames = host.getLauncher().getResources().getStringArray(R.array.clock_component_names);
                PackageManager pm = host.getLauncher().getPackageManager();
                for (int i = 0; i < clockComponentNames.length; i++){
                    try {
                        ComponentName cn = ComponentName.unflattenFromString(clockComponentNames[i]);
                        pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
                        Intent intnet = new Intent(Intent.ACTION_MAIN);
                        intnet.addCategory(Intent.CATEGORY_LAUNCHER);
                        intnet.setComponent(cn);
                        launchShortcut(intnet, (AppIcon) view);
                        break;
                    } catch (PackageManager.NameNotFoundException e) {
                       e.printStackTrace();
                    }
                }
                break;
            case 2101:
                launchShortcut(new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS), (AppIcon) view);
                break;
            case 2102:
                Intent intent = new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
                // Below API 16 the roaming action gets an explicit component in the phone app.
                if (android.os.Build.VERSION.SDK_INT < 16) {
                    intent.setComponent(new ComponentName("com.android.phone","com.android.phone.Settings"));
                }
                launchShortcut(intent, (AppIcon) view);
                break;
            case 2103:
                Intent intent2 = new Intent(Intent.ACTION_MAIN);
                // Targets the data usage activity by component with no check that it exists; a
                // failed start is caught in the launch animation's onEnd.
                intent2.setComponent(ComponentName.unflattenFromString("com.android.settings/com.android.settings.Settings$DataUsageSummaryActivity"));
                launchShortcut(intent2, (AppIcon) view);
                break;
            case 2104:
                Intent batteryIntent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                PackageManager packageManager = launcher.getPackageManager();
                // Checked before animating, so a missing battery screen shows the not-found tip at
                // once instead of after the 500 ms animation.
                if(packageManager.resolveActivity(batteryIntent, 0) != null){
                    launchShortcut(batteryIntent, (AppIcon) view);
                } else {
                    launcher.postMessageRes(R.string.tip_activity_not_found);
                }
                break;
            case 2105:
                Intent appManageIntent = new Intent();
                appManageIntent.setAction("android.settings.MANAGE_APPLICATIONS_SETTINGS");
                launchShortcut(appManageIntent, (AppIcon) view);
                break;
        }
    }

    /**
     * The panel is made visible before the animation so its first frame is drawn. onComplete runs
     * after the listener's own end work, which includes pushing the back handler.
     */
    public void show(Runnable onComplete){
        if (!animating) {
            animating = true;
            Workspace workspace = host.getMainLayer();
            WidgetContainer widgetContainer = host.getDropTarget();
            InterpolatedAnimation anim = new InterpolatedAnimation();
            setVisible();
            anim.setDuration(600);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.addListener(new ShortcutShowAnimation(this, workspace, widgetContainer, onComplete));
            sendEvent(anim);
        }
    }

    @Override
    public boolean isEnabled() {
        hide(null);
        return true;
    }

    @Override
    protected void onOffsetChanged(float offset) {
        int numChildren = this.childCount;
        for (int i = 0; i < numChildren; i++) {
            GLView child = getChild(i);
            child.setTranslationX(child.getScaledWidth() * 0.5f);
            child.setTranslationY(child.getScaledHeight() * 0.5f);
            child.setPivotX(3.1415927f * offset);
            child.invalidateTransform();
        }
        super.onOffsetChanged(offset);
    }

    public void hide(Runnable onComplete){
        if (!animating) {
            animating = true;
            Workspace workspace = host.getMainLayer();
            WidgetContainer widgetContainer = host.getDropTarget();
            InterpolatedAnimation anim = new InterpolatedAnimation();
            // The main layer and drop target were hidden when showing finished, so they are made
            // visible again in order to rotate back into view.
            workspace.setVisible();
            widgetContainer.setVisible();
            anim.setDuration(600);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.addListener(new ShortcutHideAnimation(this, workspace, widgetContainer, onComplete));
            sendEvent(anim);

            // Popped when hiding starts rather than when it ends, so the panel stops handling back
            // during its exit animation.
            host.getLauncher().popBackHandler(this);
        }
    }

    /**
     * Gives every icon the same fraction. The show and hide listeners call this each frame, with 0
     * to 1 when showing and 1 to 0 when hiding.
     */
    public void setProgress(float progress){
        for (int i = 0; i < childCount; i++) {
            ((AppIcon) getChild(i)).onFraction(progress);
        }
    }
}
