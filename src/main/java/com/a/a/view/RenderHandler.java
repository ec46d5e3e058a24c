/*
 * Runs measure and layout for the content root on the looper it is given, and acts as the root's
 * parent. requestLayout marks layout dirty, posts at most one pending message 100 and asks the
 * host to redraw. Handling that message measures the root against the stored layout params and
 * lays it out while holding the host's render lock. Touch events reach the root through
 * dispatchTouchEvent, which also requests a render.
 */
package com.a.a.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lannonia.core.renderer.Matrix;
import com.a.a.f.layout.MeasureSpecs;

public class RenderHandler extends Handler implements GLParent {
    private com.lannonia.core.GLRenderer engine;
    private GLRenderer host;

    private int defaultWidth;
    private int defaultHeight;
    private int defaultDepth;

    private boolean dirty;
    private boolean frameScheduled;
    private ChildLayoutParams params;

    public RenderHandler(Looper looper, com.lannonia.core.GLRenderer engine, GLView2 host) {
        super(looper);

        // Fallback sizes, used when a layout param is MATCH_PARENT or WRAP_CONTENT; the depth
        // default also becomes the depth of the initial params.
        this.defaultWidth = 1000 * 2;
        this.defaultHeight = 2000 * 2;
        this.defaultDepth = 100;
        this.params = new ChildLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, this.defaultDepth);

        this.engine = engine;
        this.host = host;
    }

    /**
     * MATCH_PARENT gives the default size with EXACTLY, WRAP_CONTENT gives the default with
     * Integer.MIN_VALUE, which is the bit pattern of MeasureSpec.AT_MOST, and any other value is
     * used as an exact size. With the initial params, width gives (2000, EXACTLY), and depth,
     * being 100, takes the last branch as (100, EXACTLY).
     */
    private int measureSpec(int defaultSize, int fastSize) {
        int size;
        switch (fastSize) {
            case ViewGroup.LayoutParams.MATCH_PARENT:
                size = MeasureSpecs.addSizes(defaultSize, View.MeasureSpec.EXACTLY);
                break;
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                size = MeasureSpecs.addSizes(defaultSize, Integer.MIN_VALUE);
                break;
            default:
                size = MeasureSpecs.addSizes(fastSize, View.MeasureSpec.EXACTLY);
                break;
        }

        return size;
    }
    private RootView rootView;

    private void renderFrame() {
        GLView tempRoot = this.rootView;

        if (tempRoot == null) {
            return;
        }

        // Cleared before measuring, so a requestLayout made during measure or layout posts a new
        // frame instead of being lost.
        this.frameScheduled = false;

        final ChildLayoutParams lp = this.params;
        final int width = measureSpec(this.defaultWidth, lp.width);
        final int height = measureSpec(this.defaultHeight, lp.height);
        final int depth = measureSpec(this.defaultDepth, lp.depth);

        tempRoot.doMeasure(width, height, depth);

        // Cleared between measure and layout, so a layout request made during the layout pass
        // leaves the flag set.
        this.dirty = false;

        tempRoot.performLayoutPass();
    }

    public RootView getContentView() {
        return this.rootView;
    }

    public void setContentView(RootView contentView, ChildLayoutParams params) {
        this.params = params;
        contentView.setLayoutParams(params);
        contentView.attachRenderer(host);
        contentView.setParent(this);
        this.rootView = contentView;

        requestLayout();
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result;

        if (this.rootView != null) {
            this.host.requestRender();
            result = this.rootView.dispatchTouchEvent(event);
        }
        else {
            result = false;
        }
        return result;
    }

    @Override
    public void requestLayout() {
        this.dirty = true;
        scheduleFrame();
        this.host.requestRender();
    }

    @Override
    public boolean isLayoutRequested() {
        return this.dirty;
    }

    @Override
    public Matrix getWorldTransform() {
        return Matrix.IDENTITY;
    }

    @Override
    public String getPath() {
        return "";
    }

    public void scheduleFrame() {
        // Folds repeated requests into one queued message until renderFrame runs.
        if (!this.frameScheduled) {
            this.frameScheduled = true;
            sendEmptyMessage(100);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                this.host.lockRender();
                try {
                    renderFrame();
                }
                finally {
                    this.host.unlockRender();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public GLParent getParent() {
        return null;
    }
}
