/*
 * Parent contract for views: ancestry, layout-request state, world transform and a path string.
 */
package com.a.a.view;

import com.lannonia.core.renderer.Matrix;

public interface GLParent {
    GLParent getParent();

    boolean isLayoutRequested();

    Matrix getWorldTransform();

    String getPath();

    void requestLayout();
}
