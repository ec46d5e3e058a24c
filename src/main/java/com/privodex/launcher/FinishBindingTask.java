/*
 * Calls finishBinding on the callbacks that the model reports as still active for the captured
 * callback, and logs the step first.
 */
package com.privodex.launcher;

import android.util.Log;

class FinishBindingTask implements Runnable {
    final ItemActions model;
    private final ModelCallbacks callback;

    FinishBindingTask(ItemActions model, ModelCallbacks callback) {
        this.model = model;
        this.callback = callback;
    }


    @Override
    public void run() {
        // getActiveCallbacks decides whether the captured callback is still current; a null result
        // skips the call.
        ModelCallbacks cb = model.getActiveCallbacks(this.callback);
        if (cb != null) {
            Log.d("Launcher.Model", "finishBindingItems");
            cb.finishBinding();
        }
    }
}
