/*
 * Handles clicks in the transition-effect menu: it uses the tapped tile's view id to set the main
 * layer's page transition, passes the same id to DisplayUtils, resets the main layer's offset,
 * children and drag state, and plays a bounce on the tile. The menu is not dismissed, so it stays
 * open after a click.
 */
package com.privodex.launcher.pullmenu;

import android.view.animation.DecelerateInterpolator;

import com.a.a.view.ClickListener;
import com.a.a.view.GLView;
import com.privodex.launcher.DisplayUtils;
import com.privodex.launcher.o.transition.TransitionManager;
import com.privodex.launcher.widget.WidgetContainer;
import com.lannonia.core.animation.InterpolatedAnimation;

class EffectItemListener implements ClickListener {
    final PullContainer container;

    EffectItemListener(PullContainer pullContainer) {
        container = pullContainer;
    }

    @Override
    public void onClick(final GLView item) {
        final com.privodex.launcher.hexagon.Workspace hexagonWorkspace = container.host.getMainLayer();
        final WidgetContainer widgetContainer = container.host.getDropTarget();
        // While the main layer refuses a page change nothing happens, not even the bounce.
        if (!hexagonWorkspace.isNextPageAllowed()) {
            return;
        }
        item.setTranslationY(item.getScaledHeight() * 0.5f);
        item.setTranslationX(item.getScaledWidth() * 0.5f);
        // The view id comes from the entry bound to the tile, 2001 to 2006 in menu 2, and selects
        // the transition.
        hexagonWorkspace.getStyle().setEffect(TransitionManager.forId(item.getViewId()));
        DisplayUtils.setMainscreenEffect(container.host.getLauncher(), item.getViewId());
        hexagonWorkspace.refreshOffset();
        hexagonWorkspace.resetChildren();
        hexagonWorkspace.resetDragInfo();
        widgetContainer.onCleanStart();

        InterpolatedAnimation animation = new InterpolatedAnimation();
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.addListener(new EffectBounceAnimation(this, item));
        container.sendEvent(animation);
    }
}
