/*
 * Parsed icon settings of one theme: a map from icon names to drawable names, plus the name,
 * padding scale and resource type that IconConfigParser reads from a config XML.
 */
package com.privodex.launcher.theme;

import java.util.HashMap;

public class IconConfig {
	
	private HashMap<String, String> iconMap = new HashMap<String, String>();
	public ResourceType resourceType;
	public float paddingScale;
	public String name;

	public void setName(String name) {
		this.name = name;
	}

	public void putIcon(String iconName, String drawable) {
        iconMap.put(iconName, drawable);
	}

	/**
	 * Returns null for icon names that have no mapping.
	 */
	public String getIconDrawable(String iconName) {
		return iconMap.get(iconName);
	}
	
}
