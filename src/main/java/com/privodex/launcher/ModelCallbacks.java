package com.privodex.launcher;

import com.privodex.launcher.model.AppInfo;
import com.privodex.launcher.model.ItemInfo;
import com.privodex.launcher.model.WidgetInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the model hands to the launcher, always on the main thread. A load binds bindItems,
 * bindWidgets, bindItem for each app widget, finishBinding, then bindAllApps; a package change
 * binds the added, updated and removed apps and then onBindingFinished.
 */
public interface ModelCallbacks {
	/**
	 * The desktop and dock items; folders come with their items.
	 */
	void bindItems(ArrayList<ItemInfo> items);

	/**
	 * The built-in widgets, by item id.
	 */
	void bindWidgets(HashMap<Long, WidgetInfo> widgets);

	/**
	 * One app widget item; the launcher sets ItemActions.findAppInfo(item.id).target to its tile.
	 */
	void bindItem(AppItem item);

	/**
	 * Closes the desktop part of a load; bindAllApps comes after it.
	 */
	void finishBinding();

	void bindAllApps(ArrayList<AppInfo> apps);

	void bindAppsAdded(ArrayList<AppInfo> apps);

	void bindAppsUpdated(ArrayList<AppInfo> apps);

	/**
	 * permanent is false when the apps are only unavailable (their storage went away).
	 */
	void bindAppsRemoved(ArrayList<AppInfo> apps, boolean permanent);

	/**
	 * Closes the binds of one package change.
	 */
	void onBindingFinished();
}
