/*
 * Orders AppWidgetProviderInfo objects by label using the shared locale Collator. There is no
 * tie-breaker, so equal labels compare as 0.
 */
package com.privodex.launcher.sort;

import android.appwidget.AppWidgetProviderInfo;

import java.util.Comparator;

class WidgetLabelComparator implements Comparator{
    public final int compareLabels(AppWidgetProviderInfo info1, AppWidgetProviderInfo info2) {
        return AppComparators.collator.compare(info1.label.toString(), info2.label.toString());
    }

    @Override
    public int compare(Object o, Object o2) {
        return compareLabels((AppWidgetProviderInfo) o, (AppWidgetProviderInfo) o2);
    }
}
