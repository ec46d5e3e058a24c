package com.privodex.launcher.model;

import org.json.JSONObject;

/**
 * Where the card of an app widget item sits on the widget pages (a row of the appwidgets table).
 */
public class CellInfo {
	/**
	 * -1 until the card has a row in the appwidgets table.
	 */
	public long id = -1;
	/**
	 * The id of the app widget item the card belongs to.
	 */
	public long itemId;
	public int screen;
	public int cellX;
	public int cellY;
	/**
	 * A card covers at least one cell each way.
	 */
	public int spanX = 1;
	public int spanY = 1;
	/**
	 * The tile the card came from; set while the launcher runs, not stored.
	 */
	public Object container;
	/**
	 * The card's decoration settings.
	 */
	public JSONObject extras;
}
