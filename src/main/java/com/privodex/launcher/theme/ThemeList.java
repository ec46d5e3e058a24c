/*
 * Append-only list of AppEntry objects that theme loaders return; the backing list is created on
 * the first add.
 */
package com.privodex.launcher.theme;

import java.util.ArrayList;

public class ThemeList {

    ArrayList items;

    public int getSize() {
        return (items != null)? items.size() : 0;
    }

    /**
     * Returns null when nothing was added. Otherwise an out-of-range pos throws
     * IndexOutOfBoundsException.
     */
    public AppEntry getItem(int pos){
        AppEntry info = null;
        if(items != null){
            info = (AppEntry) items.get(pos);
        }
        return info;
    }

    public void addItem(AppEntry entry){
        if(items == null)
            items = new ArrayList();
        items.add(entry);
    }


}
