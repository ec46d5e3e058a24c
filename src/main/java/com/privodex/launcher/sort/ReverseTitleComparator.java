/*
 * Sorts AppInfo entries by title in descending collation order. Equal titles are ordered by
 * descending component name.
 */
package com.privodex.launcher.sort;

import com.privodex.launcher.model.AppInfo;

import java.util.Comparator;

class ReverseTitleComparator implements Comparator{
    public final int compareEntriesReversed(AppInfo entry1, AppInfo entry2) {
        final int name = AppComparators.collator.compare(entry1.title.toString(), entry2.title.toString());
        // Two apps with the same title fall back to the component comparison, so their relative
        // order is deterministic rather than left to the sort.
        if (name == 0) {
            return -entry1.component.compareTo(entry2.component);
        }
        return -name;
    }

    @Override
    public int compare(Object o, Object o2) {
        return compareEntriesReversed((AppInfo) o, (AppInfo) o2);
    }
}
