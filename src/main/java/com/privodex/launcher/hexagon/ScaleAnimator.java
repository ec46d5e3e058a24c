/*
 * Listener that sets each workspace cell's alpha to startOffset plus that cell's timeline fraction
 * times range.
 */
package com.privodex.launcher.hexagon;

import com.lannonia.core.animation.NoOpAnimationListener;

class ScaleAnimator extends NoOpAnimationListener {
    final Workspace owner;
    private final float scale;
    private final float startOffset;

    ScaleAnimator(Workspace owner, float startOffset, float range) {
        this.owner = owner;
        this.startOffset = startOffset;
        this.scale = range;
    }

    @Override
    public void onFraction(float fraction) {
        // scale follows 0.2 × fraction and reaches 0.2 at the end.
        this.owner.scale = 0.2f * fraction;
        int count = this.owner.childCount;
        for (int i = 0; i < count; i++) {
            // startOffset 0.2, range 0.8 and a child fraction of 0.5 give alpha 0.6.
            this.owner.getHexagon(i).setAlpha(this.startOffset + (this.owner.timeline.getFraction(i, fraction) * this.scale));
        }
        this.owner.invalidate();
    }
}
