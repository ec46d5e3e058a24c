package com.privodex.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * What the launcher tells about itself and the device: its version for the settings screen, and
 * the parameters of the update request.
 */
public class VersionInfo {
	/**
	 * The same channel id goes into every update request.
	 */
	private static final String CHANNEL_ID = "0";

	/**
	 * The installed version name of the launcher, or "" if it cannot be read.
	 */
	public static String getVersionName() {
		Context context = LauncherApplication.getContext();
		try {
			// Flag 0 asks for no extra package data; versionName is null when the manifest gives
			// none.
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getChannelId() {
		return CHANNEL_ID;
	}

	/**
	 * The device's id; the IMEI itself is not readable by apps.
	 */
	public static String getImei() {
		// ANDROID_ID is returned under this name.
		return Settings.Secure.getString(LauncherApplication.getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * The user the request is made for; the launcher has no accounts, so it is empty.
	 */
	public static String getUserName() {
		return "";
	}
}
