/*
 * Attribute index tables. Each int array lists attribute resource ids in order, and each constant
 * after it is a position in that array. For example, Favorite_title, 11, selects the twelfth id of
 * Favorite.
 */
package com.privodex.launcher;

public final class LauncherStyleable {
	public static final int[] Extra = { 2130771984, 2130771985 };
	public static final int Extra_key = 0;
	public static final int Extra_value = 1;

	/**
	 * The sixteen ids line up with the Favorite_ indices 0 through 15. Adding an attribute means
	 * appending its id here and giving it the next index below.
	 */
	public static final int[] Favorite = { 2130771968, 2130771969,
			2130771970, 2130771971, 2130771972, 2130771973, 2130771974,
			2130771975, 2130771976, 2130771977, 2130771978, 2130771979,
			2130771980, 2130771981, 2130771982, 2130771983 };
	public static final int Favorite_className = 0;
	public static final int Favorite_packageName = 1;
	public static final int Favorite_screen = 2;
	public static final int Favorite_x = 3;
	public static final int Favorite_y = 4;
	public static final int Favorite_actionId = 5;
	public static final int Favorite_spanX = 6;
	public static final int Favorite_spanY = 7;
	public static final int Favorite_iconType = 8;
	public static final int Favorite_icon = 9;
	public static final int Favorite_container = 10;
	public static final int Favorite_title = 11;
	public static final int Favorite_uri = 12;
	public static final int Favorite_check = 13;
	public static final int Favorite_type = 14;
	public static final int Favorite_drawableName = 15;
}
