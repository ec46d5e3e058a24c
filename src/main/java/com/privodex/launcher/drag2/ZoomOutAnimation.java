/*
 * Listener that sets zoomProgress to 1 - f and scales the applied zoom from startZoom down to 0,
 * e.g. 0.75 at f = 0.25 from 1; at the end it sets visibility 2 and runs the optional callback.
 */
package com.privodex.launcher.drag2;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class ZoomOutAnimation extends NoOpAnimationListener {
	final ZoomView view;
	private final float startZoom;
	private final Runnable callback;

	ZoomOutAnimation(ZoomView view, float startZoom, Runnable callback) {
		this.view = view;
		this.startZoom = startZoom;
		this.callback = callback;
	}

	@Override
	public void onFraction(float f) {
		view.zoomProgress = 1 - f;
		view.applyZoom(startZoom * (1 - f));
		view.invalidate();
	}

	@Override
	public void onEnd(Animation anim) {
		view.setVisibility(2);
		if (callback != null) {
			callback.run();
		}
	}
}
