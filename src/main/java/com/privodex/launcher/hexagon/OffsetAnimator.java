/*
 * Listener that drives the workspace's onFraction linearly from from to from + delta and redraws
 * each frame. For example, from 0.2 and delta 0.5 at fraction 0.5 give 0.45.
 */
package com.privodex.launcher.hexagon;

import com.lannonia.core.animation.NoOpAnimationListener;

class OffsetAnimator extends NoOpAnimationListener {
    final Workspace owner;
    private final float delta;
    private final float from;

    OffsetAnimator(Workspace owner, float from, float delta) {
        this.owner = owner;
        this.from = from;
        this.delta = delta;
    }

    @Override
    public void onFraction(float fraction) {
        this.owner.onFraction(this.from + (this.delta * fraction));
        this.owner.invalidate();
    }
}
