/*
 * Rebinds one changed AppItem through bindItem, using the callbacks that the model reports as
 * still active for the captured callback.
 */
package com.privodex.launcher;

class ItemUpdateTask implements Runnable {
    final ItemActions model;
    private final ModelCallbacks callback;
    private final AppItem info;

    ItemUpdateTask(ItemActions model, ModelCallbacks callback, AppItem info) {
        this.model = model;
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        // The same bindItem call as in ItemAddTask is used; skipped when the captured callback is
        // stale.
        ModelCallbacks cb = model.getActiveCallbacks(this.callback);
        if (cb != null) {
            cb.bindItem(this.info);
        }
    }
}
