/*
 * Lazily builds and caches three indicator materials (checked, unchecked, uninstall) from theme
 * bitmaps, and swaps in fresh bitmaps after a theme change. One shared instance comes from
 * getInstance. Each getter creates its Material on the first call and returns the same object
 * afterwards. refreshIndicators reloads only the materials that already exist, so callers that
 * hold a Material keep a valid object that now shows the new theme.
 */
package com.privodex.launcher.theme;

import android.graphics.Bitmap;

import com.lannonia.core.Material;

public class AppIndicators {
    private static AppIndicators instance;
    Material checkedIndicator;
    Material uncheckedIndicator;
    Material uninstallIndicator;

    private AppIndicators() {
    }

    /**
     * Synchronized, so concurrent first calls still create exactly one instance.
     */
    public synchronized static AppIndicators getInstance() {
        if (instance == null) {
            instance = new AppIndicators();
        }

        return instance;
    }

    /**
     * Updates the bitmap inside each existing Material instead of replacing the object, so holders
     * of a returned Material see the new theme. An indicator never requested is still null and is
     * skipped; its getter builds it from the current theme on first use.
     */
    public void refreshIndicators() {
        if (checkedIndicator != null) {
            Bitmap b = ThemeResources.loadBitmapDefault("app_indicator_checked");
            checkedIndicator.setBitmap(b);
        }

        if (uncheckedIndicator != null) {
            Bitmap b = ThemeResources.loadBitmapDefault("app_indicator_unchecked");
            uncheckedIndicator.setBitmap(b);
        }

        if (uninstallIndicator != null) {
            Bitmap b = ThemeResources.loadBitmapDefault("app_indicator_uninstall");
            uninstallIndicator.setBitmap(b);
        }
    }

    /**
     * The first call builds the Material from the current theme's bitmap; later calls return that
     * same object, which refreshIndicators updates in place.
     */
    public Material getCheckedIndicator() {
        if (checkedIndicator == null) {
            Bitmap b = ThemeResources.loadBitmapDefault("app_indicator_checked");
            checkedIndicator = new Material(b);
        }

        return checkedIndicator;
    }

    public Material getUncheckedIndicator() {
        if (uncheckedIndicator == null) {
            Bitmap b = ThemeResources.loadBitmapDefault("app_indicator_unchecked");
            uncheckedIndicator = new Material(b);
        }

        return uncheckedIndicator;
    }

    public Material getUninstallIndicator() {
        if (uninstallIndicator == null) {
            Bitmap b = ThemeResources.loadBitmapDefault("app_indicator_uninstall");
            uninstallIndicator = new Material(b);
        }

        return uninstallIndicator;
    }
}
