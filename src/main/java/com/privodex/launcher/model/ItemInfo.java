package com.privodex.launcher.model;

import android.content.ComponentName;
import android.content.Intent;

/**
 * One item the launcher keeps in its favorites table: where it sits (container, screen, cell) and
 * how big it is. container is -100 for the desktop, -101 for the dock, or the id of the folder
 * holding the item. id is -1 until the item has a row.
 */
public class ItemInfo {
	public long id = -1;
	/**
	 * 0 app, 1 shortcut, 2 folder, 4 app widget; the built-in widgets use their widget type
	 * (10001 cleaner, 10002 switcher, 10003 clock).
	 */
	public int itemType;
	/**
	 * The default -1 is neither the desktop, the dock nor a folder id.
	 */
	public long container = -1;
	/**
	 * The face slot on the hexagon cell (for dock items 0).
	 */
	public int screen = -1;
	public int cellX = -1;
	public int cellY = -1;
	public int spanX = 1;
	public int spanY = 1;
	public CharSequence title;

	public ItemInfo() {
	}

	/**
	 * Copies placement and title only; subclass fields are left to the subclass.
	 */
	ItemInfo(ItemInfo info) {
		this.id = info.id;
		this.itemType = info.itemType;
		this.container = info.container;
		this.screen = info.screen;
		this.cellX = info.cellX;
		this.cellY = info.cellY;
		this.spanX = info.spanX;
		this.spanY = info.spanY;
		this.title = info.title;
	}

	/**
	 * The package an intent starts: its component's package, else its explicit package, else null.
	 */
	public static String packageOf(Intent intent) {
		if (intent == null) {
			return null;
		}
		ComponentName component = intent.getComponent();
		// The component wins, so component com.x/.Main with package com.y gives com.x.
		return component != null ? component.getPackageName() : intent.getPackage();
	}
}
