/*
 * Back-key check whose isEnabled call opens the workspace menu and then always reports true, so it
 * both acts and claims the key.
 */
package com.privodex.launcher.hexagon;

import com.privodex.launcher.StateChecker;

class BackKeyHandler implements StateChecker {
  final Workspace owner;

  BackKeyHandler(Workspace owner) {
    this.owner = owner;
  }

  @Override
  public boolean isEnabled() {
    owner.openMenu();
    return true;
  }
}
