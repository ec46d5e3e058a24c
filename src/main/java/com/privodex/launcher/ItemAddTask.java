/*
 * Binds one AppItem through the callbacks that the model reports as still active for the captured
 * callback; otherwise it does nothing.
 */
package com.privodex.launcher;

class ItemAddTask implements Runnable {
    final ItemActions model;
    private final ModelCallbacks callback;
    private final AppItem info;

    ItemAddTask(ItemActions model, ModelCallbacks callback, AppItem info) {
        this.model = model;
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        // A null result means the captured callback is no longer current, so binding is skipped.
        ModelCallbacks cb = model.getActiveCallbacks(this.callback);
        if (cb != null) {
            cb.bindItem(this.info);
        }
    }
}
