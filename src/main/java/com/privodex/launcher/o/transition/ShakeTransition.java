/*
 * Sets a hexagon view's fraction to 1 - |diff|, which is 1 at diff 0 and 0 at diff ±1, and its
 * rotation X to -1.5·diff in both branches.
 */
package com.privodex.launcher.o.transition;

import com.a.a.view.GLView;
import com.privodex.launcher.hexagon.HexagonShape;

public class ShakeTransition implements TransitionEffect
{
    @Override
    public void apply(GLView child, float diff)
    {
        HexagonShape hexagon = (HexagonShape) child;
        if (diff < 0)
        {
            hexagon.onFraction(1f + diff);
            child.setRotationX(-1.5f * diff);
        } else
        {
            hexagon.onFraction(1f - diff);
            child.setRotationX(-1.5f * diff);
        }
    }
}
