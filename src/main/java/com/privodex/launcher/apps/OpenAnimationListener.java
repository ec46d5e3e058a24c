/*
 * Open-animation listener: it passes 1 - fract to scrollBy so the panel turns back in as fract
 * goes from 0 to 1, redraws, and marks the panel expanded at the end.
 */
package com.privodex.launcher.apps;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class OpenAnimationListener extends NoOpAnimationListener {

	final AppsTransportPanel owner;
	
	OpenAnimationListener(AppsTransportPanel source)
	{
		super();
		this.owner = source;
	}
	
	@Override
	public void onFraction(float fract) {
		owner.scrollBy(1.0f - fract);
		owner.invalidate();
	}
	
	@Override
	public void onEnd(Animation animation) {
		owner.expanded = true;
	}
}
