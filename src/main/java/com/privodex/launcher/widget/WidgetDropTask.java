package com.privodex.launcher.widget;

import android.view.View;

import com.privodex.launcher.drag2.GLDragView;
import com.a.a.view.GLView;

/**
 * Finishes a drop by writing the target column and row into the cell's grid params and showing the
 * cell again.
 */
class WidgetDropTask implements Runnable {

    /**
     * The container itself.
     */
    final WidgetContainer parent;

    /**
     * The drag view.
     */
    private final GLDragView renderer;

    /**
     * The target cell.
     */
    private final GLView cell;

    /**
     * Target horizontal grid position.
     */
    private final int column;

    /**
     * Target vertical grid position.
     */
    private final int row;

    /**
     * @param widgetContainer the parent container
     * @param dragLayer the drag layer
     * @param cell the widget cell
     * @param column the column
     * @param row the row
     */
    WidgetDropTask(WidgetContainer widgetContainer,
            GLDragView dragLayer, GLView cell, int column, int row) {
        parent = widgetContainer;
        renderer = dragLayer;
        this.cell = cell;
        this.column = column;
        this.row = row;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // The drag view is cleaned before the cell is shown, so the dragged copy and the real cell
        // do not both appear.
        renderer.onCleanStart();
        WidgetGridParams params = (WidgetGridParams) cell
                .getLayoutParams();
        params.cellX = column;
        params.cellY = row;
        cell.setVisibility(View.VISIBLE);

        WidgetGrid grid = parent.currentPage;
        // The new cell index only takes effect at the next layout pass, so the layout must be
        // marked dirty.
        grid.markLayoutDirty();
        // Marks the cell's area as occupied at the new column and row.
        grid.occupyCell(cell);
    }
}
