/*
 * When run, tells the owning workspace's page indicator to do its clean start.
 */
package com.privodex.launcher.hexagon;

class ReleaseRunnable implements Runnable {

      final Workspace owner;

  @Override
  public void run() {
    owner.pageIndicator.onCleanStart();
  }

  ReleaseRunnable(Workspace owner) {
    this.owner = owner;
  }
}
