/*
 * Callback that ShakeDetector invokes once per detected shake.
 */
package com.privodex.launcher.touch;

public abstract interface ShakeListener {
	public abstract void onShake();
}
