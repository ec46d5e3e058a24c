/*
 * Holds the last detected connection type, which is unavailable until set; only this package can
 * change it.
 */
package com.privodex.launcher.network;

public class NetworkStateHolder {
	private static ConnectionType current = ConnectionType.CONNECTION_UNAVAILABLE;
    public static ConnectionType getCurrent() {
		return current;
	}

	static void setCurrent(ConnectionType current) {
		NetworkStateHolder.current = current;
	}
}
