/*
 * Resolves launcher images against the current theme, using static state that init fills and that
 * setThemePackage, setPresetTheme and loadThemeInfo change later. loadBitmap and loadDrawable
 * translate a requested name through the icon map and choose a source from the map's resource
 * type: theme assets, preset-theme assets, theme drawables, or files on external storage. When
 * that source fails and useDefault is set, they fall back to the launcher's own drawable of the
 * original name. loadDrawable and loadThemeInfo use the themeManager field, so init must run
 * before them.
 */
package com.privodex.launcher.theme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;

import com.privodex.launcher.DisplayUtils;
import com.privodex.launcher.Launcher;
import com.privodex.launcher.LauncherApplication;
import com.privodex.launcher.ThemeDrawable;

import java.io.IOException;
import java.io.InputStream;

public class ThemeResources {
    /**
     * Theme action name read from preferences in init and passed to loadThemeInfo.
     */
    private static String themeId;
    /**
     * True on API 15 and later, where Resources.getDrawableForDensity exists; loadDrawable uses
     * the older getDrawable otherwise.
     */
    private static boolean hasDensityApi;
    private static String presetTheme;
    private static String themePackage;
    private static IconMapManager themeManager;
    private static Resources appResources;
    /**
     * Density used for drawable lookups, taken from themeResources when present, else from
     * appResources, and recomputed whenever themeResources is set.
     */
    private static int densityDpi;
    /**
     * Resources of the theme package; stays null if the first package-context creation fails, and
     * then lookups use appResources only when useDefault is true.
     */
    private static Resources themeResources;

