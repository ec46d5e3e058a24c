/*
 * Runnable that only logs a debug line announcing widget binding; it never reads the model it
 * holds.
 */
package com.privodex.launcher;

import android.util.Log;

class WidgetBindingNotifier implements Runnable {
    final ItemActions model;

    WidgetBindingNotifier(ItemActions model) {
        this.model = model;
    }

    @Override
    public void run() {
        Log.d("Launcher.Model", "Going to start binding widgets soon.");
    }
}
