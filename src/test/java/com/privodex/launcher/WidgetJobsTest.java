/*
 * Saves built-in widgets or shortcuts through ItemActions before starting the launcher, then
 * drives them through clicks, taps at projected screen points and broadcasts. Each test checks the
 * effect on Robolectric's shadows of system services, on activity starts, on toasts and on the
 * saved rows. Widgets update their views on later frames or looper turns, so checks poll through
 * LauncherHost.waitFor. Views are found in the workspace tree by class or id, and a few private
 * fields are read by reflection.
 */
package com.privodex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.database.Cursor;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.text.format.DateFormat;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.a.a.view.GLView;
import com.privodex.launcher.drag2.FadingIcon;
import com.privodex.launcher.apps.TextLabel;
import com.privodex.launcher.model.ShortcutInfo;
import com.privodex.launcher.model.WidgetInfo;
import com.privodex.launcher.quicksettings.shortcut.ShortcutPanel;
import com.privodex.launcher.quicksettings.toggle.SwitcherButton;
import com.privodex.launcher.quicksettings.toggle.SwitcherPanel;
import com.privodex.launcher.widget.WidgetGridParams;
import com.privodex.launcher.widget.WidgetHostCell;
import com.privodex.launcher.widget.utility.ClockWidget;
import com.privodex.launcher.widget.utility.LunarDate;
import com.privodex.launcher.widget.utility.MemoryCleaner;
import com.privodex.launcher.widget.utility.ProcessManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * The built-in widgets and the quick settings, driven through the started launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetJobsTest {
	/**
	 * Made at construction instead of in a setup method, so each test can save rows before it
	 * calls start.
	 */
	private LauncherHost host = new LauncherHost();
	private Launcher launcher;

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * A built-in widget saved on the first widget page before the launcher starts.
	 */
	private static WidgetInfo saveWidget(int type, int spanX, int spanY) {
		WidgetInfo info = new WidgetInfo();
		info.itemType = type;
		info.spanX = spanX;
		info.spanY = spanY;
		// The item is saved in the -100 container at screen 0, cell 0,0.
		// aWidgetDroppedOnAnotherPageIsSavedThere later reads info.id, so callers rely on addItem
		// filling in the id.
		ItemActions.addItem(RuntimeEnvironment.getApplication(), info, -100L, 0, 0, 0, false);
		return info;
	}

	private static Object iconOf(SwitcherButton button) {
		// Returns the icon's material object, which callers compare by identity to see a change.
		return LauncherHost.find(button, FadingIcon.class).getMaterial();
	}

	/**
	 * Starts the launcher with the switch panel on the first widget page and taps one of its
	 * buttons (0 Wi-Fi, 1 Bluetooth, 2 mobile data, 3 airplane mode, 4 ringer); returns once the
	 * button shows another icon.
	 */
	private SwitcherButton tapSwitcher(int index) throws Exception {
		// Type 10002 at 4 by 1 is the widget the test then finds as a SwitcherPanel.
		saveWidget(10002, 4, 1);
		launcher = host.start();
		SwitcherPanel panel = LauncherHost.find(launcher.getWorkspace(), SwitcherPanel.class);
		// The buttons are the panel's children in the order the javadoc gives.
		final SwitcherButton button = (SwitcherButton) panel.getChild(index);
		tapAndWaitForIcon(button);
		return button;
	}

	private void tapAndWaitForIcon(final SwitcherButton button) throws Exception {
		// The icon is read before the click so the wait can end on any new material object.
		// Waiting for it keeps the asserts from running before the toggle has taken effect.
		final Object before = iconOf(button);
		LauncherHost.find(button, FadingIcon.class).performClick();
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return iconOf(button) != before;
			}
		});
	}

	@Test
	public void switcherPanelTogglesWifi() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts off, so one tap must turn it on.
		wifi.setWifiEnabled(false);
		tapSwitcher(0);
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void switcherPanelTogglesBluetooth() throws Exception {
		// Bluetooth starts on, so one tap must turn it off.
		BluetoothAdapter.getDefaultAdapter().enable();
		tapSwitcher(1);
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
	}

	@Test
	public void switcherPanelAsksForMobileData() throws Exception {
		tapSwitcher(2);
		// Mobile data is asked for through a broadcast with the action switch_apn_intent. Each try
		// of the wait scans every broadcast sent so far.
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
					if ("switch_apn_intent".equals(sent.getAction())) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@Test
	public void switcherPanelTogglesAirplaneMode() throws Exception {
		tapSwitcher(3);
		assertEquals(1, Settings.Global.getInt(launcher.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));
		// The last broadcast sent must announce the change, with state true for airplane mode on.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
		assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, sent.getAction());
		assertTrue(sent.getBooleanExtra("state", false));
	}

	@Test
	public void switcherPanelCyclesTheRingerMode() throws Exception {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// From normal, each tap steps to the next mode: vibrate, then silent, then normal again.
		// Each assert comes only after the icon has changed.
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		SwitcherButton button = tapSwitcher(4);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		tapAndWaitForIcon(button);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		tapAndWaitForIcon(button);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	private static String textOf(TextLabel label) throws Exception {
		// text is looked up on TextLabel.class itself, so this also works for an instance of a
		// subclass.
		Field text = TextLabel.class.getDeclaredField("text");
		text.setAccessible(true);
		return (String) text.get(label);
	}

	@Test
	public void clockShowsTheDateAndFollowsTheTimeBroadcasts() throws Exception {
		saveWidget(10003, 4, 2);
		launcher = host.start();
		ClockWidget clock = LauncherHost.find(launcher.getWorkspace(), ClockWidget.class);
		Date now = new Date();
		// Child 1's path must end with the date as yyyy/MM/dd, three spaces and the weekday name.
		// Child 2's path must end with the lunar year, the animal year and the month and day.
		assertTrue(clock.getChild(1).getPath().endsWith("/" + DateFormat.format("yyyy/MM/dd   EEEE", now)));
		LunarDate lunar = new LunarDate(Calendar.getInstance());
		assertTrue(clock.getChild(2).getPath().endsWith(
				"/" + lunar.getYearName() + "年(" + lunar.getAnimalName() + "年) " + lunar.getMonthDay()));
		final TextLabel time = (TextLabel) clock.getChild(0);
		// The time label stays empty until the first time tick arrives.
		assertEquals("", textOf(time));
		launcher.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Each try formats the current time afresh, so the label is compared with HH:mm at
				// the moment of the check.
				return new SimpleDateFormat("HH:mm").format(new Date()).equals(textOf(time));
			}
		});
	}

	@Test
	public void tapOnTheClockOpensTheFirstInstalledClockApp() throws Exception {
		ActivityInfo deskClock = new ActivityInfo();
		deskClock.packageName = "com.google.android.deskclock";
		deskClock.name = "com.android.deskclock.DeskClock";
		deskClock.applicationInfo = new ApplicationInfo();
		deskClock.applicationInfo.packageName = deskClock.packageName;
		// The clock activity is registered with the shadow package manager before start, so the
		// launcher can find it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(deskClock);
		saveWidget(10003, 4, 2);
		launcher = host.start();
		LauncherHost.find(launcher.getWorkspace(), ClockWidget.class).performClick();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(new ComponentName("com.google.android.deskclock", "com.android.deskclock.DeskClock"),
				started.getComponent());
	}

	private static ActivityManager.MemoryInfo freeMemory(long megabytes) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// 1048576 bytes is one mebibyte, so 512 gives 536870912.
		info.availMem = megabytes * 1048576L;
		return info;
	}

	private static ActivityManager.RunningAppProcessInfo process(String packageName, int pid) {
		// The package is also the single entry in the process's package list.
		return new ActivityManager.RunningAppProcessInfo(packageName, pid, new String[] { packageName });
	}

	private static ActivityManager.RunningTaskInfo task(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(packageName, packageName + ".Main");
		return task;
	}

	@Test
	public void memoryCleanerKillsTheBackgroundAppsAndShowsWhatWasFreed() throws Exception {
		host.installApp("com.example.mail", "邮件");
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// total is in megabytes, as freeMemory takes them. With a total of 2000, 500 free is a
		// used share of 75%.
		final int total = ProcessManager.readTotalMemory();
		shadowOf(am).setMemoryInfo(freeMemory(total / 4));
		// The launcher's own process, pid 99, is listed beside the mail app's so the test can
		// check it is spared.
		shadowOf(am).setProcesses(Arrays.asList(process("com.example.mail", 1234), process("com.privodex.launcher", 99)));
		shadowOf(am).setTasks(Arrays.asList(task("com.example.mail"), task("com.privodex.launcher")));
		// Clears the shadow's kill record, so wasKilled sees only this test's kills.
		ShadowProcess.clearKilledProcesses();
		saveWidget(10001, 1, 1);
		launcher = host.start();
		final MemoryCleaner cleaner = LauncherHost.find(launcher.getWorkspace(), MemoryCleaner.class);
		// The gauge shows the used share of memory, polled while the launcher runs.
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The drawables are compared by identity, so the check needs IconLabelRenderer to
				// give back the same drawable for the same text.
				return cleaner.getChild(3).getMaterial() == IconLabelRenderer.getInstance().getLabelDrawable("75%");
			}
		});
		// A tap at the middle of its cell, where the user sees it.
		cleaner.updateTransform();
		// updateTransform first brings the world position up to date; the tap then goes at the
		// middle of the scaled cell.
		float[] middle = host.screenPointOf(cleaner.getWorldX() + cleaner.getScaledWidth() / 2,
				cleaner.getWorldY() + cleaner.getScaledHeight() / 2, cleaner.getWorldZ());
		host.tap(middle[0], middle[1]);
		// What the killed processes held is free once the clean measures again.
		shadowOf(am).setMemoryInfo(freeMemory(total / 2));
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each try moves the main looper clock on by 100 ms, so delayed work posted there
				// runs.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		// With a total of 2000, the toast reads 1000 - 500 = 500MB freed. Halving and quartering
		// the total keep the figures whole.
		assertEquals("已经为您释放内存:" + (total / 2 - total / 4) + "MB", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowProcess.wasKilled(1234));
		assertFalse(ShadowProcess.wasKilled(99));
		// The shadow records the package that killBackgroundProcesses was called with.
		assertEquals("com.example.mail", shadowOf(am).getBackgroundPackage());
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// With free memory at half, the gauge shows 50%.
				return cleaner.getChild(3).getMaterial() == IconLabelRenderer.getInstance().getLabelDrawable("50%");
			}
		});
		// A long press there drags it.
		host.press(android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_DOWN, middle);
		host.hold();
		assertTrue(launcher.getWorkspace().getTouchController().isDragging());
	}

	/**
	 * Starts the launcher with the quick-settings shortcut on the first page and taps it; returns
	 * once the panel has turned in.
	 */
	private ShortcutPanel openQuickSettings() throws Exception {
		ShortcutInfo shortcut = new ShortcutInfo();
		// With shortcutType 10004, the tap opens the quick-settings panel, which
		// tapQuickSettingsTile waits for.
		shortcut.intent = Intent.parseUri("#Intent;action=android.intent.action.DIAL;launchFlags=0x10100000;end", 0);
		shortcut.shortcutType = 10004;
		shortcut.title = "快捷设置";
		ItemActions.addItem(RuntimeEnvironment.getApplication(), shortcut, -100L, 0, 2, 2, false);
		launcher = host.start();
		tapQuickSettingsTile();
		return launcher.getWorkspace().getOverlay();
	}

	private void tapQuickSettingsTile() throws Exception {
		float[] point = host.screenPointOfTile("快捷设置");
		host.tap(point[0], point[1]);
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ShortcutPanel panel = launcher.getWorkspace().getOverlay();
				// Open means the panel takes touches and the main grid no longer does. The panel
				// can be null until the tap creates it, hence the null check.
				return panel != null && panel.isTouchEnabled() && !launcher.getWorkspace().getMainLayer().isTouchEnabled();
			}
		});
	}

	private void waitUntilClosed(final ShortcutPanel panel) throws Exception {
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Closed is the reverse: the panel stops taking touches and the grid takes them
				// again.
				return !panel.isTouchEnabled() && launcher.getWorkspace().getMainLayer().isTouchEnabled();
			}
		});
	}

	@Test
	public void quickSettingsOpenFromTheirTileAndCloseWithBackOrATapOutside() throws Exception {
		ShortcutPanel panel = openQuickSettings();
		launcher.onBackPressed();
		waitUntilClosed(panel);
		tapQuickSettingsTile();
		// The point (2, 2) is near the screen's top-left corner, outside the panel in this test.
		host.tap(2, 2);
		waitUntilClosed(panel);
	}

	@Test
	public void quickSettingsIconsOpenTheSettingsScreens() throws Exception {
		ShortcutPanel panel = openQuickSettings();
		// expected and ids pair up by index.
		String[] expected = { Settings.ACTION_SOUND_SETTINGS, Settings.ACTION_DATA_ROAMING_SETTINGS, Intent.ACTION_MAIN,
				"android.settings.MANAGE_APPLICATIONS_SETTINGS" };
		int[] ids = { 2101, 2102, 2103, 2105 };
		for (int i = 0; i < ids.length; i++) {
			findById(panel, ids[i]).performClick();
			host.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// peek waits without consuming. getNextStartedActivity then takes the start
					// off the list, so the next id waits for its own start.
					return shadowOf(launcher).peekNextStartedActivity() != null;
				}
			});
			assertEquals(expected[i], shadowOf(launcher).getNextStartedActivity().getAction());
		}
		// No battery screen answers here.
		findById(panel, 2104).performClick();
		// idle runs the main looper so the toast posted after the failed start shows.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(launcher.getString(R.string.tip_activity_not_found), ShadowToast.getTextOfLatestToast());
	}

	private static GLView findById(GLView parent, int id) {
		// Searches direct children only; a miss throws with the id named.
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChild(i).getViewId() == id) {
				return parent.getChild(i);
			}
		}
		throw new AssertionError("no view " + id);
	}

	/**
	 * The stored card place of the item: screen, cellX, cellY, spanX, spanY.
	 */
	private static String storedCard(AppItem item) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(AppWidgetsContract.CONTENT_URI,
				null, AppWidgetsContract.ITEM_ID + "=?", new String[] { String.valueOf(item.id) }, null);
		try {
			// Returns null when the item has no card row. Otherwise it gives a string such as 0
			// 1,3 2x2, for screen 0, cell 1,3 and a span of 2 by 2.
			if (!c.moveToFirst()) {
				return null;
			}
			return c.getInt(c.getColumnIndexOrThrow(AppWidgetsContract.SCREEN)) + " "
					+ c.getInt(c.getColumnIndexOrThrow(AppWidgetsContract.CELLX)) + ","
					+ c.getInt(c.getColumnIndexOrThrow(AppWidgetsContract.CELLY)) + " "
					+ c.getInt(c.getColumnIndexOrThrow(AppWidgetsContract.SPANX)) + "x"
					+ c.getInt(c.getColumnIndexOrThrow(AppWidgetsContract.SPANY));
		} finally {
			c.close();
		}
	}

	private WidgetHostCell openCard(final AppItem item) throws Exception {
		float[] point = host.screenPointOfTile("天气");
		host.tap(point[0], point[1]);
		// The card appears under the drop target some frames after the tap, so the wait polls for
		// it and the find is repeated to return it.
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return LauncherHost.find(launcher.getWorkspace().getDropTarget(), WidgetHostCell.class) != null;
			}
		});
		return LauncherHost.find(launcher.getWorkspace().getDropTarget(), WidgetHostCell.class);
	}

	@Test
	public void tapOnAWidgetTileOpensItsCardInAFreeArea() throws Exception {
		AppItem item = LauncherHost.saveAppWidget(2, 2, 2, 2);
		launcher = host.start();
		WidgetHostCell card = openCard(item);
		WidgetGridParams lp = (WidgetGridParams) card.getLayoutParams();
		// The card's parent must be page 0 of the drop target, and the saved row must match the
		// cell its layout params chose, with the 2x2 span.
		assertSame(launcher.getWorkspace().getDropTarget().getChild(0), card.getParent());
		assertEquals("0 " + lp.cellX + "," + lp.cellY + " 2x2", storedCard(item));
	}

	/**
	 * The colour drawn in the middle of the card's texture.
	 */
	private static int middleOf(WidgetHostCell card) {
		Bitmap bitmap = card.getMaterial().getBitmap();
		// Reads the pixel at the middle of the card texture; native graphics mode makes it a real
		// drawn colour.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void theDecoratorDrawsTheChosenColourBehindACardAndKeepsIt() throws Exception {
		// The decorator preference is on before start, so the card is made with it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("enable_widget_decorator", true).commit();
		AppItem item = LauncherHost.saveAppWidget(2, 2, 2, 2);
		launcher = host.start();
		WidgetHostCell card = openCard(item);
		JSONObject chosen = new JSONObject();
		chosen.put("version", 1);
		chosen.put("alpha", 255);
		chosen.put("color", Color.RED);
		// onApply is given the chosen colour directly as JSON: version 1, alpha 255 and red.
		card.onApply(chosen);
		assertEquals(Color.RED, middleOf(card));
		Cursor c = launcher.getContentResolver().query(AppWidgetsContract.CONTENT_URI, null,
				AppWidgetsContract.ITEM_ID + "=?", new String[] { String.valueOf(item.id) }, null);
		assertTrue(c.moveToFirst());
		// The extras column holds the card's JSON, which must keep the colour and the alpha.
		JSONObject stored = new JSONObject(c.getString(c.getColumnIndexOrThrow(AppWidgetsContract.EXTRAS)));
		c.close();
		assertEquals(Color.RED, stored.getInt("color"));
		assertEquals(255, stored.getInt("alpha"));
	}

	@Test
	public void longPressOnAPlacedWidgetStartsDraggingIt() throws Exception {
		saveWidget(10002, 4, 1);
		launcher = host.start();
		SwitcherPanel panel = LauncherHost.find(launcher.getWorkspace(), SwitcherPanel.class);
		assertFalse(launcher.getWorkspace().getTouchController().isDragging());
		// performLongClick stands in for a held press, and runFrames lets the drag begin.
		panel.performLongClick();
		host.runFrames();
		assertTrue(launcher.getWorkspace().getTouchController().isDragging());
	}

	@Test
	public void aWidgetDroppedOnAnotherPageIsSavedThere() throws Exception {
		WidgetInfo info = saveWidget(10002, 4, 1);
		launcher = host.start();
		final SwitcherPanel panel = LauncherHost.find(launcher.getWorkspace(), SwitcherPanel.class);
		final float[] middle = host.screenPointIn(panel, 0.5f, 0.5f);
		// The Callable runs while the widget is held. It turns the grid to page 1 and returns the
		// same point, so the drop lands at the same place on the next page.
		host.drag(middle, new Callable<float[]>() {
			public float[] call() throws Exception {
				// The pages turn under the held widget.
				launcher.getWorkspace().getMainLayer().setCurrentPage(1);
				host.runFrames();
				return middle;
			}
		});
		// The panel moves to the drop target's page 1 child, and its saved row's screen column
		// becomes 1.
		assertSame(launcher.getWorkspace().getDropTarget().getChild(1), panel.getParent());
		Cursor c = launcher.getContentResolver().query(FavoritesContract.CONTENT_URI_NO_NOTIFY, null, "_id=?",
				new String[] { String.valueOf(info.id) }, null);
		assertTrue(c.moveToFirst());
		assertEquals(1, c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.SCREEN)));
		c.close();
	}
}
