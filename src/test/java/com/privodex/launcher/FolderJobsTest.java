package com.privodex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.privodex.launcher.drag2.FolderView;
import com.privodex.launcher.model.FolderInfo;
import com.privodex.launcher.model.ShortcutInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The folder jobs and the grid's own edits, driven from the started launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolderJobsTest {
	private LauncherHost host;
	private Launcher launcher;

	@After
	public void tearDown() {
		host.close();
	}

	@Before
	public void setUp() throws Exception {
		host = new LauncherHost();
		host.installApp("com.example.mail", "邮件");
		host.installApp("com.example.phone", "电话");
		host.installApp("com.example.camera", "相机");
		launcher = host.start();
	}

	private void touch(long downTime, int action, float[] at) throws Exception {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
		launcher.getSurfaceView().dispatchTouchEvent(event);
		event.recycle();
		host.runFrames();
	}

	/**
	 * Keeps the finger down past the long-press delay.
	 */
	private void hold() throws Exception {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		host.runFrames();
	}

	private void drag(float[] from, final float[] to) throws Exception {
		drag(from, new Callable<float[]>() {
			public float[] call() {
				return to;
			}
		});
	}

	/**
	 * A long press, a move to a place known once the drag has started and the release there.
	 */
	private void drag(float[] from, Callable<float[]> target) throws Exception {
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, from);
		hold();
		float[] to = target.call();
		for (int i = 1; i <= 10; i++) {
			touch(down, MotionEvent.ACTION_MOVE, new float[] { from[0] + (to[0] - from[0]) * i / 10,
					from[1] + (to[1] - from[1]) * i / 10 });
		}
		touch(down, MotionEvent.ACTION_UP, to);
		settle();
	}

	/**
	 * Lets the animations run to their end.
	 */
	private void settle() throws Exception {
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			host.runFrames();
		}
	}

	private long containerOf(String title) {
		Cursor c = launcher.getContentResolver().query(FavoritesContract.CONTENT_URI_NO_NOTIFY, null,
				FavoritesColumns.TITLE + "=?", new String[] { title }, null);
		try {
			assertTrue(title, c.moveToFirst());
			return c.getLong(c.getColumnIndexOrThrow(FavoritesColumns.CONTAINER));
		} finally {
			c.close();
		}
	}

	private String savedPlaceOf(String title) {
		Cursor c = launcher.getContentResolver().query(FavoritesContract.CONTENT_URI_NO_NOTIFY, null,
				FavoritesColumns.TITLE + "=?", new String[] { title }, null);
		try {
			assertTrue(title, c.moveToFirst());
			return c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.SCREEN)) + ","
					+ c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.CELLX)) + ","
					+ c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.CELLY));
		} finally {
			c.close();
		}
	}

	/**
	 * Makes a folder of 相机 and 邮件 by dropping one on the other, and gives its id.
	 */
	private long makeFolder() throws Exception {
		drag(host.screenPointOfTile("相机"), host.screenPointOfTile("邮件"));
		long folder = containerOf("邮件");
		assertTrue(folder > 0);
		return folder;
	}

	@Test
	public void anIconDroppedOnAFolderJoinsIt() throws Exception {
		long folder = makeFolder();
		drag(host.screenPointOfTile("电话"), host.screenPointOfTile("文件夹"));
		assertEquals(folder, containerOf("电话"));
		assertEquals(3, ItemActions.forContainer(folder).items.size());
		assertTrue(!host.describe().contains("电话"));
	}

	@Test
	public void aFolderOfNineteenRefusesAnotherIcon() throws Exception {
		long folder = makeFolder();
		FolderInfo info = ItemActions.forContainer(folder);
		while (info.items.size() < 19) {
			ShortcutInfo item = new ShortcutInfo();
			item.title = "应用" + info.items.size();
			item.intent = new Intent(Intent.ACTION_MAIN).setClassName("com.example.mail", "com.example.mail.Main");
			info.add(item);
		}
		String before = savedPlaceOf("电话");
		drag(host.screenPointOfTile("电话"), host.screenPointOfTile("文件夹"));
		assertEquals(19, info.items.size());
		assertEquals(before, savedPlaceOf("电话"));
		assertEquals(-100, containerOf("电话"));
		assertTrue(host.describe().contains("电话"));
	}
}
