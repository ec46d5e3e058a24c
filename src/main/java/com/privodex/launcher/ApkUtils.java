package com.privodex.launcher;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for packages, storage, versions, badge counts and colours.
 */
public class ApkUtils {

	/**
	 * Shows the soft keyboard for the field once it can take input.
	 */
	public static void showKeyboard(final EditText editText) {
		editText.requestFocus();
		editText.post(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) editText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	/**
	 * The opaque colour of a hue (0..1 of the circle), saturation and value.
	 */
	public static int pickColor(float hue, float saturation, float value) {
		return Color.HSVToColor(new float[] { hue * 360f, saturation, value });
	}

	/**
	 * The missed calls not yet seen, the dialer's badge.
	 */
	public static int countItems(Context context) {
		return count(context, CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
				new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), "1" });
	}

	/**
	 * The unread messages in the SMS inbox, the messaging badge.
	 */
	public static int countShortcuts(Context context) {
		return count(context, Uri.parse("content://sms/inbox"), "read=?", new String[] { "0" });
	}

	private static int count(Context context, Uri uri, String selection, String[] args) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(uri, new String[] { "_id" }, selection, args, null);
			return c == null ? 0 : c.getCount();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public static void installApk(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void uninstallPackage(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	/**
	 * Compares dotted versions number by number ("1.10" is newer than "1.9"; a missing part counts
	 * as 0): above 0 if the first is newer, below 0 if older, 0 if the same.
	 */
	public static int compareVersions(String first, String second) {
		String[] a = first.trim().split("\\.");
		String[] b = second.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y ? 1 : -1;
			}
		}
		return 0;
	}
}
