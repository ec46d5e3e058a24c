/*
 * Close listener, the mirror of OpenFolderAnimation: the panel, dots and grid take the fraction
 * and the page and screen layers take 1 minus it, so at fraction 1 the latter reach 0. The drop
 * target is shown at start; at the end the grid is hidden and deselected, the shelf is shown and
 * animating is cleared.
 */
package com.privodex.launcher.workspace;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class CloseFolderAnimation extends NoOpAnimationListener {

	final Workspace launcher;
	CloseFolderAnimation(Workspace launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onFraction(float fraction) {
		launcher.widgetPanel.onFraction(fraction);
		launcher.pageDots.applyZoom(fraction);
		
		launcher.pageLayer.scrollHorizontal(1 - fraction);
		launcher.screenLayer.applyScale(1 - fraction);
		launcher.gridLayer.setProgress(fraction);
		launcher.invalidate();
	}
	
	@Override
	public void onStart(Animation animation) {
		launcher.dropTarget.setVisible();
	}
	
	@Override
	public void onEnd(Animation animation) {
		launcher.animating = false;
		launcher.gridLayer.setVisibility(2);
		launcher.gridLayer.deselectAllIcons();
		launcher.shelf.setVisible();
	}
}
