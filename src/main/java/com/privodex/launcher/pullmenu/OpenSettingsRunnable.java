/*
 * Starts the PreferenceSettings activity for a result from the launcher; MenuItemListener passes
 * it to dismiss, so it runs only after the hide animation ends.
 */
package com.privodex.launcher.pullmenu;

import android.content.Intent;

import com.privodex.launcher.activity.PreferenceSettings;

class OpenSettingsRunnable implements Runnable {
    final MenuItemListener listener;

    OpenSettingsRunnable(MenuItemListener menuItemListener) {
        listener = menuItemListener;
    }

    @Override
    public void run() {
        Intent intent = new Intent(listener.container.host.getLauncher(), PreferenceSettings.class);
        listener.container.host.getLauncher().startActivityForResult(intent, 17915);
    }
}
