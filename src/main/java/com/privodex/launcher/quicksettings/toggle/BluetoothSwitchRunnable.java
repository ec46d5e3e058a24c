/*
 * Applies a Bluetooth change on the thread that BluetoothToggle starts for it. onAlready is the
 * requested state, so true calls the adapter's enable and false calls its disable.
 */
package com.privodex.launcher.quicksettings.toggle;

import android.bluetooth.BluetoothAdapter;

class BluetoothSwitchRunnable implements Runnable {
    final BluetoothToggle toggle;
    private final boolean onAlready;
    private final BluetoothAdapter bluetoothAdapter;

    BluetoothSwitchRunnable(BluetoothToggle toggle, boolean onAlready, BluetoothAdapter bluetoothAdapter) {
        this.toggle = toggle;
        this.onAlready = onAlready;
        this.bluetoothAdapter = bluetoothAdapter;
    }

    @Override
    public void run() {
        if (onAlready) {
            bluetoothAdapter.enable();
        } else {
            bluetoothAdapter.disable();
        }
    }
}
