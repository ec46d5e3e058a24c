/*
 * Drives the started launcher through the jobs that edit the home screen, using simulated touches
 * and clicks on dialog items, then checks both the saved favorites rows and the scene text that
 * LauncherHost.describe builds. Each test gets its own LauncherHost, with three apps installed
 * before start so their tiles are on the grid from the first bind. Choices in the add dialog are
 * made by item index on the latest AlertDialog, so the tests depend on the order of that dialog's
 * entries.
 */
package com.privodex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;

import com.a.a.view.GLView;
import com.privodex.launcher.drag2.FolderView;
import com.privodex.launcher.model.FolderInfo;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The jobs that edit the home screen, driven from the started launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditJobsTest {
	private LauncherHost host;
	private Launcher launcher;

	@After
	public void tearDown() {
		// Without this the launcher's render and model threads would keep running into the
		// following test; JUnit calls it even when the test failed.
		host.close();
	}

	@Before
	public void setUp() throws Exception {
		host = new LauncherHost();
		// The labels given here are the titles the tests later use to find tiles and saved rows.
		host.installApp("com.example.mail", "邮件");
		host.installApp("com.example.phone", "电话");
		host.installApp("com.example.camera", "相机");
		// start returns only once the model has bound and the opening animations have run, so
		// tiles can be located straight away.
		launcher = host.start();
	}

	@Test
	public void aBuiltInShortcutIsAddedAtTheLongPressedCell() throws Exception {
		// At start cell (1,2) of the current page holds no tile, so the long press opens the add
		// dialog instead of starting a drag.
		host.longPress(host.screenPointOfCell(1, 2));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(launcher.getString(R.string.desktop_add_dialog_title), shadowOf(dialog).getTitle().toString());
		// Item 0 opens a second list of built-in shortcuts, and item 1 of that list adds the
		// shortcut whose title is app_contacts, as the check below shows.
		shadowOf(dialog).clickOnItem(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Saving and rebinding finish on later frames, so the clock must move before anything is
		// read back.
		host.runFrames();
		String title = launcher.getString(R.string.app_contacts);
		// savedPlaceOf gives "screen,cellX,cellY", so "0,1,2" means the first page at the pressed
		// cell.
		assertEquals("0,1,2", host.savedPlaceOf(title));
		assertTrue(host.describe().contains("(1,2) " + title));
	}

	@Test
	public void aTileDraggedToAnEmptyCellIsSavedThere() throws Exception {
		// The target cell is empty, so the dragged tile is moved there rather than merged with
		// another.
		host.drag(host.screenPointOfTile("相机"), host.screenPointOfCell(1, 2));
		assertEquals("0,1,2", host.savedPlaceOf("相机"));
		assertTrue(host.describe().contains("(1,2) 相机"));
	}

	@Test
	public void anIconDroppedOnAnotherMakesAFolderHoldingBoth() throws Exception {
		// Dropping onto an occupied tile makes a folder, and both items are saved with the new
		// folder row's id as their container.
		host.drag(host.screenPointOfTile("相机"), host.screenPointOfTile("邮件"));
		long folder = host.savedContainerOf("邮件");
		assertTrue(folder > 0);
		assertEquals(folder, host.savedContainerOf("相机"));
		// The folder's own row is read by its id: item type 2, and container -100 like the tiles
		// on the desktop.
		Cursor c = launcher.getContentResolver().query(FavoritesContract.getFavoriteUri(folder, false), null, null,
				null, null);
		assertTrue(c.moveToFirst());
		assertEquals(2, c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.ITEM_TYPE)));
		assertEquals(-100, c.getLong(c.getColumnIndexOrThrow(FavoritesColumns.CONTAINER)));
		c.close();
		assertTrue(host.describe().contains("(1,4) 文件夹"));
	}

	@Test
	public void aTappedFolderOpensWithItsAppsAndTheBackKeyClosesIt() throws Exception {
		host.drag(host.screenPointOfTile("相机"), host.screenPointOfTile("邮件"));
		// The folder tile is found by its default title; x and y come from two calls of
		// screenPointOfTile.
		host.tap(host.screenPointOfTile("文件夹")[0], host.screenPointOfTile("文件夹")[1]);
		host.settle();
		// The scroll controller keeps the open folder; visibility 0 counts as shown here, and any
		// other value counts as hidden.
		FolderView folder = launcher.getWorkspace().getScrollController().getOpenFolder();
		assertNotNull(folder);
		assertEquals(0, folder.getVisibility());
		assertEquals(2, folder.getFolderInfo().items.size());
		// The tap also selects the folder's tile, so the selected item must be the same FolderInfo
		// as the open view's.
		assertEquals(((FolderInfo) LauncherHost.itemOf(launcher.getWorkspace().getSelectedItem())).id,
				folder.getFolderInfo().id);
		// settle lets the closing animation end before the visibility is checked.
		launcher.onBackPressed();
		host.settle();
		// Closed, the folder is hidden.
		assertTrue(folder.getVisibility() != 0);
	}

	@Test
	public void aTileDroppedOnTheTrashCanIsDeleted() throws Exception {
		// The target is a Callable because the trash can appears only once the drag has started,
		// so its place can only be read after the long press.
		host.drag(host.screenPointOfTile("邮件"), new Callable<float[]>() {
			public float[] call() throws Exception {
				// The trash can pops up while the drag lasts.
				host.settle();
				// While a drag runs, child 0 of the hotseat is the trash can.
				GLView trash = launcher.getWorkspace().getHotseat().getChild(0);
				return host.screenPointOf(trash.getWorldX(), trash.getWorldY(), trash.getWorldZ());
			}
		});
		// The row is gone from the store and the tile from the scene, and the other tiles stay
		// saved.
		assertNull(host.savedPlaceOf("邮件"));
		assertFalse(host.describe().contains("邮件"));
		assertNotNull(host.savedPlaceOf("相机"));
	}

	@Test
	public void theAddDialogLetsTheUserChooseAWallpaperPicker() throws Exception {
		host.longPress(host.screenPointOfCell(1, 2));
		// Item 4 does not start a picker directly; it starts a chooser whose wrapped intent, read
		// from EXTRA_INTENT, asks to set the wallpaper.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, started.getAction());
		assertEquals(Intent.ACTION_SET_WALLPAPER,
				((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	@Test
	public void anAddedAllAppsShortcutOpensTheDrawerWhenTapped() throws Exception {
		host.longPress(host.screenPointOfCell(1, 2));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Item 2 of the built-in list adds the all-apps shortcut at the pressed cell.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		host.settle();
		// The drawer's grid layer is hidden at this point, so the later check shows the tap really
		// opened it.
		assertTrue(((com.a.a.view.GLView) launcher.getWorkspace().getGridLayer()).getVisibility() != 0);
		float[] tile = host.screenPointOfTile(launcher.getString(R.string.ic_allapps));
		// Dropped on another tile, it is refused and flies back to its cell, where it still answers taps.
		host.drag(tile, host.screenPointOfTile("相机"));
		// describe is also the failure message, so a failed check prints the whole scene.
		assertTrue(host.describe(), host.describe().contains("(1,2) " + launcher.getString(R.string.ic_allapps)));
		host.tap(tile[0], tile[1]);
		host.settle();
		assertEquals(0, ((com.a.a.view.GLView) launcher.getWorkspace().getGridLayer()).getVisibility());
	}

	@Test
	public void anAddedQuickSettingsShortcutShowsItsPanelWhenTapped() throws Exception {
		host.longPress(host.screenPointOfCell(1, 2));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Item 5 of the built-in list adds the quick-settings shortcut.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		host.settle();
		float[] tile = host.screenPointOfTile(launcher.getString(R.string.dialog_shortcut_app_quicksettings));
		host.tap(tile[0], tile[1]);
		host.settle();
		// find walks the workspace tree and returns the first ShortcutPanel, or null when none
		// exists.
		com.a.a.view.GLView panel = LauncherHost.find(launcher.getWorkspace(),
				com.privodex.launcher.quicksettings.shortcut.ShortcutPanel.class);
		assertNotNull(panel);
		assertEquals(0, panel.getVisibility());
	}
}
