package com.privodex.launcher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.view.ViewConfiguration;

import com.privodex.launcher.theme.ThemeRegistry;

/**
 * The process's application: it makes the icon cache and the model, and lets the model hear
 * package changes.
 */
public class LauncherApplication extends Application {
	private static LauncherApplication instance;

	public IconCache iconCache;
	public ItemActions model;
	private ThemeRegistry themeRegistry;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		iconCache = new IconCache(this);
		model = new ItemActions(this, iconCache);
		themeRegistry = new ThemeRegistry(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addDataScheme("package");
		registerReceiver(model, filter);
		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		registerReceiver(model, filter);
	}

	public static LauncherApplication getInstance() {
		return instance;
	}

	/**
	 * The theme sources and their loaders.
	 */
	public ThemeRegistry getThemeRegistry() {
		return themeRegistry;
	}

	public static Context getContext() {
		return instance;
	}

	public static boolean isLargeScreen() {
		int size = instance.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int getLongPressTimeout() {
		return ViewConfiguration.getLongPressTimeout();
	}
}
