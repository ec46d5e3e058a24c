/*
 * Connection kinds the launcher tracks. Each carries a connected flag, which isConnected reports,
 * and a proxied flag.
 */
package com.privodex.launcher.network;

public enum ConnectionType {
	CONNECTION_UNAVAILABLE(false,false),
	CONNECTION_WIFI(true,false),
	CONNECTION_CMWAP(true,true),
	CONNECTION_CMNET(true,true),
	CONNECTION_CTWAP(true,true);
	
	private boolean connected;
	public boolean isConnected() {
		return connected;
	}

	private boolean proxied;
	ConnectionType(boolean st,boolean proxy){
		this.connected=st;
		this.proxied=proxy;
	}
}
