package com.privodex.launcher.apps;

import com.privodex.launcher.model.ItemInfo;

import java.util.Collection;

/**
 * Receives selection changes from AppChooserPanel and decides whether OK may close it.
 */
public interface AppChooserListener {

	/**
	 * Called when a new item is selected. 
	 */
	public void onItemSelected(ItemInfo item);
	
	/**
	 * Called when an item was deselected and removed from the selection set.
	 */
	public void onItemDeselected(ItemInfo item);
	
	/**
	 * Called when user presses the OK button.
	 * @param items the selection set. May be empty.
	 * @return true if the result is okay.
	 */
	public boolean canConfirm(Collection items);
}
