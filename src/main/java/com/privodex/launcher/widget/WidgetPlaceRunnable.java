/*
 * The end step of a widget drop. It cleans up the drag layer, places the widget at the drop cell
 * on the container's current page, then marks that page's layout dirty. startDragToWidget passes
 * it to animateDragView, so it runs after the 300 ms flight.
 */
package com.privodex.launcher.widget;

import com.privodex.launcher.drag2.GLDragView;

class WidgetPlaceRunnable implements Runnable {
	final WidgetContainer container;
	private final GLDragView dragView;
	private final WidgetHost widget;
	private final int cellX;
	private final int cellY;

	WidgetPlaceRunnable(WidgetContainer widgetContainer,  GLDragView dragView, WidgetHost widget,
			final int cellX, final int cellY) {
		this.container = widgetContainer;
		this.dragView = dragView;
		this.widget = widget;
		this.cellX = cellX;
		this.cellY = cellY;
	}
	
	@Override
	public void run() {
		dragView.onCleanStart();
		// currentPageIndex is read when this runs, not when the drop happened.
		container.placeWidgetAt(widget,container.currentPageIndex,cellX,cellY);	
		// currentPage comes from onDragEnter. It is marked dirty even when placeWidgetAt posts a
		// message instead of adding the widget.
		container.currentPage.markLayoutDirty();
	}

}
