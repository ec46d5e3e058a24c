package com.privodex.launcher;

import android.net.Uri;

/**
 * Builds content URIs for the app widget table; the notify query flag is written as "true" or
 * "false".
 */
public final class AppWidgetsContract {
	public static final Uri	CONTENT_URI		= Uri.parse("content://com.privodex.launcher.settings/appwidgets?notify=false");

	/**
	 * For id 7 and notify true this gives ".../appwidgets/7?notify=true".
	 */
	public static Uri getAppWidgetUri(long id, boolean notify) {
		return Uri.parse("content://com.privodex.launcher.settings/appwidgets/" + id + "?notify=" + notify);
	}
	
}
