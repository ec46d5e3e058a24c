/*
 * A renderer task that dispatches queued events, at most one per update. enqueue and update share
 * a lock, so callers on other threads can append while update removes the oldest event and
 * requests a render; dispatch happens outside the lock. When the dispatched count equals limit,
 * the listener, if set, is notified once and cleared, and the task is deactivated.
 */
package com.privodex.launcher.drag;

import com.a.a.view.GLParent;
import com.lannonia.core.BasicTask;
import com.lannonia.core.Event;
import com.lannonia.core.GLRenderer;

import java.util.ArrayList;

public class EventQueue extends BasicTask {

	private ArrayList events = new ArrayList();
	private QueueListener listener = null;
	private int limit = 10;
	private int count = 0;
	private Object lock = new Object();
	
	private GLRenderer owner;
	
	public EventQueue(GLRenderer owner) {
		super(true);
		this.owner = owner;
	}
	
	public void setLimit(int max) {
		this.limit = max;
	}
	
	@Override
	public void update(long delta, long dt) {
		Event event = null;
		
		synchronized (lock) {
			if (!events.isEmpty()) {
				event = (Event)events.remove(0);
				owner.requestRender();
			}
		}
		
		if (event != null) {
			count++;
			GLParent.dispatch(event);
		}
		
		if (count == limit && listener != null) {
			listener.onLimitReached();
			listener = null;
			setActive(false);
		}
	}
	
	public void enqueue(Event event) {
		synchronized (lock) {
			events.add(event);
		}
	}
	
	public void setListener(QueueListener listener) {
		this.listener = listener;
	}

}
