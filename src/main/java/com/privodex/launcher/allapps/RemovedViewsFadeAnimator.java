/*
 * Scales a collection of views up from nothing for fadeOutRemovedViews. Before any frame, onStart
 * re-enables input, sets each view's translation to half its scaled size, zeroes its scale and
 * sets visibility 0. onFraction then sets both scales to the fraction. onEnd clears
 * AllAppsView.removedViews and calls getTexture on the launcher's popup panel.
 */
package com.privodex.launcher.allapps;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;
import com.a.a.view.GLView;

import java.util.Collection;

class RemovedViewsFadeAnimator extends NoOpAnimationListener
{

    final AllAppsView allApps;
    /**
     * The map's live values() view, so clearing removedViews in onEnd also empties this
     * collection.
     */
    private final Collection removedViews;

    RemovedViewsFadeAnimator(AllAppsView v, Collection collection)
    {
        allApps = v;
        removedViews = collection;
    }

    @Override
    public void onFraction(float frac)
    {
        for (GLView view : (Collection<GLView>) removedViews)
        {
            view.setScaleX(frac);
            view.setScaleY(frac);
            view.invalidateTransform();
        }

        allApps.invalidate();
    }

    @Override
    public void onStart(Animation animation)
    {
        for (GLView view : (Collection<GLView>) removedViews)
        {
            view.setInputDisabled(false);
            view.setTranslationX(view.getScaledWidth() * 0.5F);
            view.setTranslationY(view.getScaledHeight() * 0.5F);
            view.setScaleX(0.0F);
            view.setScaleY(0.0F);
            view.setVisibility(0);
            view.invalidateTransform();
        }

    }

    @Override
    public void onEnd(Animation animation)
    {
        allApps.removedViews.clear();
        allApps.launcher.getPopup().getTexture();
    }
}
