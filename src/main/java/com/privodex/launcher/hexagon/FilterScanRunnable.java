/*
 * Scans every hexagon of the owning workspace and each child in its child group, in order, and
 * stops the whole scan as soon as the filter accepts a child; hexagons without a child group are
 * skipped.
 */
package com.privodex.launcher.hexagon;

class FilterScanRunnable implements Runnable {

      final Workspace owner;

  @Override
  public void run() {
    final int count = owner.childCount;
    for (int i = 0; i < count; i++) {
      HexagonView item = owner.getHexagon(i);
      com.a.a.view.GLView container = item.getChildGroup();
      if (container == null) continue;
      int itemCount = container.getChildCount();
      for (int j = 0; j < itemCount; j++) {
        if (filter.accepts(container.getChild(j))) return;
      }
    }
  }

  private final com.privodex.launcher.drag.ViewFilter filter;

  FilterScanRunnable(Workspace owner, com.privodex.launcher.drag.ViewFilter filter) {
    this.owner = owner;
    this.filter = filter;
  }
}
