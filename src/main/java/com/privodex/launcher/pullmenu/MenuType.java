/*
 * Selects release handling: NORMAL entries click or spring back, PULLABLE entries report progress.
 */
package com.privodex.launcher.pullmenu;

public enum MenuType {
    NORMAL,
    PULLABLE;
}
