package com.privodex.launcher.model;

import android.content.Intent;

import com.lannonia.core.Material;
import com.privodex.launcher.IconCache;

/**
 * A tile that starts an intent: an app placed on the desktop, in the dock or in a folder, or one of
 * the built-in shortcuts (shortcutType 10001 all apps, 10002 dialer, 10003 SMS, 10004 quick
 * settings, 10005 themes).
 */
public class ShortcutInfo extends ItemInfo {
	public Intent intent;
	public Material icon;
	/**
	 * Where the icon comes from when it is not the app's own; kept as package and resource name.
	 */
	public Intent.ShortcutIconResource iconResource;
	/**
	 * True when the icon is a bitmap of its own, stored with the item.
	 */
	public boolean customIcon;
	public int shortcutType;

	public ShortcutInfo() {
		this.itemType = 1;
	}

	/**
	 * A shortcut for an app or a copy of another shortcut; the copy has no row of its own yet.
	 */
	public ShortcutInfo(ItemInfo info) {
		super(info);
		// Reset so that saving the copy inserts a new row instead of overwriting the source's row.
		this.id = -1;
		if (info instanceof AppInfo) {
			AppInfo app = (AppInfo) info;
			// The copy gets its own intent, so changes to it leave the app's intent untouched.
			this.intent = new Intent(app.intent);
			// The icon is shared, not copied.
			this.icon = app.icon;
			// A copied app stays an app item (0) rather than a shortcut (1).
			this.itemType = 0;
		} else if (info instanceof ShortcutInfo) {
			ShortcutInfo shortcut = (ShortcutInfo) info;
			this.intent = shortcut.intent == null ? null : new Intent(shortcut.intent);
			this.icon = shortcut.icon;
			this.iconResource = shortcut.iconResource;
			this.customIcon = shortcut.customIcon;
			this.shortcutType = shortcut.shortcutType;
		}
	}

	/**
	 * The icon, made from the cache the first time it is asked for.
	 */
	public Material loadIcon(IconCache iconCache) {
		if (this.icon == null) {
			// iconResource takes precedence over the intent; the result stays in icon, so later
			// cache changes are not seen while icon is set.
			this.icon = this.iconResource != null
					? iconCache.getIcon(this.iconResource)
					: iconCache.getIcon(this.intent);
		}
		return this.icon;
	}
}
