package com.privodex.launcher.widget;

import android.appwidget.AppWidgetHostView;

import app.spatial.volume.Classifier;
import app.spatial.volume.Containment;
import app.spatial.volume.Frustum;
import com.privodex.launcher.AppItem;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A runnable task forwarded to the ui thread and capable of synchronizing a
 * widget bitmap with the actual widget view.
 */
class WidgetSyncTask implements Runnable {

    /**
     * The calling worker.
     */
    final WidgetSyncThread worker;

    /**
     * @param worker the calling worker
     */
    WidgetSyncTask(WidgetSyncThread worker) {
        this.worker = worker;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // Runs on the UI thread while addWidget and removeWidget may change the map; a change
        // during the loop makes the iterator throw.
        final Set entrySet = worker.widgetViews.entrySet();
        AppWidgetHostView hostView;
        WidgetHostCell hostCell;

        Frustum frustum = worker.launcher.getRenderEngine().getFrustum();

        for (Iterator iterator = entrySet.iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            hostView = (AppWidgetHostView) entry.getKey();
            hostCell = (WidgetHostCell) entry.getValue();

            // Cells with touch disabled are never redrawn.
            if (hostCell.isTouchEnabled()) {
                hostCell.updateTransform();
                hostCell.updateBounds();

                // Only update widgets in view, except on the first pass
                boolean rendered = Classifier.classifyAabb(frustum,
                        hostCell.getBoundingBox()) != Containment.OUTSIDE ||
                        worker.firstPass;
                if (!rendered) continue;

                AppItem info = (AppItem) hostCell.getItemInfo();
                worker.renderWidget(hostView, info.info);
            }
        }

        if (worker.firstPass) {
            // After the first pass, only widgets inside the view frustum are redrawn.
            worker.firstPass = false;
        }
    }
}
