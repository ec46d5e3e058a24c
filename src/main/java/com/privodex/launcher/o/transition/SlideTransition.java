/*
 * Only sets rotation X to -HexagonView.offsetX·diff, so the child need not be a hexagon view.
 */
package com.privodex.launcher.o.transition;

import com.a.a.view.GLView;
import com.privodex.launcher.hexagon.HexagonView;

public class SlideTransition implements TransitionEffect
{

    @Override
    public void apply(GLView child, float diff)
    {
        child.setRotationX(-HexagonView.offsetX * diff);
    }
}
