package com.privodex.launcher;

import com.privodex.launcher.update.UpdateChecker;

/**
 * Runs launcher work that is held back until after startup.
 */
public class DelayedLauncherTask {
	private Launcher	launcher;

	public DelayedLauncherTask(Launcher launcher) {
		this.launcher = launcher;
	}

	public void onPause() {
		
	}
	
	/**
	 * The update check starts 3000 ms later on the single scheduler thread, only when DisplayUtils
	 * allows it.
	 */
	public void postDelayedTask() {
		// 检测版本更新
		if(DisplayUtils.isNewDay(launcher)) {
			launcher.getExecutors().schedule(new UpdateChecker(launcher, true), 3000);			
		}
	}
}
