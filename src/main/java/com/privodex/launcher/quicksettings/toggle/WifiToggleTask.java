/*
 * Runnable started on its own thread by the Wi‑Fi button; it inverts the current Wi‑Fi enabled
 * state through the given WifiManager, then asks the button to redraw.
 */
package com.privodex.launcher.quicksettings.toggle;

import android.net.wifi.WifiManager;

class WifiToggleTask implements Runnable {
  final WifiSwitcherButton owner;
  private final WifiManager wifiManager;

  WifiToggleTask(WifiSwitcherButton owner, WifiManager wifiManager) {
    this.owner = owner;
    this.wifiManager = wifiManager;
  }

  @Override
  public void run() {
    // The state is read again here, so the task inverts whatever holds when the thread actually
    // runs.
    if (wifiManager.isWifiEnabled()) {
      wifiManager.setWifiEnabled(false);
    } else {
      wifiManager.setWifiEnabled(true);
    }
    owner.invalidate();
  }
}
