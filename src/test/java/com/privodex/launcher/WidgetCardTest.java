/*
 * Tests that a saved app widget opens from its tile into a card on the widget pages. They also
 * check that the card passes taps to the widget and shows the widget's redraws, that a fling on it
 * turns the pages, that it shows a handle when widget settings are on, that it folds back into its
 * tile, and that it can be moved or dropped on the trash can. Each test saves the widget through
 * LauncherHost, sets launcher from host.start() and calls openCard before anything else. tearDown
 * then closes the host.
 */
package com.privodex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetHostView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.a.a.view.GLView;
import com.privodex.launcher.widget.WidgetGridParams;
import com.privodex.launcher.widget.WidgetHostCell;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The cards of Android app widgets on the widget pages, driven through the started launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetCardTest {
	/**
	 * JUnit builds a new instance of the class for each test method, so every test gets its own
	 * LauncherHost.
	 */
	private LauncherHost host = new LauncherHost();
	/**
	 * Set by each test from host.start(); the polling Callables read this field, so it must be set
	 * before openCard runs.
	 */
	private Launcher launcher;

	@After
	public void tearDown() {
		// Runs after every test, even one whose assertions failed, so a started launcher does not
		// carry over into the next test.
		host.close();
	}

	/**
	 * Taps the widget's tile and waits until its card has grown to its full size. A second tap
	 * would fold the card back, so the tile is tapped once.
	 */
	private WidgetHostCell openCard() throws Exception {
		float[] point = host.screenPointOfTile("天气");
		host.tap(point[0], point[1]);
		// Polls until a card is in the drop target and its scaleX has reached 1f, that is, until
		// the opening animation has ended; a card still growing would give shifted screen points.
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				WidgetHostCell card = LauncherHost.find(launcher.getWorkspace().getDropTarget(), WidgetHostCell.class);
				return card != null && card.getScaleX() == 1f;
			}
		});
		// The card is looked up again because the Callable cannot hand its local value back.
		return LauncherHost.find(launcher.getWorkspace().getDropTarget(), WidgetHostCell.class);
	}

	private static AppWidgetHostView hostViewOf(WidgetHostCell card) throws Exception {
		// Reads the private hostView field by reflection, so renaming that field breaks these
		// tests at run time.
		Field field = WidgetHostCell.class.getDeclaredField("hostView");
		field.setAccessible(true);
		return (AppWidgetHostView) field.get(card);
	}

	/**
	 * The colour drawn in the middle of the card's texture.
	 */
	private static int middleOf(WidgetHostCell card) {
		Bitmap bitmap = card.getMaterial().getBitmap();
		// Samples the centre of the texture bitmap; for a 200 x 100 bitmap that is pixel (100,
		// 50).
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/**
	 * The screen point of the middle of the view.
	 */
	private float[] screenPointOfMiddle(GLView view) {
		// Refreshes the world transform first, so the world position and scaled size below match
		// the card's current place and not a stale one.
		view.updateTransform();
		return host.screenPointOf(view.getWorldX() + view.getScaledWidth() / 2,
				view.getWorldY() + view.getScaledHeight() / 2, view.getWorldZ());
	}

	@Test
	public void aTouchOnACardReachesItsWidgetAndRedrawsTheCard() throws Exception {
		LauncherHost.saveAppWidget(2, 2, 2, 2);
		launcher = host.start();
		WidgetHostCell card = openCard();
		final List<Integer> touches = new ArrayList<Integer>();
		// The listener consumes every event and paints the widget red, so a redraw of the card's
		// texture can be seen at its centre.
		hostViewOf(card).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {
				touches.add(e.getAction());
				v.setBackgroundColor(Color.RED);
				return true;
			}
		});
		float[] point = screenPointOfMiddle(card);
		host.tap(point[0], point[1]);
		// Only the first and last actions are checked, so any move events the tap produces in
		// between still pass.
		assertEquals(MotionEvent.ACTION_DOWN, (int) touches.get(0));
		assertEquals(MotionEvent.ACTION_UP, (int) touches.get(touches.size() - 1));
		assertEquals(Color.RED, middleOf(card));
	}

	@Test
	public void theSyncWorkerRedrawsTheCardsWhileTheLauncherRunsAndStopsWithIt() throws Exception {
		LauncherHost.saveAppWidget(2, 2, 2, 2);
		launcher = host.start();
		final WidgetHostCell card = openCard();
		// The widget changes by itself, untouched.
		hostViewOf(card).setBackgroundColor(Color.BLUE);
		// Nothing touched the card, so only the sync worker can have copied the blue background
		// into the texture.
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return middleOf(card) == Color.BLUE;
			}
		});
		// The worker thread is captured before closing, because it is checked after the launcher
		// has gone.
		final Thread worker = launcher.getWidgetDecorator();
		host.close();
		host.controller = null;
		// Passes only once the worker thread has ended after the launcher closed.
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !worker.isAlive();
			}
		});
	}

	/**
	 * Dispatches straight to the surface view with caller-chosen times, unlike host.tap, so the
	 * fling's speed is fixed; recycle returns the event to MotionEvent's pool.
	 */
	private void touch(long downTime, long time, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
		launcher.getSurfaceView().dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void aFlingOnACardTurnsTheWidgetPages() throws Exception {
		LauncherHost.saveAppWidget(2, 2, 2, 2);
		launcher = host.start();
		WidgetHostCell card = openCard();
		float[] point = screenPointOfMiddle(card);
		// A quick flick to the left, a third of the screen in 40 ms.
		long down = android.os.SystemClock.uptimeMillis();
		// With a 1080 px screen, distance is 360 px: four moves of 90 px at 10, 20, 30 and 40 ms,
		// then the up at -360 px, about 9000 px per second.
		float distance = Launcher.getScreenWidth() / 3f;
		touch(down, down, MotionEvent.ACTION_DOWN, point[0], point[1]);
		for (int i = 1; i <= 4; i++) {
			touch(down, down + 10 * i, MotionEvent.ACTION_MOVE, point[0] - distance * i / 4, point[1]);
		}
		touch(down, down + 40, MotionEvent.ACTION_UP, point[0] - distance, point[1]);
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The fling must bring the main layer to page index 1.
				return launcher.getWorkspace().getMainLayer().getCurrentPage() == 1;
			}
		});
	}

	@Test
	public void aCardOpenedWhileTheWidgetSettingsAreShownHasItsHandle() throws Exception {
		// Committed before host.start(), so the launcher reads the option already set when it
		// builds the card.
		RuntimeEnvironment.getApplication().getSharedPreferences("launcher", 0).edit()
				.putBoolean("show_widget_settings", true).commit();
		LauncherHost.saveAppWidget(2, 2, 2, 2);
		launcher = host.start();
		WidgetHostCell card = openCard();
		// Visibility 0 is View.VISIBLE; the card must hold exactly one child, its handle.
		assertTrue(card.getChildCount() == 1 && card.getChild(0).getVisibility() == 0);
	}

	/**
	 * The status stored for the item: 0 shown as a card, 1 folded into its tile.
	 */
	private static int storedStatus(AppItem item) {
		// Queries the no-notify favorites URI for the row with this item's _id.
		android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				FavoritesContract.CONTENT_URI_NO_NOTIFY, null, "_id=?", new String[] { String.valueOf(item.id) }, null);
		try {
			// Fails the test if the item has no stored row, instead of reading from an empty
			// cursor.
			assertTrue(c.moveToFirst());
			return c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.STATUS));
		} finally {
			// The finally block closes the cursor even when the assertion above fails.
			c.close();
		}
	}

	@Test
	public void aTapOnTheTileOfAnOpenCardFoldsTheCardBack() throws Exception {
		AppItem item = LauncherHost.saveAppWidget(2, 2, 2, 2);
		launcher = host.start();
		openCard();
		// An open card is stored as status 0.
		assertEquals(0, storedStatus(item));
		float[] point = host.screenPointOfTile("天气");
		host.tap(point[0], point[1]);
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return LauncherHost.find(launcher.getWorkspace().getDropTarget(), WidgetHostCell.class) == null;
			}
		});
		// Folding the card back stores status 1.
		assertEquals(1, storedStatus(item));
	}

	@Test
	public void theHandleMovesACardToFreeCellsAndTheTrashCanClosesIt() throws Exception {
		AppItem item = LauncherHost.saveAppWidget(2, 2, 2, 2);
		launcher = host.start();
		final WidgetHostCell card = openCard();
		// The settings screen's option shows the handles of the cards.
		launcher.getWorkspace().getMainLayer().setDrawerOpen(true, true);
		// The handle is added after the drawer opens, so the test waits for the card's first
		// child.
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return card.getChildCount() > 0;
			}
		});
		final GLView handle = card.getChild(0);
		// The row is read before the drag so the move can be detected by comparing it with the row
		// afterwards.
		int cellY = ((WidgetGridParams) card.getLayoutParams()).cellY;
		// Two rows down, or up from a low place; the page holds nothing else.
		host.drag(host.screenPointIn(handle, 0.5f, 0.5f), host.screenPointIn(handle, 0.5f, cellY >= 2 ? -6.1f : 7.1f));
		WidgetGridParams lp = (WidgetGridParams) card.getLayoutParams();
		assertTrue(lp.cellY != cellY);
		// The app widgets table must hold the row the card moved to.
		android.database.Cursor c = launcher.getContentResolver().query(AppWidgetsContract.CONTENT_URI, null,
				AppWidgetsContract.ITEM_ID + "=?", new String[] { String.valueOf(item.id) }, null);
		assertTrue(c.moveToFirst());
		assertEquals(lp.cellY, c.getInt(c.getColumnIndexOrThrow(AppWidgetsContract.CELLY)));
		c.close();
		// The drop point is a Callable so that the trash can's screen point is taken during the
		// drag, once the can has appeared.
		host.drag(host.screenPointIn(handle, 0.5f, 0.5f), new Callable<float[]>() {
			public float[] call() {
				// The trash can pops up while the drag lasts.
				GLView trash = launcher.getWorkspace().getHotseat().getChild(0);
				return host.screenPointOf(trash.getWorldX(), trash.getWorldY(), trash.getWorldZ());
			}
		});
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return LauncherHost.find(launcher.getWorkspace().getDropTarget(), WidgetHostCell.class) == null;
			}
		});
		// Dropping the card on the trash stores the same folded status as a tap on its tile.
		assertEquals(1, storedStatus(item));
	}
}
