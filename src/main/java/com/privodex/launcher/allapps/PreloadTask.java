package com.privodex.launcher.allapps;

/**
 * Redraws the recently installed apps (flag 8, the tab that shows the "more" button) once
 * preloading has flagged new apps.
 */
class PreloadTask implements Runnable {

  final PreloadListener owner;

  PreloadTask(PreloadListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.host.showFilteredIcons(8, false, true);
  }
}
