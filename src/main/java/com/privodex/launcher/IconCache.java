package com.privodex.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.lannonia.core.Material;
import com.privodex.launcher.theme.IconMapManager;
import com.privodex.launcher.theme.ThemeResources;

import java.util.HashMap;
import java.util.Map;

/**
 * App icons as textures of the system icon size, one per component, shared by every tile of that
 * app: the theme's icon where the icon map names one for the app, else the package manager's.
 */
public class IconCache {
	private final PackageManager packageManager;
	private final HashMap<ComponentName, Material> cache = new HashMap<ComponentName, Material>();
	private final int iconSize;
	private Material defaultIcon;

	public IconCache(Context context) {
		this.packageManager = context.getPackageManager();
		this.iconSize = Resources.getSystem().getDimensionPixelSize(android.R.dimen.app_icon_size);
	}

	/**
	 * The icon of the activity an intent starts, or the default icon if none does.
	 */
	public Material getIcon(Intent intent) {
		ResolveInfo info = intent == null ? null : packageManager.resolveActivity(intent, 0);
		if (info == null || info.activityInfo == null) {
			return getDefaultIcon();
		}
		ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		return getIcon(component, info);
	}

	public synchronized Material getIcon(ComponentName component, ResolveInfo info) {
		Material icon = cache.get(component);
		if (icon == null) {
			icon = new Material(loadIcon(component, info));
			cache.put(component, icon);
		}
		return icon;
	}

	/**
	 * The theme's bitmap for the icon name appfilter gives the component, drawn at the icon size;
	 * the app's own icon when the app has no name there or the theme has no bitmap for it.
	 */
	private Bitmap loadIcon(ComponentName component, ResolveInfo info) {
		String name = IconMapManager.getInstance().getDrawableName(component);
		Bitmap themed = name == null ? null : ThemeResources.loadBitmap(name, false);
		if (themed != null) {
			return createIconBitmap(new BitmapDrawable(null, themed));
		}
		return createIconBitmap(info.loadIcon(packageManager));
	}

	/**
	 * The icon a shortcut names by package and resource name, or the default icon if it is gone.
	 */
	public Material getIcon(Intent.ShortcutIconResource iconResource) {
		try {
			Resources resources = packageManager.getResourcesForApplication(iconResource.packageName);
			int id = resources.getIdentifier(iconResource.resourceName, null, null);
			if (id != 0) {
				return new Material(createIconBitmap(resources.getDrawable(id, null)));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// The package is gone; the default icon stands in.
		}
		return getDefaultIcon();
	}

	public synchronized void remove(ComponentName component) {
		cache.remove(component);
	}

	/**
	 * On the handler's thread, loads the icons of the cached activities again into their textures,
	 * so the tiles that show them follow a new theme.
	 */
	public void reload(Handler handler) {
		handler.post(new Runnable() {
			public void run() {
				HashMap<ComponentName, Material> icons;
				synchronized (IconCache.this) {
					icons = new HashMap<ComponentName, Material>(cache);
				}
				for (Map.Entry<ComponentName, Material> icon : icons.entrySet()) {
					Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(icon.getKey());
					ResolveInfo info = packageManager.resolveActivity(intent, 0);
					if (info != null) {
						icon.getValue().setBitmap(loadIcon(icon.getKey(), info));
					}
				}
			}
		});
	}

	private synchronized Material getDefaultIcon() {
		if (defaultIcon == null) {
			defaultIcon = new Material(createIconBitmap(packageManager.getDefaultActivityIcon()));
		}
		return defaultIcon;
	}

	private Bitmap createIconBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, iconSize, iconSize);
		drawable.draw(canvas);
		return bitmap;
	}
}
