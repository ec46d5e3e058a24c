/*
 * Strategy that turns one registered theme source into the ThemeList of themes found for it.
 */
package com.privodex.launcher.theme;

public interface ThemeLoader{

	public ThemeList load(ThemeEntry entry);

}
