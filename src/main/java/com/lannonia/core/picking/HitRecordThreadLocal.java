package com.lannonia.core.picking;

import app.spatial.visit.PointVisitor;

/**
 * Gives each thread its own PointVisitor for ray picking.
 */
class HitRecordThreadLocal extends ThreadLocal {

    protected PointVisitor createRecord( ) {
        return new PointVisitor();
    }

    /**
     * @return a new record from {@link #createRecord()}
     */
    @Override
    protected Object initialValue() {
        return createRecord();
    }
}
