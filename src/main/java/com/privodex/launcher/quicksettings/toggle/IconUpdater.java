/*
 * Runnable passed to the Wi‑Fi button's spin animation; when it runs after the spin, it gives the
 * button the icon for the new Wi‑Fi state and repaints it.
 */
package com.privodex.launcher.quicksettings.toggle;

class IconUpdater implements Runnable {
  final WifiSwitcherButton owner;
  private final boolean fromWifiOff;

  IconUpdater(WifiSwitcherButton owner, boolean fromWifiOff) {
    this.owner = owner;
    this.fromWifiOff = fromWifiOff;
  }

  @Override
  public void run() {
    // fromWifiOff true means Wi‑Fi was off at click time and is being switched on, so the normal
    // icon is shown.
    owner.setIcon(fromWifiOff ? owner.normalIcon : owner.silentIcon);
    owner.invalidate();
  }
}
