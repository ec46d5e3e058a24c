package com.privodex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;

import com.a.a.view.GLView;
import com.privodex.launcher.apps.TextLabel;
import com.privodex.launcher.icon.CountedIconView;
import com.privodex.launcher.model.ShortcutInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The missed-call badge on the dialer shortcut follows the call log.
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeTest {

	/** The call log: as many missed calls as it is told. */
	public static class CallLogProvider extends ContentProvider {
		static int missed;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < missed; i++) {
				cursor.addRow(new Object[] { i });
			}
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static CountedIconView findBadged(GLView view) {
		if (view instanceof CountedIconView) {
			return (CountedIconView) view;
		}
		for (int i = 0; view != null && i < view.getChildCount(); i++) {
			CountedIconView found = findBadged(view.getChild(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String badgeText(CountedIconView icon) throws Exception {
		GLView badge = icon.getChild(icon.getChildCount() - 1);
		TextLabel label = (TextLabel) badge.getChild(badge.getChildCount() - 1);
		Field text = TextLabel.class.getDeclaredField("text");
		text.setAccessible(true);
		return (String) text.get(label);
	}

	@Test
	public void missedCallsShowOnTheDialerBadge() throws Exception {
		CallLogProvider.missed = 2;
		Robolectric.buildContentProvider(CallLogProvider.class).create(CallLog.AUTHORITY);
		ShortcutInfo dialer = new ShortcutInfo();
		dialer.shortcutType = 10002;
		dialer.title = "拨号";
		dialer.intent = new Intent(Intent.ACTION_DIAL);
		ItemActions.addItem(RuntimeEnvironment.getApplication(), dialer, -100, 0, 0, 0, false);

		LauncherHost host = new LauncherHost();
		host.start();
		host.runFrames();
		host.runFrames();
		CountedIconView icon = findBadged(host.launcher.getWorkspace().getMainLayer());
		assertNotNull(icon);
		assertEquals("2", badgeText(icon));

		CallLogProvider.missed = 5;
		RuntimeEnvironment.getApplication().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
		host.runFrames();
		host.runFrames();
		assertEquals("5", badgeText(icon));
	}
}
