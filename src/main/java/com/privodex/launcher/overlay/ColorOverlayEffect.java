/*
 * Fills a rectangle the size of the given bitmap on the canvas with a color built from the
 * options; the Paint and the rect are reused across calls.
 */
package com.privodex.launcher.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ColorOverlay item options:
 * 
 * color : int, color value of the overlay.
 * 
 * alpha : int, alpha value in range [0,255]
 */
public class ColorOverlayEffect implements BitmapEffect
{
	private Paint paint;
	private RectF bounds;
	
	public ColorOverlayEffect()
	{
		bounds = new RectF();
		paint = new Paint();
	}

	@Override
	public void draw(Bitmap bitmap, Canvas canvas, JSONObject options)
	{
		// Null options draw nothing.
		if (options != null) {
    	    try {
    	    	int color = options.getInt("color");
    	    	int a = options.getInt("alpha");
    	    	
    			bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    			// Only the RGB parts of color are kept and alpha replaces its alpha; for example,
    			// color 0xFF102030 with alpha 128 paints 0x80102030.
    			paint.setColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)));
    			canvas.drawRect(bounds, paint);
    		} catch (JSONException e) {
    			// Both keys are read before drawing, so a missing or non-numeric value draws
    			// nothing and only logs the stack trace.
    			e.printStackTrace();
    		}
		}
	}
}
