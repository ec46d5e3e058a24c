/*
 * Scrolls the Workspace to the stored page index with a duration of 1000. If paging was already
 * allowed, it first unblocks touch and clears pendingScrollTask, and it always leaves paging
 * allowed.
 */
package com.privodex.launcher.hexagon;

class DelayedRelayoutTask implements Runnable {
    final Workspace owner;
    private final int index;

    DelayedRelayoutTask(Workspace owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void run() {
        if (this.owner.nextPageAllowed) {
            this.owner.launcherContext.unblockTouch();
            this.owner.pendingScrollTask = null;
        }
        this.owner.nextPageAllowed = true;
        this.owner.scrollToPage(this.index, 1000);
    }
}
