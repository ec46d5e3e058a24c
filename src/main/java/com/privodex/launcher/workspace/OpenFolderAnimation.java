/*
 * Open listener: the panel, page dots and grid take 1 minus the fraction while the page and screen
 * layers take the fraction, so at 0.25 the first three get 0.75 and the others 0.25. The grid is
 * shown at start. At the end the screen, page, drop target and shelf are hidden, the grid
 * indicator is hidden and animating is cleared.
 */
package com.privodex.launcher.workspace;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class OpenFolderAnimation extends NoOpAnimationListener {
	final Workspace launcher;
	OpenFolderAnimation(Workspace launcher) {
		this.launcher = launcher; 
	}
	@Override
	public void onFraction(float fraction) {
		launcher.widgetPanel.onFraction(1 - fraction);
		launcher.pageDots.applyZoom(1 - fraction);
		launcher.pageLayer.scrollHorizontal(fraction);
		launcher.screenLayer.applyScale(fraction);
		launcher.gridLayer.setProgress(1 - fraction);
		launcher.invalidate();
	}
	
	@Override
	public void onStart(Animation animation) {
		launcher.gridLayer.setVisible();
	}
	
	@Override
	public void onEnd(Animation animation) {
		launcher.animating = false;
		launcher.screenLayer.setInvisible();
		launcher.pageLayer.setInvisible();
		launcher.dropTarget.setInvisible();
		launcher.gridLayer.hideIndicator();
		launcher.shelf.setInvisible();
	}
}
