package com.lannonia.core;

import android.graphics.Bitmap;

/**
 * A texture made from a bitmap.
 */
public class Material {
	private Bitmap bitmap;

	public Material(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
