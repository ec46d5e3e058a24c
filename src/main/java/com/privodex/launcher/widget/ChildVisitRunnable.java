/*
 * Visits the container's pages in index order, and each page's children in order. Each child goes
 * to the filter, and the walk stops at the first child the filter accepts. Null pages are skipped,
 * and every container child is cast to WidgetGrid.
 */
package com.privodex.launcher.widget;

import com.privodex.launcher.drag.ViewFilter;

class ChildVisitRunnable implements Runnable {
	final WidgetContainer container;
	private final ViewFilter listener;

	ChildVisitRunnable(WidgetContainer widgetContainer, ViewFilter filter) {
		container = widgetContainer;
		listener = filter;
	}

	@Override  
	public void run() {
		// The page count is read once, so pages added during the walk are not visited.
		final int count = container.childCount;
		for (int i = 0; i < count; ++i) {
			final WidgetGrid grid = (WidgetGrid) container.getChild(i);
			if (grid != null) {
				int childCount = grid.getChildCount();
				for (int j = 0; j != childCount; ++j) {
					if (listener.accepts(grid.getChild(j))) {
						return;
					}
				}
			}
		}
	}

}
