package com.privodex.launcher.model;

import java.util.ArrayList;

/**
 * A folder on the desktop. Its items have the folder's id as their container.
 */
public class FolderInfo extends ItemInfo {
	public ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
	private Draggable icon;

	public FolderInfo() {
		this.itemType = 2;
	}

	public void add(ShortcutInfo item) {
		// The list changes before the view is told, so the view sees the new contents.
		items.add(item);
		// With no view set, only the list changes.
		if (icon != null) {
			icon.onItemAdded(item);
		}
	}

	public void remove(ShortcutInfo item) {
		// Removes by identity, since equals is not overridden; for an absent item the list stays
		// the same, but the view is still told.
		items.remove(item);
		if (icon != null) {
			icon.onItemRemoved(item);
		}
	}

	public void setTitle(CharSequence title) {
		this.title = title;
		if (icon != null) {
			icon.setTitle(title);
		}
	}

	/**
	 * The view that shows this folder and is told of its changes.
	 */
	public void setIcon(Draggable icon) {
		this.icon = icon;
	}
}
