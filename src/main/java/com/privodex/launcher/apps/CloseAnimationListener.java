/*
 * Close-animation listener: each fraction rotates and fades the panel through scrollBy, and at the
 * end the panel is hidden and the container's shape bounds are updated.
 */
package com.privodex.launcher.apps;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class CloseAnimationListener extends NoOpAnimationListener {

	final AppsTransportPanel owner;
	
	CloseAnimationListener(AppsTransportPanel source)
	{
		super();
		this.owner = source;
	}

	@Override
	public void onFraction(float fract) {
		owner.scrollBy(fract);
	}
	
	@Override
	public void onEnd(Animation animation) {
		owner.setInvisible();
		owner.appList.updateShapeBounds();
	}
}
