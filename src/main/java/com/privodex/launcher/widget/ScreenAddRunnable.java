/*
 * End callback of the cell highlight started in addWidgetToScreen. It holds the arguments of that
 * first add attempt. When run, it reopens touch and queues the same add again through postAddItem.
 */
package com.privodex.launcher.widget;

import com.privodex.launcher.AppItem;
import com.privodex.launcher.model.CellInfo;
import com.privodex.launcher.hexagon.HexagonTile;

class ScreenAddRunnable implements Runnable  {
	
	final WidgetContainer container;
	private final HexagonTile source;
	private final int screenIndex;
	private final AppItem item;
	private final CellInfo info;
	private final boolean animate;

	ScreenAddRunnable(WidgetContainer widgetContainer, HexagonTile sourceView,final int screenIndex2,final AppItem item2, 
					  final CellInfo info2, final boolean animate2) {
		container = widgetContainer;
		this.source = sourceView;
		this.screenIndex = screenIndex2;
		this.item = item2;
		this.info = info2;
		this.animate = animate2;
	}

	@Override
	public void run() {
		// Touch is unblocked before the retry, matching the blockTouch done just before the
		// highlight started.
		container.launcher.unblockTouch();
		container.postAddItem(source, screenIndex, item, info, animate);
	}

}
