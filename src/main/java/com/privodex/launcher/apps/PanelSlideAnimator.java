/*
 * Passes each fraction of AppChooserPanel's show animation to its grid's scaleItems.
 */
package com.privodex.launcher.apps;

import com.lannonia.core.animation.NoOpAnimationListener;

class PanelSlideAnimator extends NoOpAnimationListener {

	final AppChooserPanel owner;
	
	PanelSlideAnimator(AppChooserPanel source)
	{
		super();
		this.owner = source;
	}
	
	@Override
	public void onFraction(float fract) {
		owner.panel.scaleItems(fract);
	}
}
