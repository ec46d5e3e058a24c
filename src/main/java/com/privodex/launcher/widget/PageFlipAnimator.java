/*
 * Per-frame listener for setPageAnimated. It hands each fraction to the page's animateCells and
 * redraws the whole container, and does nothing at the end.
 */
package com.privodex.launcher.widget;

import com.lannonia.core.animation.NoOpAnimationListener;

class PageFlipAnimator extends NoOpAnimationListener {
	
	
	final	WidgetContainer container;
	private final WidgetGrid page;

	PageFlipAnimator(WidgetContainer widgetContainer,WidgetGrid page) {
		super();
		container = widgetContainer;
		this.page = page;
	}
	
	@Override
	public void onFraction(float fraction) {
		page.animateCells(fraction);
		container.invalidate();
	}


}
