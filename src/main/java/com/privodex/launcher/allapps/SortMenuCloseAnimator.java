/*
 * Animation that updateShapeBounds runs when it makes the sort menu visible. The menu's fraction
 * goes from 1 to 0, backdrop and grid tilt from 0 to 0.5, and grid and dock progress fall from 1
 * to 0.5. onEnd clears menuAnimating.
 */
package com.privodex.launcher.allapps;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class SortMenuCloseAnimator extends NoOpAnimationListener
{

    final AllAppsView allApps;

    SortMenuCloseAnimator(AllAppsView v)
    {
        allApps = v;
    }

    @Override
    public void onFraction(float fraction)
    {
        allApps.sorterMenu.onFraction(1.0F - fraction);
        allApps.backdrop.setRotationY(0.5F * fraction);
        allApps.iconGrid.setRotationY(0.5F * fraction);
        allApps.iconGrid.setProgress(1.0F - 0.5F * fraction);
        allApps.hintView.onFraction(1.0F - 0.5F * fraction);
        allApps.backdrop.invalidateTransform();
        allApps.iconGrid.invalidateTransform();
        allApps.invalidate();
    }

    @Override
    public void onEnd(Animation animation)
    {
        allApps.menuAnimating = false;
    }
}
