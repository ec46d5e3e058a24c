/*
 * Mutable record of the one drag in progress, shared by the controller, sources and targets. The
 * controller reuses one instance, so fields persist between drags unless a start method resets
 * them.
 */
package com.privodex.launcher.drag;

import com.a.a.view.GLView;
import com.privodex.launcher.drag2.GLDragView;

public class DragState {
	public int kind;
	public GLView dragView;
	public float x = 0;
	public float y = 0;
	public float z = 0;
	public float offsetX = -1;
	public float offsetY = -1;
	public boolean dropped = false;
	public GLDragView dragLayer = null;
	public Object dragObject = null;
	public DropResultListener dragSource = null;
	public Runnable postAnimation = null;
	public boolean cancelled = false;
	public boolean animateBack = true;
}
