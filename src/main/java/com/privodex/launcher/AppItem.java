package com.privodex.launcher;

import com.privodex.launcher.model.CellInfo;
import com.privodex.launcher.model.ItemInfo;

/**
 * An Android app widget placed on a hexagon tile. status 0: shown as a card on the widget pages;
 * 1: folded into its tile.
 */
public class AppItem extends ItemInfo {
	public int appWidgetId = -1;
	/**
	 * Where its card sits, if it has one.
	 */
	public CellInfo info;
	int status = 1;

	public AppItem() {
		this.itemType = 4;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean hasCard() {
		return status == 0;
	}
}
