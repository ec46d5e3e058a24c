/*
 * Fades a count badge out by feeding it 1 minus the progress, so progress 0.25 gives 0.75, and
 * hides the badge when the animation ends.
 */
package com.privodex.launcher.icon;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class FadeOutListener extends NoOpAnimationListener {
	final CountBadge owner;

    FadeOutListener(CountBadge owner) {
		this.owner = owner;
	}

	@Override
	public void onFraction(float fraction) {
		owner.onFraction(1 - fraction);
		owner.invalidate();
	}

	@Override
	public void onEnd(Animation animation) {
	owner.setInvisible();
	}
}
