/*
 * Moves the topbar's bar by linear interpolation: with start 0, end 1000 and fraction 0.3, it sets
 * an X rotation of 300. The fraction arrives already shaped by setPageCount's decelerating
 * interpolator.
 */
package com.privodex.launcher.allapps;

import com.lannonia.core.animation.NoOpAnimationListener;

class TopbarSlideAnimation extends NoOpAnimationListener {
	final AllAppsTopbar topbar;
	private final float startValue;
	private final float endValue;
	
	TopbarSlideAnimation(AllAppsTopbar topbar, float startValue, float endValue) {
		this.topbar = topbar;
		this.startValue = startValue;
		this.endValue = endValue;
	}
	
	@Override
	public void onFraction(float fraction) {
		float value = startValue + (endValue - startValue)
				* fraction;
		topbar.shadowBar.setRotationX(value);
		topbar.shadowBar.invalidateTransform();
		topbar.invalidate();
	}
	
}
