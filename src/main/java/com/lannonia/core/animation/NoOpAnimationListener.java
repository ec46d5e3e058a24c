/*
 * Listener with empty callbacks, so a subclass can override only those it needs.
 */
package com.lannonia.core.animation;

public class NoOpAnimationListener implements AnimationListener {

	@Override
	public void onFraction(float fraction) {
	}

	@Override
	public void onStart(Animation animation) {
	}

	@Override
	public void onEnd(Animation animation) {
	}

	@Override
	public void onCancel(Animation animation) {
	}

}
