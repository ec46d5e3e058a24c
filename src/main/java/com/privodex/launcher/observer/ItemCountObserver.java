/*
 * On each content change, recounts items through ApkUtils and passes 10002 and the count to the
 * workspace's scrollToPage with true. The handler given to the constructor decides which thread
 * runs this.
 */
package com.privodex.launcher.observer;

import android.database.ContentObserver;
import android.os.Handler;

import com.privodex.launcher.Launcher;
import com.privodex.launcher.ApkUtils;

public class ItemCountObserver extends ContentObserver {

	public ItemCountObserver(Handler handler) {
		super(handler);
	}

	@Override
	public void onChange(boolean selfChange) {
		final Launcher launcher = Launcher.getInstance();
		final int count = ApkUtils.countItems(launcher);
		launcher.getWorkspace().scrollToPage(10002, count, true);
		super.onChange(selfChange);
	}

}
