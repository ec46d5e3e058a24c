/*
 * Page transition for hexagon views. A negative diff calls onFraction(1 + diff) and sets rotation
 * Z to 3·diff. A diff of zero or more only sets rotation X to -HexagonView.offsetX·diff.
 */
package com.privodex.launcher.o.transition;

import com.a.a.view.GLView;
import com.privodex.launcher.hexagon.HexagonShape;
import com.privodex.launcher.hexagon.HexagonView;

public class FadeTransition implements TransitionEffect
{
    @Override
    public void apply(GLView child, float diff) {
        HexagonShape hexagon = (HexagonShape) child;
        if (diff < 0) {
            hexagon.onFraction(1f + diff);
            child.setRotationZ(3.0f * diff);
        } else {
            child.setRotationX(-HexagonView.offsetX * diff);
        }
    }
}
