/*
 * Grid enter animation that showFilteredIcons starts after refilling the grid. onStart stores, per
 * axis in each child's GridCellParams, minus half the scaled size minus the world position.
 * onFraction passes that value times (1 - fraction) to setRotationX and setRotationY, so it falls
 * to zero by the end. onEnd resets each child's animation and clears animating, which lets
 * setFilter run again.
 */
package com.privodex.launcher.allapps;

import com.privodex.launcher.icon.AppIcon;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;
import com.a.a.view.GLView;
import com.a.a.f.layout.GridCellParams;

class GridEnterAnimator extends NoOpAnimationListener
{

    final AllAppsView allApps;
    private final boolean keepSelected;

    GridEnterAnimator(AllAppsView v, boolean flag)
    {
        allApps = v;
        keepSelected = flag;
    }

    @Override
    public void onFraction(float fraction)
    {
        int n = allApps.iconGrid.getChildCount();
        for (int i = 0; i < n; i++)
        {
            AppIcon icon = (AppIcon)allApps.iconGrid.getChild(i);
            GridCellParams lp = (GridCellParams)icon.getLayoutParams();
            icon.setRotationX(lp.scaleX * (1.0F - fraction));
            icon.setRotationY(lp.scaleY * (1.0F - fraction));
            // keepSelected raises each icon's own fraction from 0 to 1 along with the grid.
            if (keepSelected)
            {
                icon.onFraction(fraction);
            }
            icon.invalidateTransform();
        }

        allApps.invalidate();
    }

    @Override
    public void onStart(Animation animation)
    {
        // Layout is marked dirty and each transform is updated before the world positions are
        // read.
        allApps.iconGrid.markLayoutDirty();
        int n = allApps.iconGrid.getChildCount();
        for (int i = 0; i < n; i++)
        {
            GLView view = allApps.iconGrid.getChild(i);
            GridCellParams lp = (GridCellParams)view.getLayoutParams();
            view.setVisibility(0);
            view.updateTransform();
            // Width 0.4 at world x 1.0 stores -0.2 - 1.0 = -1.2.
            lp.scaleX = -view.getScaledWidth() * 0.5F - view.getWorldX();
            lp.scaleY = -view.getScaledHeight() * 0.5F - view.getWorldY();
        }

    }

    @Override
    public void onEnd(Animation animation)
    {
        int n = allApps.iconGrid.getChildCount();
        for (int i = 0; i < n; i++)
        {
            allApps.iconGrid.getChild(i).resetAnimation();
        }

        allApps.animating = false;
    }
}