    /**
     * Returns null when nothing is found. A name with no mapping skips the theme switch entirely
     * and goes straight to the launcher default. For example, loadBitmap("app_indicator_checked",
     * true) with no mapping decodes the launcher's own drawable of that name even when theme
     * resources are loaded. A mapped name tries its typed source first, and any failure breaks out
     * of the switch into the same fallback.
     */
    public static Bitmap loadBitmap(String n, boolean useDefault) {
        Bitmap result = null;
        String requested = n;

        boolean mapFound = false;
        IconMapManager mapManager = IconMapManager.getInstance();
        // A null result means the theme maps nothing for this name, so the original name is kept.
        String mapName = mapManager.getMappedDrawable(n);
        if (mapName != null) {
            mapFound = true;
            n = mapName;
        }

        Resources res = null;
        if (themeResources != null) {
            res = themeResources;
        } else if (useDefault) {
            res = appResources;
        }

        // With no theme resources and useDefault false, returns null at once, without mapping or
        // fallback.
        if (res == null) {
            return result;
        }

        if (mapFound) {
            // The icon config is read only when a mapping exists; its resource type decides where
            // the mapped name points.
            IconConfig cig = mapManager.getIconConfig();
            ResourceType type = cig.resourceType;

            switch (type) {
                case APK_ASSETS:
                    try {
                        InputStream is = res.getAssets().open(n);
                        result = BitmapFactory.decodeStream(is);
                        return result;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                case PRESET_THEME:
                    try {
                        // Preset themes sit under a per-theme asset folder, so a mapped name
                        // "x.png" with preset "p" opens "themes/p/x.png".
                        InputStream is = res.getAssets().open("themes/" + presetTheme + "/" + n);
                        result = BitmapFactory.decodeStream(is);
                        return result;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                case APK_DRAWABLE:
                    // An "assets:" prefix marks an asset path inside a drawable-type theme:
                    // "assets:icons/a.png" opens "icons/a.png", the part after the first colon.
                    if (n.startsWith("assets:")) {
                        try {
                            String name = (n.substring(n.indexOf(":") + 1));
                            System.out.println("n=" + name);
                            InputStream is = res.getAssets().open(name);
                            result = BitmapFactory.decodeStream(is);
                            return result;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // getIdentifier returns 0 when the theme package has no such drawable,
                        // which falls through to the default lookup.
                        int id = res.getIdentifier(n, "drawable", themePackage);
                        if (id != 0) {
                            InputStream is = res.openRawResource(id);
                            result = BitmapFactory.decodeStream(is);
                            return result;
                        }
                    }
                    break;

                case SDCARD_BITMAP:
                    try {
                        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
                        // External-storage themes are read from
                        // <sdcard>/MIUI/theme/<package>/<name>. decodeFile returns null rather
                        // than throwing when the file is missing, so a null result goes on to
                        // the default lookup.
                        String pathName = sdcardPath + "/MIUI/theme/" + themePackage + "/" + n;
                        result = BitmapFactory.decodeFile(pathName);
                        if (result != null) {
                            return result;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        // fallback resource, looked up by the requested (unmapped) name
        if (useDefault) {
            Resources appRes = appResources;
            // The fallback always uses the launcher's own resources and package, whichever
            // Resources the mapped lookup used.
            int id = appResources.getIdentifier(requested, "drawable", "com.privodex.launcher");
            if (id != 0) {
                InputStream istr = appRes.openRawResource(id);
                result = BitmapFactory.decodeStream(istr);
            }
        }

        return result;
    }

    public static String getPresetTheme() {
        return presetTheme;
    }

    /**
     * Order matters: themeManager is assigned before loadThemeInfo, which reads it. If the theme
     * package context can't be created, the theme is reset to the launcher's own package and that
     * choice is saved to preferences. themeResources keeps its earlier value, which is null on the
     * first call.
     */
    public static void init(Context context) {
        themeManager = IconMapManager.getInstance();
        appResources = context.getResources();
        themePackage = DisplayUtils.getCurrentTheme(context);
        themeId = DisplayUtils.getCurrentThemeAction(context);
        presetTheme = DisplayUtils.getCurrentPresetTheme(context);
        if (themeId != null) {
            loadThemeInfo(themeId);
        }

        try {
            themeResources = context.createPackageContext(themePackage, Context.CONTEXT_IGNORE_SECURITY).getResources();
        } catch (Exception e) {
            e.printStackTrace();
            themePackage = "com.privodex.launcher";
            DisplayUtils.setCurrentTheme(context, "com.privodex.launcher");
        }

        // Density comes from whichever Resources will serve theme lookups.
        densityDpi = (themeResources != null ? themeResources : appResources).getDisplayMetrics().densityDpi;
        hasDensityApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    /**
     * Saves the new package before trying to load it. On NameNotFoundException, themePackage names
     * the new package while themeResources still holds the previous package's resources, and
     * densityDpi is recomputed from those.
     */
    public static void setThemePackage(String packageName) {
        Context l = Launcher.getInstance();
        DisplayUtils.setCurrentTheme(l, packageName);
        themePackage = packageName;

        try {
            themeResources = l.createPackageContext(themePackage, Context.CONTEXT_IGNORE_SECURITY).getResources();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        densityDpi = (themeResources != null ? themeResources : appResources).getDisplayMetrics().densityDpi;
    }

    /**
     * Follows the same name mapping, source choice and fallback as loadBitmap, but returns
     * Drawables. Decoded asset, preset and external-storage bitmaps are wrapped in ThemeDrawable,
     * "assets:" names in BitmapDrawable, and resource drawables are fetched by id, for densityDpi
     * on API 15 and later.
     */
    public static Drawable loadDrawable(String n, boolean useDefault) {
        Drawable result = null;
        String requested = n;

        boolean mapFound = false;
        String mapName = themeManager.getMappedDrawable(n);
        if (mapName != null) {
            mapFound = true;
            n = mapName;
        }

        Resources res = null;
        if (themeResources != null) {
            res = themeResources;
        } else if (useDefault) {
            res = appResources;
        }

        if (res == null) {
            return result;
        }

        if (mapFound) {
            IconConfig cig = themeManager.getIconConfig();
            ResourceType type = cig.resourceType;

            switch (type) {
                case APK_ASSETS:
                    try {
                        InputStream is = res.getAssets().open(n);
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        result = new ThemeDrawable(bitmap);
                        return result;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                case PRESET_THEME:
                    try {
                        InputStream is = res.getAssets().open("themes/" + presetTheme + "/" + n);
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        result = new ThemeDrawable(bitmap);
                        return result;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                case APK_DRAWABLE:
                    if (n.startsWith("assets:")) {
                        try {
                            String name = (n.substring(n.indexOf(":") + 1));
                            System.out.println("n=" + name);
                            InputStream is = res.getAssets().open(name);
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            result = new BitmapDrawable(res, bitmap);
                            return result;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        int id = res.getIdentifier(n, "drawable", themePackage);
                        if (id != 0) {
                            // Requesting densityDpi explicitly keeps the drawable at the density
                            // read from the theme's Resources.
                            if (hasDensityApi) {
                                result = res.getDrawableForDensity(id, densityDpi);
                            } else {
                                result = res.getDrawable(id);
                            }
                            return result;
                        }
                    }
                    break;

                case SDCARD_BITMAP:
                    try {
                        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
                        String pathName = sdcardPath + "/MIUI/theme/" + themePackage + "/" + n;
                        Bitmap bitmap = BitmapFactory.decodeFile(pathName);
                        System.out.println("pathName=" + pathName + " bitmap=" + bitmap);
                        if (bitmap != null) {
                            result = new ThemeDrawable(bitmap);
                            return result;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        // fallback resource, looked up by the requested (unmapped) name
        if (useDefault) {
            int id = appResources.getIdentifier(requested, "drawable", "com.privodex.launcher");
            if (id != 0) {
                if (hasDensityApi) {
                    result = appResources.getDrawableForDensity(id, densityDpi);
                } else {
                    result = appResources.getDrawable(id);
                }
            }
        }

        return result;
    }

    public static String getThemePackage() {
        return themePackage;
    }

    /**
     * Does nothing when the current icon config already has this name, so repeated calls with the
     * same theme don't touch preferences or reparse. Otherwise it saves the name and asks the
     * theme registry for its type id. A nonzero id parses a new icon config; 0 clears the config.
     */
    public static void loadThemeInfo(String name) {
        IconConfig iconConfig = themeManager.getIconConfig();
        if (iconConfig == null || !iconConfig.name.equals(name)) {
            LauncherApplication app = LauncherApplication.getInstance();
            DisplayUtils.setCurrentThemeAction(app, name);
            int id = app.getThemeRegistry().getThemeType(name);
            if (id != 0) {
                iconConfig = IconConfigParser.loadIconConfig(app, id);
                themeManager.setIconConfig(iconConfig);
            } else {
                themeManager.setIconConfig((IconConfig) null);
            }
        }
    }

    /**
     * Only records and saves the name; images already loaded are not reloaded here.
     */
    public static void setPresetTheme(String name) {
        presetTheme = name;
        DisplayUtils.setCurrentPresetTheme(Launcher.getInstance(), name);
    }

    public static Drawable loadDrawableDefault(String n) {
        return loadDrawable(n, true);
    }

    /**
     * Shorthand for loadBitmap with the launcher-default fallback turned on.
     */
    public static Bitmap loadBitmapDefault(String n) {
        return loadBitmap(n, true);
    }
}
