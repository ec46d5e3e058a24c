package com.privodex.launcher;

import android.content.res.AssetManager;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Host difference: Robolectric lists a folder of the assets with every file below it
 * ("simple/icon_theme.png"), where a device lists only its direct entries ("simple"). This gives
 * the device's listing, which AssetThemeLoader reads its preset themes from.
 */
@Implements(value = AssetManager.class, minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
public class DeviceAssetListing extends ShadowArscAssetManager14 {

	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
		if (names == null) {
			return null;
		}
		LinkedHashSet<String> entries = new LinkedHashSet<String>();
		for (String name : names) {
			int slash = name.indexOf('/');
			entries.add(slash < 0 ? name : name.substring(0, slash));
		}
		return entries.toArray(new String[0]);
	}
}
