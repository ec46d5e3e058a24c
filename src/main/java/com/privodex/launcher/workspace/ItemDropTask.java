/*
 * Deferred drop of a tile into the workspace's widget container; Workspace.queueItemDrop posts it
 * to the renderer, so addItem runs on the renderer's thread.
 */
package com.privodex.launcher.workspace;

import com.privodex.launcher.AppItem;
import com.privodex.launcher.hexagon.HexagonTile;

class ItemDropTask implements Runnable {
    final Workspace workspace;
    private final HexagonTile item;
    private final AppItem info;
    private final boolean animate;

    ItemDropTask(Workspace workspace, HexagonTile item, AppItem info, boolean animated) {
        this.workspace = workspace;
        this.item = item;
        this.info = info;
        animate = animated;
    }

    @Override
    public void run() {
        workspace.dropTarget.addItem(item, info, animate);
    }
}
