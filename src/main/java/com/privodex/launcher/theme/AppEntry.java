/*
 * Mutable record for one selectable theme in a theme list. It holds the display label, the icon,
 * the providing package, the registered source it was found under, and whether it is the active
 * theme.
 */
package com.privodex.launcher.theme;

import android.graphics.drawable.Drawable;

public class AppEntry {

    public Drawable icon;
    public String label;
    public String packageName;
    public boolean isCurrent;

    /**
     * The theme source package containing this theme
     */
    public String themeSource;

    public AppEntry() {
    }

    /**
     * Leaves icon null and isCurrent false; the loaders set both after construction.
     */
    public AppEntry(String label, String packageName, String themeSource) {
        this.label = label;
        this.packageName = packageName;
        this.themeSource = themeSource;
    }
}
