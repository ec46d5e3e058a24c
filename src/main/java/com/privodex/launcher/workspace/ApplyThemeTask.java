/*
 * Carries out a theme switch that Workspace.shouldApplyTheme queued with a delay. It shows a tip
 * and the mask layer, installs the pending theme, and points ThemeResources at its package and
 * icon config. It then refreshes indicator, delete-zone and grid materials, sets the wallpaper on
 * a separate thread, and reloads the icon cache. Finally it posts ResetFlagTask to end the switch.
 */
package com.privodex.launcher.workspace;

import android.os.Handler;

import com.privodex.launcher.R;
import com.privodex.launcher.theme.AppIndicators;
import com.privodex.launcher.theme.ThemeResources;

class ApplyThemeTask implements Runnable {
    final Workspace workspace;

    ApplyThemeTask(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public void run() {
        workspace.launcher.postMessageRes(R.string.tip_applying_theme);
        workspace.updateIcons();
        workspace.onStart(workspace.pendingTheme);
        ThemeResources.setThemePackage(workspace.pendingTheme.packageName);
        // Must follow setThemePackage: loadThemeInfo sets the icon map that later lookups use
        // together with the new package's resources.
        ThemeResources.loadThemeInfo(workspace.pendingTheme.themeSource);
        AppIndicators.getInstance().refreshIndicators();
        workspace.hotseat.updateMaterial();
        workspace.gridLayer.onCleanStart();
        new Thread(new WallpaperTask(this)).start();

        Handler h = workspace.getHandler();
        workspace.launcher.getIconCache().reload(h);
        // Posted to the same handler given to the icon-cache reload, so clearing applyingTheme and
        // hiding the mask run on that handler's thread.
        h.post(new ResetFlagTask(this));
    }
}
