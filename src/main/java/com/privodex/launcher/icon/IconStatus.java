/*
 * Badge states for AppIcon; each pairs an indicator resource name with whether it shows an icon,
 * and only STATUS_NORMAL does not.
 */
package com.privodex.launcher.icon;

public enum IconStatus {

	STATUS_NORMAL("normal", false),
	STATUS_DELETE("app_indicator_uninstall", true),
	STATUS_CHECKED("app_indicator_checked", true),
	STATUS_UNCHECK("app_indicator_unchecked", true);
	
	private final String resourceName;
	private final boolean hasIcon;

	IconStatus(String name, boolean value) {
		this.resourceName = name;
		this.hasIcon = value;
	}
}
