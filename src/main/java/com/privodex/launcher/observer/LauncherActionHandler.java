/*
 * Maps numeric menu action ids to launcher or workspace calls. Returns true for the three handled
 * ids and false for any other, leaving that action to the caller.
 */
package com.privodex.launcher.observer;

import com.a.a.view.GLView;
import com.privodex.launcher.Launcher;

public class LauncherActionHandler {
	
	private Launcher launcher;
	
	public LauncherActionHandler(Launcher context) {
		launcher = context;
	}
	
	public boolean handleMenuAction(final GLView x, final int actionId) {
		switch (actionId) {
		case 10005:
			launcher.runOnUiThreadLater();
			return true;
		case 10001:
			launcher.getWorkspace().animateIn();
			return true;
		case 10004:
			launcher.getWorkspace().showOverlay();
			return true;
		default:
			return false;
		}
	}
}
