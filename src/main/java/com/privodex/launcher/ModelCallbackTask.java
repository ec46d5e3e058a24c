/*
 * Passes a widget parameter map to bindWidgets, but only when the model reports the captured
 * callback as still active.
 */
package com.privodex.launcher;

import java.util.HashMap;

class ModelCallbackTask implements Runnable {
    final ItemActions model;
    private final ModelCallbacks callback;
    private final HashMap params;

    ModelCallbackTask(ItemActions model, ModelCallbacks callback, HashMap params) {
        this.model = model;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void run() {
        // A null result means the captured callback is no longer current, so the map is dropped.
        ModelCallbacks cb = model.getActiveCallbacks(this.callback);
        if (cb != null) {
            cb.bindWidgets(this.params);
        }
    }
}
