/*
 * Horizontal slider that shows an integer progress from 0 to max on a bar. The first measure
 * creates a thumb bar and a colored track bar. Layout centres both vertically and puts content at
 * the progress x. A touch outside content jumps progress to the touched x. A touch that starts on
 * content waits until the cursor has moved past the touch slop, and later moves then follow it.
 * Every change goes through setPageCount, which clamps, updates the bars and notifies the
 * listener.
 */
package com.a.a.f.slider;

import android.view.MotionEvent;

import com.lannonia.core.picking.Camera;
import com.a.a.view.ColoredBar;
import com.a.a.view.GLView;

public class ProgressSlider extends GLView {

	private int max;
	private int progress;

	private ColoredBar thumb;
	private ColoredBar track;

	private boolean dragging;
	private ProgressSliderListener listener;
	private float startX;
	private float lastX;

	private GLView content;

	public ProgressSlider() {

	}

	@Override
	protected void measure(int widthSpec, int heightSpec, int depthSpec) {
		super.measure(widthSpec, heightSpec, depthSpec);
		float w = getScaledWidth();
		if (thumb == null) {
			// The thumb spans the width minus 0.15 on each side; the track starts at width 0 and
			// grows with progress.
			thumb = new ColoredBar(w - 0.3f, 0.01f, 0xffffffff);
			thumb.unmarkHitTestable();
			addChild(thumb, 0);
			track = new ColoredBar(0, 0.01f, 0xff00d2ff);
			track.unmarkHitTestable();
			add(track);
		}
		updateMaterial();
	}

	@Override
	protected void onLayout() {
		float h = getScaledHeight();
		float thumbY = (h - thumb.getScaledHeight()) * 0.5f;
		thumb.setOrigin(0.15f, thumbY, 0);
		track.setOrigin(0.15f, thumbY, 0);
		content.setOrigin(onCleanStart(), 0.5f * h, 0.01f);
	}

	float onCleanStart() {
		// 0.15 inset plus the usable width times progress / max; e.g. width 2.3 and progress 5 of
		// 10 give 0.15 + 1.0 = 1.15.
		return 0.15f + ((getScaledWidth() - 0.3f) * ((float) progress / max));
	}

	@Override
	protected boolean onTouchIntercept(MotionEvent event) {
		return true;
	}

	@Override
	protected boolean handleTouch(MotionEvent event) {
		final int action = event.getAction();
		final Camera camera = getRenderer().getRenderEngine().getCamera();
		final float w = getScaledWidth();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			boolean inContent = content.hitTest(camera);
			startX = camera.getCursorX();
			lastX = camera.getCursorX();
			if (!inContent) {
				dragging = false;
				// Progress becomes the touched x as a fraction of the width, times max.
				setPageCount((int) ((camera.getProjectedX() - getWorldX()) / w * max));
			} else {
				dragging = true;
			}
			updateShapeBounds();
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				// Once the cursor has moved past the touch slop, dragging is cleared, so later
				// moves follow the cursor.
				float dx = startX - lastX;
				if (Math.abs(dx) > getRenderer().getRenderEngine().getTouchSlop()) {
					dragging = false;
				}
			} else {
				float x = (camera.getProjectedX() - getWorldX()) / (w - 0.3f);
				setPageCount((int) (x * max));
			}
			lastX = camera.getCursorX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getTexture();
			break;
		default:
			break;
		}
		return true;
	}

	public void setPageCount(int progress) {
		// Clamps to 0..max, and an unchanged value does nothing, so the listener hears only real
		// changes; the bars are updated only once measure has created them.
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		if (this.progress != progress) {
			this.progress = progress;
			if (thumb != null) {
				updateMaterial();
			}
			if (listener != null) {
				listener.onProgressChanged(this, progress, max);
			}
			invalidate();
			requestLayout();
		}
	}

	void updateMaterial() {
		float x = onCleanStart();
		// The track length is the progress x minus the left inset.
		track.onFraction(x - 0.15f);
		content.setOrigin(x, content.getOriginY(), content.getOriginZ());
	}

	public void setListener(ProgressSliderListener listener) {
		this.listener = listener;
	}

	public int onCancel() {
		return progress;
	}

	void updateShapeBounds() {
		if (listener != null) {
			listener.onDragStart(this);
		}
	}

	void getTexture() {
		if (listener != null) {
			listener.onDragEnd(this);
		}
	}

}
