/*
 * Listener that records f as the view's zoomProgress and applies a zoom rising linearly from
 * startZoom to 1, then runs the optional callback; from 0.4 at f = 0.5 the zoom is 0.7.
 */
package com.privodex.launcher.drag2;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class ZoomInAnimation extends NoOpAnimationListener {
	final ZoomView view;
	private final float startZoom;
	private final Runnable callback;

	ZoomInAnimation(ZoomView view, float startZoom, Runnable callback) {
		this.view = view;
		this.startZoom = startZoom;
		this.callback = callback;
	}

	@Override
	public void onFraction(float f) {
		view.zoomProgress = f;
		view.applyZoom(startZoom + (1 - startZoom) * f);
		view.invalidate();
	}

	@Override
	public void onEnd(Animation anim) {
		if (callback != null) {
			callback.run();
		}
	}
}
