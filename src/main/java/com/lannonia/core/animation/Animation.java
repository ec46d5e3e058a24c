/*
 * Base task for animations, active from construction: it keeps a lazily created listener list, a
 * cancel flag and a start time where -1 means not yet started. reset restores those and
 * reactivates the task; notifyStart and notifyEnd are empty hooks.
 */
package com.lannonia.core.animation;

import com.lannonia.core.BasicTask;

import java.util.ArrayList;

public abstract class Animation extends BasicTask {

	protected ArrayList listeners = null;

	protected boolean cancelled ;
	
	protected long startTime = -1L;
	
	public Animation()
	{
		super(true);
		cancelled = false;
	}
     
	public void addListener(AnimationListener listener)
	{
		if(listeners == null)
		{
			listeners = new ArrayList();
		}
		listeners.add(listener);
	}
	
	protected void notifyStart()
	{
		
	}
	
	public void reset()
	{
		startTime = -1L;
		cancelled = false;
		this.setActive(true);
	}
	
	public void cancel()
	{
		cancelled = true;
	}
	
	protected void notifyEnd()
	{
		
	}
	
	public void clearListeners()
	{
		if(listeners != null)
		{
			listeners.clear();
			listeners = null;
		}
	}
}
