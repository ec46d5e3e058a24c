/*
 * Drives the highlight's pulse and cleanup. Each frame maps the fraction to the highlight's alpha.
 * At the end it detaches the highlight and clears its animating flag so another highlight can
 * start, then runs the callback if one was given.
 */
package com.privodex.launcher.widget;

import app.math.FastMath;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class HighlightTween extends NoOpAnimationListener {
	
	final HighlightCellView owner;
	private final Runnable  finishCallback;

	HighlightTween(HighlightCellView highlightCellView,Runnable callback) {
		super();
		owner = highlightCellView;
		finishCallback = callback;
	}

	@Override
	public void onFraction(float fraction) {
		// |cos(2πf)| pulses twice: f of 0, 0.25, 0.5, 0.75 and 1 gives alpha 1, 0, 1, 0 and 1.
		float f = Math.abs(FastMath.cos(fraction * 6.2831855f));
		owner.onFraction(f);
		owner.invalidate();
	}

	@Override
	public void onEnd(Animation animation) {
		owner.removeFromParent(false);
		owner.animating = false;
		
		if(finishCallback != null)
		{
			finishCallback.run();
		}
	}
	
}
