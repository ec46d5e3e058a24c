/*
 * Contract for drop targets: hit-testing against the camera, optional child lookup, enter, over
 * and exit while the item moves, then acceptsDrop gating onDrop.
 */
package com.privodex.launcher.drag;

import com.lannonia.core.picking.Camera;

public interface DropTarget {
	public void onDrop(DragState dragState);
	public void onDragEnter(DragState dragState);
	public void onDragOver(DragState dragState);
	public void onDragExit(DragState dragState);
	public boolean isEnabled2();
	public DropTarget findChildTarget(DragState dragState);
	public boolean hitTest(Camera c);
	public boolean acceptsDrop(DragState dragState);
}
