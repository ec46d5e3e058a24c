/*
 * Raises the dock tilt with the animation, from layoutButtons(0) at the start to layoutButtons(1),
 * then makes the dock invisible when the animation ends.
 */
package com.privodex.launcher.allapps;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class DockShowAnimation extends NoOpAnimationListener {
	final AllAppsDock dock;
	
	DockShowAnimation(AllAppsDock dock) {
		this.dock = dock;
	}

	
	@Override
	public void onFraction(float fraction) {
		dock.layoutButtons(fraction);
		dock.invalidate();
	}


	@Override
	public void onEnd(Animation a) {
		dock.setInvisible();
	}	
	
	
}
