/*
 * Swaps the airplane toggle's icon once handed to its spin. onAlready is the state before the
 * click, so a mode that was on and is now off gets silentIcon, and otherwise normalIcon.
 */
package com.privodex.launcher.quicksettings.toggle;

class AirplaneModeRefresh implements Runnable{
    final AirplaneModeToggle toggle;
    private final boolean onAlready;

    AirplaneModeRefresh(AirplaneModeToggle airplaneModeToggle, boolean onAlready) {
        this.toggle = airplaneModeToggle;
        this.onAlready = onAlready;
    }

    @Override
    public void run() {
        toggle.setIcon(onAlready ? toggle.silentIcon : toggle.normalIcon);
        toggle.invalidate();
    }
}
