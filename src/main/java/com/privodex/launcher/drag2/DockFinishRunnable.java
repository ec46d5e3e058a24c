/*
 * Finishes a dock reorder after the drag animation: shows the icon again, calls onCleanStart on
 * the drag view, then saves the changed positions of every dock icon, since passing null excludes
 * none.
 */
package com.privodex.launcher.drag2;

import com.privodex.launcher.icon.AppIcon;
import com.a.a.view.GLView;

class DockFinishRunnable implements Runnable {

    final Dockbar owner;

    private final AppIcon item;

    private final GLDragView view;

    DockFinishRunnable(Dockbar dockbar, AppIcon icon, GLDragView dragView) {
        owner = dockbar;
        item = icon;
        view = dragView;
    }

    @Override
    public void run() {
        item.setVisibility(0);
        view.onCleanStart();
        owner.layout.syncOrder((GLView) null);
    }
}
