package com.privodex.launcher;

import android.appwidget.AppWidgetHost;
import android.content.Context;

/**
 * The host of the app widgets the launcher places.
 */
public class LauncherAppWidgetHost extends AppWidgetHost {
	public LauncherAppWidgetHost(Context context, int hostId) {
		super(context, hostId);
	}
}
