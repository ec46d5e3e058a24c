/*
 * Per-frame listener that moves several launcher surfaces together from one animation fraction
 * and, when the animation ends, returns to the workspace page.
 */
package com.privodex.launcher.apps;

import com.privodex.launcher.drag2.ZoomView;
import com.privodex.launcher.allapps.AllAppsView;
import com.privodex.launcher.hexagon.Workspace;
import com.privodex.launcher.pullmenu.PullContainer;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class LaunchAnimation extends NoOpAnimationListener {
    private final AllAppsView drawer;
    private final PullContainer indicator;
    private final Workspace gridView;
    private final ZoomView hotseat;
    final AppsTransportPanel launcher;

    LaunchAnimation(AppsTransportPanel paramAppsWorkspace, AllAppsView paramAppDrawer, PullContainer paramWorkspaceIndicator, Workspace paramWorkspace, ZoomView paramShellHost) {
        super();
        this.launcher =  paramAppsWorkspace;
        this.drawer = paramAppDrawer;
        this.indicator = paramWorkspaceIndicator;
        this.gridView = paramWorkspace;
        this.hotseat = paramShellHost;
    }

    @Override
    public void onFraction(float paramFloat) {
        // One fraction drives all four: at 0.3 the drawer progress, indicator and zoom all get
        // 0.3, while the workspace scale becomes 0.7, so the workspace shrinks as the others
        // advance.
        this.drawer.setProgress(paramFloat);
        this.indicator.onFraction(paramFloat);
        this.gridView.applyScale(1.0F - paramFloat);
        this.hotseat.applyZoom(paramFloat);
        this.launcher.invalidate();
    }

    @Override
    public void onEnd(Animation arg1) {
        this.drawer.setInvisible();
        this.drawer.deselectAllIcons();
        this.launcher.host.getMainLayer().showWorkspacePage();
    }
}
