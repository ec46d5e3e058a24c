/*
 * Animates a tapped shortcut icon and then launches its Intent. Each frame lowers the icon's own
 * fraction from 1 to 0, scales it from 1 to 2 and moves its pivot X from 0 to 2π. For example,
 * fraction 0.5 gives fraction 0.5, scale 1.5 and a pivot of about 3.14. onEnd starts the activity
 * through the launcher, then either makes the icon the drag source or, if the start fails,
 * restores the icon.
 */
package com.privodex.launcher.quicksettings.shortcut;

import android.content.Intent;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;
import com.privodex.launcher.R;
import com.privodex.launcher.icon.AppIcon;

class ShortcutLaunchAnimation extends NoOpAnimationListener{
    final ShortcutPanel panel;
    private final AppIcon shortcut;
    private final Intent launchIntent;

    ShortcutLaunchAnimation(ShortcutPanel panel, AppIcon icon, Intent intent) {
        this.panel = panel;
        this.shortcut = icon;
        this.launchIntent = intent;
    }

    @Override
    public void onFraction(float fraction) {
        shortcut.onFraction(1f - fraction);
        shortcut.setScaleX(1f + fraction);
        shortcut.setScaleY(1f + fraction);
        shortcut.setPivotX(6.2831855f * fraction);
        shortcut.invalidateTransform();
        shortcut.invalidate();
    }

    @Override
    public void onStart(Animation animation) {
        // Offsets the icon by half its scaled size once, before the first frame, matching the
        // shift the panel applies in onOffsetChanged.
        shortcut.setTranslationX(shortcut.getScaledWidth() * 0.5f);
        shortcut.setTranslationY(shortcut.getScaledHeight() * 0.5f);
    }

    @Override
    public void onEnd(Animation animation) {
        try {
            panel.host.getLauncher().startActivity(launchIntent);

            shortcut.setRotationX(1000.0f);
            shortcut.onFraction(1f);
            shortcut.invalidateTransform();
            panel.host.getLauncher().setDragSource(shortcut);
        } catch (Exception e){
            shortcut.resetAnimation();
            shortcut.onFraction(1f);
            panel.host.getLauncher().postMessageRes(R.string.tip_activity_not_found);
        }
        // Redraws the panel on both the success and the failure path.
        panel.invalidate();
    }
}
