/*
 * Advances the current menu's show animation each frame through applyAnimation, and on end clears
 * busy, makes the container hit-testable again and registers it with the launcher as a back
 * handler, removing it first.
 */
package com.privodex.launcher.pullmenu;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class MenuShowAnimation extends NoOpAnimationListener {
    final PullContainer container;

    MenuShowAnimation(PullContainer pullContainer) {
        container = pullContainer;
    }

    @Override
    public void onFraction(float fraction) {
        container.currentMenu.applyAnimation(container, fraction, container.springAnimator);
        container.invalidate();
    }

    @Override
    public void onEnd(Animation animation) {
        container.busy = false;
        container.markHitTestable();
        container.host.getLauncher().popBackHandler(container);
        container.host.getLauncher().pushBackHandler(container);
    }
}
