/*
 * Copies a theme package's bundled .mtz archive from its assets to external storage, unpacks it
 * there, and selects preset themes. extractMiuiTheme opens the other package's context and picks
 * the first asset under built_in_theme whose name ends in "mtz". It hands that name to
 * extractTheme, which writes the archive, its "icons" entry and its default wallpaper, then every
 * entry of the icons archive, under a directory named after the package. Each output is skipped
 * when it already exists, so repeated calls reuse earlier results. applyTheme acts only on themes
 * whose source is this launcher's own preset set.
 */
package com.privodex.launcher.theme;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;

import com.privodex.launcher.ApkUtils;
import com.privodex.launcher.Launcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Handles the installation or other management of themes.
 */
public class ThemeInstaller {


    /**
     * The steps depend on each other in order: the copied archive feeds the icons and wallpaper
     * extraction, and the icons file feeds the final loop. Nothing is written when external
     * storage is unavailable.
     */
    private static void extractTheme(Resources thisResources, String assetName, String themePackage) throws IOException{

        if(!ApkUtils.isExternalStorageAvailable())
            return;

        File rootThemeDir = new File(Environment.getExternalStorageDirectory().getPath() + "/MIUI/theme/" + themePackage);
        if (!rootThemeDir.exists()) {
            rootThemeDir.mkdirs();
        }

        //Copy theme to here
        File saveAssetPath = new File(rootThemeDir.getAbsolutePath() + "/" + assetName);
        // A file already at this path is reused as is, with no check of its content.
        if (!saveAssetPath.exists()) {
            //Extract file from assets
            InputStream assetStream = thisResources.getAssets().open("built_in_theme/" + assetName);
            FileOutputStream fos = new FileOutputStream(saveAssetPath);
            ApkUtils.copyStream(assetStream, fos);
            assetStream.close();
            fos.close();
        }

        //extract icons into SD card so we can use the resources
        File iconsPath = new File(rootThemeDir.getAbsolutePath() + "/" + "icons");
        if (!iconsPath.exists()) {
            ZipFile zipFile = new ZipFile(saveAssetPath);
            // The "icons" entry is copied as one file; further down it is opened as a nested zip
            // archive of its own.
            ZipEntry zipEntry = zipFile.getEntry("icons");
            InputStream zipStream = zipFile.getInputStream(zipEntry);
            FileOutputStream fos = new FileOutputStream(iconsPath);
            ApkUtils.copyStream(zipStream, fos);
            fos.close();
        }

        //Extract default wallpaper from the theme archive and save into SD Card
        File defaultWallpaperPath = new File(rootThemeDir.getAbsolutePath() + "/default_wallpaper.jpg");
        if (!defaultWallpaperPath.exists()) {
            ZipFile themeFile = new ZipFile(saveAssetPath);
            ZipEntry wallpaperFile = themeFile.getEntry("wallpaper/default_wallpaper.jpg");
            // A theme with no wallpaper entry leaves no default_wallpaper.jpg, so this lookup runs
            // again on each call.
            if (wallpaperFile != null) {
                FileOutputStream fos = new FileOutputStream(defaultWallpaperPath);
                InputStream is = themeFile.getInputStream(wallpaperFile);
                ApkUtils.copyStream(is, fos);
                fos.close();
            }
        }

        //Extract every entry of the icons archive into the theme directory
        File extractedIconsRoot = new File(iconsPath.getAbsolutePath());
        // Runs on every call, even when the icons file already existed; only the individual
        // outputs that already exist are skipped.
        ZipFile zipFile = new ZipFile(extractedIconsRoot);
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while(entries.hasMoreElements()){
            ZipEntry zipEntry = entries.nextElement();
            File extractedIcon = new File(rootThemeDir.getAbsolutePath() + "/" + zipEntry.getName());
            // Entries whose canonical path lands outside the theme directory, for example a name
            // such as "../x", are skipped rather than written.
            if (!isInsideDirectory(rootThemeDir, extractedIcon)) {
                continue;
            }
            if (zipEntry.isDirectory()) {
                extractedIcon.mkdirs();
                continue;
            }
            if (!extractedIcon.exists()) {
                // Parent folders are created because a file entry can appear without a directory
                // entry before it.
                extractedIcon.getParentFile().mkdirs();
                FileOutputStream iconFos = new FileOutputStream(extractedIcon);
                InputStream iconInputStream = zipFile.getInputStream(zipEntry);
                ApkUtils.copyStream(iconInputStream, iconFos);
                iconFos.close();
            }
        }
    }


    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        // The trailing separator stops a sibling such as ".../themeA2" from passing the prefix
        // test for ".../themeA".
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }


    // Apply the theme.

    public static void applyTheme(AppEntry theme) {
        // Themes from any other source are ignored, and the label is used as the preset name.
        if ("com.privodex.launcher.theme".equals(theme.themeSource)) {
            ThemeResources.setPresetTheme(theme.label);
        }
    }

    // Extract the miui theme so we can use it within the SD card

    public static void extractMiuiTheme(AppEntry theme) {

        if(theme.packageName.startsWith("com.miui.themeapk")){
            try {
                Context themeContext = Launcher.getInstance().createPackageContext(theme.packageName, 0);
                Resources thisResources = themeContext.getResources();
                String[] list = thisResources.getAssets().list("built_in_theme");
                System.out.println(Arrays.toString(list));
                String assetName = null;
                // The first match in list order wins, and because the suffix has no dot, a name
                // like "foomtz" also matches.
                for (int i = 0; i < list.length; i++) {
                    String item = list[i];
                    if (item.endsWith("mtz")) {
                        assetName = item;
                        break;
                    }
                }

                if (assetName != null) {
                    extractTheme(thisResources, assetName, theme.packageName);
                }
            } catch (Exception e) {
                // Any failure, such as a missing package or an I/O error, is printed and
                // swallowed, so the caller gets no signal.
                e.printStackTrace();
            }
        }


    }

}
