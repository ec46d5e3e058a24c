package com.privodex.launcher;

/**
 * Passes the changed item to bindItem when run. Skipped if getActiveCallbacks returns null.
 */
class ItemUpdateTask implements Runnable {
    final LauncherModel model;
    private final ModelCallbacks callback;
    private final AppItem info;

    ItemUpdateTask(LauncherModel model, ModelCallbacks callback, AppItem info) {
        this.model = model;
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        ModelCallbacks cb = model.getActiveCallbacks(this.callback);
        if (cb != null) {
            cb.bindItem(this.info);
        }
    }
}
