package com.privodex.launcher.service;

import android.os.Binder;

/**
 * Main service binder class.
 * Used to bind communication client with service.
 *
 */
public class LauncherBinder extends Binder {
	/**
	 * Local binder: clients in the same process call getService() to reach the service instance
	 * directly.
	 */
	final LauncherService service;

	public LauncherBinder(final LauncherService service) {
		this.service = service;
	}

	public LauncherService getService() { return service; }
}
