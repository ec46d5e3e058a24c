/*
 * Runs once an item has been attached: it shows the child view, has the workspace record the
 * item's position for its hexagon, then rebuilds the workspace children and redraws.
 */
package com.privodex.launcher.hexagon;

import com.privodex.launcher.model.ItemInfo;
import com.a.a.view.GLView;

class AttachRunnable implements Runnable {
  final Workspace owner;
  private final GLView child;
  private final HexagonView hexagon;
  private final ItemInfo info;

  AttachRunnable(Workspace owner, GLView child, HexagonView hexagon, ItemInfo info) {
    this.owner = owner;
    this.child = child;
    this.hexagon = hexagon;
    this.info = info;
  }

  @Override
  public void run() {
    this.child.setVisibility(0);
    owner.updateItemPosition(hexagon, info);
    owner.resetChildren();
    owner.invalidate();
  }
}
