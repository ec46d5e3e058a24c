/*
 * Runnable, for running later, that sets one icon's fraction to its full value of 1 and asks the
 * transport panel to redraw.
 */
package com.privodex.launcher.apps;

import com.privodex.launcher.icon.AppIcon;

class DelayedFinish implements Runnable {
    final AppsTransportPanel launcher;
    private final AppIcon item;

    DelayedFinish(AppsTransportPanel paramAppsWorkspace, AppIcon paramAppItem) {
        this.launcher = paramAppsWorkspace;
        this.item = paramAppItem;
    }

    @Override
    public void run() {
        this.item.onFraction(1.0F);
        this.launcher.invalidate();
    }
}
