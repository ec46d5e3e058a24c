/*
 * Animates one app tile between its normal and checked looks as an animation's fraction advances.
 * The target state is fixed when the listener is built, and the tile must be an AppIcon.
 */
package com.privodex.launcher.apps;

import com.a.a.view.GLView;
import com.privodex.launcher.icon.AppIcon;
import com.privodex.launcher.icon.IconStatus;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class SelectionAnimation extends NoOpAnimationListener {
    private final GLView item;
    private final boolean checked;
    final AppItemListener owner;

    SelectionAnimation(AppItemListener paramAppItemListener, GLView paramBaseObject, boolean paramBoolean) {
        super();
        this.owner = paramAppItemListener;
        this.item = paramBaseObject;
        this.checked = paramBoolean;

    }

    @Override
    public void onFraction(float paramFloat) {
        // The fraction is floored at 0.01. A checked tile goes from 0.005 up to 0.5; an unchecked
        // one goes from 0.495 down to 0.
        paramFloat = Math.max(0.01F, paramFloat);
        float f1 = 0.5F;
        float f2;
        if (this.checked) {
            f2 = paramFloat * 0.5F;
        } else {
            f2 = (1.0F - paramFloat) * f1;
        }
        ((AppIcon) this.item).onFraction(f2);
        this.item.invalidateTransform();
        this.owner.launcher.invalidate();
    }

    /**
     * The status is set before the first frame, so the tile shows its new state while its fraction
     * animates.
     */
    @Override
    public void onStart(Animation arg1) {
        ((AppIcon) this.item).setStatus(this.checked ? IconStatus.STATUS_CHECKED : IconStatus.STATUS_NORMAL);
        this.item.resetAnimation();
    }
}
