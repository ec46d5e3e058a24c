package com.privodex.launcher.ui.grid;

/**
 * Runs on the host's handler after the scroll delay set in scheduleScroll: a drag that stays out
 * of the open folder closes it, so the icon can be dropped on the grid.
 */
class ScrollRunnable implements Runnable {
    final HexagonDropTarget owner;

    ScrollRunnable(HexagonDropTarget owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.host.getMainLayer().openMenu();
    }
}
