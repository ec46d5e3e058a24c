package com.privodex.launcher.hexagon;

import com.privodex.launcher.drag2.GLDragView;
import com.privodex.launcher.model.ItemInfo;

class ResolveRunnable implements Runnable {

      final Workspace owner;

  @Override
  public void run() {
    // The drag session ends first, in both branches.
    owner.restoreAfterDrag();
    // With a task, the dragged view's material is added back as a face at its item index;
    // otherwise the target's face, hidden when the drag started, is reset and shown again.
    if (hasTask) {
      com.a.a.view.GLView material = task.releaseDropView();
      ItemInfo info = (ItemInfo) material.getItemInfo();
      listener.addFace(material, info.screen);
      task.onCleanStart();
    } else {
      listener.updateShapeBounds().resetAnimation();
      listener.updateShapeBounds().setVisibility(0);
    }
  }

  private final boolean hasTask;
  private final GLDragView task;
  private final HexagonView listener;

  ResolveRunnable(Workspace owner, boolean hasTask, GLDragView task, HexagonView listener) {
    this.owner = owner;
    this.hasTask = hasTask;
    this.task = task;
    this.listener = listener;
  }
}
