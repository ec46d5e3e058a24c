/*
 * Holds the current TransitionEffect and forwards apply calls to it. The constructor picks the
 * effect from the id returned by DisplayUtils.getMainscreenEffect for the launcher instance, and
 * setEffect can replace it later.
 */
package com.privodex.launcher.o.transition;

import com.a.a.view.GLView;
import com.privodex.launcher.DisplayUtils;
import com.privodex.launcher.Launcher;

public class TransitionManager
{
    private TransitionEffect effect;

    public TransitionManager()
    {
        effect = forId(DisplayUtils.getMainscreenEffect(Launcher.getInstance()));
    }

    /**
     * Maps ids 2001 and 2003 through 2006 to effects, and any other id, 2002 included, to
     * FadeTransition. Each call builds a new instance.
     */
    public static TransitionEffect forId(int id) {
        TransitionEffect transition;
        switch (id) {
            case 2001:
                transition = new SlideTransition();
                break;
            case 2003:
                transition = new ZoomTransition();
                break;
            case 2004:
                transition = new FlipTransition();
                break;
            case 2005:
                transition = new PivotTransition();
                break;
            case 2006:
                transition = new ShakeTransition();
                break;
            default:
                transition = new FadeTransition();
                break;
        }
        return transition;
    }

    public void apply(GLView child, float diff)
    {
        effect.apply(child, diff);
    }

    public void setEffect(TransitionEffect effect)
    {
        this.effect = effect;
    }
}
