/*
 * Button that flips Wi‑Fi on click. The WifiManager comes from the host panel. The actual switch
 * runs on a new thread while the button spins, and IconUpdater sets the icon once the spin ends.
 */
package com.privodex.launcher.quicksettings.toggle;

import android.net.wifi.WifiManager;

import com.lannonia.core.Material;
import com.a.a.view.GLView;

public class WifiSwitcherButton extends SwitcherButton {
	public WifiSwitcherButton(SwitcherPanel host, Material normalIcon,
			Material silentIcon, Material alarmIcon) {
		super(host, normalIcon, silentIcon, alarmIcon);
	}

	@Override
	public void onClick(GLView item) {
		// 单击按钮，切换Wifi
		final WifiManager manager = host.updateMaterial();
		// Read before the thread starts, so the icon choice follows the state at click time and
		// not whatever the thread has changed by the end of the spin.
		final boolean fromWifiOff = !manager.isWifiEnabled();

		// 在非UI线程中切换Wifi状态
		new Thread(new WifiToggleTask(this, manager)).start();

		// 播放动画，动画结束之后更新图标
		unmarkHitTestable();
		// Hit testing is turned off at the moment of the click, before the animation's onStart
		// also turns it off.
		playSpin(new IconUpdater(this, fromWifiOff));
	}

	@Override
	void updateMaterial() {
		setIcon(host.updateMaterial().isWifiEnabled() ? normalIcon : silentIcon);
	}
}
