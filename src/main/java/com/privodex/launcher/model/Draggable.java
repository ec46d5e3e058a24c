package com.privodex.launcher.model;

/**
 * The view of a folder, told by its FolderInfo when the folder's items or title change.
 */
public interface Draggable {
	/**
	 * Called once the item is already in the folder's list.
	 */
	void onItemAdded(ShortcutInfo item);

	void onItemRemoved(ShortcutInfo item);

	void setTitle(CharSequence title);

	void refreshChildren();
}
