/*
 * Service that clients bind to for a LauncherBinder, whose getService returns this instance. It
 * puts itself in the foreground when created.
 */
package com.privodex.launcher.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.privodex.launcher.R;

/**
 * Main service of launcher.
 *
 */
public class LauncherService extends Service {
	/**
	 * One binder is created per service instance and returned to every bind.
	 */
	private final IBinder binder = new LauncherBinder(LauncherService.this);

	@Override
	public IBinder onBind(final Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Register service as foreground.
		startForeground(R.drawable.ic_launcher, new Notification());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		return super.onStartCommand(intent, flags | START_STICKY, startId);
	}
}
