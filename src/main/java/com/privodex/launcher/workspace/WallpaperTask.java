/*
 * Sets the system wallpaper from the theme's "wallpaper_default" image, falling back to the
 * launcher's own drawable of that name; ApplyThemeTask runs it on its own thread.
 */
package com.privodex.launcher.workspace;

import android.app.WallpaperManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.privodex.launcher.ThemeDrawable;
import com.privodex.launcher.theme.ThemeResources;

class WallpaperTask implements Runnable {
    final ApplyThemeTask task;

    WallpaperTask(ApplyThemeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Reset wallpaper
        WallpaperManager wallManager = WallpaperManager.getInstance(task.workspace.launcher);
        Drawable wall = ThemeResources.loadDrawable("wallpaper_default", true);
        // With no image from either the theme or the launcher, the current wallpaper is left
        // alone.
        if (wall != null) {
            try {
                if (wall instanceof BitmapDrawable) {
                    BitmapDrawable bwall = (BitmapDrawable) wall;
                    wallManager.setBitmap(bwall.getBitmap());
                } else {
                    // Any drawable that is not a BitmapDrawable is cast to ThemeDrawable; a
                    // different type, like a failed setBitmap, is caught below and leaves the
                    // wallpaper unchanged.
                    ThemeDrawable bwall = (ThemeDrawable) wall;
                    wallManager.setBitmap(bwall.getBitmap());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
