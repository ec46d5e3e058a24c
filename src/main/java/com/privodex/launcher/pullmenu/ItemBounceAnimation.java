/*
 * Scale pulse for tiles clicked through MenuItemListener: each frame sets both scales to 1 +
 * sin(pi × fraction), e.g. 1.0, 2.0 and 1.0 at fractions 0, 0.5 and 1, and repaints the container;
 * onEnd resets the tile's animation.
 */
package com.privodex.launcher.pullmenu;

import com.a.a.view.GLView;
import app.math.FastMath;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class ItemBounceAnimation extends NoOpAnimationListener {
    private final GLView item;
    final MenuItemListener owner;

    ItemBounceAnimation(MenuItemListener menuItemListener, GLView glView) {
        owner = menuItemListener;
        item = glView;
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
