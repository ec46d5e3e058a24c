package com.privodex.launcher;

import java.util.ArrayList;

/**
 * Hands a batch of removed apps to bindAppsRemoved, but only when the callbacks captured at queue
 * time still match the ones the parent task's model currently holds.
 */
class AppsRemovedCallbackTask implements Runnable {
    final PackageChangeTask parent;
    private final ModelCallbacks callback;
    private final ArrayList apps;
    /**
     * Holds the constructor's permanent flag and passes it to bindAppsRemoved unchanged;
     * PackageChangeTask sets it false only for change type 4.
     */
    private final boolean isAdding;

    AppsRemovedCallbackTask(PackageChangeTask parent, ModelCallbacks callback, ArrayList apps, boolean permanent) {
        this.parent = parent;
        this.callback = callback;
        this.apps = apps;
        this.isAdding = permanent;
    }

    @Override
    public void run() {
        ModelCallbacks currentCallbacks = null;
        if (parent.itemActions.callbacksRef != null) {
            currentCallbacks = (ModelCallbacks) parent.itemActions.callbacksRef.get();
        }
        if (this.callback == currentCallbacks && currentCallbacks != null) {
            this.callback.bindAppsRemoved(this.apps, this.isAdding);
        }
    }
}
