/*
 * Moves a hexagon view by its half width span and half height, then sets its fraction, Z rotation,
 * Z translation and pivot X from diff.
 */
package com.privodex.launcher.o.transition;

import com.a.a.view.GLView;
import com.privodex.launcher.hexagon.HexagonShape;

public class FlipTransition implements TransitionEffect
{
    @Override
    public void apply(GLView child, float diff) {
        HexagonShape hexagon = (HexagonShape) child;
        child.setTranslationX(hexagon.getHalfWidthSpan());
        child.setTranslationY(hexagon.getHalfHeight());
        // For diff -0.5 or 0.5, both branches give onFraction(0.5) and a Z rotation and
        // translation of -2.5; only pivot X, -π·diff, changes sign.
        if (diff < 0) {
            hexagon.onFraction(1f + diff);
            child.setRotationZ(5 * diff);
            child.setTranslationZ(5 * diff);
            child.setPivotX(-3.1415927f * diff);
        } else {
            hexagon.onFraction(1f - diff);
            child.setRotationZ(-5 * diff);
            child.setTranslationZ(-5 * diff);
            child.setPivotX(-3.1415927f * diff);
        }
    }
}
