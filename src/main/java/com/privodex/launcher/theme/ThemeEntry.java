package com.privodex.launcher.theme;

/**
 * One source of themes: the package (or package prefix or intent action) its themes come under,
 * the icon config of that format, and which loader finds them (1 by intent, 2 among the installed
 * apps, 3 from the assets).
 */
public class ThemeEntry {
	public final String packageName;
	public final int configResId;
	public final int loaderType;

	/**
	 * All three fields are final, so an entry never changes once it is built.
	 */
	public ThemeEntry(String packageName, int configResId, int loaderType) {
		this.packageName = packageName;
		this.configResId = configResId;
		this.loaderType = loaderType;
	}
}
