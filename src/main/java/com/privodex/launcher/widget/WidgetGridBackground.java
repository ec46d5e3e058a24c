package com.privodex.launcher.widget;

import com.a.a.geometry.RenderState;
import com.a.a.view.GLView;

/**
 * A colored plane marking the target cells of a widget being placed.
 */
class WidgetGridBackground extends GLView {

    /**
     * The grid owning this plane.
     */
    final WidgetGrid grid;

    /**
     * @param grid the parent grid
     * @param state the render state
     */
    WidgetGridBackground(WidgetGrid grid, RenderState state) {
        super(state);
        this.grid = grid;
    }

    /** {@inheritDoc} */
    @Override
    public void onShapeAttached(RenderState state) {
        // Every plane shares the static color array, so changing it recolors all hover cells.
        state.setUniform("u_color", WidgetGrid.colorValues);
    }
}
