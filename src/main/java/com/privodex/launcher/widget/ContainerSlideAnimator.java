/*
 * Does the same per-frame work as the show listener: the fraction goes straight to onFraction,
 * then the container redraws. Nothing is set when the animation ends.
 */
package com.privodex.launcher.widget;

import com.lannonia.core.animation.NoOpAnimationListener;

class ContainerSlideAnimator extends NoOpAnimationListener {
	final WidgetContainer container;

	ContainerSlideAnimator(WidgetContainer widgetContainer) {
		super();
		container = widgetContainer;
	}

	@Override
	public void onFraction(final float fraction) {
		container.onFraction(fraction);
		container.invalidate();
	}
	
}
