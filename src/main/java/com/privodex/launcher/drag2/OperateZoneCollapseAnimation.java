/*
 * Collapse listener used by onCleanStart: rotation is scale times 1 minus the fraction, so it
 * falls from full to 0, and the zone is redrawn each step.
 */
package com.privodex.launcher.drag2;

import com.lannonia.core.animation.NoOpAnimationListener;

class OperateZoneCollapseAnimation extends NoOpAnimationListener {

	final OperateZone zone;

	OperateZoneCollapseAnimation(OperateZone zone) {
		this.zone = zone;
	}

	@Override
	public void onFraction(float fraction) {
		this.zone.button.setRotationX(this.zone.scaleX * (1 - fraction));
		this.zone.button.setRotationY(this.zone.scaleY * (1 - fraction));
		this.zone.button.invalidateTransform();
		this.zone.invalidate();
	}
}
