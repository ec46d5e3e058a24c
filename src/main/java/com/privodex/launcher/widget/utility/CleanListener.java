/*
 * Callbacks for clean start, current usage fraction, and the usage fraction to animate toward.
 */
package com.privodex.launcher.widget.utility;

public abstract interface CleanListener
{
	public abstract void onCleanStart();
	public abstract void onCleanProgress(float progress);
	public abstract void setTargetProgress(float progress);
}
