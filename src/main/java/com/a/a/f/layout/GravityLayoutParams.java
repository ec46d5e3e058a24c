/*
 * Adds a per-child gravity to ChildLayoutParams, which StackLayout reads when placing a child; the
 * constructors only pass sizes or copied params through.
 */
package com.a.a.f.layout;

import com.a.a.view.ChildLayoutParams;

public class GravityLayoutParams extends ChildLayoutParams {
	// -1 uses the layout's default gravity
	public int gravity = -1;

	public GravityLayoutParams(int width, int height) {
		super(width, height);
	}

	public GravityLayoutParams(int width, int height, int depth) {
		super(width, height, depth);
	}

	public GravityLayoutParams(ChildLayoutParams layoutParams) {
		super(layoutParams);
	}
}
