/*
 * Logs how long workspace binding took, counted from a start time in uptime milliseconds, and then
 * clears the model's bindingInProgress flag.
 */
package com.privodex.launcher;

import android.os.SystemClock;
import android.util.Log;

class BindTimingTask implements Runnable {
    final ItemActions model;
    private final long startTime;

    BindTimingTask(ItemActions model, long startTime) {
        this.model = model;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // For example, a start time of 1000 with uptime now at 1250 logs 250ms.
        Log.d("Launcher.Model", "bound workspace in " +
                (SystemClock.uptimeMillis() - this.startTime) + "ms");
        model.bindingInProgress = false;
    }
}
