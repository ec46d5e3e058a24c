/*
 * Handles a tap on an app tile: it asks the grid's chooser panel whether the tile's app is now
 * selected, then sends the tile a 300 ms animation whose SelectionAnimation listener moves it
 * toward that state.
 */
package com.privodex.launcher.apps;

import com.lannonia.core.animation.InterpolatedAnimation;
import com.a.a.view.ClickListener;
import com.a.a.view.GLView;
import com.privodex.launcher.model.AppInfo;

class AppItemListener implements ClickListener {
    final AppsGridView launcher;

    AppItemListener(AppsGridView appsWorkspace) {
        this.launcher = appsWorkspace;
    }

    @Override
    public void onClick(GLView itemInfo) {
        // The cast throws unless the tapped view carries an AppInfo.
        AppInfo localAppInfo = (AppInfo) itemInfo.getItemInfo();
        boolean bool = this.launcher.listener.onItemSelected(localAppInfo);
        InterpolatedAnimation localTimedAnimation = new InterpolatedAnimation();
        localTimedAnimation.setDuration(300L);
        localTimedAnimation.addListener(new SelectionAnimation(this, itemInfo, bool));
        itemInfo.sendEvent(localTimedAnimation);
    }
}
