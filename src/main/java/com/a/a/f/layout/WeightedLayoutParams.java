package com.a.a.f.layout;

import com.a.a.view.ChildLayoutParams;

public class WeightedLayoutParams extends ChildLayoutParams {
	/**
	 * How much of the extra space in the LinearLayout will be allocated to the
	 * child.
	 */
	public float weight;
	
	// -1 uses the layout's default gravity
	public int gravity = -1;

	public WeightedLayoutParams(int width, int height) {
		super(width, height);
	}

	public WeightedLayoutParams(int width, int height, int depth) {
		super(width, height, depth);
	}

	public WeightedLayoutParams(ChildLayoutParams layoutParams) {
		super(layoutParams);
	}
}
