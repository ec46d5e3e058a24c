/*
 * Turns the active network into a ConnectionType stored in NetworkStateHolder and fires Wi-Fi or
 * mobile events. onReceive does this on each broadcast, then refreshes the launcher screen if the
 * new state counts as connected. refresh performs the same update without the redraw.
 */
package com.privodex.launcher.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;

import com.privodex.launcher.Launcher;

import java.util.Properties;

public class NetworkChangeReceiver extends BroadcastReceiver {

	private void updateNetworkState(Context context, NetworkInfo info) {
		// A null or unavailable network sets UNAVAILABLE and fires no event.
		if (info != null) {
			int type = info.getType();

			String proxy = info.getExtraInfo();

			if (info.isAvailable()) {
				if (type == ConnectivityManager.TYPE_WIFI) {
					NetworkStateHolder.setCurrent(ConnectionType.CONNECTION_WIFI);
					NetworkEvents.onWifiConnected();
				} else {

					// A blank extra-info string falls back to the system proxy host. On API 13 and
					// above this is the JVM property http.proxyHost; before that it is
					// Proxy.getHost. Any host gives CMWAP, and no host gives CMNET.
					if (proxy == null || proxy.trim().length() == 0) {
						String currentProxy = null;
						if (Build.VERSION.SDK_INT >= 13) {
							// test if the connection has a proxy
							Properties current = System.getProperties();
							currentProxy = current.getProperty("http.proxyHost");
						} else {
							currentProxy = Proxy.getHost(context);
						}
						if (currentProxy == null) {
							NetworkStateHolder.setCurrent(ConnectionType.CONNECTION_CMNET);
						} else {
							NetworkStateHolder.setCurrent(ConnectionType.CONNECTION_CMWAP);
						}
					} else {
						// Otherwise the extra info decides, case-sensitively: "cmwap" gives CMWAP,
						// while "cmnet" or "CMWAP" gives CMNET.
						if (proxy.indexOf("wap") != -1) {
							NetworkStateHolder.setCurrent(ConnectionType.CONNECTION_CMWAP);
						} else {
							NetworkStateHolder.setCurrent(ConnectionType.CONNECTION_CMNET);
						}
					}
					NetworkEvents.onMobileConnected();
				}
			} else {
				NetworkStateHolder.setCurrent(ConnectionType.CONNECTION_UNAVAILABLE);
			}
		} else {
			NetworkStateHolder.setCurrent(ConnectionType.CONNECTION_UNAVAILABLE);
		}
	}

	public void refresh(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		updateNetworkState(context, info);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		updateNetworkState(context, info);
		// This runs after the update, so the check sees the new state; a change to unavailable
		// triggers no refresh.
		if (NetworkStateHolder.getCurrent().isConnected()) {
			// Registered by the Launcher, which is the one running.
			Launcher launcher = Launcher.getInstance();
			launcher.refreshScreen();
		}
	}
}
