/*
 * Finishes moving a workspace tile into the dock once its drag animation ends: it clears the drag
 * view, shows the tile, and persists the tile's new dock position through ItemActions.saveItem.
 */
package com.privodex.launcher.drag2;

import com.privodex.launcher.ItemActions;
import com.privodex.launcher.hexagon.HexagonTile;
import com.privodex.launcher.model.ItemInfo;
import com.a.a.f.layout.GridCellParams;

class DropToWorkspaceRunnable implements Runnable {

    final Dockbar owner;

    private final GLDragView view;

    private final HexagonTile item;

    private final GridCellParams location;

    DropToWorkspaceRunnable(Dockbar dockbar, GLDragView dragView, HexagonTile tile,
            GridCellParams params) {
        owner = dockbar;
        view = dragView;
        item = tile;
        location = params;
    }

    @Override
    public void run() {
        view.onCleanStart();
        item.setVisibility(0);

        // Store the dock position of the item.
        ItemInfo info = (ItemInfo) item.getItemInfo();
        // Container -101 and screen 0 are stored together with the column and row from the grid
        // params the tile was laid out with, so the saved record matches its dock cell.
        info.container = -101L;
        info.cellX = location.column;
        info.cellY = location.row;
        info.screen = 0;

        ItemActions.saveItem(owner.launcher.getLauncher(), info);
    }
}
