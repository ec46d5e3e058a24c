/*
 * Task that rebuilds a HexagonLayout's children and then redraws it.
 */
package com.privodex.launcher.hexagon;

class HexagonRefreshTask implements Runnable {
  final HexagonLayout view;

  HexagonRefreshTask(HexagonLayout view) {
    this.view = view;
  }

  @Override
  public void run() {
    view.resetChildren();
    view.invalidate();
  }
}
