package com.privodex.launcher.ui.grid;

/**
 * Runs on the host's handler after the scroll delay set in scheduleScroll.
 */
class ScrollRunnable implements Runnable {
    final HexagonDropTarget owner;

    ScrollRunnable(HexagonDropTarget owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.host.getMainLayer().refreshOffset();
    }
}
