/*
 * Contract for drawing an effect for a bitmap onto a canvas, with optional JSON options.
 */
package com.privodex.launcher.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.json.JSONObject;

public interface BitmapEffect {
	public void draw(Bitmap bitmap, Canvas canvas, JSONObject options);
}
