/*
 * Toggles airplane mode from a switcher button by flipping the stored setting, broadcasting the
 * change and spinning the icon.
 */
package com.privodex.launcher.quicksettings.toggle;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.lannonia.core.Material;
import com.a.a.view.GLView;
import com.privodex.launcher.Launcher;

public class AirplaneModeToggle extends SwitcherButton {
    public AirplaneModeToggle(SwitcherPanel host, Material silentIcon, Material normalIcon, Material shadeIcon) {
        super(host, silentIcon, normalIcon, shadeIcon);
    }

    @Override
    public void onClick(GLView view) {
        Launcher launcher = host.getHost().getLauncher();
        boolean useGlobal = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
        // From API 17 the flag lives in Settings.Global, before that in Settings.System, and the
        // same key name is used for both. A missing value reads as 0, meaning off.
        boolean isOn = (useGlobal
                ? Settings.Global.getInt(launcher.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0)
                : Settings.System.getInt(launcher.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0)) == 1;

        if (useGlobal) {
            Settings.Global.putInt(launcher.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, isOn ? 0 : 1);
        } else {
            Settings.System.putInt(launcher.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, isOn ? 0 : 1);
        }

        Intent broadcastIntent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // The extra carries the new state, which is the inverse of the value read above.
        broadcastIntent.putExtra("state", !isOn);
        launcher.sendBroadcast(broadcastIntent);

        // Hit testing is turned off before the spin. The refresh object gets the old state and
        // picks the icon for the new state from it.
        unmarkHitTestable();
        AirplaneModeRefresh runnable = new AirplaneModeRefresh(this, isOn);
        playSpin(runnable);
    }

    @Override
    void updateMaterial() {
        // Reads the System table on every API level. A nonzero value means on and shows
        // normalIcon, the same choice the refresh makes after a click.
        boolean isAirPlaneMode = Settings.System.getInt(host.getHost().getLauncher().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        setIcon(isAirPlaneMode ? normalIcon : silentIcon);
    }
}
