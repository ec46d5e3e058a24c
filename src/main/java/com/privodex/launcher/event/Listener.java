/*
 * Callback with no arguments that ListenerBroadcastReceiver runs once per received broadcast.
 */
package com.privodex.launcher.event;

public interface Listener {

    public void onEvent();

}
