/*
 * Orders render states by their material's getDistanceZ, smallest first, so that bins can be
 * sorted by depth.
 */
package com.lannonia.core.queue;

import com.a.a.geometry.RenderState;
import com.a.a.view.GLView;

import java.util.Comparator;

public class DepthComparator extends SortableBase implements Comparator {

    public DepthComparator() {
        super();
    }

    public int compareDepth(RenderState g0, RenderState g1) {

        final GLView shape0 = g0.getMaterial();
        final GLView shape1 = g1.getMaterial();

        // A state without a material sorts as if it sat at distance -10.
        float d0 = shape0 != null ? shape0.getDistanceZ() : -10f;
        float d1 = shape1 != null ? shape1.getDistanceZ() : -10f;

        // And compare...
        return d0 > d1 ? 1 : d0 < d1 ? -1 : 0;
    }

    @Override
    public boolean equals(Object obj) {
        return false;
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        // Both arguments must be RenderState, or the cast throws ClassCastException.
        return compareDepth( (RenderState) arg0, (RenderState) arg1 );
    }
}
