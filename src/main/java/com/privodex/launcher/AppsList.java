package com.privodex.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.privodex.launcher.apps.AppListProvider;
import com.privodex.launcher.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The launchable activities, and the apps added, removed and updated since the lists were last
 * taken.
 */
public class AppsList implements AppListProvider {
	public ArrayList<AppInfo> data = new ArrayList<AppInfo>();
	public ArrayList<AppInfo> addedApps = new ArrayList<AppInfo>();
	public ArrayList<AppInfo> removedApps = new ArrayList<AppInfo>();
	public ArrayList<AppInfo> updatedApps = new ArrayList<AppInfo>();

	private final IconCache iconCache;

	public AppsList(IconCache iconCache) {
		this.iconCache = iconCache;
	}

	public List getItems() {
		return data;
	}

	/**
	 * Adds the app unless its component is in the list already.
	 */
	void add(AppInfo info) {
		if (findApp(info.component) != null) {
			return;
		}
		data.add(info);
		addedApps.add(info);
	}

	void clear() {
		data.clear();
		addedApps.clear();
		removedApps.clear();
		updatedApps.clear();
	}

	public void addPackage(Context context, String packageName) {
		for (ResolveInfo info : findActivities(context, packageName)) {
			add(createAppInfo(context, info));
		}
	}

	public void removePackage(String packageName) {
		for (int i = data.size() - 1; i >= 0; i--) {
			AppInfo info = data.get(i);
			if (packageName.equals(info.component.getPackageName())) {
				removedApps.add(info);
				data.remove(i);
			}
		}
	}

	/**
	 * Removes the package's activities that are gone, reloads the label and icon of those that
	 * stay, and adds the new ones.
	 */
	public void updatePackage(Context context, String packageName) {
		List<ResolveInfo> matches = findActivities(context, packageName);
		for (int i = data.size() - 1; i >= 0; i--) {
			AppInfo app = data.get(i);
			if (packageName.equals(app.component.getPackageName()) && findActivity(matches, app.component) == null) {
				removedApps.add(app);
				data.remove(i);
			}
		}
		for (ResolveInfo info : matches) {
			ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
			AppInfo app = findApp(component);
			if (app == null) {
				add(createAppInfo(context, info));
			} else {
				iconCache.remove(component);
				app.title = info.loadLabel(context.getPackageManager());
				app.icon = iconCache.getIcon(component, info);
				updatedApps.add(app);
			}
		}
	}

	/**
	 * One AppInfo for a launchable activity, with its title, icon, flags and install time.
	 */
	AppInfo createAppInfo(Context context, ResolveInfo info) {
		PackageManager pm = context.getPackageManager();
		AppInfo app = new AppInfo();
		app.component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		app.intent = new Intent(Intent.ACTION_MAIN);
		app.intent.addCategory(Intent.CATEGORY_LAUNCHER);
		app.intent.setComponent(app.component);
		app.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		app.title = info.loadLabel(pm);
		if (app.title == null) {
			app.title = info.activityInfo.name;
		}
		app.icon = iconCache.getIcon(app.component, info);
		ApplicationInfo appInfo = info.activityInfo.applicationInfo;
		app.flags = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 3 : 1;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(app.component.getPackageName(), 0);
			app.time = packageInfo.firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			app.time = System.currentTimeMillis();
		}
		app.order = app.time;
		return app;
	}

	static List<ResolveInfo> findActivities(Context context, String packageName) {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		if (packageName != null) {
			mainIntent.setPackage(packageName);
		}
		return context.getPackageManager().queryIntentActivities(mainIntent, 0);
	}

	private static ResolveInfo findActivity(List<ResolveInfo> infos, ComponentName component) {
		for (ResolveInfo info : infos) {
			if (info.activityInfo.packageName.equals(component.getPackageName())
					&& info.activityInfo.name.equals(component.getClassName())) {
				return info;
			}
		}
		return null;
	}

	private AppInfo findApp(ComponentName component) {
		for (AppInfo info : data) {
			if (info.component.equals(component)) {
				return info;
			}
		}
		return null;
	}
}
