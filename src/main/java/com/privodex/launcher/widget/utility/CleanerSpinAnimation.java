/*
 * Animation listener that moves a MemoryCleaner's gauge linearly from startProgress by
 * progressDelta while turning its parts one full turn in the reverse direction, and clears the
 * manager's cleaning flag when it ends.
 */
package com.privodex.launcher.widget.utility;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class CleanerSpinAnimation extends NoOpAnimationListener
{
	final MemoryCleaner cleaner;
	private final float progressDelta;
	private final float startProgress;

	CleanerSpinAnimation(MemoryCleaner cleaner, float startProgress, float progressDelta)
	{
		super();
		this.cleaner = cleaner;
		this.startProgress = startProgress;
		this.progressDelta = progressDelta;
	}

	@Override
	public void onFraction(float fraction)
	{
		// Example: a start of 0 and a delta of 0.4 give 0.2 at fraction 0.5 and 0.4 at the end.
		this.cleaner.setProgress(this.startProgress + this.progressDelta * fraction);
		float angle = MemoryCleaner.initialAngle - 6.2831853F * fraction;
		cleaner.lid.setPivotX(angle);
		cleaner.lid.invalidateTransform();
		cleaner.body.setPivotX(angle);
		cleaner.body.invalidateTransform();
		cleaner.percentLabel.setPivotX(angle);
		cleaner.percentLabel.invalidateTransform();
		this.cleaner.invalidate();
	}

  @Override
  public void onEnd(Animation instance)
  {
	  // Clearing the flag here, not in the clean task, keeps new clicks and periodic usage reports
	  // blocked until the refill animation has finished.
	  this.cleaner.launcher.getLauncher().getWidgetLoader().setCleaning(false);
  }
}
