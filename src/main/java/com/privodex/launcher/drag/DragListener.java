/*
 * Observers told when any drag starts, with its mode, and when it ends.
 */
package com.privodex.launcher.drag;

public interface DragListener {
	public void onDragStart(DropResultListener dragSource, Object dragInfo, int dragAction);
	public void onDragEnd();
}
