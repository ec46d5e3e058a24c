/*
 * Builds content URIs for the favorites table, either for the whole table or for one row id, each
 * carrying a notify query flag set to true or false.
 */
package com.privodex.launcher;

import android.net.Uri;

public final class FavoritesContract implements FavoritesColumns {
	public static final Uri	CONTENT_URI_NOTIFY		= Uri.parse("content://com.privodex.launcher.settings/favorites?notify=true");
	public static final Uri	CONTENT_URI_NO_NOTIFY	= Uri.parse("content://com.privodex.launcher.settings/favorites?notify=false");

	public static Uri getFavoriteUri(long id, boolean notify) {
		return Uri.parse("content://com.privodex.launcher.settings/favorites/" + id + "?notify=" + notify);
	}

}
