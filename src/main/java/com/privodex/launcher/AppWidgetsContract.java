package com.privodex.launcher;

import android.net.Uri;

/**
 * Builds content URIs for the app widget table; the notify query flag is written as "true" or
 * "false".
 */
public final class AppWidgetsContract {
	public static final Uri	CONTENT_URI		= Uri.parse("content://com.privodex.launcher.settings/appwidgets?notify=false");

	/**
	 * Columns beside _id: the app widget item the card belongs to, the card's cell, and its
	 * decoration settings as JSON text.
	 */
	public static final String ITEM_ID = "itemId";
	public static final String SCREEN = "screen";
	public static final String CELLX = "cellX";
	public static final String CELLY = "cellY";
	public static final String SPANX = "spanX";
	public static final String SPANY = "spanY";
	public static final String EXTRAS = "extras";

	/**
	 * For id 7 and notify true this gives ".../appwidgets/7?notify=true".
	 */
	public static Uri getAppWidgetUri(long id, boolean notify) {
		return Uri.parse("content://com.privodex.launcher.settings/appwidgets/" + id + "?notify=" + notify);
	}
	
}
