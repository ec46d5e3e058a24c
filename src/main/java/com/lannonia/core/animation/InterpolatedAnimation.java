/*
 * Time-driven animation advanced by update calls with a nanosecond clock. The first call records
 * the start time; after the start delay onStart fires once, then each call turns elapsed
 * milliseconds into a fraction of duration, runs it through the optional interpolator and sends it
 * to every listener. At or past the duration it sends 1.0, deactivates and fires onEnd; a
 * cancelled animation instead deactivates and fires onCancel.
 */
package com.lannonia.core.animation;

import android.view.animation.Interpolator;

import java.util.ArrayList;

public class InterpolatedAnimation extends Animation {
	private Interpolator interpolator;

	private long duration = 500L;

	private long startDelay = 0L;
	
	private boolean started = false;
	
	private float fraction;
	
	public InterpolatedAnimation()
	{
		super();
	}

	public Animation setDuration(long ms)
	{
		this.duration = ms;
		return this;
	}
	
	@Override
	public void update(long now, long gid)
	{
		ArrayList l = this.listeners;
		
		int listenerCount = this.listeners == null? 0 : this.listeners.size();
		int i;
		
		if(cancelled)
		{
			this.setActive(false);
			for(i = 0 ; i < listenerCount; i++)
			{
				((AnimationListener)l.get(i)).onCancel(this);
			}
			return;
		}
		
		if(startTime == -1)
		{
			startTime = now;
		}
		
		if(now - startTime < this.startDelay)
		{
			return;
		}
		
		if(!started)
		{
			notifyStart();
			started = true;
		}
		
		// Example: startTime 0, no delay and now 250,000,000 ns give 250 ms, so with the default
		// 500 ms duration t is 0.5.
		long interval = ((now - startTime - startDelay) / 1000000L);
		// The last fraction is exactly 1.0 and skips the interpolator.
		if(interval >= duration)
		{
			fraction = 1.0f;
			for(i = 0; i < listenerCount; i++)
			{
				((AnimationListener)l.get(i)).onFraction(1.0f);
			}
			
			notifyEnd();
			
			return;
		}
		
		// interval is never negative after the delay check, and a duration of 0 or less always
		// takes the branch above, so no division by zero happens here.
		float t = (float)interval / duration;
		
		if(interpolator != null)
		{
			t = interpolator.getInterpolation(t);
		}
		
		fraction = t;
		
		for(i = 0; i < listenerCount; i++)
		{
			((AnimationListener)l.get(i)).onFraction(t);
		}
		
	}
	
	public void setInterpolator(Interpolator i)
	{
		this.interpolator = i;
	}
	
	/**
	 * Given in milliseconds and stored in nanoseconds, so it is compared with the same nanosecond
	 * difference as the start time, unlike duration, which is kept in milliseconds.
	 */
	public void setStartDelay(long ms)
	{
		this.startDelay = ms * 1000000L;
	}
	
	/**
	 * Also clears the started flag, so the listeners hear onStart again on the next run.
	 */
	@Override
	public void reset()
	{
		super.reset();
		started = false;
	}
	
	@Override
	protected  void      notifyStart()
	{
		super.notifyStart();
		int i;
		int len = this.listeners == null? 0 : this.listeners.size();
		if(len != 0)
		{
			for(i = 0; i < len; i++)
			{
				((AnimationListener)listeners.get(i)).onStart(this);
			}
		}
	}
	
	
	@Override
	public  void notifyEnd() {
		super.notifyEnd();
		int i;
		int len = this.listeners == null? 0 : this.listeners.size();
		
		// Deactivating before onEnd lets a listener call reset inside onEnd and stay active.
		this.setActive(false);
		if(len != 0)

		{
			for(i = 0; i < len;i++)
			{
				((AnimationListener)listeners.get(i)).onEnd(this);
			}
		}
	}
}
