/*
 * Listener that shrinks a PortalRingView from full size to nothing as the fraction runs from 0 to
 * 1, then runs the optional callback and hides the view.
 */
package com.privodex.launcher.drag2;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class PortalFadeAnimation extends NoOpAnimationListener {
	final PortalRingView view;
	private final Runnable callback;

	PortalFadeAnimation(PortalRingView view, Runnable callback) {
		this.view = view;
		this.callback = callback;
	}

	@Override
	public void onFraction(float f) {
		float fade = 1 - f;
		view.setScaleX(fade);
		view.setScaleY(fade);
		view.invalidateTransform();
	}

	@Override
	public void onEnd(Animation anim) {
		if (callback != null) {
			callback.run();
		}
		view.setInvisible();
	}
}
