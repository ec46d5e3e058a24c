/*
 * Expand listener used by updateMaterial: rotation is scale times the fraction, growing from 0 to
 * full, and the button is made invisible when the animation ends.
 */
package com.privodex.launcher.drag2;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class OperateZoneExpandAnimation extends NoOpAnimationListener {

	final OperateZone zone;

	OperateZoneExpandAnimation(OperateZone zone) {
		this.zone = zone;
	}

	@Override
	public void onFraction(float fraction) {
		this.zone.button.setRotationX(this.zone.scaleX * fraction);
		this.zone.button.setRotationY(this.zone.scaleY * fraction);
		this.zone.button.invalidateTransform();
	}

	@Override
	public void onEnd(Animation animation) {
		this.zone.button.setInvisible();
	}
}
