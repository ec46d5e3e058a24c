/*
 * Swaps emphasis between two sort-menu items: the old one shrinks from 1.2 to 1.0 and the new one
 * grows from 1.0 to 1.2. onEnd clears sorting.
 */
package com.privodex.launcher.allapps;

import com.privodex.launcher.drag2.FadingIcon;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class SortIconSwapAnimator extends NoOpAnimationListener
{

    final AllAppsView allApps;
    private final FadingIcon oldIcon;
    private final FadingIcon newIcon;

    SortIconSwapAnimator(AllAppsView v, FadingIcon fadingicon, FadingIcon fadingicon1)
    {
        allApps = v;
        oldIcon = fadingicon;
        newIcon = fadingicon1;
    }

    @Override
    public void onFraction(float fraction)
    {
        // At fraction 0.5 both scales are 1.1; at fraction 1 they are about 1.0 and 1.2.
        oldIcon.setScaleX(-0.20000005F * fraction + 1.2F);
        oldIcon.setScaleY(-0.20000005F * fraction + 1.2F);
        oldIcon.invalidateTransform();
        newIcon.setScaleX(0.20000005F * fraction + 1.0F);
        newIcon.setScaleY(0.20000005F * fraction + 1.0F);
        newIcon.invalidateTransform();
        allApps.invalidate();
    }

    @Override
    public void onEnd(Animation animation)
    {
        allApps.sorting = false;
    }
}
