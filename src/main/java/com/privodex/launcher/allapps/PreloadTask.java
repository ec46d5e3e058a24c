package com.privodex.launcher.allapps;

/**
 * Redraws the host's icons under its current filter once preloading has flagged new apps.
 */
class PreloadTask implements Runnable {

  final PreloadListener owner;

  PreloadTask(PreloadListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.host.showFilteredIcons(owner.host.currentFilter, false, true);
  }
}
