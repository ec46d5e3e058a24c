package com.privodex.launcher.model;

import android.content.ComponentName;
import android.content.Intent;

import com.lannonia.core.Material;

/**
 * One launchable activity in the all-apps list. flags: 1 every app (the drawer's "all apps" tab),
 * 2 system app (not uninstallable), 8 new.
 */
public class AppInfo extends ItemInfo {
	public Intent intent;
	public ComponentName component;
	public Material icon;
	public int flags;
	/**
	 * When the app was installed (or first seen), in ms.
	 */
	public long time;
	/**
	 * Sort key of the time orders; the install time.
	 */
	public long order;

	public AppInfo() {
		// 0 is the app type of ItemInfo's list.
		this.itemType = 0;
	}

	/**
	 * A desktop shortcut for this app.
	 */
	public ShortcutInfo toShortcutInfo() {
		// The shortcut gets id -1 and its own copy of the intent.
		return new ShortcutInfo(this);
	}
}
