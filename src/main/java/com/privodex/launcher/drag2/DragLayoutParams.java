/*
 * Layout parameters with an explicit milli-unit position that DragLayer.onLayout turns into the
 * child's origin.
 */
package com.privodex.launcher.drag2;

import com.a.a.f.layout.GravityLayoutParams;

public class DragLayoutParams extends GravityLayoutParams {

	public DragLayoutParams(int width, int height, int depth) {
		super(width, height, depth);
	}

	public int posX;
	public int posY;
	public int posZ;
}
