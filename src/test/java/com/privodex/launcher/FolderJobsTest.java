/*
 * Runs the launcher under Robolectric with three installed apps and drives folder work through
 * touch input: drags, taps and long presses at screen points. Those points come from LauncherHost
 * or from scanning with a picking camera. Each test builds its folder with makeFolder, then checks
 * both the rows saved through the favorites provider and the in-memory FolderInfo or view tree.
 * Positions depend on laid-out, drawn views, so the helpers wait and ask for frames before
 * trusting a point. Native graphics mode gives bitmaps real pixels, which the rename test
 * compares.
 */
package com.privodex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.EditText;

import com.a.a.view.GLView;
import com.lannonia.core.picking.Camera;
import com.privodex.launcher.apps.AppChooserPanel;
import com.privodex.launcher.apps.AppsGridView;
import com.privodex.launcher.apps.TextLabel;
import com.privodex.launcher.drag2.FolderIcon;
import com.privodex.launcher.drag2.FolderView;
import com.privodex.launcher.hexagon.HexagonView;
import com.privodex.launcher.model.FolderInfo;
import com.privodex.launcher.model.ItemInfo;
import com.privodex.launcher.model.ShortcutInfo;
import com.privodex.launcher.ui.grid.HexagonDropTarget;

import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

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

	/**
	 * The titles of the saved items of the folder, sorted.
	 */
	private TreeSet<String> titlesIn(long folder) {
		// Reads the rows whose container column equals the folder id. The TreeSet sorts the titles
		// and drops duplicates, so toString gives a stable string such as [电话, 邮件] and size counts
		// distinct titles.
		Cursor c = launcher.getContentResolver().query(FavoritesContract.CONTENT_URI_NO_NOTIFY, null,
				FavoritesColumns.CONTAINER + "=?", new String[] { String.valueOf(folder) }, null);
		TreeSet<String> titles = new TreeSet<String>();
		while (c.moveToNext()) {
			titles.add(c.getString(c.getColumnIndexOrThrow(FavoritesColumns.TITLE)));
		}
		c.close();
		return titles;
	}

	/**
	 * Searches only the direct children. String.valueOf lets a CharSequence or null title be
	 * compared, and a miss throws with the title named instead of returning null.
	 */
	private static GLView iconIn(GLView parent, String title) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			ItemInfo item = LauncherHost.itemOf(parent.getChild(i));
			if (item != null && title.equals(String.valueOf(item.title))) {
				return parent.getChild(i);
			}
		}
		throw new AssertionError("no icon " + title);
	}

	/**
	 * A screen point whose touch ray meets the views, found by asking the picking camera once the
	 * view is laid out: the middle of the first and the last such point, away from the edges where
	 * a neighbour's box may lie over them. The boxes move only when a frame is drawn, and after a
	 * drag the engine draws only on request, so each try asks for a frame.
	 */
	private float[] screenPointHitting(final GLView... views) throws Exception {
		// point holds the first hit in slots 0 and 1 and the latest hit in slots 2 and 3. The scan
		// walks rows from the top in 4-pixel steps.
		final Camera camera = new Camera(launcher.getRenderEngine().getScene());
		final float[] point = new float[4];
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				launcher.getSurfaceView().requestRender();
				boolean found = false;
				for (int y = 0; y < Launcher.getScreenHeight(); y += 4) {
					for (int x = 0; x < Launcher.getScreenWidth(); x += 4) {
						camera.setCursor(x, y);
						// A point counts only when every given view is hit, so passing a child
						// with its parent keeps the point inside both.
						boolean all = true;
						for (GLView view : views) {
							all &= view.hitTest(camera);
						}
						if (all) {
							if (!found) {
								point[0] = x;
								point[1] = y;
							}
							point[2] = x;
							point[3] = y;
							found = true;
						}
					}
				}
				return found;
			}
		});
		// Takes the midpoint of the first and last hit: a first hit at (100, 200) and a last at
		// (140, 260) give (120, 230).
		return new float[] { (point[0] + point[2]) / 2, (point[1] + point[3]) / 2 };
	}

	private void tap(GLView view) throws Exception {
		float[] at = screenPointHitting(view);
		host.tap(at[0], at[1]);
		host.settle();
	}

	/**
	 * Taps the folder tile and gives the folder view once it shows.
	 */
	private FolderView openFolder() throws Exception {
		// 文件夹 is the title the folder tile is found by; the empty-name test checks that it is also
		// the saved title.
		float[] tile = host.screenPointOfTile("文件夹");
		host.tap(tile[0], tile[1]);
		host.settle();
		// The scroll controller reports the open folder. Visibility 0 is the value these tests
		// read as shown.
		FolderView folder = launcher.getWorkspace().getScrollController().getOpenFolder();
		assertNotNull(folder);
		assertEquals(0, folder.getVisibility());
		return folder;
	}

	/**
	 * Makes a folder of 相机 and 邮件 by dropping one on the other, and gives its id.
	 */
	private long makeFolder() throws Exception {
		host.drag(host.screenPointOfTile("相机"), host.screenPointOfTile("邮件"));
		// The dropped-on icon's container becomes the new folder's id. A positive value sets it
		// apart from the -100 container the tests read for items left on the grid.
		long folder = host.savedContainerOf("邮件");
		assertTrue(folder > 0);
		return folder;
	}

	@Test
	public void anIconDroppedOnAFolderJoinsIt() throws Exception {
		long folder = makeFolder();
		host.drag(host.screenPointOfTile("电话"), host.screenPointOfTile("文件夹"));
		assertEquals(folder, host.savedContainerOf("电话"));
		// The folder now holds 相机, 邮件 and 电话.
		assertEquals(3, ItemActions.forContainer(folder).items.size());
		assertTrue(!host.describe().contains("电话"));
	}

	@Test
	public void aFolderDroppedOnAFolderGivesItItsAppsAndLeavesNoRow() throws Exception {
		long folder = makeFolder();
		// A second folder: 电话 dropped on a built-in shortcut added at (1,2).
		host.longPress(host.screenPointOfCell(1, 2));
		// Item 0 of the latest dialog, then item 1 of the dialog that is latest after that, pick
		// the built-in shortcut. The test depends on that item order.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		host.drag(host.screenPointOfTile("电话"), host.screenPointOfCell(1, 2));
		// dropped is the second folder's id, which 电话 took as its container.
		long dropped = host.savedContainerOf("电话");
		// Dragging the second folder from (1,2) onto (1,4), where makeFolder's folder must sit,
		// merges them. The first folder then holds four distinct titles: 相机, 邮件, 电话 and the
		// shortcut.
		host.drag(host.screenPointOfCell(1, 2), host.screenPointOfCell(1, 4));
		assertEquals(4, titlesIn(folder).size());
		// No row is left under the second folder's own id.
		Cursor c = launcher.getContentResolver().query(FavoritesContract.getFavoriteUri(dropped, false), null, null,
				null, null);
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void aFolderOfNineteenRefusesAnotherIcon() throws Exception {
		long folder = makeFolder();
		FolderInfo info = ItemActions.forContainer(folder);
		// Items are added to the in-memory FolderInfo only, titled 应用2 to 应用18, so the refusal
		// rests on the in-memory count of 19.
		while (info.items.size() < 19) {
			ShortcutInfo item = new ShortcutInfo();
			item.title = "应用" + info.items.size();
			item.intent = new Intent(Intent.ACTION_MAIN).setClassName("com.example.mail", "com.example.mail.Main");
			info.add(item);
		}
		// The saved place is read first so the test can show that the refused drag put 电话 back
		// where it was.
		String before = host.savedPlaceOf("电话");
		host.drag(host.screenPointOfTile("电话"), host.screenPointOfTile("文件夹"));
		assertEquals(19, info.items.size());
		assertEquals(before, host.savedPlaceOf("电话"));
		assertEquals(-100, host.savedContainerOf("电话"));
		assertTrue(host.describe().contains("电话"));
	}

	@Test
	public void appsChosenInTheFolderPanelAreTheFolderContents() throws Exception {
		long folder = makeFolder();
		FolderView view = openFolder();
		// The add button is the last child the folder view laid out.
		tap(view.getChild(view.getChildCount() - 1));
		// The chooser is found by class anywhere under the workspace, and visibility 0 means it is
		// showing.
		AppChooserPanel chooser = LauncherHost.find(launcher.getWorkspace(), AppChooserPanel.class);
		assertNotNull(chooser);
		assertEquals(0, chooser.getVisibility());
		AppsGridView grid = LauncherHost.find(chooser, AppsGridView.class);
		// The launcher itself is not offered.
		for (int i = 0; i < grid.getChildCount(); i++) {
			assertTrue(!"桌面".equals(String.valueOf(LauncherHost.itemOf(grid.getChild(i)).title)));
		}
		// A choice left with the back key is forgotten: the back key closes the chooser and leaves
		// the folder open.
		tap(iconIn(grid, "电话"));
		// Back closes only the chooser. After reopening, the test taps icons in the same grid
		// object, so it relies on the chooser being reused and not rebuilt.
		launcher.onBackPressed();
		host.settle();
		tap(view.getChild(view.getChildCount() - 1));
		// The taps toggle: 相机, already in the folder, goes out and 电话 comes in, giving [电话, 邮件].
		// Had the first tap on 电话 outlived the back key, this tap would have taken it out again.
		tap(iconIn(grid, "电话"));
		tap(iconIn(grid, "相机"));
		// View id 100 is the control that applies the choice and closes the chooser.
		tap(chooser.findViewById(100));
		assertTrue(chooser.getVisibility() != 0);
		assertEquals("[电话, 邮件]", titlesIn(folder).toString());
		// The saved rows and the in-memory items agree at two.
		assertEquals(2, view.getFolderInfo().items.size());
		// The icons the choice put in the folder open their apps.
		tap(iconIn(LauncherHost.find(view, HexagonDropTarget.class), "电话"));
		// getNextStartedActivity consumes the recorded start. The package shows that the icon
		// carries 电话's launch intent.
		assertEquals("com.example.phone", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
	}

	/**
	 * The title of the open folder: the last label the folder view laid out.
	 */
	private static GLView titleOf(FolderView view) {
		// Keeps overwriting, so the last TextLabel wins; the result is null if there is none.
		GLView title = null;
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChild(i) instanceof TextLabel) {
				title = view.getChild(i);
			}
		}
		return title;
	}

	/**
	 * Taps the title of the open folder and gives the rename dialog it opens.
	 */
	private AlertDialog tapFolderTitle(FolderView view) throws Exception {
		// Asking for both the title and the folder view keeps the tap on the part of the title
		// that lies inside the folder.
		float[] at = screenPointHitting(titleOf(view), view);
		host.tap(at[0], at[1]);
		host.settle();
		// getLatestAlertDialog gives the dialog the tap opened, and it must already be showing
		// after settle.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * Types the name and presses OK, on the thread the dialog was made on (the one that handled
	 * the tap).
	 */
	private void enterName(final AlertDialog dialog, final String name) throws Exception {
		// A one-slot array lets the posted Runnable set a flag that the waiting thread polls.
		final boolean[] done = new boolean[1];
		dialog.getWindow().getDecorView().post(new Runnable() {
			public void run() {
				((EditText) shadowOf(dialog).getView()).setText(name);
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				done[0] = true;
			}
		});
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
		// runFrames lets the rename reach the views before the caller checks them.
		host.runFrames();
	}

	@Test
	public void tappingTheFolderTitleRenamesTheFolder() throws Exception {
		long folder = makeFolder();
		FolderView view = openFolder();
		// The title texture is taken before the rename so sameAs can compare it pixel for pixel
		// afterwards.
		Bitmap shown = titleOf(view).getShape().getStates().getMaterial().getBitmap();
		AlertDialog dialog = tapFolderTitle(view);
		enterName(dialog, "工作");
		assertEquals("工作", host.savedTitleOf(folder));
		assertEquals("工作", String.valueOf(ItemActions.forContainer(folder).title));
		// The open folder's own title shows the new name.
		assertTrue(!shown.sameAs(titleOf(view).getShape().getStates().getMaterial().getBitmap()));
	}

	@Test
	public void anEmptyFolderNameIsRefusedWithAMessage() throws Exception {
		long folder = makeFolder();
		AlertDialog dialog = tapFolderTitle(openFolder());
		// An empty name must leave the saved title at 文件夹, the title the new folder got.
		enterName(dialog, "");
		assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("文件夹", host.savedTitleOf(folder));
	}

	@Test
	public void withTheLayoutLockedTheGridStaysStillAfterAFolderCloses() throws Exception {
		// The preference is written before the folder is made, so the lock is in force when the
		// folder closes.
		launcher.getPreferences().edit().putBoolean("lock_layout_state", true).commit();
		makeFolder();
		openFolder();
		launcher.onBackPressed();
		host.settle();
		com.privodex.launcher.hexagon.Workspace grid = launcher.getWorkspace().getMainLayer();
		assertEquals(0, grid.getCurrentPage());
		// A right-to-left swipe across 80% of the width would turn a free grid's page; with the
		// lock, the page stays 0.
		host.swipe(Launcher.getScreenWidth() * 0.9f, Launcher.getScreenHeight() * 0.5f,
				Launcher.getScreenWidth() * 0.1f, Launcher.getScreenHeight() * 0.5f);
		host.settle();
		assertEquals(0, grid.getCurrentPage());
	}

	@Test
	public void aSwipeTurnsThePageAfterATileIsDraggedOnAtTheBuzz() throws Exception {
		float[] from = host.screenPointOfTile("相机");
		float[] to = host.screenPointOfCell(0, 2);
		final ShadowVibrator buzz = shadowOf((Vibrator) launcher.getSystemService(Context.VIBRATOR_SERVICE));
		// All the touch events share one down time, so they form a single gesture.
		long down = SystemClock.uptimeMillis();
		host.press(down, MotionEvent.ACTION_DOWN, from);
		// The vibrator buzzing marks the moment the long press took hold.
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return buzz.getMilliseconds() > 0;
			}
		});
		// The finger moves on at once, while the tile still grows into its drag.
		for (int i = 1; i <= 10; i++) {
			// Ten moves, each i / 10 of the way from the tile to cell (0, 2); the fifth move lands
			// halfway.
			host.press(down, MotionEvent.ACTION_MOVE, new float[] { from[0] + (to[0] - from[0]) * i / 10,
					from[1] + (to[1] - from[1]) * i / 10 });
		}
		host.press(down, MotionEvent.ACTION_UP, to);
		host.settle();
		assertEquals("0,0,2", host.savedPlaceOf("相机"));
		final com.privodex.launcher.hexagon.Workspace grid = launcher.getWorkspace().getMainLayer();
		// The swipe after the drop must still reach page 1, showing the drag left no touch state
		// behind.
		host.swipe(Launcher.getScreenWidth() * 0.9f, Launcher.getScreenHeight() * 0.5f,
				Launcher.getScreenWidth() * 0.1f, Launcher.getScreenHeight() * 0.5f);
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCurrentPage() == 1;
			}
		});
	}

	@Test
	public void anIconDraggedOutOfAnOpenFolderLandsOnTheGrid() throws Exception {
		long folder = makeFolder();
		final FolderView view = openFolder();
		final GLView icon = iconIn(view.getChild(0), "相机");
		final com.privodex.launcher.hexagon.Workspace grid = launcher.getWorkspace().getMainLayer();
		// An empty cell of the grid left on the screen beside the open folder, above the dock.
		final GLView dock = launcher.getWorkspace().getPageLayer();
		final Camera camera = new Camera(launcher.getRenderEngine().getScene());
		float[] to = null;
		// The loops stop as soon as to is set. A cell whose updateShapeBounds() gives null is
		// taken as empty. A point counts only if it hits that cell and neither the open folder nor
		// the page layer.
		for (int i = 0; i < grid.getChildCount() && to == null; i++) {
			HexagonView cell = grid.getHexagon(i);
			for (int y = 0; y < Launcher.getScreenHeight() && to == null && cell.updateShapeBounds() == null; y += 4) {
				for (int x = 0; x < Launcher.getScreenWidth() && to == null; x += 4) {
					camera.setCursor(x, y);
					if (cell.hitTest(camera) && !view.hitTest(camera) && !dock.hitTest(camera)) {
						to = new float[] { x, y };
					}
				}
			}
		}
		assertNotNull("no empty cell beside the folder", to);
		long down = SystemClock.uptimeMillis();
		// The press starts on the folder's 相机 icon, where it lies inside the folder view.
		float[] from = screenPointHitting(icon, view);
		host.press(down, MotionEvent.ACTION_DOWN, from);
		// hold keeps the finger down for the long press, and the wait makes sure the drag has
		// started before any move.
		host.hold();
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return launcher.getWorkspace().getTouchController().isDragging();
			}
		});
		for (int i = 1; i <= 10; i++) {
			host.press(down, MotionEvent.ACTION_MOVE, new float[] { from[0] + (to[0] - from[0]) * i / 10,
					from[1] + (to[1] - from[1]) * i / 10 });
		}
		// Held outside the folder, the icon closes it and the whole grid takes the drop.
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return view.getVisibility() != 0;
			}
		});
		host.press(down, MotionEvent.ACTION_UP, to);
		host.settle();
		// The icon is back in the grid's -100 container, and the folder's saved rows keep only 邮件.
		assertEquals(-100, host.savedContainerOf("相机"));
		assertEquals("[邮件]", titlesIn(folder).toString());
		// The folder tile on the grid shows one preview now: its second slot is hidden.
		assertTrue(LauncherHost.find(grid, FolderIcon.class).getChild(1).getVisibility() != 0);
	}
}
