/*
 * Orders views by getDistanceZ from largest to smallest. For example, distances 5 and 2 put the 5
 * view first, and equal distances compare as 0.
 */
package com.a.a.view;

import java.util.Comparator;

class ChildZComparator implements Comparator {
    public int compareDepth(final GLView o1, final GLView o2) {
        if (o1.getDistanceZ() > o2.getDistanceZ()) {
            return -1;
        }
        else if (o1.getDistanceZ() < o2.getDistanceZ()) {
            return 1;
        }
        else {
            return 0;
        }
    }

    @Override
    public int compare(Object aArg0, Object aArg1) {
        return compareDepth((GLView) aArg0, (GLView) aArg1);
    }

}
