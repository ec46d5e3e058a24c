/*
 * Builds Materials from resources: fromResource wraps the id directly, and fromDrawable rasterizes
 * a drawable into a w by h ARGB_4444 bitmap, without mipmaps, named after the resource entry.
 */
package com.privodex.launcher.touch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.privodex.launcher.LauncherApplication;
import com.lannonia.core.Material;

public class ResourceTextures {

	public static Material fromResource(int resId) {
		return new Material(resId, null);
	}

	public static Material fromDrawable(int resId, int w, int h) {
		Material tex = new Material();
		Resources res = LauncherApplication.getContext().getResources();
		Bitmap canvas = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		Canvas c = new Canvas(canvas);
		Drawable d = res.getDrawable(resId);
		// The bounds stretch the drawable over the whole bitmap, for example 64 by 64 when w and h
		// are 64.
		d.setBounds(0, 0, w, h);
		d.draw(c);
		tex.setBitmap(canvas);
		tex.setMipmap(false);
		tex.setName(res.getResourceEntryName(resId));
		tex.setRecycle(true);
		return tex;
	}
}
