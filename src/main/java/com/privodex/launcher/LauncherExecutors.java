/*
 * Holds the launcher's background executors: a one-thread scheduler for delayed tasks, a cached
 * pool for immediate tasks, and a single-thread worker with a bounded queue.
 */
package com.privodex.launcher;

import java.lang.ref.SoftReference;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LauncherExecutors {
	private ScheduledThreadPoolExecutor	scheduler	= (ScheduledThreadPoolExecutor)Executors.newScheduledThreadPool(1);
	private ExecutorService				cachedPool;
	private SoftReference				launcherRef;
	private ThreadPoolExecutor workerPool;
	
	public LauncherExecutors() {
		// This pool starts a new thread whenever no idle one can take the task, so it has no
		// practical thread limit. Idle threads end after 60 seconds.
		cachedPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		// One thread plus a queue of 20 holds at most 21 tasks at once. With the default policy, a
		// 22nd task is rejected with RejectedExecutionException.
		workerPool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(20));
	}
	
	public void setLauncher(Launcher launcher) {
		launcherRef = new SoftReference(launcher);
	}
	
	public void execute(Runnable runnable) {
		cachedPool.execute(runnable);
	}
	
	/**
	 * The delay is in milliseconds. Scheduled tasks run one at a time on the scheduler's single
	 * thread.
	 */
	public void schedule(Runnable runnable, long delay) {
		scheduler.schedule(runnable, delay, TimeUnit.MILLISECONDS);
	}
}
