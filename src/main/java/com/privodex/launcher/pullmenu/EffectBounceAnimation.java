/*
 * Plays a one-off scale pulse on a tapped effect tile: both scales become 1 + sin(pi × fraction),
 * so 1 at the start, 2 at fraction 0.5 and 1 again at the end, repainting the pull container each
 * frame and resetting the tile's animation when done.
 */
package com.privodex.launcher.pullmenu;

import com.a.a.view.GLView;
import app.math.FastMath;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class EffectBounceAnimation extends NoOpAnimationListener {
    private final GLView item;
    final EffectItemListener owner;

    EffectBounceAnimation(EffectItemListener itemListener, GLView target) {
        owner = itemListener;
        item = target;
    }

    @Override
    public void onFraction(float fraction) {
        float amplitude = fraction;
        float scale = 1 + FastMath.sin(3.1415927f * amplitude);
        item.setScaleX(scale);
        item.setScaleY(scale);
        item.invalidateTransform();
        owner.container.invalidate();
    }

    @Override
    public void onEnd(Animation animation) {
        item.resetAnimation();
    }
}
