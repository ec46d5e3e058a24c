/*
 * Applies a mobile data change posted by ApnToggle. It broadcasts the custom switch_apn_intent
 * action, then sets mobile data through the toggle to onAlready, which the toggle passes as the
 * requested new state.
 */
package com.privodex.launcher.quicksettings.toggle;

import android.content.Intent;

import com.privodex.launcher.Launcher;

class ApnSwitchRunnable implements Runnable {
    final ApnToggle toggle;
    private final Launcher launcher;
    private final boolean onAlready;

    ApnSwitchRunnable(ApnToggle toggle, Launcher launcher, boolean onAlready) {
        this.toggle = toggle;
        this.launcher = launcher;
        this.onAlready = onAlready;
    }

    @Override
    public void run() {
        Intent intent = new Intent("switch_apn_intent");
        launcher.sendBroadcast(intent);

        toggle.setMobileDataEnabled(onAlready);
    }
}
