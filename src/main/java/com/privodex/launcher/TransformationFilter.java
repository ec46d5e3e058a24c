package com.privodex.launcher;

import com.a.a.view.GLView;

/**
 * Tells whether a view dragged over is accepted.
 */
public interface TransformationFilter {
    /**
     * True when the dragged view is accepted here.
     */
    public boolean accept(GLView view);
}
