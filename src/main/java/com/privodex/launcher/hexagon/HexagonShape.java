/*
 * Contract for views held by a HexagonView: half sizes, spans, the owning HexagonView, and x/y
 * conversion into layout coordinates.
 */
package com.privodex.launcher.hexagon;

import com.privodex.launcher.ui.FractionListener;

public interface HexagonShape extends FractionListener {
    float getHalfHeight();

    float getHalfHeightSpan();

    float getHalfWidth();

    float getHalfWidthSpan();

    HexagonView getParentLayout();

    float toLayoutX(float f);

    float toLayoutY(float f);
}
