/*
 * Serves the launcher's two tables through the ContentProvider calls: each call turns its URI into
 * a table and where clause with SqlArguments, runs it on the database the helper opens, and after
 * a change hands the URI to sendNotify. Queries register their URI on the returned cursor so that
 * later change notifications for that URI reach whoever holds it.
 */
package com.privodex.launcher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The launcher's items on SQLite, served as content://com.privodex.launcher.settings/favorites and
 * .../appwidgets, a row as .../favorites/<id>. Changes notify observers unless the URI says
 * notify=false.
 */
public class LauncherProvider extends ContentProvider {
	static final String DATABASE_NAME = "launcher.db";
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper openHelper;

	@Override
	public boolean onCreate() {
		// The helper opens no database here; the file is opened, or created through
		// DatabaseHelper.onCreate, on the first getReadableDatabase or getWritableDatabase call.
		openHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		String table = uri.getPathSegments().get(0);
		// One path segment names a whole table, as favorites gives
		// vnd.android.cursor.dir/favorites; two segments, as favorites/5, give
		// vnd.android.cursor.item/favorites.
		return uri.getPathSegments().size() == 1 ? "vnd.android.cursor.dir/" + table
				: "vnd.android.cursor.item/" + table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor result = db.query(args.table, projection, args.where, args.args, null, null, sortOrder);
		// Registering the request URI lets a later notifyChange on that same URI reach this
		// cursor's observers.
		result.setNotificationUri(getContext().getContentResolver(), uri);
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SqlArguments args = new SqlArguments(uri, null, null);
		SQLiteDatabase db = openHelper.getWritableDatabase();
		long rowId = db.insert(args.table, null, values);
		// SQLiteDatabase.insert returns -1 on failure; with this check, 0 is also treated as a
		// failure, and the call returns null without notifying.
		if (rowId <= 0) {
			return null;
		}
		// The row URI drops the query first, so favorites?notify=false and row 7 give
		// .../favorites/7 with no notify flag carried into it.
		Uri rowUri = ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), rowId);
		// The original URI is passed so that its notify flag still decides.
		sendNotify(uri);
		return rowUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
		SQLiteDatabase db = openHelper.getWritableDatabase();
		int count = db.delete(args.table, args.where, args.args);
		// Observers are told only when at least one row matched.
		if (count > 0) {
			sendNotify(uri);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
		SQLiteDatabase db = openHelper.getWritableDatabase();
		int count = db.update(args.table, values, args.where, args.args);
		if (count > 0) {
			sendNotify(uri);
		}
		return count;
	}

	private void sendNotify(Uri uri) {
		String notify = uri.getQueryParameter("notify");
		// A missing parameter or exactly "true" notifies; any other value, as "false" or "0",
		// suppresses the change.
		if (notify == null || "true".equals(notify)) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Rows inserted without appWidgetId or status get -1 and 1; shortcutType defaults to
			// 0.
			db.execSQL("CREATE TABLE favorites ("
					+ "_id INTEGER PRIMARY KEY,"
					+ "title TEXT,"
					+ "intent TEXT,"
					+ "container INTEGER,"
					+ "screen INTEGER,"
					+ "cellX INTEGER,"
					+ "cellY INTEGER,"
					+ "spanX INTEGER,"
					+ "spanY INTEGER,"
					+ "itemType INTEGER,"
					+ "shortcutType INTEGER NOT NULL DEFAULT 0,"
					+ "iconPackage TEXT,"
					+ "iconResource TEXT,"
					+ "icon BLOB,"
					+ "appWidgetId INTEGER NOT NULL DEFAULT -1,"
					+ "status INTEGER NOT NULL DEFAULT 1"
					+ ");");
			// itemId holds the _id of the favorites row a card belongs to.
			db.execSQL("CREATE TABLE appwidgets ("
					+ "_id INTEGER PRIMARY KEY,"
					+ "itemId INTEGER,"
					+ "screen INTEGER,"
					+ "cellX INTEGER,"
					+ "cellY INTEGER,"
					+ "spanX INTEGER,"
					+ "spanY INTEGER,"
					+ "extras TEXT"
					+ ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * The table and where clause a URI names: a table, or one row of it by id.
	 */
	static class SqlArguments {
		final String table;
		final String where;
		final String[] args;

		SqlArguments(Uri uri, String where, String[] args) {
			String table = uri.getPathSegments().get(0);
			// Only these two tables pass; any other first segment throws before any SQL runs.
			if (!"favorites".equals(table) && !"appwidgets".equals(table)) {
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			this.table = table;
			// A table URI passes the caller's selection and arguments through unchanged.
			if (uri.getPathSegments().size() == 1) {
				this.where = where;
				this.args = args;
			} else if (uri.getPathSegments().size() == 2 && TextUtils.isEmpty(where)) {
				this.where = "_id=?";
				this.args = new String[] { uri.getPathSegments().get(1) };
			} else {
				// A row URI with its own selection, or a URI with three or more segments, is
				// refused.
				throw new UnsupportedOperationException("WHERE clause not supported: " + uri);
			}
		}
	}
}
