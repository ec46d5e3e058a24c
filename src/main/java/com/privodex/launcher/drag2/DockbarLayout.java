package com.privodex.launcher.drag2;

import com.privodex.launcher.ItemActions;
import com.privodex.launcher.Launcher;
import com.privodex.launcher.model.ItemInfo;
import com.a.a.view.GLView;
import com.a.a.f.layout.GridCellParams;
import com.a.a.f.layout.GridSelectionLayout;
import com.a.a.f.layout.MeasureSpecs;

/**
 * Single-row grid layout holding the dock icons.
 */
class DockbarLayout extends GridSelectionLayout {

    private int[] cellPosition;

    private int[] spanPosition;

    private int[] lastPosition;

    public DockbarLayout() {
        // One row of five columns.
        super(1, 5);
        cellPosition = new int[2];
        spanPosition = new int[2];
        lastPosition = new int[2];
        tempPosition = new int[2];
        tempSpan = new int[2];
    }

    private int[] tempPosition;

    private int[] tempSpan;

    /**
     * Finds the column under the given world position; the row is always 0.
     */
    public void getCellForPosition(float worldX, float worldY, int[] cell) {
        float localX = worldX - getWorldX();
        float cellWidth = (getScaledWidth() - MeasureSpecs.fromMilliUnits(marginLeft + marginRight)) / columns;
        // Cells are equal widths inside the margins; x positions past the last cell are clamped to
        // the last column.
        int column = (int) ((localX - MeasureSpecs.fromMilliUnits(marginLeft)) / cellWidth);
        // Negative x positions are not clamped and can give a column below 0.
        cell[0] = Math.min(columns - 1, column);
        cell[1] = 0;
    }

    /**
     * Update the app information. Saves every item whose position changed, except the given view.
     */
    void syncOrder(GLView view) {
        ItemInfo info;
        GridCellParams params;
        GLView child;
        for (int index = 0; index < childCount; index++) {
            child = getChild(index);
            if (child == view) {
                continue;
            }
            info = (ItemInfo) child.getItemInfo();
            params = (GridCellParams) child.getLayoutParams();
            // Check for changes.
            if (info.cellX != params.column || info.cellY != params.row) {
                info.cellX = params.column;
                info.cellY = params.row;
                ItemActions.saveItem(Launcher.getInstance(), info);
            }
        }
    }

    /**
     * Remembers the cell the drag started from.
     */
    void setLastPosition(int x, int y) {
        cellPosition[0] = x;
        lastPosition[0] = x;
        cellPosition[1] = y;
        lastPosition[1] = y;
    }
}
