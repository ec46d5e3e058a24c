/*
 * Animation listener that closes the apps transport panel. Each frame passes the fraction to the
 * panel and its complement to the dock bar and operate zone. At the end it hides the panel and
 * brings the operate zone back.
 */
package com.privodex.launcher.apps;

import com.privodex.launcher.drag2.Dockbar;
import com.privodex.launcher.drag2.OperateZone;
import com.privodex.launcher.hexagon.Workspace;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class CloseAnimation extends NoOpAnimationListener {
    private final Dockbar shortcutsView;
    private final OperateZone panel;
    private final Workspace grid;
    final AppsTransportPanel launcher;

    CloseAnimation(AppsTransportPanel paramAppsWorkspace, Dockbar paramAppsBar, OperateZone paramAppsPanel, Workspace workspace) {
        super();


        this.launcher = paramAppsWorkspace;
        this.shortcutsView = paramAppsBar;
        this.panel = paramAppsPanel;
        this.grid = workspace;


    }

    @Override
    public void onFraction(float paramFloat) {
        // At fraction 0.25 the panel gets 0.25, while the dock bar and operate zone get 0.75.
        float f1 = 1.0F - paramFloat;

        this.launcher.onFraction(paramFloat);
        this.shortcutsView.scrollHorizontal(f1);
        this.panel.onFraction(f1);
        this.launcher.invalidate();
    }

    @Override
    public void onEnd(Animation arg1) {



        // The workspace scale is set to 0, then the operate zone is shown and laid out again with
        // onCleanStart. The panel is hidden last.
        this.grid.applyScale(0.0F);

        this.panel.setVisible();
        this.panel.onCleanStart();
        this.launcher.setInvisible();
    }
}
