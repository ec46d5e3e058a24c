/*
 * Tells the current callbacks that a package-change round has been delivered, but only if they are
 * the same object that was captured when the task was queued.
 */
package com.privodex.launcher;

class BindingFinishedCallbackTask implements Runnable {
    final PackageChangeTask parent;
    private final ModelCallbacks callback;

    BindingFinishedCallbackTask(PackageChangeTask parent, ModelCallbacks callback) {
        this.parent = parent;
        this.callback = callback;
    }

    @Override
    public void run() {
        ModelCallbacks currentCallbacks = null;
        if (parent.itemActions.callbacksRef != null) {
            currentCallbacks = (ModelCallbacks) parent.itemActions.callbacksRef.get();
        }

        // A null or replaced reference means the UI that asked for this notice is gone, so it is
        // skipped.
        if (callback == currentCallbacks && currentCallbacks != null) {
            callback.onBindingFinished();
        }
    }
}
