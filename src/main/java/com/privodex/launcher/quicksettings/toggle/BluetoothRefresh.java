/*
 * Sets the Bluetooth toggle's icon once handed to its spin. onAlready is the requested new state,
 * so true shows normalIcon and false shows silentIcon.
 */
package com.privodex.launcher.quicksettings.toggle;

class BluetoothRefresh implements Runnable{
    final BluetoothToggle toggle;
    private final boolean onAlready;

    BluetoothRefresh(BluetoothToggle bluetoothToggle, boolean onAlready) {
        this.toggle = bluetoothToggle;
        this.onAlready = onAlready;
    }

    @Override
    public void run() {
        toggle.setIcon(onAlready ? toggle.normalIcon : toggle.silentIcon);
        toggle.invalidate();
    }
}
