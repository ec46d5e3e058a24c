/*
 * Back handler pushed while the sort menu is visible; on back it calls AllAppsView.getTexture and
 * returns true.
 */
package com.privodex.launcher.allapps;

import com.privodex.launcher.StateChecker;

class AllAppsBackListener
    implements StateChecker
{

    final AllAppsView allApps;

    AllAppsBackListener(AllAppsView v)
    {
        allApps = v;
    }

    @Override
    public boolean isEnabled()
    {
        allApps.getTexture();
        return true;
    }
}
