/*
 * Effect whose draw leaves the canvas untouched; EffectRegistry stores it under id 1.
 */
package com.privodex.launcher.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.json.JSONObject;

/**
 * An effect that draws nothing.
 */
public class NoOpEffect implements BitmapEffect {

	@Override
	public void draw(Bitmap srcBitmap, Canvas canvas, JSONObject options) {
	}

}
