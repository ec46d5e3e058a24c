/*
 * Tests each option of the settings screen against a running launcher. setUp starts a Launcher and
 * then a PreferenceSettings activity. click() performs a preference click and idles the main
 * looper so that posted work runs before the asserts, and kept() reads what was stored in the
 * launcher's preferences. Restarts are checked through Robolectric's alarm and process shadows.
 */
package com.privodex.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.provider.Settings;

import com.privodex.launcher.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * Each option of the settings screen, changed while the launcher runs: its effect on the running
 * launcher and the value kept for the next start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreferenceSettingsTest {
	private Launcher launcher;
	private PreferenceSettings settings;

	@Before
	public void setUp() {
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		settings = Robolectric.buildActivity(PreferenceSettings.class).setup().get();
	}

	/**
	 * Idling the main looper after the click runs whatever the click posted; the preference is
	 * returned so callers can cast and inspect it.
	 */
	private Preference click(String key) {
		Preference pref = settings.findPreference(key);
		pref.performClick(settings.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
		return pref;
	}

	private boolean kept(String key) {
		// Checks that the key is present first, so a value never written fails the test instead of
		// reading as the default false.
		assertTrue(key + " kept", launcher.getPreferences().contains(key));
		return launcher.getPreferences().getBoolean(key, false);
	}

	@Test
	public void eachCheckboxShowsTheValueTheLauncherUses() {
		// Default states: move_wallpaper unchecked, touch_effect checked.
		assertFalse(((CheckBoxPreference) settings.findPreference("move_wallpaper")).isChecked());
		assertTrue(((CheckBoxPreference) settings.findPreference("touch_effect")).isChecked());
		launcher.getPreferences().edit().putBoolean("move_wallpaper", true).commit();
		// Rebuilt so the new screen reads the value just stored; the open screen's checkbox would
		// not reflect it.
		settings = Robolectric.buildActivity(PreferenceSettings.class).setup().get();
		assertTrue(((CheckBoxPreference) settings.findPreference("move_wallpaper")).isChecked());
	}

	@Test
	public void defaultLauncherIsCheckedAndDisabledWhileThisIsHome() {
		CheckBoxPreference pref = (CheckBoxPreference) settings.findPreference("set_as_default_launcher");
		assertTrue(pref.isChecked());
		assertFalse(pref.isEnabled());
	}

	@Test
	public void defaultLauncherOpensTheHomeChooserWhileAnotherIsHome() {
		// Registers a second home activity, with MAIN, HOME and DEFAULT categories at priority
		// 1000, in the shadow package manager.
		ActivityInfo home = new ActivityInfo();
		home.packageName = "com.example.home";
		home.name = "com.example.home.Home";
		home.applicationInfo = new ApplicationInfo();
		home.applicationInfo.packageName = home.packageName;
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.setPriority(1000);
		shadowOf(settings.getPackageManager()).addOrUpdateActivity(home);
		shadowOf(settings.getPackageManager()).addIntentFilterForActivity(
				new ComponentName(home.packageName, home.name), filter);
		// The screen is rebuilt after the registration so the option is set up with another home
		// present.
		settings = Robolectric.buildActivity(PreferenceSettings.class).setup().get();
		CheckBoxPreference pref = (CheckBoxPreference) click("set_as_default_launcher");
		assertEquals("请选择七彩桌面", ShadowToast.getTextOfLatestToast());
		// The click must start a MAIN intent with the HOME category, which opens the system's home
		// chooser.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, chooser.getAction());
		assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
		// While another activity is home, the option stays enabled so it can be clicked again.
		assertTrue(pref.isEnabled());
	}

	@Test
	public void showWidgetSettingsOpensTheWidgetDrawer() {
		assertFalse(launcher.getWorkspace().getMainLayer().isDrawerOpen());
		click("show_widget_settings");
		assertTrue(launcher.getWorkspace().getMainLayer().isDrawerOpen());
		assertTrue(kept("show_widget_settings"));
	}

	@Test
	public void systemSettingsOpensTheSystemSettings() {
		click("system_settings");
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
	}

	@Test
	public void updateShowsTheVersionAndChecksOnClick() {
		Preference pref = settings.findPreference("about_update");
		assertEquals("当前版本：1.0", pref.getSummary().toString());
		click("about_update");
		assertEquals("正在检测新版本信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ratingOpensTheMarketPage() {
		click("about_rating");
		Intent market = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The market link names the app's own package.
		assertEquals("market://details?id=com.privodex.launcher", market.getDataString());
	}

	/**
	 * Checks that the next scheduled alarm's PendingIntent starts Launcher and that ShadowProcess
	 * recorded this process as killed.
	 */
	private void assertRestartScheduled() {
		AlarmManager alarms = (AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertNotNull(alarm);
		Intent restart = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(Launcher.class.getName(), restart.getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void clearDataAfterConfirmRestartsTheLauncher() throws Exception {
		click("clear_launcherdata");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要清除桌面的全部数据吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The kill can come only after work the main looper runs, so the loop idles it every 10 ms
		// until the kill is recorded or 10 s pass; on timeout the asserts below fail.
		long end = System.currentTimeMillis() + 10000;
		while (!ShadowProcess.wasKilled(android.os.Process.myPid()) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(settings.isFinishing());
		assertRestartScheduled();
	}

	@Test
	public void restartReturnsToTheLauncherWhichRestarts() {
		// The launcher starts the settings for a result with request code 17915, and the intent it
		// started is captured.
		launcher.startActivityForResult(new Intent(launcher, PreferenceSettings.class), 17915);
		Intent request = shadowOf(launcher).getNextStartedActivityForResult().intent;
		// Settings is built from that same intent, so its result can be delivered back to the
		// launcher.
		settings = Robolectric.buildActivity(PreferenceSettings.class, request).setup().get();
		click("restart");
		assertTrue(settings.isFinishing());
		// Delivering the settings result to the launcher is what makes it schedule the restart
		// checked next.
		shadowOf(launcher).receiveResult(request, shadowOf(settings).getResultCode(), null);
		assertRestartScheduled();
	}
}
