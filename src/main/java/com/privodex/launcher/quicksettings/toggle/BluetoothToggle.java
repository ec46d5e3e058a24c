/*
 * Switches Bluetooth from a quick-settings button using the adapter held by the panel, and shows
 * its state with the on or off icon.
 */
package com.privodex.launcher.quicksettings.toggle;

import android.bluetooth.BluetoothAdapter;

import com.lannonia.core.Material;
import com.a.a.view.GLView;

public class BluetoothToggle extends SwitcherButton {
    public BluetoothToggle(SwitcherPanel host, Material silentIcon, Material normalIcon, Material shadeIcon) {
        super(host, silentIcon, normalIcon, shadeIcon);
    }

    @Override
    public void onClick(GLView view) {
        // The adapter comes from the panel and is null on devices without Bluetooth, where the
        // click does nothing.
        BluetoothAdapter bluetoothAdapter = host.getBluetoothAdapter();
        if (bluetoothAdapter == null) {
            return;
        }
        boolean isOn = bluetoothAdapter.isEnabled();

        // enable and disable run on a new thread, so the click returns at once.
        Thread thread = new Thread(new BluetoothSwitchRunnable(this, !isOn, bluetoothAdapter));
        thread.start();

        unmarkHitTestable();
        // The refresh gets the requested state rather than the adapter's, so the icon does not
        // wait for the adapter.
        BluetoothRefresh runnable = new BluetoothRefresh(this, !isOn);
        playSpin(runnable);
    }

    @Override
    void updateMaterial() {
        BluetoothAdapter bluetoothAdapter = host.getBluetoothAdapter();
        // A missing adapter shows silentIcon, the same as a disabled one.
        setIcon(bluetoothAdapter != null && bluetoothAdapter.isEnabled() ? normalIcon : silentIcon);
    }
}
