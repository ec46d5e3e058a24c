/*
 * Reverses the dock tilt: fraction 0 calls layoutButtons(1) and fraction 1 calls layoutButtons(0).
 */
package com.privodex.launcher.allapps;

import com.lannonia.core.animation.NoOpAnimationListener;

class DockHideAnimation extends NoOpAnimationListener {
	final AllAppsDock dock;
	
	DockHideAnimation(AllAppsDock dock) {
		this.dock = dock;
	}

	@Override
	public void onFraction(float fraction) {
		dock.layoutButtons(1f - fraction);
		dock.invalidate();
	}
	
}
