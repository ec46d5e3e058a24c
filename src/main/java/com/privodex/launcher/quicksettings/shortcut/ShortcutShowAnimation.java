/*
 * Drives the opening animation of the shortcut panel and mirrors the hide listener. Each frame
 * rotates the host's main layer and drop target from 0 toward 7, raises icon progress from 0 to 1
 * and turns the panel from -7 to 0. For example, fraction 0.5 gives 3.5, 0.5 and -3.5. On end it
 * clears animating, hides both host views now covered by the panel, registers the panel as a back
 * handler and runs the optional callback.
 */
package com.privodex.launcher.quicksettings.shortcut;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;
import com.privodex.launcher.hexagon.Workspace;
import com.privodex.launcher.widget.WidgetContainer;

class ShortcutShowAnimation extends NoOpAnimationListener{
    final ShortcutPanel panel;
    private final Workspace item;
    private final WidgetContainer background;
    private final Runnable onEnd;

    ShortcutShowAnimation(ShortcutPanel panel, Workspace material, WidgetContainer mask, Runnable onEnd) {
        this.panel = panel;
        this.item = material;
        this.background = mask;
        this.onEnd = onEnd;
    }

    @Override
    public void onFraction(float fraction) {
        this.item.setRotationZ(7.0f * fraction);
        this.item.invalidateTransform();

        this.background.setRotationZ(7.0f * fraction);
        this.background.invalidateTransform();

        panel.setProgress(fraction);
        panel.setRotationZ(-7.0f * (1 - fraction));
        panel.invalidateTransform();
        panel.invalidate();
    }

    @Override
    public void onEnd(Animation animation) {
        panel.animating = false;
        item.setInvisible();
        background.setInvisible();
        panel.host.getLauncher().pushBackHandler(panel);
        if (onEnd != null){
            onEnd.run();
        }
    }
}
