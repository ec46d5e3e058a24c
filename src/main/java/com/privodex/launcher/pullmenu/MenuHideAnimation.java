/*
 * Reverses the show animation for every child tile, starting from the Y rotations captured when
 * dismiss began, then restores the container's idle state and runs an optional follow-up task.
 */
package com.privodex.launcher.pullmenu;

import com.a.a.view.GLView;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class MenuHideAnimation extends NoOpAnimationListener {
    final PullContainer container;
    private final Runnable callback;
    private final float[] startScales;

    MenuHideAnimation(PullContainer pullContainer, float[] floatArray, Runnable runnable) {
        container = pullContainer;
        this.startScales = floatArray;
        callback = runnable;
    }

    @Override
    public void onFraction(float fraction) {
        int count1 = container.childCount;
        int i = 0;
        while (i < count1) {
            final GLView item = container.getChild(i);
            // Feeding 1 - fraction runs the spring curve in reverse, scaling each tile's captured
            // rotation.
            item.setRotationY(startScales[i] * container.springAnimator.getFraction(i, 1.0f - fraction));
            item.invalidateTransform();
            i++;
        }
        container.invalidate();
    }

    @Override
    public void onEnd(Animation animation) {
        container.confirmed = false;
        container.busy = false;
        container.markHitTestable();
        container.host.getLauncher().popBackHandler(container);
        container.host.getShelf().onCleanStart();

        // The callback runs only after busy is cleared, so a follow-up such as showing another
        // menu is not rejected as busy.
        if (callback != null) {
            callback.run();
        }
    }
}
