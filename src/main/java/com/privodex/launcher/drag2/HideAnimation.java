/*
 * Fades a FadingIcon out from the level it had when the fade began. Progress drops from 1 to 0
 * while the drawn fraction goes from startProgress down to 0. At the end the icon's visibility is
 * set to 2 and the optional end action runs.
 */
package com.privodex.launcher.drag2;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class HideAnimation extends NoOpAnimationListener {

    final FadingIcon owner;

    private final float startProgress;

    private final Runnable onEnd;

    HideAnimation(FadingIcon icon, float start, Runnable endAction) {
        owner = icon;
        startProgress = start;
        onEnd = endAction;
    }

    @Override
    public void onFraction(float fraction) {
        owner.progress = 1.0f - fraction;
        owner.onFraction(startProgress * (1.0f - fraction));
        owner.invalidate();
    }

    @Override
    public void onEnd(Animation animation) {
        owner.setVisibility(2);
        if (onEnd != null) {
            onEnd.run();
        }
    }
}
