/*
 * Fades a FadingIcon in from the level it had when the fade began. Progress rises from 0 to 1
 * while the drawn fraction goes from startProgress up to 1; for example, start 0.4 at fraction 0.5
 * gives 0.7. The optional end action runs when the fade finishes.
 */
package com.privodex.launcher.drag2;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class ShowAnimation extends NoOpAnimationListener {

    final FadingIcon owner;

    private final float startProgress;

    private final Runnable onEnd;

    ShowAnimation(FadingIcon icon, float start, Runnable endAction) {
        owner = icon;
        startProgress = start;
        onEnd = endAction;
    }

    @Override
    public void onFraction(float fraction) {
        owner.progress = fraction;
        owner.onFraction(startProgress + (1.0f - startProgress) * fraction);
        owner.invalidate();
    }

    @Override
    public void onEnd(Animation animation) {
        if (onEnd != null) {
            onEnd.run();
        }
    }
}
