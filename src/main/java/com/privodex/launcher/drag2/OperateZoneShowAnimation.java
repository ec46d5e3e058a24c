/*
 * Show listener for drag end: it makes the button visible at start and passes the fraction
 * straight through, so the rotation falls from full to 0.
 */
package com.privodex.launcher.drag2;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class OperateZoneShowAnimation extends NoOpAnimationListener {

	final OperateZone zone;

	OperateZoneShowAnimation(OperateZone zone) {
		this.zone = zone;
	}

	@Override
	public void onFraction(float fraction) {
		this.zone.onFraction(fraction);
	}

	@Override
	public void onStart(Animation animation) {
		this.zone.button.setVisibility(0);
	}

	@Override
	public void onEnd(Animation animation) {
	}

}
