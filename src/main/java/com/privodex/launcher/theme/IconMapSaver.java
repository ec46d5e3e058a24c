/*
 * Runnable that writes a component-to-drawable map into the appsmap2 preferences file. Each key is
 * the component's flattened name and each value is its drawable name. IconMapManager runs it on a
 * background thread after parsing the appfilter XML.
 */
package com.privodex.launcher.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Set;

class IconMapSaver implements Runnable{

    final IconMapManager owner;
    private final Context context;
    private final HashMap iconMap;

    IconMapSaver(IconMapManager owner, Context context, HashMap<ComponentName, String> iconMap) {
        this.owner = owner;
        this.context = context;
        this.iconMap = iconMap;
    }

    @Override
    public void run() {
        SharedPreferences preferences = context.getSharedPreferences("appsmap2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Clearing first leaves the file holding exactly this map, with no stale keys from an
        // earlier save.
        editor.clear();

        Set<ComponentName> components = iconMap.keySet();

        for (ComponentName component : components){
            editor.putString(component.flattenToString(), (String) iconMap.get(component));
        }

        // commit writes to storage synchronously, blocking this background thread rather than the
        // caller of init.
        editor.commit();
    }
}
