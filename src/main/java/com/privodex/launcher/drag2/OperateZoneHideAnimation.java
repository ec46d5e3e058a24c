/*
 * Hide listener for drag start: it snaps the zone to fraction 1, then passes 1 minus the fraction
 * so the rotation grows from 0 to full, and ends with visibility 2.
 */
package com.privodex.launcher.drag2;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class OperateZoneHideAnimation extends NoOpAnimationListener {

	final OperateZone zone;

	OperateZoneHideAnimation(OperateZone zone) {
		this.zone = zone;
	}

	@Override
	public void onFraction(float fraction) {
		this.zone.onFraction(1 - fraction);
	}

	@Override
	public void onStart(Animation animation) {
		this.zone.onFraction(1.0F);
	}

	@Override
	public void onEnd(Animation animation) {
		this.zone.button.setVisibility(2);
	}
}
