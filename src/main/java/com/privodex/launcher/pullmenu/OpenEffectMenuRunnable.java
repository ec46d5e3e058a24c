/*
 * Passed to dismiss so that, once the hide animation ends, menu 2 with its effect entries is
 * shown.
 */
package com.privodex.launcher.pullmenu;

class OpenEffectMenuRunnable implements Runnable {
    final MenuItemListener listener;

    OpenEffectMenuRunnable(MenuItemListener menuItemListener) {
        listener = menuItemListener;
    }

    @Override
    public void run() {
        listener.container.setPageCount(2);
    }
}
