/*
 * Rotates one tile around Y from startValue by delta as the animation advances, repainting the
 * pull container each frame, and clears the container's busy flag at the end so touches are
 * accepted again.
 */
package com.privodex.launcher.pullmenu;

import com.a.a.view.GLView;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class ItemMoveAnimation extends NoOpAnimationListener {
    final PullContainer container;
    private final GLView item;
    private final float startValue;
    private final float delta;

    ItemMoveAnimation(PullContainer pullContainer, GLView target, float start, float value) {
        container = pullContainer;
        item = target;
        startValue = start;
        delta = value;
    }

    @Override
    public void onFraction(float fraction) {
        // Linear in the interpolated fraction: start -2.0 with delta 1.55 ends at -0.45.
        item.setRotationY(startValue + fraction * delta);
        item.invalidateTransform();
        container.invalidate();
    }

    @Override
    public void onEnd(Animation animation) {
        container.busy = false;
    }
}
