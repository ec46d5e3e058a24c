/*
 * Sorts AppInfo entries by ascending order field. Both arguments are cast, so anything that isn't
 * an AppInfo throws ClassCastException.
 */
package com.privodex.launcher.sort;

import com.privodex.launcher.model.AppInfo;

import java.util.Comparator;

class OrderComparator implements Comparator{
    public final int compareByOrder(AppInfo entry1, AppInfo entry2) {
        // Orders 3 and 7 give -1, so 3 sorts first; equal orders give 0.
        return entry1.order < entry2.order ? -1 : entry1.order > entry2.order ? 1 : 0;
    }

    @Override
    public int compare(Object o, Object o2) {
        return compareByOrder((AppInfo) o, (AppInfo) o2);
    }
}
