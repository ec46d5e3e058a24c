/*
 * Composes a bitmap from drawables on a shared singleton. A randomly picked layer is fitted to the
 * set size, then the base is drawn inset by padding and, with a bitmap overlay, cut to the
 * overlay's shape, and a badge goes on top. Painting happens in per-thread ARGB_8888 scratch
 * bitmaps, and each render returns a copy. Size, padding, layers, overlay and badge are set first
 * and shared by every caller. setSize must come before a thread's first render, since scratch
 * bitmaps keep the size they were created with.
 */
package com.privodex.launcher.imagecompose;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Random;

public class BitmapComposer implements Composer {

	/**
	 * Scratch bitmaps are kept per thread, so callers on different threads never paint into the
	 * same bitmap. Each is created on a thread's first use and reused afterwards.
	 */
	static ThreadLocal threadBitmap1 = new ThreadLocal();
	static ThreadLocal threadBitmap2 = new ThreadLocal();
	private Drawable base;
	private ArrayList layers;
	private Drawable badge;
	private Drawable overlay;
	private int padding;
	private int height;
	private int width;
	/**
	 * These canvases and matrices are shared by every caller of the singleton. render,
	 * renderMasked and drawMasked are synchronized, but the other steps are not.
	 */
	private Canvas canvas = new Canvas();
	private Canvas canvas2 = new Canvas();
	private static Composer instance = null;
	private static final Random random = new Random();
	private final Paint paint = new Paint();
	private Matrix matrix = new Matrix();
	private Matrix matrix2 = new Matrix();

	private BitmapComposer() {
		paint.setFilterBitmap(true);
		// DST_IN keeps destination pixels only where the drawn source has alpha, scaling them by
		// it. This is how drawMasked cuts the base to the overlay's shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		paint.setAntiAlias(true);

	}

	private float computeFitScale(int width2, int height2) {
		float s1 = computeScale(this.width, this.height, width2, height2);
		return s1;
	}

	/**
	 * Returns the smaller ratio so the whole source fits the target. Example: a 96x96 target and a
	 * 192x128 source give 0.5 and 0.75, so the scale is 0.5 and the source is drawn at 96x64.
	 */
	private float computeScale(int x1, int y1, int x2, int y2) {
		float a = (float) x1 / x2;
		float b = (float) y1 / y2;
		return (a <= b) ? a : b;

	}

	public static synchronized Composer getInstance() {
		if (instance == null) {
			instance = new BitmapComposer();
		}
		return instance;
	}

	private Bitmap getScratchBitmap1() {
		Bitmap bitmap = (Bitmap) threadBitmap1.get();
		if (bitmap == null) {
			System.out.println("Create a threadlocal as bitmap1 sharedbitmap... on thread:" + Thread.currentThread());
			bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
			threadBitmap1.set(bitmap);
		}
		return bitmap;
	}

	private Bitmap getScratchBitmap2() {
		Bitmap bitmap = (Bitmap) threadBitmap2.get();
		if (bitmap == null) {
			System.out.println("Create a threadlocal as bitmap2 sharedbitmap... on thread:" + Thread.currentThread());
			bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
			threadBitmap2.set(bitmap);
		}
		return bitmap;
	}

	private Drawable pickLayer() {
		int size = layers.size();
		if (size == 0)
			return null;
		if (size == 1) {
			return (Drawable) layers.get(0);
		}
		// With two or more layers, one is chosen at random on each call, so repeated renders can
		// differ.
		int index = Math.abs(random.nextInt()) % size;
		return (Drawable) layers.get(index);
	}

	@Override
	public synchronized Bitmap render(Drawable base) {
		// Clearing erases the previous render. Layers then go underneath, the base over them, and
		// the badge last. The result is copied, so the next render leaves it unchanged.
		setBase(base).clear().drawLayers().drawMasked().drawBadge();
		return getBitmap2();
	}

