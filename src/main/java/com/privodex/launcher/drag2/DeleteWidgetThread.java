/*
 * Runs a single call on its own named thread, releasing the item's app widget id through the given
 * widget host; the owning zone is stored but never read by run.
 */
package com.privodex.launcher.drag2;

import com.privodex.launcher.AppItem;
import com.privodex.launcher.LauncherAppWidgetHost;

class DeleteWidgetThread extends Thread {

    final DeleteZone owner;

    private final LauncherAppWidgetHost appWidgetHost;

    private final AppItem widgetInfo;

    DeleteWidgetThread(DeleteZone zone, String name, LauncherAppWidgetHost host, AppItem item) {
        super(name);
        owner = zone;
        appWidgetHost = host;
        widgetInfo = item;
    }

    @Override
    public void run() {
        appWidgetHost.deleteAppWidgetId(widgetInfo.appWidgetId);
    }
}
