/*
 * Process-wide singleton that maps app components to icon drawable names and holds the current
 * theme's IconConfig. init must run before getDrawableName. When the appsmap2 preferences file has
 * any entries, init loads the component map from it. Otherwise init parses the bundled appfilter
 * XML and saves the result there on a low-priority background thread, so later starts skip the
 * parse. getMappedDrawable resolves an icon name through whichever IconConfig was last set.
 */
package com.privodex.launcher.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.privodex.launcher.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconMapManager {

	private static IconMapManager instance;

	// Map between component names and drawable names
	private HashMap<ComponentName, String> componentIcons;
	private PackageManager packageManager;

	/**
	 * Null until setIconConfig is called, and while it is null getMappedDrawable returns null.
	 */
	private IconConfig iconConfig;


	private IconMapManager() {
	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public synchronized static IconMapManager getInstance() {
		if (instance == null) {
			instance = new IconMapManager();
		}
		return instance;
	}



	/**
	 * The saver receives the same map object that is installed in componentIcons and only reads
	 * it.
	 */
	private void saveInBackground(Context context, HashMap<ComponentName, String> iconMap) {
		IconMapSaver saver = new IconMapSaver(this, context, iconMap);
		Thread thread = new Thread(saver);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	/**
	 * Any entry counts as a saved map. An empty file, as written when the XML yielded no items,
	 * makes the next init parse the XML again.
	 */
	private boolean hasSavedMap(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("appsmap2", Context.MODE_PRIVATE);
		Map<String, ?> map = preferences.getAll();
		return map.size() > 0;
	}

	/**
	 * Each item tag maps a component string in package/class form to a drawable name. When a
	 * component appears twice, the later item wins.
	 */
	private void loadAppFilter(Context context) {
		//Load from XML
		HashMap<String, List<ComponentName>> allComponents = new HashMap<String, List<ComponentName>>();
		HashMap<ComponentName, String> iconMap = new HashMap<ComponentName, String>();

		try {
			Resources resource = context.getResources();
			XmlPullParser parser = resource.getXml(R.xml.appfilter);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {

					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						if ("item".equals(tagName)) {
							String componentValue = parser.getAttributeValue(null, "component");
							String drawableValue = parser.getAttributeValue(null, "drawable");

							List<ComponentName> components = allComponents.get(drawableValue);
							if (components == null) {
								components = new ArrayList<ComponentName>();
								allComponents.put(drawableValue, components);
							}
							ComponentName component = ComponentName.unflattenFromString(componentValue);
							components.add(component);

							//Add to hashmap
							iconMap.put(component, drawableValue);
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The map is installed before the save starts, so lookups work while the background write
		// is still in progress.
		componentIcons = iconMap;

		//Create a background process to save everything
		saveInBackground(context, iconMap);
	}

	/**
	 * Rebuilds the map by unflattening each preference key. The values are the drawable names that
	 * IconMapSaver wrote as strings.
	 */
	private void loadSavedMap(Context context) {
		HashMap<ComponentName, String> iconMap = new HashMap<ComponentName, String>();
		SharedPreferences preferences = context.getSharedPreferences("appsmap2", Context.MODE_PRIVATE);
		Map<String, ?> users = preferences.getAll();
		for (String componentName : users.keySet()) {
			iconMap.put(ComponentName.unflattenFromString(componentName), (String) users.get(componentName));
		}
		componentIcons = iconMap;
	}

	/**
	 * Returns null for unmapped components. componentIcons is null until init runs, so calling
	 * this earlier throws NullPointerException.
	 */
	public String getDrawableName(ComponentName component) {
		String drawableName = componentIcons.get(component);
		return drawableName;
	}

	public String getMappedDrawable(String iconName) {
		if (iconConfig != null) {
			return iconConfig.getIconDrawable(iconName);
		} else {
			return null;
		}
	}

	public final void init(Context context) {
		packageManager = context.getPackageManager();

		// Once the preferences file has entries, init reads only that file, so later changes to
		// the appfilter XML are not picked up here.
		if (!hasSavedMap(context)) {
			loadAppFilter(context);
		} else {
			loadSavedMap(context);
		}
	}

	public void setIconConfig(IconConfig iconConfig) {
		this.iconConfig = iconConfig;
	}


	public IconConfig getIconConfig() {
		return iconConfig;
	}
}