	@Override
	public void setPadding(int padding) {
		this.padding = padding;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.privodex.launcher.imagecompose.Composer#setSize(int, int)
	 */
	@Override
	public void setSize(int w, int h) {
		this.width = w;
		this.height = h;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.privodex.launcher.imagecompose.Composer#setLayers(java.util.ArrayList)
	 */
	@Override
	public void setLayers(ArrayList layers) {
		this.layers = layers;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.privodex.launcher.imagecompose.Composer#clear()
	 */
	@Override
	public Composer clear() {
		getScratchBitmap1().eraseColor(Color.TRANSPARENT);
		return this;
	}

	public Composer setBase(Drawable base) {
		this.base = base;
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.privodex.launcher.imagecompose.Composer#drawLayers()
	 */
	@Override
	public Composer drawLayers() {
		if (layers != null) {
			Canvas canvas = this.canvas;
			canvas.setBitmap(getScratchBitmap1());
			Drawable layer = pickLayer();
			if (layer != null) {
				int width = layer.getIntrinsicWidth();
				int height = layer.getIntrinsicHeight();

				float scaleFactor = computeFitScale(width, height);

				// A scale of exactly 1 skips the matrix. Otherwise save and restore keep the scale
				// out of later steps, because setMatrix replaces the canvas transform.
				if (scaleFactor != 1f) {
					Matrix matrix = this.matrix;
					matrix.reset();
					matrix.setScale(scaleFactor, scaleFactor);
					canvas.save();
					canvas.setMatrix(matrix);
				}

				layer.setBounds(0, 0, width, height);
				layer.draw(canvas);
				if (scaleFactor != 1f) {
					canvas.restore();
				}
			}
		}
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.privodex.launcher.imagecompose.Composer#setOverlay(android.graphics.drawable.Drawable)
	 */
	@Override
	public void setOverlay(Drawable overlay) {
		this.overlay = overlay;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.privodex.launcher.imagecompose.Composer#drawBase()
	 */
	@Override
	public Composer drawBase() {
		if (base != null) {
			Canvas canvas = this.canvas;
			canvas.setBitmap(getScratchBitmap1());
			int width = base.getIntrinsicWidth();
			int height = base.getIntrinsicHeight();

			float scaleFactor = computeFitScale(width, height);
			Matrix matrix = this.matrix;
			matrix.reset();
			matrix.setScale(scaleFactor, scaleFactor);
			canvas.save();
			canvas.setMatrix(matrix);
			base.setBounds(0, 0, width, height);
			base.draw(canvas);
			canvas.restore();
		}
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.privodex.launcher.imagecompose.Composer#setBadge(android.graphics.drawable.Drawable)
	 */
	@Override
	public void setBadge(Drawable badge) {
		this.badge = badge;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.privodex.launcher.imagecompose.Composer#renderMasked(android.graphics.drawable.Drawable)
	 */
	@Override
	public synchronized Bitmap renderMasked(Drawable source) {
		// Draws only the source, fitted to the full size at the origin, with no layers, padding,
		// overlay or badge.
		setBase(source);
		clear().drawBase();
		return getBitmap2();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.privodex.launcher.imagecompose.Composer#drawMasked()
	 */
	@Override
	public synchronized Composer drawMasked() {
		if (base != null) {
			Canvas canvas = this.canvas;
			canvas.setBitmap(getScratchBitmap1());
			Canvas canvas2 = new Canvas();

			canvas2.setBitmap(getScratchBitmap2());

			int width = base.getIntrinsicWidth();
			int height = base.getIntrinsicHeight();

			// The base must fit inside the size minus padding on each side. Example: size 96 and
			// padding 8 leave 80x80, so a 160x120 base scales by min(0.5, 0.667) = 0.5 and is
			// drawn at 80x60, offset by 8,8.
			float scaleFactor = computeScale(this.width - padding * 2, this.height - padding * 2, width, height);
			int sc = canvas2.save();

			Matrix matrix = this.matrix;
			matrix.setScale(scaleFactor, scaleFactor);
			canvas2.translate(padding, padding);
			canvas2.concat(matrix);

			base.setBounds(0, 0, width, height);
			// With an overlay, the base is painted into the second scratch bitmap first, so the
			// mask cuts only the base and not the layers already in the first.
			if (overlay != null) {
				// clear the second scratch bitmap
				getScratchBitmap2().eraseColor(Color.TRANSPARENT);
				// draw the base image into it
				base.draw(canvas2);

				float scaleFactor2 = computeFitScale(overlay.getIntrinsicWidth(), overlay.getIntrinsicHeight());

				Matrix matrix2 = this.matrix2;
				matrix2.setScale(scaleFactor2, scaleFactor2);

				// Drops the padding offset and base scale, because the overlay is fitted to the
				// full size from the origin.
				canvas2.restoreToCount(sc);

				// mask the base image with the overlay (DST_IN paint)
				canvas2.save();
				canvas2.setMatrix(matrix2);
				Bitmap bitmap = null;

				Paint paint = this.paint;

				// Only a BitmapDrawable overlay masks. Any other kind leaves the base unmasked,
				// though it still passes through the second bitmap onto the first.
				if (overlay instanceof BitmapDrawable) {
					bitmap = ((BitmapDrawable) overlay).getBitmap();
				}

				if (bitmap != null)
					canvas2.drawBitmap(bitmap, 0, 0, paint);
				canvas2.restore();
				canvas.drawBitmap(getScratchBitmap2(), 0, 0, null);
			} else {
				// Without an overlay, the base goes straight onto the first bitmap with the same
				// offset and scale.
				matrix.setScale(scaleFactor, scaleFactor);
				canvas.save();
				canvas.translate(padding, padding);
				canvas.concat(matrix);

				base.draw(canvas);
				canvas.restore();
			}
		}
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.privodex.launcher.imagecompose.Composer#drawBadge()
	 */
	@Override
	public Composer drawBadge() {
		// The badge is fitted to the full size at the origin and drawn over the layers and the
		// base.
		if (badge != null) {
			Canvas canvas = this.canvas;
			canvas.setBitmap(getScratchBitmap1());
			int width = badge.getIntrinsicWidth();
			int height = badge.getIntrinsicHeight();

			float scaleFactor = computeFitScale( width, height);

			if (scaleFactor != 1f) {

				Matrix matrix = this.matrix;
				matrix.reset();
				matrix.setScale(scaleFactor, scaleFactor);
				canvas.save();
				canvas.setMatrix(matrix);

			}
			badge.setBounds(0, 0, width, height);
			badge.draw(canvas);
			if (scaleFactor != 1f) {
				canvas.restore();

			}
		}
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.privodex.launcher.imagecompose.Composer#getBitmap2()
	 */
	@Override
	public Bitmap getBitmap2() {
		// Returns a copy of the first scratch bitmap, so the result stays fixed while the scratch
		// is reused.
		return Bitmap.createBitmap(getScratchBitmap1());
	}

	@Override
	public int getWidth() {
		return width;
	}

}
