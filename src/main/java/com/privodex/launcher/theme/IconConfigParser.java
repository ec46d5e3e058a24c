/*
 * Parses a theme's icon configuration XML resource into an IconConfig and caches the result per
 * resource id in a static SparseArray. map tags add icon-to-drawable entries, an action tag sets
 * the name, and a config tag supplies the padding scale and resource type. All other tags are
 * ignored.
 */
package com.privodex.launcher.theme;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;

import org.xmlpull.v1.XmlPullParser;

public class IconConfigParser {

	//Cache highly used icon configs
	private static SparseArray<IconConfig> cache = new SparseArray<IconConfig>();

	public static IconConfig loadIconConfig(Context context, int iconTheme) {

		IconConfig config = cache.get(iconTheme);
		// A cache miss parses the resource once. Parse errors are only logged, and the partly
		// filled config is still cached, so a failing resource is not parsed again.
		if (config == null) {
			config = new IconConfig();

			try {
				Resources resource = context.getResources();
				XmlPullParser parser = resource.getXml(iconTheme);
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {

						case XmlPullParser.START_TAG:
							String tagName = parser.getName();
							if ("map".equals(tagName)) {
								String iconName = parser.getAttributeValue(null, "iconName");
								String drawable = parser.getAttributeValue(null, "drawable");
								// Entries with a missing or blank drawable are skipped, so
								// getIconDrawable returns null for those icon names.
								if (drawable != null && drawable.trim().length() > 0) {
									config.putIcon(iconName, drawable);
								}
							} else if ("action".equals(tagName)) {
								config.setName(parser.getAttributeValue(null, "name"));
							} else if ("config".equals(tagName)) {
								String tmp = parser.getAttributeValue(null, "paddingScale");
								if (tmp != null) {
									// paddingScale stays 0 when the attribute is absent. A
									// non-numeric value throws, and the outer catch then ends the
									// parse.
									config.paddingScale = Float.valueOf(parser.getAttributeValue(null, "paddingScale"));
								}
								ResourceType resourceType = null;
								String resourceTypeStr = parser.getAttributeValue(null, "resourceType");
								try {
									// valueOf needs an exact constant name such as APK_DRAWABLE. A
									// missing or unknown value throws, which leaves resourceType
									// null without stopping the parse.
									resourceType = ResourceType.valueOf(resourceTypeStr);
									config.resourceType = resourceType;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							break;
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			cache.put(iconTheme, config);
		}


		return config;
	}
}
