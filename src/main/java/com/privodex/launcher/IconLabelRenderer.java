/*
 * Renders text labels into icon-cell-sized bitmaps and caches one Material per label string. A
 * hidden FrameLayout holding a single-line, end-ellipsized TextView is attached to the given
 * layout and sized to the icon_text dimensions. Each new label is set on that view, which is then
 * drawn onto a shared Canvas. initialize must run before getInstance returns anything but null,
 * and release clears both the cache and the singleton. Off the main thread a blank bitmap is
 * returned at once, and an IconLabelUpdateTask fills it later on the UI thread.
 */
package com.privodex.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannonia.core.Material;
import com.lannonia.core.util.ThreadUtils;

import java.util.HashMap;

public class IconLabelRenderer {
	private static IconLabelRenderer instance;
	Launcher		launcher;
	FrameLayout labelContainer;
	TextView labelView;
	HashMap<String, Material> bitmapCache = new HashMap<String, Material>();
	FrameLayout attachLayout;
	private float aspectRatio=1.0f;
	int iconWidth;
	int iconHeight;
	Canvas canvas;

	private IconLabelRenderer(FrameLayout f, Launcher launcher) {
		this.attachLayout = f;
		this.launcher = launcher;
		canvas = new Canvas();
		buildLabelView();
	}
	
	public static synchronized IconLabelRenderer getInstance() {
			return instance;
	}

	public static void initialize(FrameLayout f, Launcher launcher) {
		instance = new IconLabelRenderer(f, launcher);
	}

	private void buildLabelView() {
		labelContainer = new FrameLayout(launcher);
		labelContainer.setVisibility(View.INVISIBLE);
		labelView = (TextView) LayoutInflater.from(launcher).inflate(R.layout.application, null);
		int cellWidth = launcher.getResources().getDimensionPixelSize(R.dimen.icon_text_width);
		int cellHeight = launcher.getResources().getDimensionPixelSize(R.dimen.icon_text_height);
		aspectRatio =  (float) cellHeight/cellWidth;
		iconWidth = cellWidth;
		iconHeight = cellHeight;
		FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		labelParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		labelView.setLayoutParams(labelParams);
		labelView.setEllipsize(TextUtils.TruncateAt.END);
		labelView.setSingleLine(true);
		labelView.setGravity(Gravity.CENTER_HORIZONTAL);
		FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(cellWidth, cellHeight);
		labelContainer.setLayoutParams(containerParams);
		labelContainer.addView(labelView);
		attachLayout.addView(labelContainer);
		// Labels can be asked for before the window's first layout pass, so it is laid out at
		// its own size now.
		labelContainer.measure(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY));
		labelContainer.layout(0, 0, cellWidth, cellHeight);
	}

	/**
	 * Equal label strings share one cached Material. The method is synchronized, so concurrent
	 * callers asking for the same new label end up with a single entry and bitmap.
	 */
	public synchronized Material getLabelDrawable(String label) {
		Material d = bitmapCache.get(label);
		if (d == null) {
			Bitmap b = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
			d = new Material(b);
			// The entry is stored before anything is drawn, so a repeat request made while a
			// UI-thread draw is still pending gets this same Material instead of queuing a second
			// render.
			bitmapCache.put(label, d);
			// Views may only be touched on the main thread. Elsewhere the caller gets the
			// still-empty bitmap now, and the text appears once the posted task has run.
			if (ThreadUtils.isMainThread()) {
				labelView.setText(label);
				canvas.setBitmap(b);
				labelContainer.draw(canvas);
			} else {
				launcher.runOnUiThread(new IconLabelUpdateTask(this, label, b, d));
			}
		}
		return d;
	}
	
	public synchronized void release() {
		bitmapCache.clear();
		attachLayout = null;
		launcher = null;
		// From here on getInstance returns null until initialize is called again.
		instance = null;
	}
}
