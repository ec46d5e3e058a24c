package com.privodex.launcher.model;

/**
 * Finds the tile that shows an app widget item; the launcher sets target when it binds the item.
 */
public class ItemRef {
	/**
	 * Null until the launcher binds the item.
	 */
	public Object target;
}
