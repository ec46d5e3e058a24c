/*
 * Places a hexagon view at its half width span and at its half height less half its scaled height.
 * It then sets the fraction to 1 - |diff| and pivot Y to π·diff, which is the same in both
 * branches.
 */
package com.privodex.launcher.o.transition;

import com.a.a.view.GLView;
import com.privodex.launcher.hexagon.HexagonShape;

public class PivotTransition implements TransitionEffect
{
    @Override
    public void apply(GLView child, float diff) {
        HexagonShape hexagon = (HexagonShape) child;
        child.setTranslationY(hexagon.getHalfHeight() - child.getScaledHeight() * 0.5f);
        child.setTranslationX(hexagon.getHalfWidthSpan());
        if(diff <0) {
            hexagon.onFraction(1f+diff);
            child.setPivotY(3.1415927f * diff);
        } else {
            hexagon.onFraction(1f-diff);
            child.setPivotY(3.1415927f * diff);
        }
    }
}
