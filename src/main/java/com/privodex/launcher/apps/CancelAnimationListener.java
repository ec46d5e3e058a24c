/*
 * Cancel-animation listener for AppsTransportPanel: at start it refreshes the container's material
 * and shape bounds, then forwards each fraction to the container and invalidates the panel.
 */
package com.privodex.launcher.apps;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class CancelAnimationListener extends NoOpAnimationListener {

	final AppsTransportPanel owner;
	
	CancelAnimationListener(AppsTransportPanel source)
	{
		super();
		this.owner = source;
	}
	
	@Override
	public void onFraction(float fract) {
		owner.appList.onFraction(fract);
		owner.invalidate();
	}
	
	@Override
	public void onStart(Animation animation) {
		owner.appList.updateMaterial();
		owner.appList.updateShapeBounds();
	}
}
