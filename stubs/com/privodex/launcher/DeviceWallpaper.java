package com.privodex.launcher;

import android.app.WallpaperManager;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * Stand-in for the device's wallpaper service, which Robolectric leaves out: it keeps the size the
 * launcher asks for and the offset it last gave the wallpaper of its window.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaper extends ShadowWallpaperManager {
	public static volatile int desiredWidth;
	public static volatile int desiredHeight;
	public static volatile float offsetX = -1;

	@Implementation
	protected void suggestDesiredDimensions(int width, int height) {
		desiredWidth = width;
		desiredHeight = height;
	}

	@Implementation
	protected void setWallpaperOffsets(IBinder windowToken, float xOffset, float yOffset) {
		if (windowToken != null) {
			// Drops yOffset; the real call passes both offsets on.
			offsetX = xOffset;
		}
	}
}
