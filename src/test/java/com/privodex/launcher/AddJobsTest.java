/*
 * Drives the launcher's add flows on a started launcher. A long press on home cell (1,2) opens the
 * add dialog and a row is chosen. Each test then plays the system pickers and shortcut makers
 * itself, handing results back through receiveResult. After frames are run, it checks both the
 * saved favorites row and what the launcher shows. The saved place "0,1,2" reads as screen 0, cell
 * (1,2), the long-pressed cell; the clock test shows a widget too wide for that cell being placed
 * elsewhere.
 */
package com.privodex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.a.a.view.GLView;
import com.privodex.launcher.widget.WidgetGridParams;
import com.privodex.launcher.widget.utility.ClockWidget;
import com.privodex.launcher.widget.utility.MemoryCleaner;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Adding things to the home screen through the add dialog and the system pickers, and the
 * built-in themes shortcut.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddJobsTest {
	/**
	 * A fresh host for each test: setUp starts it and tearDown closes it, so no launcher outlives
	 * its test.
	 */
	private LauncherHost host;
	private Launcher launcher;

	@Before
	public void setUp() throws Exception {
		host = new LauncherHost();
		// Installed before start, so the launcher already knows one app when it comes up.
		host.installApp("com.example.mail", "邮件");
		launcher = host.start();
	}

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * Every flow begins at cell (1,2), which is why the expected saved places end in 1,2; row
	 * picks the add dialog's entry, 0 to 3 as the tests use them.
	 */
	private void chooseInAddDialog(int row) throws Exception {
		host.longPress(host.screenPointOfCell(1, 2));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
	}

	@Test
	public void aShortcutFromTheSystemPickerIsSavedAndShownAtTheCell() throws Exception {
		chooseInAddDialog(1);
		// The launcher starts the system activity picker, wrapping a create-shortcut intent, to
		// list the shortcut makers.
		Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.getAction());
		assertEquals(Intent.ACTION_CREATE_SHORTCUT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// The user picks the contacts app's shortcut maker, which then makes a shortcut.
		Intent maker = new Intent(Intent.ACTION_CREATE_SHORTCUT).setClassName("com.example.contacts",
				"com.example.contacts.MakeShortcut");
		// Answering the picker makes the launcher start the chosen maker for a result, and that
		// request is the one answered next.
		shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, maker);
		Intent create = shadowOf(launcher).getNextStartedActivityForResult().intent;
		assertEquals(maker.getComponent(), create.getComponent());
		Intent shortcut = new Intent();
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_CALL, Uri.parse("tel:10086")));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "客服");
		shadowOf(launcher).receiveResult(create, Activity.RESULT_OK, shortcut);
		// The shortcut is saved and placed only once frames run, so the checks come after this.
		host.runFrames();
		assertEquals("0,1,2", host.savedPlaceOf("客服"));
		assertTrue(host.describe().contains("(1,2) 客服"));
	}

	@Test
	public void anAddedThemesShortcutShowsTheThemeDialogWhenTapped() throws Exception {
		chooseInAddDialog(0);
		// Item 6 of the second list is the themes shortcut, which the test then finds by its title
		// string.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
		// The new tile's animations settle before it is tapped.
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			host.runFrames();
		}
		String title = launcher.getString(R.string.dialog_shortcut_app_themes);
		float[] tile = host.screenPointOfTile(title);
		// Kept so the wait can tell the themes dialog apart from whatever dialog was shown last.
		final Dialog before = ShadowDialog.getLatestDialog();
		host.tap(tile[0], tile[1]);
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != before;
			}
		});
		Dialog themes = ShadowDialog.getLatestDialog();
		assertTrue(themes.isShowing());
		assertNotNull(themes.findViewById(R.id.theme_grid));
	}

	@Test
	public void anAppWidgetFromTheSystemPickerIsConfiguredSavedAndShownAtTheCell() throws Exception {
		chooseInAddDialog(2);
		Intent pick = shadowOf(launcher).getNextStartedActivityForResult().intent;
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
		// The launcher allocates the widget id itself and passes it to the picker; -1 would mean
		// no id was passed.
		int appWidgetId = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		// The picker binds the allocated id to the chosen provider.
		AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
		provider.provider = new ComponentName("com.example.weather", "com.example.weather.Widget");
		provider.configure = new ComponentName("com.example.weather", "com.example.weather.Configure");
		provider.label = "天气";
		// Binding the id to a provider that names a configure activity is what makes the launcher
		// start configuration next.
		shadowOf(AppWidgetManager.getInstance(launcher)).addBoundWidget(appWidgetId, provider);
		Intent picked = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, picked);
		Intent configure = shadowOf(launcher).getNextStartedActivityForResult().intent;
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, configure.getAction());
		assertEquals(provider.configure, configure.getComponent());
		assertEquals(appWidgetId, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// The same id goes back in the configure result, so the saved row can be matched to it.
		shadowOf(launcher).receiveResult(configure, Activity.RESULT_OK, picked);
		host.runFrames();
		assertEquals("0,1,2", host.savedPlaceOf("天气"));
		// The favorites row found by title must hold the very id the picker got.
		Cursor c = launcher.getContentResolver().query(FavoritesContract.CONTENT_URI_NO_NOTIFY, null,
				FavoritesColumns.TITLE + "=?", new String[] { "天气" }, null);
		assertTrue(c.moveToFirst());
		assertEquals(appWidgetId, c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.APPWIDGET_ID)));
		c.close();
		assertTrue(host.describe().contains("(1,2) 天气"));
	}

	@Test
	public void aMemoryCleanerFromTheWidgetDialogIsSavedAndPlacedAtTheCell() throws Exception {
		chooseInAddDialog(3);
		// Item 0 of the widget list adds the memory cleaner with no picker or configure step.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		host.runFrames();
		Cursor c = launcher.getContentResolver().query(FavoritesContract.CONTENT_URI_NO_NOTIFY, null,
				FavoritesColumns.ITEM_TYPE + "=?", new String[] { "10001" }, null);
		assertTrue(c.moveToFirst());
		// Container, screen and cell are joined into one string so a single assertion checks all
		// four columns; -100 is the container the home-screen cells are saved under in these
		// tests.
		assertEquals("-100 0,1,2", c.getLong(c.getColumnIndexOrThrow(FavoritesColumns.CONTAINER)) + " "
				+ c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.SCREEN)) + ","
				+ c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.CELLX)) + ","
				+ c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.CELLY)));
		c.close();
		// The placed view and the saved row must agree on the cell.
		assertEquals("1,2", placeOf(MemoryCleaner.class));
	}

	/**
	 * The cell of the first widget page where the widget of this kind is placed.
	 */
	private String placeOf(Class<?> type) {
		// Child 0 of the drop target is the first widget page; the first child of the given type
		// wins and its grid params give the cell, and with no such child the test fails with an
		// AssertionError.
		GLView page = launcher.getWorkspace().getDropTarget().getChild(0);
		for (int i = 0; i < page.getChildCount(); i++) {
			if (type.isInstance(page.getChild(i))) {
				WidgetGridParams lp = (WidgetGridParams) page.getChild(i).getLayoutParams();
				return lp.cellX + "," + lp.cellY;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " on the first widget page");
	}

	@Test
	public void aWidgetTooWideForTheLongPressedCellTakesTheFirstFreeAreaOfThePage() throws Exception {
		chooseInAddDialog(3);
		// The clock spans 4 x 2 cells of the 4 x 5 page; it is searched for from the last row up.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		host.runFrames();
		// Worked example: the pressed cell (1,2) cannot hold four columns, since column 1 plus 4
		// runs past the page's 4. On five rows, the lowest row a two-row widget can start in is 3,
		// and the first free column there is 0, giving "0,3".
		assertEquals("0,3", placeOf(ClockWidget.class));
		Cursor c = launcher.getContentResolver().query(FavoritesContract.CONTENT_URI_NO_NOTIFY, null,
				FavoritesColumns.ITEM_TYPE + "=?", new String[] { "10003" }, null);
		assertTrue(c.moveToFirst());
		// The saved cell must match the placed one.
		assertEquals("0,3", c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.CELLX)) + ","
				+ c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.CELLY)));
		c.close();
	}
}
