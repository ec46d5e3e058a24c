/*
 * Fades the container background out by passing 1 - fraction to onFraction. For example, fraction
 * 0.25 gives onFraction(0.75) and alpha 0.6. At the end it marks the container not visible, so its
 * shape stops drawing.
 */
package com.privodex.launcher.widget;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class ContainerHideAnimator extends NoOpAnimationListener {
	final WidgetContainer container;

	ContainerHideAnimator(WidgetContainer widgetContainer) {
		super();
		container = widgetContainer;
	}

	@Override
	public void onFraction(final float fraction) {
		container.onFraction(1.0f - fraction);
		container.invalidate();
	}

	@Override
	public void onEnd(Animation animation) {
		container.setContainerVisible(false);
	}

}
