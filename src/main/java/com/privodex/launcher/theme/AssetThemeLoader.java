/*
 * Builds a ThemeList from the themes bundled in this app's assets. Each entry under themes becomes
 * one AppEntry, labelled with its directory name and showing that directory's icon_theme.png.
 * Every entry's packageName is this launcher's own package, and its themeSource is the source that
 * requested the load. The entry whose name equals the preset theme is flagged current.
 */
package com.privodex.launcher.theme;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.privodex.launcher.LauncherApplication;

import java.io.InputStream;

/**
 * Load themes from the assets
 */
public class AssetThemeLoader implements ThemeLoader {

    @Override
    public ThemeList load(ThemeEntry entry) {
        ThemeList themeList = new ThemeList();
        Resources resources = LauncherApplication.getContext().getResources();
        // One try covers the whole loop, so an exception from any theme ends the scan, and the
        // entries gathered so far are returned.
        try {
            String[] themes = resources.getAssets().list("themes");
            for (int i = 0; i < themes.length; i++) {
                String themeName = themes[i];
                AppEntry appEntry = new AppEntry(themeName, "com.privodex.launcher", entry.packageName);
                AssetManager assertManager = resources.getAssets();

                InputStream is = assertManager.open("themes/" + themeName + "/icon_theme.png");
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                Drawable drawable = new BitmapDrawable(resources, bitmap);
                appEntry.icon = drawable;
                appEntry.isCurrent = themeName.equals(ThemeResources.getPresetTheme());
                themeList.addItem(appEntry);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return themeList;
    }
}
