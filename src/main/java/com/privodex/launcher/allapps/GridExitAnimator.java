/*
 * Grid exit animation that animateFilter starts before a filter or sort change. onStart stores,
 * per child, the same per-axis value as GridEnterAnimator. onFraction passes it times the fraction
 * to setRotationX and setRotationY, so it grows from zero, while keepSelected lowers each icon's
 * fraction from 1 to 0. onEnd rebuilds the grid for targetFilter with an enter animation and
 * passes keepSelected on.
 */
package com.privodex.launcher.allapps;

import com.privodex.launcher.icon.AppIcon;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;
import com.a.a.view.GLView;
import com.a.a.f.layout.GridCellParams;

class GridExitAnimator extends NoOpAnimationListener
{

    final AllAppsView allApps;
    private final boolean keepSelected;
    /**
     * Flag mask from animateFilter (2, 1 or 8), not the 3001 to 3003 filter code.
     */
    private final int targetFilter;

    GridExitAnimator(AllAppsView v, boolean flag, int filter)
    {
        allApps = v;
        keepSelected = flag;
        targetFilter = filter;
    }

    @Override
    public void onFraction(float fraction)
    {
        int n = allApps.iconGrid.getChildCount();
        for (int i = 0; i < n; i++)
        {
            AppIcon icon = (AppIcon)allApps.iconGrid.getChild(i);
            GridCellParams lp = (GridCellParams)icon.getLayoutParams();
            if (keepSelected)
            {
                icon.onFraction(1.0F - fraction);
            }
            icon.setRotationX(lp.scaleX * fraction);
            icon.setRotationY(lp.scaleY * fraction);
            icon.invalidateTransform();
        }

        allApps.invalidate();
    }

    @Override
    public void onStart(Animation animation)
    {
        int n = allApps.iconGrid.getChildCount();
        for (int i = 0; i < n; i++)
        {
            GLView view = allApps.iconGrid.getChild(i);
            GridCellParams lp = (GridCellParams)view.getLayoutParams();
            // Unlike the enter animation, layout and transforms are not refreshed here, so the
            // current world positions are used.
            view.setVisibility(0);
            lp.scaleX = -view.getScaledWidth() * 0.5F - view.getWorldX();
            lp.scaleY = -view.getScaledHeight() * 0.5F - view.getWorldY();
        }

    }

    @Override
    public void onEnd(Animation animation)
    {
        allApps.showFilteredIcons(targetFilter, true, keepSelected);
    }
}
