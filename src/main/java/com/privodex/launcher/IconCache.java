package com.privodex.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * App icons as bitmaps of the system icon size, by component, loaded once from the package
 * manager.
 */
public class IconCache {
	private final PackageManager packageManager;
	private final HashMap<ComponentName, Bitmap> cache = new HashMap<ComponentName, Bitmap>();
	private final int iconSize;
	private Bitmap defaultIcon;

	public IconCache(Context context) {
		this.packageManager = context.getPackageManager();
		this.iconSize = Resources.getSystem().getDimensionPixelSize(android.R.dimen.app_icon_size);
	}

	/**
	 * The icon of the activity an intent starts, or the default icon if none does.
	 */
	public Bitmap getIcon(Intent intent) {
		ResolveInfo info = intent == null ? null : packageManager.resolveActivity(intent, 0);
		if (info == null || info.activityInfo == null) {
			return getDefaultIcon();
		}
		ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		return getIcon(component, info);
	}

	public synchronized Bitmap getIcon(ComponentName component, ResolveInfo info) {
		Bitmap icon = cache.get(component);
		if (icon == null) {
			icon = createIconBitmap(info.loadIcon(packageManager));
			cache.put(component, icon);
		}
		return icon;
	}

	/**
	 * The icon a shortcut names by package and resource name, or the default icon if it is gone.
	 */
	public Bitmap getIcon(Intent.ShortcutIconResource iconResource) {
		try {
			Resources resources = packageManager.getResourcesForApplication(iconResource.packageName);
			int id = resources.getIdentifier(iconResource.resourceName, null, null);
			if (id != 0) {
				return createIconBitmap(resources.getDrawable(id, null));
			}
		} catch (Exception e) {
			// The package or resource is gone; the default icon stands in.
		}
		return getDefaultIcon();
	}

	public synchronized void remove(ComponentName component) {
		cache.remove(component);
	}

	/**
	 * On the handler's thread, drops the cached icons and loads those of the same activities again,
	 * so they follow a new theme.
	 */
	public void reload(Handler handler) {
		handler.post(new Runnable() {
			public void run() {
				ArrayList<ComponentName> components;
				synchronized (IconCache.this) {
					components = new ArrayList<ComponentName>(cache.keySet());
					cache.clear();
					defaultIcon = null;
				}
				for (ComponentName component : components) {
					Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(component);
					getIcon(intent);
				}
			}
		});
	}

	private synchronized Bitmap getDefaultIcon() {
		if (defaultIcon == null) {
			defaultIcon = createIconBitmap(packageManager.getDefaultActivityIcon());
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
