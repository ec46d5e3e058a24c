/*
 * Posts a long-press check on the view after the application's long-press timeout; cancel removes
 * any pending check and clears the flag.
 */
package com.privodex.launcher.touch;

import android.view.View;

import com.privodex.launcher.LauncherApplication;

public class LongPressDetector {
	View view;
	boolean triggered;
	private LongPressCheck checkTask;

	public LongPressDetector(View view) {
		this.view = view;
	}

	public void start() {
		this.triggered = false;
		if (this.checkTask == null) {
			this.checkTask = new LongPressCheck(this);
		}
		this.view.postDelayed(this.checkTask, LauncherApplication.getLongPressTimeout());
	}

	/**
	 * The task is dropped after it is removed, so the next start builds a new one.
	 */
	public void cancel() {
		this.triggered = false;
		if (this.checkTask != null) {
			this.view.removeCallbacks(this.checkTask);
			this.checkTask = null;
		}
	}

	public boolean isTriggered() {
		return this.triggered;
	}
}
