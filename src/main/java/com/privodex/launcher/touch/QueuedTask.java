/*
 * Wrapper made by post; IdleTaskQueue runs these at idle time, and run only delegates.
 */
package com.privodex.launcher.touch;

class QueuedTask implements Runnable {

	final IdleTaskQueue owner;
	Runnable task;

	QueuedTask(IdleTaskQueue owner, Runnable task) {
		this.owner = owner;
		this.task = task;
	}

	public void run() {
		this.task.run();
	}
}
