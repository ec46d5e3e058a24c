/*
 * Handles clicks on the main menu tiles by view id: every branch dismisses the menu, some with a
 * task the hide animation runs when it ends, and a bounce then plays on the tapped tile.
 */
package com.privodex.launcher.pullmenu;

import android.view.animation.DecelerateInterpolator;

import com.a.a.view.ClickListener;
import com.a.a.view.GLView;
import com.lannonia.core.animation.InterpolatedAnimation;

class MenuItemListener implements ClickListener {
    final PullContainer container;

    MenuItemListener(PullContainer pullContainer) {
        container = pullContainer;
    }

    @Override
    public void onClick(final GLView item) {
        item.setTranslationY(item.getScaledHeight() * 0.5f);
        item.setTranslationX(item.getScaledWidth() * 0.5f);
        switch (item.getViewId()) {
            // 1004 opens settings and 1005 opens menu 2 only after the hide ends; 1003 and 1002
            // act at once, entering swap mode or toggling the main layer's icon effect.
            case 1004:
                container.dismiss(new OpenSettingsRunnable(this));

                break;
            case 1003:
                // dismiss does nothing while busy; a task passed to it then is dropped as well.
                container.dismiss(null);
                container.host.enterSwapMode();
                break;
            case 1005:
                container.dismiss(new OpenEffectMenuRunnable(this));
                break;
            case 1002:
                container.dismiss(null);
                container.host.getMainLayer().setIconEffectEnabled(!container.host.getMainLayer().isIconEffectEnabled());
                break;
            default:
                container.dismiss(null);
                break;
        }
        InterpolatedAnimation animation = new InterpolatedAnimation();
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.addListener(new ItemBounceAnimation(this, item));
        container.sendEvent(animation);
    }
}
