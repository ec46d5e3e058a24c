/*
 * Checks that the dialer shortcut's missed-call badge shows the call log's count and follows a
 * change to it. A stub provider registered under the call log authority answers every query with
 * as many rows as its static count. The test saves a dialer shortcut before start, finds the first
 * badged icon in the main layer, and runs frames until the badge label's text matches. Raising the
 * count and sending a change notice on the calls URI must bring the new number.
 */
package com.privodex.launcher;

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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * The missed-call badge on the dialer shortcut follows the call log.
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeTest {

	/** The call log: as many missed calls as it is told. */
	public static class CallLogProvider extends ContentProvider {
		/**
		 * Static, so the test sets the count the provider instance reports; it carries over
		 * between tests in the same JVM unless set again.
		 */
		static int missed;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One row per missed call, so the row count is the number the badge is expected to
			// show.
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

	/**
	 * Depth-first with a parent before its children; returns the first match, or null for a null
	 * view or when none is found.
	 */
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

	/**
	 * Takes the badge as the icon's last child and its text as the badge's last child, then reads
	 * the label's private text field by reflection.
	 */
	private static String badgeText(CountedIconView icon) throws Exception {
		GLView badge = icon.getChild(icon.getChildCount() - 1);
		TextLabel label = (TextLabel) badge.getChild(badge.getChildCount() - 1);
		Field text = TextLabel.class.getDeclaredField("text");
		text.setAccessible(true);
		return (String) text.get(label);
	}

	private static void waitFor(LauncherHost host, Callable<Boolean> condition) throws Exception {
		// A wall-clock deadline of 20 seconds; each failed check runs frames so the launcher can
		// redraw, and a timeout reports the badge text shown at that moment.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("badge is " + badgeText(findBadged(host.launcher.getWorkspace().getMainLayer())));
			}
			host.runFrames();
		}
	}

	private static Callable<Boolean> shows(final CountedIconView icon, final String count) {
		return new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The child counts are checked first so that, before the badge is built, the check
				// returns false instead of failing inside badgeText.
				return icon.getChildCount() > 0 && icon.getChild(icon.getChildCount() - 1).getChildCount() > 0
						&& count.equals(badgeText(icon));
			}
		};
	}

	/**
	 * JUnit builds a new instance for each test, so each test has its own host.
	 */
	private final LauncherHost host = new LauncherHost();

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void missedCallsShowOnTheDialerBadge() throws Exception {
		// Set and registered before start, so the launcher's first query already sees two.
		CallLogProvider.missed = 2;
		Robolectric.buildContentProvider(CallLogProvider.class).create(CallLog.AUTHORITY);
		ShortcutInfo dialer = new ShortcutInfo();
		dialer.shortcutType = 10002;
		dialer.title = "拨号";
		dialer.intent = new Intent(Intent.ACTION_DIAL);
		// Saved before start as container -100, screen 0, cell (0,0), so the launcher loads it
		// with its other items.
		ItemActions.addItem(RuntimeEnvironment.getApplication(), dialer, -100, 0, 0, 0, false);

		host.start();
		final CountedIconView icon = findBadged(host.launcher.getWorkspace().getMainLayer());
		assertNotNull(icon);
		waitFor(host, shows(icon, "2"));
		// The badge's pop ends before the next count comes.
		Thread.sleep(600);
		host.runFrames();

		CallLogProvider.missed = 5;
		// The launcher learns of the new count through this change notice on the calls URI.
		RuntimeEnvironment.getApplication().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
		waitFor(host, shows(icon, "5"));
	}
}
