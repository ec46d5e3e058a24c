/*
 * Spins a count badge: on start it shifts the badge by half its scaled size, shows it and clears
 * textShown. Each frame passes 2π times progress to setPivotX, one full turn over the run, and
 * sets the new number once progress reaches 0.5. On end it sets the number if no frame did, then
 * resets the badge's animation.
 */
package com.privodex.launcher.icon;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class PopAnimListener extends NoOpAnimationListener {

      final CountBadge owner;
	private final int count;

	@Override
	public void onFraction(float p) {
		if (p >= 0.5f && owner.textShown == false) {
			owner.textShown = true;
			owner.label.setText(String.valueOf(count));
		}
		owner.setPivotX(6.2831855f * p);
		owner.invalidateTransform();
		owner.invalidate();
	}

    PopAnimListener(CountBadge owner, int count) {
		this.owner = owner;
		this.count = count;
	}

	@Override
	public void onStart(Animation anim) {
		owner.textShown = false;
		owner.setTranslationX(owner.getScaledWidth() * 0.5f);
		owner.setTranslationY(owner.getScaledHeight() * 0.5f);
		owner.setVisible();
	}

	@Override
	public void onEnd(Animation animation) {
		if (owner.textShown == false) {
			owner.textShown = true;
			owner.label.setText(String.valueOf(count));
		}
		owner.resetAnimation();
	}
}
