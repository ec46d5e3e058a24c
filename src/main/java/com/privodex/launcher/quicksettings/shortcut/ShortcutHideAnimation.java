/*
 * Drives the closing animation of the quick-settings shortcut panel as a listener of a
 * fraction-based animation. Each frame rotates the host's main layer and drop target back from 7
 * toward 0. It also lowers icon progress from 1 to 0 and turns the panel from 0 toward -7. For
 * example, fraction 0.25 gives 5.25, 0.75 and -1.75. On end it clears the panel's animating flag,
 * sets its visibility to 2 and runs the optional callback.
 */
package com.privodex.launcher.quicksettings.shortcut;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;
import com.privodex.launcher.hexagon.Workspace;
import com.privodex.launcher.widget.WidgetContainer;

class ShortcutHideAnimation extends NoOpAnimationListener{
    final ShortcutPanel panel;
    private final Workspace item;
    private final WidgetContainer background;
    private final Runnable onEnd;

    ShortcutHideAnimation(ShortcutPanel panel, Workspace material, WidgetContainer mask, Runnable onEnd){
        this.panel = panel;
        this.item = material;
        this.background = mask;
        this.onEnd = onEnd;
    }

    @Override
    public void onFraction(float fraction) {
        this.item.setRotationZ(7.0f * (1 - fraction));
        this.item.invalidateTransform();

        this.background.setRotationZ(7.0f * (1 - fraction));
        this.background.invalidateTransform();

        panel.setProgress(1 - fraction);
        panel.setRotationZ(-7.0f * fraction);
        panel.invalidateTransform();
        panel.invalidate();
    }

    @Override
    public void onEnd(Animation animation) {
        // Cleared before the callback runs, so a show started from it is not ignored.
        panel.animating = false;
        panel.setVisibility(2);
        if (onEnd != null){
            onEnd.run();
        }
    }
}
