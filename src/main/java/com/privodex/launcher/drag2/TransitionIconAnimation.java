/*
 * Listener driving a TransitionIconView. On start it sets full alpha fraction and visibility 0,
 * then places the view at the target's world position plus the given offset. Each frame it scales
 * the view from 1 up to 3 while the alpha fraction falls from 1 to 0. At the end it sets
 * visibility 2, resets the animation and runs the optional callback.
 */
package com.privodex.launcher.drag2;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;
import com.a.a.view.GLView;

class TransitionIconAnimation extends NoOpAnimationListener {
	final TransitionIconView view;
	private final GLView target;
	private final float targetOffsetX;
	private final float targetOffsetY;
	private final Runnable callback;

	TransitionIconAnimation(TransitionIconView view, GLView target,
			float targetOffsetX, float targetOffsetY, Runnable callback) {
		this.view = view;
		this.target = target;
		this.targetOffsetX = targetOffsetX;
		this.targetOffsetY = targetOffsetY;
		this.callback = callback;
	}

	@Override
	public void onFraction(float f) {
		// At f = 0.5 the scale is 2 and the alpha is 0.5 * 0.5 = 0.25.
		view.setScaleX(2 * f + 1);
		view.setScaleY(2 * f + 1);
		view.onFraction(1 - f);
		view.invalidateTransform();
		view.invalidate();
	}

	@Override
	public void onStart(Animation anim) {
		view.onFraction(1);
		view.setVisibility(0);
		view.setPosition(target.getWorldX() + targetOffsetX, 
				target.getWorldY() + targetOffsetY, target.getWorldZ());
		view.invalidate();
	}

	@Override
	public void onEnd(Animation anim) {
		view.setVisibility(2);
		view.resetAnimation();
		if (callback != null) {
			callback.run();
		}
	}
}
