/*
 * Covers a rectangle the size of the source bitmap with one fixed semi-transparent color set in
 * the constructor; the options are ignored.
 */
package com.privodex.launcher.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.json.JSONObject;

public class DarkOverlayEffect implements BitmapEffect {
	private Paint paint;
	private RectF bounds;
	
	public DarkOverlayEffect()
	{
		super();
		
		bounds = new RectF();
		
		paint = new Paint();
		paint.setColor(0x8800B6AD);
	}

	@Override
	public void draw(Bitmap srcBitmap, Canvas canvas, JSONObject options) {
		bounds.set(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
		canvas.drawRect(bounds, paint);
	}

}
