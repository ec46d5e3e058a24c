/*
 * Sets a hexagon view's fraction to 1 - |diff| and its rotation Y to -HexagonView.offsetY·diff in
 * both branches; at diff -0.25 the fraction is 0.75.
 */
package com.privodex.launcher.o.transition;

import com.a.a.view.GLView;
import com.privodex.launcher.hexagon.HexagonShape;
import com.privodex.launcher.hexagon.HexagonView;

public class ZoomTransition implements TransitionEffect
{
    @Override
    public void apply(GLView child, float diff)
    {
        HexagonShape hexagon = (HexagonShape) child;
        if(diff <0) {
            hexagon.onFraction(1f+diff);
            child.setRotationY(-HexagonView.offsetY * diff);
        } else {
            hexagon.onFraction(1f-diff);
            child.setRotationY(-HexagonView.offsetY * diff);
        }
    }
}
