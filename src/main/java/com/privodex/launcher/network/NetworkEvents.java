package com.privodex.launcher.network;

import android.util.Log;

/**
 * Told by NetworkChangeReceiver which kind of network came up.
 */
public class NetworkEvents {
	private static final String TAG = "Launcher.Network";

	public static void onWifiConnected() {
		Log.d(TAG, "wifi connected");
	}

	public static void onMobileConnected() {
		// Only logs, with the connection type NetworkStateHolder holds at this moment.
		Log.d(TAG, "mobile network connected, " + NetworkStateHolder.getCurrent());
	}
}
