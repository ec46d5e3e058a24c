/*
 * Callbacks an animation makes on start, each progress fraction, end and cancellation.
 */
package com.lannonia.core.animation;

public interface AnimationListener {

	public void onFraction(float fraction);

	public void onStart(Animation animation);

	public void onEnd(Animation animation);
	
	public void onCancel(Animation animation);

}
