/*
 * Reverse of SortMenuCloseAnimator, run by getTexture. The menu's fraction rises from 0 to 1, both
 * tilts return from 0.5 to 0, and grid and dock progress rise from 0.5 to 1. onEnd clears
 * menuAnimating, hides the menu and calls hideIndicator.
 */
package com.privodex.launcher.allapps;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class SortMenuOpenAnimator extends NoOpAnimationListener
{

    final AllAppsView allApps;

    SortMenuOpenAnimator(AllAppsView v)
    {
        allApps = v;
    }

    @Override
    public void onFraction(float fraction)
    {
        allApps.sorterMenu.onFraction(fraction);
        allApps.backdrop.setRotationY((1.0F - fraction) * 0.5F);
        allApps.iconGrid.setRotationY((1.0F - fraction) * 0.5F);
        // At fraction 0.5, progress is 0.75 and the tilt is 0.25.
        allApps.iconGrid.setProgress(0.5F * fraction + 0.5F);
        allApps.hintView.onFraction(0.5F * fraction + 0.5F);
        allApps.backdrop.invalidateTransform();
        allApps.iconGrid.invalidateTransform();
        allApps.invalidate();
    }

    @Override
    public void onEnd(Animation animation)
    {
        allApps.menuAnimating = false;
        allApps.sorterMenu.setInvisible();
        allApps.hideIndicator();
    }
}
