/*
 * Animates a drag view between a start and an end position and scale. On each fraction it blends
 * both linearly, writes them into the GLDragView and asks the owning DragLayer to redraw. At the
 * end it sets visibility 1 and runs the optional callback. A cancel sets visibility 2 and skips
 * the callback.
 */
package com.privodex.launcher.drag2;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.AnimationListener;

class DragAnimationListener implements AnimationListener {

	final DragLayer owner;

	private final float toY;
	private final float fromY;
	private final float toX;
	private final float fromX;

	private final GLDragView view;

	private final float toScaleX;
	private final float fromScaleX;
	private final float fromScaleY;
	private final float toScaleY;
	private final Runnable onComplete;

	DragAnimationListener(DragLayer dragLayer, float fromX, float toX, float fromY, float toY,
			GLDragView view, float fromScaleX, float toScaleX, float fromScaleY, float toScaleY,
			Runnable onComplete) {
		this.owner = dragLayer;

		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;

		this.view = view;

		this.fromScaleX = fromScaleX;
		this.toScaleX = toScaleX;
		this.fromScaleY = fromScaleY;
		this.toScaleY = toScaleY;

		this.onComplete = onComplete;
	}

	@Override
	public void onFraction(float fraction) {
		// Linear blend, e.g. fromX 0 and toX 2 at fraction 0.5 give 1; Z is always passed as 0.
		float newX = fromX + (toX - fromX) * fraction;
		float newY = fromY + (toY - fromY) * fraction;

		// Same blend written downward from the start value: fraction 0 keeps fromScale and
		// fraction 1 reaches toScale.
		view.setScaleX(fromScaleX - (fromScaleX - toScaleX) * fraction);
		view.setScaleY(fromScaleY - (fromScaleY - toScaleY) * fraction);
		view.updatePosition(newX, newY, 0f);
		owner.invalidate();
	}

	@Override
	public void onStart(Animation animation) {
		owner.invalidate();
	}

	@Override
	public void onEnd(Animation animation) {
		view.setVisibility(1);

		if (onComplete != null) {
			onComplete.run();
		}
		owner.invalidate();
	}

	@Override
	public void onCancel(Animation animation) {
		view.setVisibility(2);
		owner.invalidate();
	}
}
