/*
 * Receives an animation's progress through onFraction.
 */
package com.privodex.launcher.drag2;

public abstract interface ProgressListener {
	public abstract void onFraction(float paramFloat);
}
