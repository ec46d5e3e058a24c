/*
 * Hands a batch of newly added apps to bindAppsAdded, but only when the callbacks captured at
 * queue time are still the ones the parent task's model currently holds.
 */
package com.privodex.launcher;

import java.util.ArrayList;

class AppsAddedCallbackTask implements Runnable {
    final PackageChangeTask parent;
    private final ModelCallbacks callback;
    private final ArrayList apps;

    AppsAddedCallbackTask(PackageChangeTask parent, ModelCallbacks callback, ArrayList apps) {
        this.parent = parent;
        this.callback = callback;
        this.apps = apps;
    }

    @Override
    public void run() {
        ModelCallbacks currentCallbacks = null;
        if (parent.itemActions.callbacksRef != null) {
            currentCallbacks = (ModelCallbacks) parent.itemActions.callbacksRef.get();
        }
        // Comparing identity drops stale batches if the model's callbacks were replaced or cleared
        // before this ran.
        if (this.callback == currentCallbacks && currentCallbacks != null) {
            this.callback.bindAppsAdded(this.apps);
        }
    }
}
