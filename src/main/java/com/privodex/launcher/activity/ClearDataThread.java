/*
 * Worker thread that tries to delete each entry directly inside the app's databases and
 * shared_prefs directories under the data directory. It then finishes the settings activity and
 * asks the launcher to restart its process.
 */
package com.privodex.launcher.activity;

import android.os.Environment;

import com.privodex.launcher.Launcher;

import java.io.File;

class ClearDataThread extends Thread {
	final PreferenceSettings settings;
	ClearDataThread(PreferenceSettings settings)
	{
		super();
		this.settings = settings;
	}
	@Override
	public void run() {
		File baseFile = new File(Environment.getDataDirectory() + "/data/com.privodex.launcher/databases/");
		// listFiles returns null when the directory is missing or unreadable, which skips this
		// pass.
		if (baseFile.listFiles() != null) {
			for (int i = baseFile.listFiles().length - 1 ; i >= 0 ; --i) {
				if (baseFile.listFiles()[i].exists()) {
					baseFile.listFiles()[i].delete();
				}
			}
		}
		File basePath = new File(Environment.getDataDirectory() + "/data/com.privodex.launcher/shared_prefs/");
		if (basePath.listFiles() != null) {
			for (int i = basePath.listFiles().length - 1 ; i >= 0 ; --i) {
				if (basePath.listFiles()[i].exists()) {
					basePath.listFiles()[i].delete();
				}
			}
		}
		// Runs only after both passes, and it is called from this worker thread rather than the UI
		// thread.
		settings.finish();
		Launcher.getInstance().restartProcess();
	}
}
