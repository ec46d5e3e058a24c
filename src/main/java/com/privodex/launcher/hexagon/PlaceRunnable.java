/*
 * Places a child as a face on a hexagon once a drop finishes. It cleans the host, adds the face in
 * the slot given by the item's screen, moves the face to its stored origin, records the item's
 * position, then rebuilds and redraws the workspace.
 */
package com.privodex.launcher.hexagon;

import com.privodex.launcher.drag2.GLDragView;
import com.privodex.launcher.model.ItemInfo;
import com.a.a.view.GLView;

class PlaceRunnable implements Runnable {
  final Workspace owner;
  private final GLDragView cellHost;
  private final HexagonView hexagon;
  private final GLView child;
  private final ItemInfo info;
  private final float x;
  private final float y;
  private final float z;

  PlaceRunnable(
      Workspace owner,
      GLDragView dockbar,
      HexagonView hexagon,
      GLView child,
      ItemInfo info,
      float x,
      float y,
      float z) {
    this.owner = owner;
    this.cellHost = dockbar;
    this.hexagon = hexagon;
    this.child = child;
    this.info = info;
    this.x = x;
    this.y = y;
    this.z = z;
  }

  @Override
  public void run() {
    cellHost.onCleanStart();
    // info.screen is the slot, so the face appears on that item's screen. addFace throws if the
    // child is not a HexagonShape.
    hexagon.addFace(child, info.screen);
    // The origin is set after addFace, so it belongs to the face once it is in the group.
    child.setOrigin(x, y, z);
    owner.updateItemPosition(hexagon, info);
    owner.resetChildren();
    owner.invalidate();
  }
}
