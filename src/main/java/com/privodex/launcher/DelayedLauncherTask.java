package com.privodex.launcher;

import com.privodex.launcher.update.UpdateChecker;

import java.text.SimpleDateFormat;
import java.util.Date;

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
	 * The update check starts 3000 ms later on the single scheduler thread, once a day.
	 */
	public void postDelayedTask() {
		// 检测版本更新
		if(DisplayUtils.isNewDay(launcher)) {
			launcher.getExecutors().schedule(new UpdateChecker(launcher, false), 3000);			
			// 每天只检测一次
			launcher.getSharedPreferences("launchers.settings.prefs", 0).edit().putString("launcher_day_active",
					new SimpleDateFormat("yyyy-MM-dd").format(new Date())).commit();
		}
	}
}
