/*
 * Animation listener that drains a MemoryCleaner's gauge from its starting progress down to zero
 * while turning the lid, body and percent label one full turn, then starts the refill when the
 * animation ends.
 */
package com.privodex.launcher.widget.utility;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class CleanerRewindAnimation extends NoOpAnimationListener
{
	final MemoryCleaner cleaner;
	private final float startProgress;

	CleanerRewindAnimation(MemoryCleaner cleaner, float startProgress)
	{
		super();
		this.cleaner = cleaner;
		this.startProgress = startProgress;
	}

	@Override
	public void onFraction(float fraction)
	{
		// Progress equals startProgress at fraction 0 and zero at fraction 1, e.g. a start of 0.6
		// at fraction 0.5 gives 0.3.
		this.cleaner.setProgress((1.0F - fraction) * this.startProgress);
		// The value passed to setPivotX grows by 6.2831853 (2π) over the run, forward from
		// initialAngle.
		float angle = MemoryCleaner.initialAngle + 6.2831853F * fraction;
		this.cleaner.lid.setPivotX(angle);
		this.cleaner.lid.invalidateTransform();
		cleaner.body.setPivotX(angle);
		cleaner.body.invalidateTransform();
		cleaner.percentLabel.setPivotX(angle);
		cleaner.percentLabel.invalidateTransform();
		cleaner.invalidate();
	}

  @Override
  public void onEnd(Animation instance)
  {
	  // Hands off to updateMaterial, which animates from the current progress to the target that
	  // the clean task set.
	  cleaner.updateMaterial();
  }
}
