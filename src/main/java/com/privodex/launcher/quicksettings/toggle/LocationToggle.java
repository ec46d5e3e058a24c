/*
 * Opens the system location settings screen from a switcher button instead of changing location
 * itself, and shows normalIcon while the GPS provider is enabled.
 */
package com.privodex.launcher.quicksettings.toggle;

import android.content.Intent;
import android.location.LocationManager;

import com.lannonia.core.Material;
import com.a.a.view.GLView;

public class LocationToggle extends SwitcherButton {
    public LocationToggle(SwitcherPanel host, Material silentIcon, Material normalIcon, Material shadeIcon) {
        super(host, silentIcon, normalIcon, shadeIcon);
    }

    @Override
    public void onClick(GLView view) {
        LocationManager locationManager = host.updateShapeBounds();
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        }
        Intent viewIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The flag starts the settings screen in its own task.
        viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        host.getHost().getLauncher().startActivity(viewIntent);
    }

    @Override
    void updateMaterial() {
        // updateShapeBounds is the panel's getter for its LocationManager.
        LocationManager locationManager = host.updateShapeBounds();
        setIcon(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? normalIcon : silentIcon);
    }
}
