package com.privodex.launcher;

import android.provider.BaseColumns;

/**
 * The columns of the favorites table, beside _id.
 */
public interface FavoritesColumns extends BaseColumns {
	String TITLE = "title";
	/**
	 * The intent as a URI string.
	 */
	String INTENT = "intent";
	String CONTAINER = "container";
	String SCREEN = "screen";
	String CELLX = "cellX";
	String CELLY = "cellY";
	String SPANX = "spanX";
	String SPANY = "spanY";
	String ITEM_TYPE = "itemType";
	String SHORTCUT_TYPE = "shortcutType";
	String ICON_PACKAGE = "iconPackage";
	String ICON_RESOURCE = "iconResource";
	/**
	 * A custom icon as PNG bytes.
	 */
	String ICON = "icon";
	String APPWIDGET_ID = "appWidgetId";
	String STATUS = "status";
}
