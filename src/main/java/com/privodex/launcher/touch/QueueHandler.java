/*
 * Runs the head task of IdleTaskQueue, either from a message or as an idle handler. The task is
 * removed under the list lock but run outside it, inside the renderer's render lock when the
 * renderer is still reachable. dispatchNext then schedules the next task. queueIdle returns false,
 * so Android removes the idle handler after one call and dispatchNext adds it again for each
 * queued task.
 */
package com.privodex.launcher.touch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.a.a.view.GLRenderer;

class QueueHandler extends Handler implements MessageQueue.IdleHandler {

	final IdleTaskQueue owner;

	public QueueHandler(IdleTaskQueue owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	public void handleMessage(Message msg) {
		Runnable runner;
		synchronized (this.owner.pending) {
			if (this.owner.pending.size() == 0) {
				return;
			}
			runner = (Runnable) this.owner.pending.removeFirst();
		}
		if (this.owner.callback.get() != null) {
			((GLRenderer) this.owner.callback.get()).lockRender();
		}
		// The finally block makes unlockRender run even if the task throws.
		try {
			runner.run();
		} finally {
			if (this.owner.callback.get() != null) {
				((GLRenderer) this.owner.callback.get()).unlockRender();
			}
		}
		synchronized (this.owner.pending) {
			this.owner.dispatchNext();
		}
	}

	public boolean queueIdle() {
		handleMessage(null);
		return false;
	}
}
