/*
 * Finishes a drop that turns two shortcuts into a folder. It takes the existing child out of the
 * target hexagon and puts the dragged view back or removes it. It then creates a folder at that
 * hexagon's cell on the current page, fills it with both shortcuts, and rebuilds the hexagon grid.
 */
package com.privodex.launcher.hexagon;

import com.privodex.launcher.drag.DragState;
import com.privodex.launcher.drag2.FolderIcon;
import com.privodex.launcher.drag2.GLDragView;
import com.privodex.launcher.allapps.AllAppsView;
import com.privodex.launcher.model.ShortcutInfo;
import com.a.a.view.GLView;

class DropRunnable implements Runnable {
  final Workspace owner;
  private final HexagonView hexagon;
  private final GLView child;
  private final boolean fromDrag;
  private final HexagonCellInfo cellInfo;
  private final DragState dragInfo;
  private final int screen;
  private final ShortcutInfo infoA;
  private final ShortcutInfo infoB;
  private final GLDragView cellHost;

  DropRunnable(
      Workspace owner,
      HexagonView hexagon,
      GLView child,
      boolean fromDrag,
      HexagonCellInfo cellInfo,
      DragState dragInfo,
      int screen,
      ShortcutInfo infoA,
      ShortcutInfo infoB,
      GLDragView cellHost) {
    this.owner = owner;
    this.hexagon = hexagon;
    this.child = child;
    this.fromDrag = fromDrag;
    this.cellInfo = cellInfo;
    this.dragInfo = dragInfo;
    this.screen = screen;
    this.infoA = infoA;
    this.infoB = infoB;
    this.cellHost = cellHost;
  }

  @Override
  public void run() {
    // accept throws if the hexagon does not hold this child, so the child must still be one of its
    // faces.
    hexagon.accept(child);
    // When the drop did not come from a drag, the dragged view is handed back to the cell's
    // hexagon. When it did, the view is detached, unless the drag began in the all-apps list.
    if (!fromDrag) {
      cellInfo.cell.accept(dragInfo.dragView);
    } else if (!(dragInfo.dragSource instanceof AllAppsView)) {
      dragInfo.dragView.removeFromParent(false);
    }
    // getCell writes the hexagon's cell coordinates into the shared screenLocation array, and
    // createFolder reads them on the next line, so this call must come first.
    owner.getCell(hexagon, owner.screenLocation);
    FolderIcon folder = owner.launcherContext
        .getLauncher()
        .createFolder(
            screen, owner.getCurrentPage(), owner.screenLocation[0], owner.screenLocation[1]);
    folder.addItem(infoA);
    folder.addItem(infoB);
    // The host is cleaned and the grid rebuilt only after both shortcuts are in the folder, so the
    // rebuilt grid shows the finished folder.
    cellHost.onCleanStart();
    owner.buildHexagonGrid();
  }
}
