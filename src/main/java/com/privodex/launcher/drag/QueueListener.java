/*
 * Callback EventQueue invokes once its dispatched-event count reaches its limit.
 */
package com.privodex.launcher.drag;

public interface QueueListener {
	public void onLimitReached();
}
