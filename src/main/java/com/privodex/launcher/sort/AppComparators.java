/*
 * Holds shared comparator singletons for sorting launcher apps and widget providers, and picks the
 * app ordering from the user's sort policy. A single default-locale Collator is shared by the
 * title and label comparators.
 */
package com.privodex.launcher.sort;

import android.content.Context;

import com.privodex.launcher.DisplayUtils;

import java.text.Collator;
import java.util.Comparator;

public class AppComparators {

    public final static Collator collator = Collator.getInstance();
    public final static Comparator titleComparator = new TitleComparator();
    public final static Comparator reverseTitleComparator = new ReverseTitleComparator();
    public final static Comparator orderComparator = new OrderComparator();
    public final static Comparator reverseOrderComparator = new ReverseOrderComparator();
    public final static Comparator widgetLabelComparator = new WidgetLabelComparator();

    public static Comparator getComparator(Context context){
        Comparator comparator;
        // Policy 2 gives ascending order, 3 gives descending title, and 4 gives ascending title.
        // Policy 1 and any unlisted value, for example 0 or 5, give reverseOrderComparator.
        switch (DisplayUtils.getSortPolicy(context)){
            case 1:
                comparator = reverseOrderComparator;
                break;
            case 2:
                comparator = orderComparator;
                break;
            case 3:
                comparator = reverseTitleComparator;
                break;
            case 4:
                comparator = titleComparator;
                break;
            default:
                comparator = reverseOrderComparator;
        }
        return comparator;
    }

}
