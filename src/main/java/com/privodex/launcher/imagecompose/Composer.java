/*
 * Setters fix the size, padding, layers, overlay and badge. The draw steps return the composer so
 * they can be chained. render and renderMasked each run a whole sequence and return a bitmap.
 */
package com.privodex.launcher.imagecompose;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public interface Composer {
	public abstract Bitmap render(Drawable source);

	public abstract void setPadding(int padding);

	public abstract void setSize(int size1, int size2);

	public abstract void setLayers(ArrayList layers);

	public abstract Composer clear();

	public abstract Composer drawLayers();

	public abstract void setOverlay(Drawable master);

	public abstract Composer drawBase();

	public abstract void setBadge(Drawable badge);

	public abstract Bitmap renderMasked(Drawable source);

	public abstract Composer drawMasked();

	public abstract Composer drawBadge();

	public abstract Bitmap getBitmap2();
	
	public abstract int getWidth();
}
