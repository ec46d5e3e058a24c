package com.privodex.launcher.theme;

//Where a theme's icon resources are stored.

public enum ResourceType {
    /**
     * Read by exact name from the config's resourceType attribute, so the XML values must match
     * these names.
     */
    APK_ASSETS, APK_DRAWABLE, SDCARD_BITMAP, PRESET_THEME
}
