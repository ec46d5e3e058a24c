/*
 * Splits one overall fraction into staggered per-segment fractions: each segment runs over a
 * window of width childFraction, and windows start step = (1 - childFraction) / (segmentCount - 1)
 * apart, so the last ends at 1. E.g. childFraction 0.5 and 3 segments give step 0.25 and windows 0
 * to 0.5, 0.25 to 0.75 and 0.5 to 1.
 */
package com.lannonia.core.animation;

import android.view.animation.Interpolator;

public class SegmentFraction
{
	
	// the fraction of the child
	
	private float childFraction;
	
	private float step = 0.1f;
	
	private Interpolator interpolator;
	
	public SegmentFraction(float childFraction, Interpolator intp, int segmentCount)
	{
		if(segmentCount < 2)
		{
			throw new IllegalArgumentException("segment count must >= 2");
		}
		
		if(childFraction <= 0f || childFraction >= 1.0f)
		{
			throw new IllegalArgumentException("child fraction must  0f < fraction < 1f");
		}
		this.childFraction = childFraction;
		this.interpolator = intp;
		this.step = (1.0f - childFraction) / Math.max(1, segmentCount - 1);
	}
	
	public float getFraction(int segmentIndex, float fraction)
	{
		float fr = 1.0f;
		// Example with step 0.25 and childFraction 0.5: fraction 0.8 for segment 2 skips this
		// branch, is below its window end 1.0, and gives (0.8 - 0.5) / 0.5 = 0.6.
		if(fraction <= 1.0f - childFraction)
		{
			fr = Math.min(1.0f,Math.max(0.0f, fraction - step * segmentIndex) / childFraction);
		}
		else if(fraction >= (segmentIndex * step) + childFraction)
		{
			fr = 1.0f;
		}
		else
		{
			fr = (fraction - segmentIndex * step) / childFraction;
		}
		
		if(this.interpolator != null)
		{
			fr = this.interpolator.getInterpolation(fr);
		}
		return fr;
	}
	
	
	public void setSegmentCount(int sc)
	{
		if(sc < 2)
		{
			throw new IllegalArgumentException("segment count must >= 2");
		}
		this.step = (1.0f - childFraction) / Math.max(1, sc - 1);
	}
}
