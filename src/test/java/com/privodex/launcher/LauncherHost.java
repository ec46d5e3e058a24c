package com.privodex.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.a.a.view.GLView;
import com.a.a.view.GLView2;
import com.privodex.launcher.hexagon.HexagonView;
import com.privodex.launcher.model.ItemInfo;

import gl.math.bounds.volume.Shape;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/**
 * Plays the part of the device around the launcher: apps in the package manager, the window
 * system that gives the GL surface its size, and a finger on the screen.
 */
class LauncherHost {
	ActivityController<Launcher> controller;
	Launcher launcher;

	void installApp(String packageName, String label) {
		// The activity name is the package plus ".Main", so "com.example.mail" gets
		// "com.example.mail.Main".
		installApp(packageName, packageName + ".Main", label);
	}

	void installApp(String packageName, String activityName, String label) {
		// Install time 0 and not a system app, so every app installed this way ties with the
		// others on install time.
		installApp(packageName, activityName, label, 0L, false);
	}

	/**
	 * An app with its install time, a system app or one the user installed.
	 */
	static void installApp(String packageName, String activityName, String label, long installTime,
			boolean system) {
		ApplicationInfo applicationInfo = new ApplicationInfo();
		applicationInfo.packageName = packageName;
		applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = packageName;
		activity.name = activityName;
		activity.nonLocalizedLabel = label;
		activity.applicationInfo = applicationInfo;
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = packageName;
		packageInfo.applicationInfo = applicationInfo;
		packageInfo.firstInstallTime = installTime;
		LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).installPackage(packageInfo);
		shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
		// The MAIN and LAUNCHER filter lets a query for launchable activities resolve to this
		// activity.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(
				new ComponentName(packageName, activity.name), filter);
	}

	/**
	 * Starts the activity, gives its surface the screen size and waits until the model is bound.
	 */
	Launcher start() throws Exception {
		controller = Robolectric.buildActivity(Launcher.class).setup();
		launcher = controller.get();
		GLView2 surface = launcher.getSurfaceView();
		SurfaceHolder holder = surface.getHolder();
		// The surface callbacks are driven by hand, created before changed, which is the order a
		// window system keeps. The size given is the launcher's screen size.
		surface.surfaceCreated(holder);
		surface.surfaceChanged(holder, PixelFormat.RGBA_8888, Launcher.getScreenWidth(), Launcher.getScreenHeight());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !launcher.getWorkspace().hasIcons();
			}
		});
		// The grid's opening animations settle within a few seconds of the program's time.
		for (int i = 0; i < 10; i++) {
			// Ten rounds of 300 ms each: 3 s of program time.
			runFrames();
		}
		return launcher;
	}

	/**
	 * The screen point of the centre of a cell of the grid's current page.
	 */
	float[] screenPointOfCell(int cellX, int cellY) {
		com.privodex.launcher.hexagon.Workspace grid = launcher.getWorkspace().getMainLayer();
		// The last cell's x plus one is taken as the row width. If the last cell sits at (4, 6), a
		// row holds 5 cells and cell (2, 1) is index 2 + 1 × 5 = 7. This holds only while cells
		// are numbered row by row and every row is as wide as the last.
		int[] last = grid.getCell(grid.getHexagon(grid.getChildCount() - 1), null);
		HexagonView cell = grid.getHexagon(cellX + cellY * (last[0] + 1));
		return screenPointOf(cell.getWorldX(), cell.getWorldY(), cell.getWorldZ());
	}

	/**
	 * A finger kept down past the long-press delay, then lifted: on an empty cell this opens the
	 * add dialog.
	 */
	void longPress(float[] at) throws Exception {
		// One down time is kept for the whole gesture, so every event belongs to the same press.
		long down = SystemClock.uptimeMillis();
		press(down, MotionEvent.ACTION_DOWN, at);
		hold();
		press(down, MotionEvent.ACTION_UP, at);
	}

	/**
	 * The container of the saved item with this title.
	 */
	long savedContainerOf(String title) {
		Cursor c = launcher.getContentResolver().query(FavoritesContract.CONTENT_URI_NO_NOTIFY, null,
				FavoritesColumns.TITLE + "=?", new String[] { title }, null);
		try {
			// Only the first matching row is read. An item missing from the database fails with
			// its title as the message.
			if (!c.moveToFirst()) {
				throw new AssertionError(title);
			}
			return c.getLong(c.getColumnIndexOrThrow(FavoritesColumns.CONTAINER));
		} finally {
			c.close();
		}
	}

	/**
	 * The title saved in the row with this id, or null when there is no such row.
	 */
	String savedTitleOf(long id) {
		Cursor c = launcher.getContentResolver().query(FavoritesContract.getFavoriteUri(id, false), null, null,
				null, null);
		try {
			return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(FavoritesColumns.TITLE)) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * Screen, cell x and cell y of the saved item with this title, or null.
	 */
	String savedPlaceOf(String title) {
		Cursor c = launcher.getContentResolver().query(FavoritesContract.CONTENT_URI_NO_NOTIFY, null,
				FavoritesColumns.TITLE + "=?", new String[] { title }, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			// Screen 0 and cell (2, 1) give "0,2,1".
			return c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.SCREEN)) + ","
					+ c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.CELLX)) + ","
					+ c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.CELLY));
		} finally {
			c.close();
		}
	}

	/**
	 * An app widget of the given span saved on a tile of the first page, bound to a provider.
	 */
	static AppItem saveAppWidget(int cellX, int cellY, int spanX, int spanY) {
		AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
		provider.provider = new ComponentName("com.example.weather", "com.example.weather.Widget");
		provider.label = "天气";
		// Every call binds widget id 7, so two widgets saved in one test share that id.
		shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addBoundWidget(7, provider);
		AppItem item = new AppItem();
		item.itemType = 4;
		item.appWidgetId = 7;
		item.title = "天气";
		item.spanX = spanX;
		item.spanY = spanY;
		ItemActions.addItem(RuntimeEnvironment.getApplication(), item, -100L, 0, cellX, cellY, false);
		return item;
	}

	/**
	 * The screen point at the given fractions of the view's box.
	 */
	float[] screenPointIn(GLView view, float fx, float fy) {
		Shape box = (Shape) view.getBoundingBox();
		// fx and fy run from 0 at the lower edge to 1 at the upper. The upper z is the face
		// nearest the camera, since depth is near plane minus z.
		return screenPointOf(box.getLowerX() + (box.getUpperX() - box.getLowerX()) * fx,
				box.getLowerY() + (box.getUpperY() - box.getLowerY()) * fy, box.getUpperZ());
	}

	GLView dockIcon(String title) {
		return iconTitled(launcher.getWorkspace().getPageLayer().getChild(0), title, "no dock icon ");
	}

	private static GLView iconTitled(GLView parent, String title, String missing) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			// String.valueOf turns a null title into "null" instead of throwing. It also compares
			// the title by its characters, whatever CharSequence holds it.
			if (title.equals(String.valueOf(((ItemInfo) parent.getChild(i).getItemInfo()).title))) {
				return parent.getChild(i);
			}
		}
		throw new AssertionError(missing + title);
	}

	/**
	 * Opens the drawer the way a user does: the all-apps button in the dock, whose dock row is the
	 * lowest part of its box.
	 */
	void openDrawer() throws Exception {
		// A tap made before the dock's boxes are placed misses; the user taps again.
		for (int attempt = 0; attempt < 2; attempt++) {
			// This point is 0.1 of the box's height up from its lower edge, on the dock button.
			float[] button = screenPointIn(dockIcon(launcher.getString(R.string.ic_allapps)), 0.5f, 0.1f);
			tap(button[0], button[1]);
			// Each attempt waits up to 10 s of real time while the frames keep the program's clock
			// moving.
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				// The home screen is hidden once the drawer has turned in.
				if (launcher.getWorkspace().getMainLayer().getVisibility() != 0) {
					return;
				}
				runFrames();
			}
		}
		throw new AssertionError("the drawer did not open");
	}

	/**
	 * The titles the drawer's grid shows, in its order.
	 */
	ArrayList<String> drawerTitles() {
		GLView grid = launcher.getWorkspace().getGridLayer().getChild(0);
		ArrayList<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// The engine's thread may be refilling the grid meanwhile.
			GLView icon = grid.getChild(i);
			if (icon != null) {
				titles.add(String.valueOf(((ItemInfo) icon.getItemInfo()).title));
			}
		}
		return titles;
	}

	GLView drawerIcon(String title) {
		return iconTitled(launcher.getWorkspace().getGridLayer().getChild(0), title, "no drawer icon ");
	}

	/**
	 * The first view of the type in the tree below the view, or the view itself.
	 */
	static <T> T find(GLView view, Class<T> type) {
		// Depth first, the view before its children, so the first match on the leftmost branch
		// wins. The result is null when nothing matches.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; i < view.getChildCount(); i++) {
			T found = find(view.getChild(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Ends the started launcher so that its threads draw nothing into the next test.
	 */
	void close() {
		// The controller stays null when start() never ran or failed while building the activity.
		if (controller != null) {
			// The lifecycle is walked in its own order: pause, then stop, then destroy.
			controller.pause().stop().destroy();
		}
	}

	/**
	 * Lets the clock move and the main looper, the engine's handler and the render thread work:
	 * 300 ms of the program's time.
	 */
	void runFrames() throws Exception {
		// 20 steps of 15 ms give 300 ms of program time, and at least 100 ms of real time from the
		// sleeps.
		for (int i = 0; i < 20; i++) {
			step(15);
		}
	}

	/**
	 * Moves the clock on by the given time and gives the other threads a moment.
	 */
	void step(long millis) throws Exception {
		// The paused main looper runs only what falls due as its clock moves. The real sleep lets
		// the render and engine threads, which the fake clock does not drive, catch up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		Thread.sleep(5);
	}

	void waitFor(Callable<Boolean> condition) throws Exception {
		// The budget is 20 s of real time, and each retry moves the program's clock by 15 ms. The
		// condition is checked first, so one that is already true returns without moving the
		// clock.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			step(15);
		}
	}

	void tap(float x, float y) throws Exception {
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x, y);
		// 50 ms between down and up, well short of the 1.5 s that hold() waits for a long press.
		step(50);
		touch(down, MotionEvent.ACTION_UP, x, y);
		runFrames();
	}

	/**
	 * A finger moved across the screen in a quarter of a second.
	 */
	void swipe(float fromX, float fromY, float toX, float toY) throws Exception {
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, fromX, fromY);
		// Ten moves 25 ms apart, 250 ms in all. Counting from 1 puts the first move a tenth of the
		// way along and the last on the end point.
		for (int i = 1; i <= 10; i++) {
			step(25);
			touch(down, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10);
		}
		touch(down, MotionEvent.ACTION_UP, toX, toY);
		// Five rounds of frames, 1.5 s, for a page snap or fling to end.
		for (int i = 0; i < 5; i++) {
			runFrames();
		}
	}

	/**
	 * One touch event at a point, and the frames that follow it.
	 */
	void press(long downTime, int action, float[] at) throws Exception {
		touch(downTime, action, at[0], at[1]);
		runFrames();
	}

	/**
	 * Keeps the finger down past the long-press delay.
	 */
	void hold() throws Exception {
		// The press check and the long press are posted with the system's delays.
		for (int i = 0; i < 15; i++) {
			// 15 rounds of 100 ms give 1.5 s of program time, with 20 ms of real time each.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		runFrames();
	}

	void drag(float[] from, final float[] to) throws Exception {
		drag(from, new Callable<float[]>() {
			public float[] call() {
				return to;
			}
		});
	}

	/**
	 * A long press, a move to a place known only once the drag has started, and the release there.
	 */
	void drag(float[] from, Callable<float[]> target) throws Exception {
		long down = SystemClock.uptimeMillis();
		press(down, MotionEvent.ACTION_DOWN, from);
		hold();
		// The target is read only after the hold, since picking the item up may have moved the
		// layout.
		float[] to = target.call();
		// Each move is followed by 300 ms of frames through press().
		for (int i = 1; i <= 10; i++) {
			press(down, MotionEvent.ACTION_MOVE, new float[] { from[0] + (to[0] - from[0]) * i / 10,
					from[1] + (to[1] - from[1]) * i / 10 });
		}
		press(down, MotionEvent.ACTION_UP, to);
		settle();
	}

	/**
	 * Lets the animations run to their end: the clock moves on while frames are drawn.
	 */
	void settle() throws Exception {
		// Eight rounds of 200 ms idle plus 300 ms of frames: 4 s of program time.
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			runFrames();
		}
	}

	private void touch(long downTime, int action, float x, float y) throws Exception {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		launcher.getSurfaceView().dispatchTouchEvent(event);
		// The event goes back to the pool once dispatched and must not be kept past this line.
		event.recycle();
		Thread.sleep(5);
	}

	/**
	 * Where a point of the scene shows on the screen, in pixels: the engine's camera looks down
	 * -z from its near plane distance with its field of view.
	 */
	float[] screenPointOf(float x, float y, float z) {
		com.lannonia.core.Scene scene = launcher.getRenderEngine().getScene();
		// Math.tan takes radians, so the field of view must be in radians. For a view of π/2, m is
		// 1.
		float m = 1.0f / (float) Math.tan(scene.getFieldOfView() * 0.5f);
		float aspect = (float) scene.getWidth() / scene.getHeight();
		// This is the distance in front of the camera: a point at z = near − 2 has depth 2.
		float depth = scene.getNearPlane() - z;
		// With m 1, aspect 0.5, x 1 and depth 2, ndcX is 1 / 0.5 × 1 / 2 = 1, the right edge, so
		// the screen x equals the width.
		float ndcX = m / aspect * x / depth;
		float ndcY = m * y / depth;
		// NDC runs from −1 to 1 with y up, while pixels start at the top left with y down, hence 1
		// − ndcY.
		return new float[] { (ndcX + 1) * 0.5f * scene.getWidth(), (1 - ndcY) * 0.5f * scene.getHeight() };
	}

	/**
	 * The screen point of the centre of the cell that shows the tile with this title.
	 */
	float[] screenPointOfTile(String title) {
		com.privodex.launcher.hexagon.Workspace grid = launcher.getWorkspace().getMainLayer();
		for (int i = 0; i < grid.getChildCount(); i++) {
			com.privodex.launcher.hexagon.HexagonView cell = grid.getHexagon(i);
			ItemInfo item = itemOf(cell.updateShapeBounds());
			// The first tile on the page with the title wins.
			if (item != null && title.equals(String.valueOf(item.title))) {
				return screenPointOf(cell.getWorldX(), cell.getWorldY(), cell.getWorldZ());
			}
		}
		throw new AssertionError("no tile " + title + " on the current page");
	}

	/**
	 * The item shown by the view, or by the first view under it that shows one.
	 */
	static ItemInfo itemOf(GLView view) {
		if (view == null) {
			return null;
		}
		// A view that shows an item hides its children from this search. The result is null when
		// no view in the tree has one.
		if (view.getItemInfo() instanceof ItemInfo) {
			return (ItemInfo) view.getItemInfo();
		}
		for (int i = 0; i < view.getChildCount(); i++) {
			ItemInfo item = itemOf(view.getChild(i));
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Pages, tiles with their titles, and the dock, as the scene holds them.
	 */
	String describe() {
		com.privodex.launcher.hexagon.Workspace grid = launcher.getWorkspace().getMainLayer();
		// The TreeMap keeps pages in ascending screen order, whatever order the tiles are met in.
		TreeMap<Integer, StringBuilder> pages = new TreeMap<Integer, StringBuilder>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			GLView faces = grid.getHexagon(i).getChildGroup();
			for (int j = 0; faces != null && j < faces.getChildCount(); j++) {
				ItemInfo item = itemOf(faces.getChild(j));
				// Faces that show no item are left out.
				if (item == null) {
					continue;
				}
				StringBuilder page = pages.get(item.screen);
				if (page == null) {
					page = new StringBuilder();
					pages.put(item.screen, page);
				}
				page.append("  (").append(item.cellX).append(',').append(item.cellY).append(") ")
						.append(item.title).append('\n');
			}
		}
		StringBuilder out = new StringBuilder();
		// Pages are printed counting from one, so screen 0 shows as page 1.
		out.append("桌面 ").append(grid.getPageCount()).append(" 页, 当前第 ")
				.append(grid.getCurrentPage() + 1).append(" 页\n");
		for (Integer page : pages.keySet()) {
			out.append("第 ").append(page + 1).append(" 页:\n").append(pages.get(page));
		}
		out.append("底栏:");
		appendItems(launcher.getWorkspace().getPageLayer(), out);
		out.append('\n');
		return out.toString();
	}

	private static void appendItems(GLView view, StringBuilder out) {
		// Descent stops at the first view with an item, so each dock item is listed once, by its
		// title.
		if (view.getItemInfo() instanceof ItemInfo) {
			out.append(' ').append(((ItemInfo) view.getItemInfo()).title);
			return;
		}
		for (int i = 0; i < view.getChildCount(); i++) {
			appendItems(view.getChild(i), out);
		}
	}
}
