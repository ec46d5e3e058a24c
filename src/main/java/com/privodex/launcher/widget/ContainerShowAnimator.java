/*
 * Fades the container background in by passing each animation fraction straight to onFraction,
 * then redrawing. Fraction 1 gives alpha 0.8.
 */
package com.privodex.launcher.widget;

import com.lannonia.core.animation.NoOpAnimationListener;

class ContainerShowAnimator extends NoOpAnimationListener {
	final WidgetContainer container;
	ContainerShowAnimator(WidgetContainer widgetContainer) {
		super();
		this.container = widgetContainer;
	}

	@Override
	public void onFraction(float fraction) {
		container.onFraction(fraction);
		container.invalidate();
	}
}
