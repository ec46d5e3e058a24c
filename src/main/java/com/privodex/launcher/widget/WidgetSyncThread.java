package com.privodex.launcher.widget;

import android.appwidget.AppWidgetHostView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.privodex.launcher.AppItem;
import com.privodex.launcher.Launcher;
import com.privodex.launcher.model.CellInfo;
import com.privodex.launcher.overlay.EffectRegistry;

import java.util.HashMap;

/**
 * A background worker that periodically redraws widget views into their
 * bitmaps.
 */
public class WidgetSyncThread extends Thread {

    /**
     * The widget views mapped to the cells displaying them.
     */
    HashMap widgetViews;

    /**
     * Set to end the worker loop.
     */
    private boolean stopRequested = false;

    /**
     * Whether the worker waits until it is resumed.
     */
    private boolean paused = false;

    /**
     * Whether this is the first updates cycle.
     */
    boolean firstPass = true;

    /**
     * Whether the effect is applied before a widget is drawn.
     */
    private boolean syncEnabled = true;

    /**
     * Locking object.
     */
    Object lock = new Object();

    private EffectRegistry snapshotCache = new EffectRegistry();

    /**
     * A clean canvas for rendering.
     */
    private Canvas canvas = new Canvas();

    /**
     * A gray paint.
     */
    private Paint paint = new Paint();

    /**
     * The application container/activity.
     */
    Launcher launcher;

    public WidgetSyncThread(Launcher launcher) {
        super("WidgetSyncWorker");
        this.paint.setColor(0xff888888);
        this.launcher = launcher;
    }

    /**
     * Makes the worker wait until it is resumed.
     */
    public void requestPause() {
        this.paused = true;
    }

    /**
     * Wakes the worker after the given delay.
     */
    public void scheduleSync(int delay) {
        // Only the wake is posted to the render engine's handler; the drawing itself runs later on
        // the UI thread through WidgetSyncTask.
        launcher.getRenderEngine().getHandler().postDelayed(new
                WidgetWakeTask(this), delay);
    }

    /**
     * Removes an active widget from the task queue.
     * 
     * @param hostView the widget view to remove
     */
    public void removeWidget(AppWidgetHostView hostView) {
        if (widgetViews != null) {
            // Removing a widget that was never added has no effect.
            widgetViews.remove(hostView);
        }
    }

    /**
     * Adds a widget to the task queue for synchronization.
     * 
     * @param hostView the widget as a view
     * @param hostCell the widget as a surface
     */
    public void addWidget(AppWidgetHostView hostView, WidgetHostCell hostCell) {
        if (widgetViews == null) {
            widgetViews = new HashMap();
        }

        widgetViews.put(hostView, hostCell);
    }

    void renderWidget(AppWidgetHostView hostView, CellInfo info) {
        final WidgetProviderInfo meta =
                (WidgetProviderInfo) hostView.getTag();
        
        // The view's tag must hold a WidgetProviderInfo; it is measured and laid out at its stored
        // size before each draw.
        hostView.measure(meta.widthSpec, meta.heightSpec);
        hostView.layout(0, 0, meta.width, meta.height);
        
        Bitmap nextBitmap = meta.cachedTexture.getBitmap();
        // A missing or recycled bitmap skips the draw, so the cached texture keeps its old
        // content.
        if (nextBitmap != null && !nextBitmap.isRecycled()) {
            nextBitmap.eraseColor(Color.TRANSPARENT);
            canvas.setBitmap(meta.cachedTexture.getBitmap());
            if (syncEnabled) {
                snapshotCache.getDefaultEffect().draw(nextBitmap, canvas,
                        info != null ? info.extras : null);
            }
            hostView.draw(canvas);
            // The texture is marked dirty so the renderer uploads the new bitmap.
            meta.cachedTexture.setDirty(true);
        }
    }
    
    /**
     * Enables or disables the effect applied before drawing a widget.
     * 
     * @param flag whether to apply the effect
     */
    public void setSyncEnabled(boolean flag) {
        this.syncEnabled = flag;
    }

    /**
     * Obtains a reference to the widget surface.
     * 
     * @param hostView the android widget
     * @return a surface capable of displaying touch receptive surfaces in the
     *         scene
     */
    public WidgetHostCell getWidgetHolder(AppWidgetHostView hostView) {
        // Throws NullPointerException if no widget has ever been added.
        return (WidgetHostCell) widgetViews.get(hostView);
    }

    /**
     * The card of the app widget item with this id, or null when it has none.
     */
    public WidgetHostCell findCard(long itemId) {
        if (widgetViews != null) {
            for (Object cell : widgetViews.values()) {
                Object info = ((WidgetHostCell) cell).getItemInfo();
                if (info instanceof AppItem && ((AppItem) info).id == itemId) {
                    return (WidgetHostCell) cell;
                }
            }
        }
        return null;
    }

    /**
     * Clears the pause and wakes up the worker.
     */
    public void resumeSync() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
    }

    /**
     * Wakes up the worker and marks it for termination.
     */
    public void wakeUp() {
        // The loop is marked to end before the wake, so a paused worker that wakes sees it.
        requestStop();

        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Marks the worker for termination.
     */
    public void requestStop() {
        stopRequested = true;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {

        while (!stopRequested) {
            // A pause is only checked at the top of each pass; a wakeup without resumeSync still
            // lets one pass run.
            if (paused) {
                synchronized (lock) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (widgetViews != null) {
                // Widget views can only be drawn on the UI thread, so this worker thread only
                // posts the drawing there.
                launcher.runOnUiThread(new WidgetSyncTask(this));
            }

            synchronized (lock) {
                try {
                    // Without a wakeup, the worker syncs widgets every 5 seconds.
                    lock.wait(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
