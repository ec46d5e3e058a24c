/*
 * Finishes placing a shortcut at a cell. It makes the tile visible, then either saves the item
 * with the new position or adds it as a new item, and finally rebuilds and redraws the workspace.
 */
package com.privodex.launcher.hexagon;

import com.privodex.launcher.ItemActions;
import com.privodex.launcher.drag.DropResultListener;
import com.privodex.launcher.drag2.Dockbar;
import com.privodex.launcher.ui.grid.HexagonDropTarget;
import com.privodex.launcher.model.ShortcutInfo;

class InsertRunnable implements Runnable {
  final Workspace owner;
  private final HexagonTile animation;
  private final DropResultListener target;
  private final ShortcutInfo info;
  private final int cellX;
  private final int cellY;
  private final int screen;

  InsertRunnable(
      Workspace owner,
      HexagonTile animation,
      DropResultListener target,
      ShortcutInfo info,
      int cellX,
      int cellY,
      int screen) {
    this.owner = owner;
    this.animation = animation;
    this.target = target;
    this.info = info;
    this.cellX = cellX;
    this.cellY = cellY;
    this.screen = screen;
  }

  @Override
  public void run() {
    // The tile is made visible before the item is stored.
    animation.setVisible();
    // For a dock-bar or hexagon drop target, the item's own cell, container -100 and screen are
    // set and the item saved. For any other target it goes through addItem with the same
    // container, screen and cell.
    if ((target instanceof Dockbar) || (target instanceof HexagonDropTarget)) {
      info.cellX = cellX;
      info.cellY = cellY;
      info.container = -100L;
      info.screen = screen;
      ItemActions.saveItem(owner.launcherContext.getLauncher(), info);
    } else {
      ItemActions.addItem(
          owner.dragController.getLauncher(),
          info,
          -100L,
          screen,
          cellX,
          cellY,
          false);
    }
    owner.resetChildren();
    owner.invalidate();
  }
}
