/*
 * Sorts AppInfo entries by descending order field, which is the fallback ordering in
 * AppComparators.
 */
package com.privodex.launcher.sort;

import com.privodex.launcher.model.AppInfo;

import java.util.Comparator;

class ReverseOrderComparator implements Comparator{
    public final int compareByReverseOrder(AppInfo entry1, AppInfo entry2) {
        // The signs are flipped from OrderComparator: orders 3 and 7 give 1, which places 7 first.
        return entry1.order < entry2.order ? 1 : entry1.order > entry2.order ? -1 : 0;
    }

    @Override
    public int compare(Object o, Object o2) {
        return compareByReverseOrder((AppInfo) o, (AppInfo) o2);
    }
}
