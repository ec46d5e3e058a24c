/*
 * Links the pullable entry to the host: dragging forwards the alpha to the main layer's
 * onFraction, and releasing hands the intensity to DisplayUtils.setHexagonCellAlpha.
 */
package com.privodex.launcher.pullmenu;

import com.privodex.launcher.DisplayUtils;
import com.privodex.launcher.workspace.Workspace;

public class MenuProgressHandler implements PullProgressCallback {
    private Workspace host;

    public MenuProgressHandler(Workspace host) {
        this.host = host;
    }

    @Override
    public void setAlpha(float alpha) {
        host.getMainLayer().onFraction(alpha);
    }

    @Override
    public void setIntensity(float intensity) {
        DisplayUtils.setHexagonCellAlpha(host.getLauncher(), intensity);
    }
}
