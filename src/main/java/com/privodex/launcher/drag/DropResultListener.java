/*
 * Callback through which the drag source learns how a drop or cancel ended.
 */
package com.privodex.launcher.drag;

import com.a.a.view.GLView;

public interface DropResultListener {
	public void onDropResult(GLView dropTarget, DragState dragInfo, boolean success, boolean animationPlayed);
}
