/*
 * Sets the mobile data toggle's icon once handed to its spin. onAlready is the new state here, so
 * true shows normalIcon and false shows silentIcon.
 */
package com.privodex.launcher.quicksettings.toggle;

class ApnRefresh implements Runnable{
    final ApnToggle toggle;
    private final boolean onAlready;

    ApnRefresh(ApnToggle apnToggle, boolean onAlready) {
        this.toggle = apnToggle;
        this.onAlready = onAlready;
    }

    @Override
    public void run() {
        toggle.setIcon(onAlready ? toggle.normalIcon : toggle.silentIcon);
        toggle.invalidate();
    }
}
