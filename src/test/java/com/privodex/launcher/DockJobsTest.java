/*
 * Drives drags between the home screen, the dock and the all-apps drawer, and the drawer's batch
 * add panel, through a started launcher. Positions are computed in world space from view boxes and
 * projected to screen points by the host. Each test checks the favorites table as
 * "container:screen,x,y" strings, where the assertions pair -101 with the dock and -100 with the
 * home screen. Drag targets are Callables, so a target can be worked out after the screen has
 * changed in the middle of a drag.
 */
package com.privodex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a.a.view.GLView;
import com.privodex.launcher.model.ShortcutInfo;

import gl.math.bounds.volume.Shape;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The jobs that carry icons into the dock and from the drawer to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DockJobsTest {
	private final LauncherHost host = new LauncherHost();
	/**
	 * Set by start. Tests that save items call start after addItem, so the launcher loads those
	 * items.
	 */
	private Launcher launcher;

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * The three apps are installed before start, so each has a tile on the home screen and in the
	 * drawer.
	 */
	private void start() throws Exception {
		host.installApp("com.example.mail", "邮件");
		host.installApp("com.example.phone", "电话");
		host.installApp("com.example.camera", "相机");
		launcher = host.start();
	}

	/**
	 * The screen point of a dock cell: the dock's five columns share its width, in its lowest row.
	 */
	private float[] dockCell(int column) {
		GLView dockLayout = launcher.getWorkspace().getPageLayer().getChild(0);
		Shape box = (Shape) dockLayout.getBoundingBox();
		// Worked example: with a box from x 0 to 5, column 4 gives 0 + 5 * 4.5 / 5 = 4.5, the
		// middle of the last column; y lies a tenth of the way up from the bottom.
		float x = box.getLowerX() + (box.getUpperX() - box.getLowerX()) * (column + 0.5f) / 5;
		float y = box.getLowerY() + (box.getUpperY() - box.getLowerY()) * 0.1f;
		// The box's upper z puts the point on the dock's front face before it is projected.
		return host.screenPointOf(x, y, box.getUpperZ());
	}

	/**
	 * The screen point in the lowest part of a view's box: there the dock is not under the grid.
	 */
	private float[] lowPointOf(GLView view) {
		// Half across and a tenth up from the bottom of the view's box.
		return host.screenPointIn(view, 0.5f, 0.1f);
	}

	/**
	 * A target that never moves, for drags whose end does not depend on what happens during the
	 * drag.
	 */
	private static Callable<float[]> at(final float[] point) {
		return new Callable<float[]>() {
			public float[] call() {
				return point;
			}
		};
	}

	@Test
	public void aTileDraggedIntoTheDockIsSavedThere() throws Exception {
		start();
		host.drag(host.screenPointOfTile("相机"), at(dockCell(4)));
		// Dock container, screen 0, column 4, row 0.
		assertEquals("[-101:0,4,0]", savedPlacesOf("相机").toString());
		assertTrue(host.describe(), host.describe().contains("底栏: 所有程序 相机"));
		// Once in the dock it is dragged on like the dock's own icons.
		host.drag(lowPointOf(host.dockIcon("相机")), at(dockCell(0)));
		// Moving the icon to column 0 is saved as cell 0,0.
		assertEquals("[-101:0,0,0]", savedPlacesOf("相机").toString());
	}

	@Test
	public void aFolderDraggedIntoTheDockFliesBackToItsCell() throws Exception {
		start();
		// Dropping one tile on another makes the folder that the next line drags.
		host.drag(host.screenPointOfTile("相机"), host.screenPointOfTile("邮件"));
		host.drag(host.screenPointOfTile("文件夹"), at(dockCell(4)));
		// The dock turns the folder away, so its saved place stays on the home screen at cell
		// (1,4).
		assertEquals("[-100:0,1,4]", savedPlacesOf("文件夹").toString());
		assertTrue(host.describe(), host.describe().contains("(1,4) 文件夹"));
	}

	@Test
	public void aDockIconDraggedToAnotherDockCellIsSavedThere() throws Exception {
		ShortcutInfo music = new ShortcutInfo();
		music.title = "音乐";
		music.intent = new Intent(Intent.ACTION_MAIN).setClassName("com.example.music", "com.example.music.Main");
		// Saved into dock column 4 before start, so it is loaded with the dock.
		ItemActions.addItem(RuntimeEnvironment.getApplication(), music, -101L, 0, 4, 0, false);
		start();
		host.drag(lowPointOf(host.dockIcon("音乐")), at(dockCell(0)));
		assertEquals("[-101:0,0,0]", savedPlacesOf("音乐").toString());
		// By world x, column 0 ends up left of the all-apps button.
		assertTrue(host.dockIcon("音乐").getWorldX() < host.dockIcon(launcher.getString(R.string.ic_allapps)).getWorldX());
	}

	/**
	 * The screen point of a drawer icon's label: the pictures of the top row lie under the tab bar.
	 */
	private float[] labelOf(GLView icon) {
		// 15 percent of the way up from the bottom of the icon's box, on the label.
		return host.screenPointIn(icon, 0.5f, 0.15f);
	}

	/**
	 * The saved places of every item with this title.
	 */
	private java.util.List<String> savedPlacesOf(String title) {
		// One "container:screen,x,y" entry per favorites row with that title; the list is empty
		// when there is none and prints as "[]".
		java.util.ArrayList<String> places = new java.util.ArrayList<String>();
		Cursor c = launcher.getContentResolver().query(FavoritesContract.CONTENT_URI_NO_NOTIFY, null,
				FavoritesColumns.TITLE + "=?", new String[] { title }, null);
		while (c.moveToNext()) {
			places.add(c.getLong(c.getColumnIndexOrThrow(FavoritesColumns.CONTAINER)) + ":"
					+ c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.SCREEN)) + ","
					+ c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.CELLX)) + ","
					+ c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.CELLY)));
		}
		c.close();
		return places;
	}

	@Test
	public void draggingAnAppOutOfTheDrawerClosesIt() throws Exception {
		start();
		host.openDrawer();
		// Both presses share this down time, so they belong to one gesture.
		long down = SystemClock.uptimeMillis();
		host.press(down, MotionEvent.ACTION_DOWN, labelOf(host.drawerIcon("相机")));
		// Held still long enough to start a drag, which closes the drawer.
		host.hold();
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return launcher.getWorkspace().getGridLayer().getVisibility() != 0;
			}
		});
		// Visibility 0 is View.VISIBLE, so the home screen shows while the drawer is hidden.
		assertEquals(0, launcher.getWorkspace().getMainLayer().getVisibility());
		// Lifting the finger ends the drag.
		host.press(down, MotionEvent.ACTION_UP, labelOf(host.drawerIcon("相机")));
	}

	@Test
	public void anAppDraggedFromTheDrawerToACellIsSavedThere() throws Exception {
		start();
		host.openDrawer();
		host.drag(labelOf(host.drawerIcon("相机")), new Callable<float[]>() {
			public float[] call() throws Exception {
				// The home screen turns in while the drag lasts.
				host.settle();
				// The target is worked out only after settle, once the home screen is in place.
				return host.screenPointOfCell(1, 2);
			}
		});
		assertTrue(savedPlacesOf("相机").toString(), savedPlacesOf("相机").contains("-100:0,1,2"));
		assertTrue(host.describe().contains("(1,2) 相机"));
	}

	@Test
	public void anAppDraggedFromTheDrawerOntoTheTrashAsksToUninstallIt() throws Exception {
		start();
		host.openDrawer();
		host.drag(labelOf(host.drawerIcon("相机")), new Callable<float[]>() {
			public float[] call() throws Exception {
				// The trash can pops up while the drag lasts.
				host.settle();
				GLView trash = launcher.getWorkspace().getHotseat().getChild(0);
				// The trash's world position, projected to the screen.
				return host.screenPointOf(trash.getWorldX(), trash.getWorldY(), trash.getWorldZ());
			}
		});
		android.content.Intent started = shadowOf(launcher).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(Intent.ACTION_DELETE, started.getAction());
		// The uninstall request names the dragged app's package.
		assertEquals("package:com.example.camera", started.getDataString());
	}

	/**
	 * Taps the middle of a view's box.
	 */
	private void tapOn(GLView view) throws Exception {
		float[] point = centreOf(view);
		host.tap(point[0], point[1]);
		host.settle();
	}

	@Test
	public void appsPickedIntoTheTransportPanelArePlacedOnTheHomeScreen() throws Exception {
		start();
		host.openDrawer();
		// The grid control with id 1001 turns on batch picking, which shows the tip.
		tapOn(launcher.getWorkspace().getGridLayer().findViewById(1001));
		assertTrue(batchTipShown());
		host.tap(labelOf(host.drawerIcon("相机"))[0], labelOf(host.drawerIcon("相机"))[1]);
		host.settle();
		host.tap(labelOf(host.drawerIcon("邮件"))[0], labelOf(host.drawerIcon("邮件"))[1]);
		host.settle();
		final com.privodex.launcher.apps.AppsTransportPanel panel = launcher.getWorkspace().getPopup();
		GLView strip = panel.getChild(0);
		// Each tap on a drawer icon's label puts that app in the panel's strip.
		assertEquals(2, strip.getChildCount());
		// The panel's second child ends picking and hides the tip.
		tapOn(panel.getChild(1));
		assertFalse(batchTipShown());
		// The drawer has gone; each picked app is carried from the strip to a cell and leaves it.
		assertTrue(launcher.getWorkspace().getGridLayer().getVisibility() != 0);
		// Child 0 both times: after the first move, the second app holds index 0.
		move(centreOf(strip.getChild(0)), host.screenPointOfCell(1, 2));
		move(centreOf(strip.getChild(0)), host.screenPointOfCell(2, 2));
		assertTrue(savedPlacesOf("相机").toString(), savedPlacesOf("相机").contains("-100:0,1,2"));
		assertTrue(savedPlacesOf("邮件").toString(), savedPlacesOf("邮件").contains("-100:0,2,2"));
	}

	private boolean batchTipShown() {
		ViewGroup content = (ViewGroup) launcher.getContentView();
		// Only direct children of the content view are scanned, and the tip counts only when it is
		// visible and shows the tip string.
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			if (child instanceof TextView && child.getVisibility() == View.VISIBLE
					&& launcher.getString(R.string.tip_add_batch_apps).equals(((TextView) child).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	private float[] centreOf(GLView view) {
		return host.screenPointIn(view, 0.5f, 0.5f);
	}

	/**
	 * A finger put down, moved to another place and lifted there.
	 */
	private void move(float[] from, float[] to) throws Exception {
		long down = SystemClock.uptimeMillis();
		host.press(down, MotionEvent.ACTION_DOWN, from);
		// Worked example: from (100, 200) to (300, 200) the moves land at x 120, 140 and so on up
		// to 300, ten even steps with the last on the target.
		for (int i = 1; i <= 10; i++) {
			host.press(down, MotionEvent.ACTION_MOVE, new float[] { from[0] + (to[0] - from[0]) * i / 10,
					from[1] + (to[1] - from[1]) * i / 10 });
		}
		host.press(down, MotionEvent.ACTION_UP, to);
		host.settle();
	}
}
