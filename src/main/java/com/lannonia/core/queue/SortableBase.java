/*
 * Base class for bin sorters. Each instance allocates one Point3 and keeps it privately.
 */
package com.lannonia.core.queue;

import app.geom.Point3;

public abstract class SortableBase {

    private Point3 cachedBounds;

    public SortableBase() {
        cachedBounds = new Point3();
    }
}
