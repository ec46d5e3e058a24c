/*
 * Settings screen stored in the shared preferences named "launcher" and inflated from
 * launcher_settings. onCreate registers this activity as change listener for the toggles and as
 * click listener for the action items. onPreferenceChange applies each toggle to the running
 * Launcher's workspace objects and saves it. onPreferenceClick handles restart, update check,
 * rating, system settings and data clearing. The default-launcher checkbox is recomputed in
 * onCreate and again in every onResume by resolving the HOME intent.
 */
package com.privodex.launcher.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;

import com.privodex.launcher.Launcher;
import com.privodex.launcher.R;
import com.privodex.launcher.VersionInfo;
import com.privodex.launcher.update.UpdateChecker;

import java.util.Iterator;

public class PreferenceSettings extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {



	/**
	 * Finds the package of the current home screen launcher.
	 */
	private String findHomePackage(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.HOME");

		// GET_RESOLVED_FILTER fills info.filter, so the categories of the activity the system
		// resolves for HOME can be checked.
		ResolveInfo info = pm
				.resolveActivity(intent, PackageManager.GET_RESOLVED_FILTER);

		// A null filter, or a filter without the HOME category, yields null, which never equals
		// this package name.
		if (info.filter != null) {

			Iterator<String> i = info.filter.categoriesIterator();

			while (i.hasNext()) {
				if ("android.intent.category.HOME".equals(i.next()))
					return info.activityInfo.packageName;
			}
		}

		return null;
	}

	/**
	 * Sets up the default launcher preference and the version summary.
	 */
	private void refreshDefaultLauncherState() {
		CheckBoxPreference setDefaultLauncher = (CheckBoxPreference) findPreference("set_as_default_launcher");
		setDefaultLauncher.setOnPreferenceChangeListener(this);

		// check first if this launcher is the default launcher
		if (getPackageName().equals(findHomePackage(this))) {
			setDefaultLauncher.setChecked(true);
			// Once this launcher is the default, the box is locked so it cannot be unchecked from
			// here.
			setDefaultLauncher.setEnabled(false);
		} else {
			setDefaultLauncher.setChecked(false);
		}

		// set the version number
		Preference default_date = findPreference("about_update");
		default_date.setSummary(getString(R.string.launcher_settings_update_summary,VersionInfo.getVersionName()));
	}

	/*
	 * opens the default home screen launcher chooser
	 */
	private void openLauncherChooser() {
		Launcher.getInstance()
				.postMessage("请选择七彩桌面");
		// Starts whatever the system resolves for HOME, which is its chooser when no default home
		// app is set.
		Intent selector = new Intent(Intent.ACTION_MAIN);
		selector.addCategory(Intent.CATEGORY_HOME);
		startActivity(selector);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must come before addPreferencesFromResource so the inflated preferences read and
		// write the "launcher" file instead of the default one.
		getPreferenceManager().setSharedPreferencesName("launcher");
		addPreferencesFromResource(R.xml.launcher_settings);

		// This runs after inflation because it looks up set_as_default_launcher and about_update
		// by key, and it also registers the checkbox's change listener.
		refreshDefaultLauncherState();

		findPreference("show_widget_settings")
				.setOnPreferenceChangeListener(this);
		findPreference("enable_widget_decorator")
				.setOnPreferenceChangeListener(this);
		findPreference("main_screen_fast_snap").setOnPreferenceChangeListener(
				this);
		findPreference("shake_change_color").setOnPreferenceChangeListener(this);
		findPreference("move_wallpaper").setOnPreferenceChangeListener(this);
		findPreference("touch_effect").setOnPreferenceChangeListener(this);
		findPreference("system_settings").setOnPreferenceClickListener(this);
		findPreference("about_update").setOnPreferenceClickListener(this);
		findPreference("about_rating").setOnPreferenceClickListener(this);
		findPreference("clear_launcherdata").setOnPreferenceClickListener(this);
		findPreference("restart").setOnPreferenceClickListener(this);

	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		// Every branch and the final save cast newValue to Boolean, so each key wired to this
		// listener must be a two-state preference; unknown keys are only saved.
		String key = pref.getKey();
		Launcher launcher = Launcher.getInstance();
		SharedPreferences sp = launcher.getPreferences();
		if ("set_as_default_launcher".equals(key)) {
			// Checking the box only opens the chooser; the value is still written below, and
			// onResume later resets the box from the actual default.
			openLauncherChooser();
		} else if ("touch_effect".equals(key)) {
			launcher.getWorkspace().getMainLayer()
					.setFlat(((Boolean) newValue).booleanValue());
		} else if ("show_widget_settings".equals(key)) {
			launcher.getWorkspace().getMainLayer()
					.setDrawerOpen((Boolean) newValue, true);
		} else if ("enable_widget_decorator".equals(key)) {
			launcher.getWidgetDecorator().setSyncEnabled((Boolean) newValue);
			launcher.getWidgetDecorator().scheduleSync(200);
		} else if ("shake_change_color".equals(key)) {
			launcher.getWorkspace().setShakeChangesColor(
					(Boolean) newValue);
		} else if ("move_wallpaper".equals(key)) {
			launcher.getWorkspace().getMainLayer()
					.setWallpaperScrollEnabled((Boolean) newValue);
		} else if ("main_screen_fast_snap".equals(key)) {
			launcher.getWorkspace().getMainLayer()
					.setFlingEnabled((Boolean) newValue);
		}
		
		// The value is written to the launcher's own preferences, the ones this activity shows.
		sp.edit().putBoolean(key, (Boolean) newValue).commit();
		// Returning true lets the preference framework also store the new value and update the
		// widget.
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference pref) {
		String key = pref.getKey();
		// Only the restart item reports the click as handled; every other key returns false.
		boolean result = false;
		if ("restart".equals(key)) {
			result = true;
			// 40001 goes back as the result code to an activity that started this one for a
			// result.
			setResult(40001);
			finish();
		} else if ("about_update".equals(key)) {
			Launcher.getInstance().postMessage("正在检测新版本信息");
			// The update check is posted as an UpdateChecker to the launcher controller instead of
			// running inside this click.
			Launcher.getInstance().getLauncherController().post(new UpdateChecker(this, true));
		} else if ("about_rating".equals(key)) {

			Uri uri = Uri
					.parse("market://details?id=com.privodex.launcher");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} else if ("system_settings".equals(key)) {
			Intent it = new Intent(Settings.ACTION_SETTINGS);
			it.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
			PreferenceSettings.this.startActivity(it);
		} else if ("clear_launcherdata".equals(key)) {
			// Only the positive button clears data, through ClearDataClickListener on a worker
			// thread; the negative button has no listener and only dismisses the dialog.
			new AlertDialog.Builder(this).setMessage(R.string.tip_clear_launcher_data)
					.setPositiveButton(R.string.tip_ok, new ClearDataClickListener(this))
					.setNegativeButton(R.string.tip_not, null).create()
					.show();

		}

		return result;

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// check first if this launcher is the default launcher
		CheckBoxPreference setDefaultLauncher = (CheckBoxPreference) findPreference("set_as_default_launcher");
		// This is repeated on every resume so the box reflects the default after returning from
		// the home chooser or system settings.
		if (getPackageName().equals(findHomePackage(this))) {
			setDefaultLauncher.setChecked(true);
			setDefaultLauncher.setEnabled(false);
		} else {
			setDefaultLauncher.setChecked(false);
		}

	}

}
