/*
 * Runs queued Runnables one at a time on the main looper. enqueue appends a task and starts
 * dispatch only when the list was empty; after that, QueueHandler runs the head and dispatches the
 * next. Tasks wrapped by post wait for the looper to go idle, and the others go through a handler
 * message. setCallback must come before enqueue, because it creates the handler.
 */
package com.privodex.launcher.touch;

import android.os.Looper;
import android.os.MessageQueue;

import com.a.a.view.GLRenderer;

import java.lang.ref.SoftReference;
import java.util.LinkedList;

public class IdleTaskQueue {

	/**
	 * Guarded by synchronizing on the list itself; QueueHandler locks the same object.
	 */
	LinkedList pending;
	private MessageQueue queue;
	/**
	 * Soft reference to the renderer; it is checked for null before each lock and unlock.
	 */
	SoftReference callback;
	private QueueHandler handler;

	// Queued tasks wait for the looper to go idle; plain runnables are posted as a message.
	void dispatchNext() {
		if (this.pending.size() > 0) {
			if (((Runnable) this.pending.getFirst()) instanceof QueuedTask) {
				this.queue.addIdleHandler(this.handler);
			} else {
				this.handler.sendEmptyMessage(1);
			}
		}
	}

	public IdleTaskQueue() {
		this.pending = new LinkedList();
		// Idle handlers go on the constructing thread's queue, while messages go to the main
		// looper.
		this.queue = Looper.myQueue();
	}

	public void setCallback(GLRenderer callback) {
		this.callback = new SoftReference(callback);
		this.handler = new QueueHandler(this, Looper.getMainLooper());
	}

	public void enqueue(Runnable runnable) {
		synchronized (this.pending) {
			this.pending.add(runnable);
			if (this.pending.size() == 1) {
				dispatchNext();
			}
		}
	}

	public void post(Runnable runnable) {
		enqueue(new QueuedTask(this, runnable));
	}
}
