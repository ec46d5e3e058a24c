package com.privodex.launcher.widget;

import com.a.a.view.ChildLayoutParams;

/**
 * Holds the grid layout params for each cell.
 */
public class WidgetGridParams extends ChildLayoutParams {

    /**
     * Horizontal position in the grid.
     */
    public int cellX;

    /**
     * Vertical position in the grid.
     */
    public int cellY;

    /**
     * Horizontal span.
     */
    public int cellSpanX;

    /**
     * Vertical span.
     */
    public int cellSpanY;

    /**
     * Computed horizontal position.
     */
    public int pixelX;

    /**
     * Computed vertical position.
     */
    public int pixelY;

    /**
     * @param col the x position
     * @param row the y position
     */
    public WidgetGridParams(int col, int row) {
        // All three dimensions are passed as -2; the real position comes from the cell index
        // through layoutAt.
        super(-2, -2, -2);
        this.cellX = col;
        this.cellY = row;
    }

    /**
     * Computes the position from the cell index.
     * 
     * @param cellWidth the cell width
     * @param cellHeight the cell height
     * @param rows the row count
     * @param marginX the horizontal margin
     * @param marginY the vertical margin
     */
    public void layoutAt(int cellWidth, int cellHeight,
            int rows, int marginX, int marginY) {
        // The rows argument is unused. For example, cell (1, 3) with 100 by 80 cells and margins 5
        // and 10 gives pixel position (105, 250).
        pixelX = cellX * cellWidth + marginX;
        pixelY = cellY * cellHeight + marginY;
    }
}
