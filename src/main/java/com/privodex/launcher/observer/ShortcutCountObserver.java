/*
 * On each content change, recounts shortcuts through ApkUtils, prints the count, and passes 10003
 * and the count to the workspace's scrollToPage with true. The constructor's handler decides which
 * thread runs this.
 */
package com.privodex.launcher.observer;

import android.database.ContentObserver;
import android.os.Handler;

import com.privodex.launcher.Launcher;
import com.privodex.launcher.ApkUtils;

public class ShortcutCountObserver extends ContentObserver {

	public ShortcutCountObserver(Handler handler) {
		super(handler);
	}

	@Override
	public void onChange(boolean selfChange) {
		final Launcher launcher = Launcher.getInstance();
		final int count = ApkUtils.countShortcuts(launcher);
		System.out.println("onChange count="+count);
		launcher.getWorkspace().scrollToPage(10003, count, true);
		super.onChange(selfChange);
	}

}
