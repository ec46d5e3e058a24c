/*
 * Central table of theme sources and the loaders that enumerate them. The constructor registers
 * three loaders under type codes 3, 1 and 2 (assets, intent query and installed workspace apps),
 * then eight sources keyed by package string. loadThemes dispatches an entry to the loader
 * registered under its loaderType. getThemes exposes the sources in registration order.
 */
package com.privodex.launcher.theme;

import android.content.Context;
import android.util.SparseArray;

import com.privodex.launcher.R;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ThemeRegistry {

    Context context;
    /**
     * Keyed by loader type code. Registering a second loader under the same code replaces the
     * first.
     */
    SparseArray loadersByType = new SparseArray();
    /**
     * A LinkedHashMap keeps registration order. Re-registering a package replaces its entry but
     * keeps its original position.
     */
    LinkedHashMap themesByPackage = new LinkedHashMap();
    boolean ready;

    public ThemeRegistry(Context context) {
        super();
        this.ready = true;
        this.context = context;

        // Register the theme loaders
        registerLoader(new AssetThemeLoader(), 3);
        registerLoader(new IntentAppLoader(), 1);
        registerLoader(new InstalledAppLoader(), 2);

        // Register the theme sources
        registerTheme(new ThemeEntry("com.privodex.launcher.theme", R.xml.theme_config_0, 3));
        registerTheme(new ThemeEntry("com.gau.go.launcherex.theme", R.xml.theme_config_1, 1));
        registerTheme(new ThemeEntry("com.coco.themes", R.xml.theme_config_2, 1));
        registerTheme(new ThemeEntry("com.nd.android.pandahome.theme", R.xml.theme_config_3, 1));
        registerTheme(new ThemeEntry("com.gtp.nextlauncher.theme", R.xml.theme_config_4, 1));

        //miui
        registerTheme(new ThemeEntry("com.miui.themeapk", R.xml.theme_config_5, 2));
        registerTheme(new ThemeEntry("mobi.espier.launcher.THEME", R.xml.theme_config_6, 1));
        registerTheme(new ThemeEntry("com.lenovo.launcher.theme", R.xml.theme_config_7, 2));
    }


    public int getThemeCount(){
        return themesByPackage.size();
    }

    /**
     * Returns the registered entry's configResId, or 0 when the package is not registered.
     */
    public int getThemeType(String themePackage){
        ThemeEntry entry = (ThemeEntry) themesByPackage.get(themePackage);
        return (entry != null)? entry.configResId : 0;
    }

    void registerTheme(ThemeEntry entry){
        themesByPackage.put(entry.packageName, entry);
    }

    void registerLoader(ThemeLoader loader, int loaderType){
        loadersByType.put(loaderType, loader);
    }


    /**
     * Returns null when no loader is registered for the entry's loaderType, so callers must check
     * for null.
     */
    public ThemeList loadThemes(ThemeEntry def){
        ThemeLoader loader = (ThemeLoader) loadersByType.get(def.loaderType);
        ThemeList themeList = null;
        if(loader != null){
            themeList = loader.load(def);
        }
        return themeList;
    }

    /**
     * Returns a read-only view, not a copy: later registrations show through it, and put throws
     * UnsupportedOperationException.
     */
    public Map getThemes(){
        return Collections.unmodifiableMap(themesByPackage);
    }

}
