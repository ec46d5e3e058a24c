/*
 * Walks the dock layout's children in index order, giving each to the filter and stopping at the
 * first one it accepts; nothing is returned, so any effect of the search happens inside the
 * filter.
 */
package com.privodex.launcher.drag2;

import com.privodex.launcher.drag.ViewFilter;
import com.a.a.view.GLView;

class DockbarDropRunnable implements Runnable {

    final Dockbar owner;

    private final DockbarLayout layout;

    private final ViewFilter filter;

    DockbarDropRunnable(Dockbar dockbar, DockbarLayout dockLayout, ViewFilter viewFilter) {
        owner = dockbar;
        layout = dockLayout;
        filter = viewFilter;
    }

    @Override
    public void run() {
        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            GLView child = layout.getChild(i);
            if (filter.accepts(child)) {
                break;
            }
        }
    }
}
