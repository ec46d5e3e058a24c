/*
 * Zone button: a 0.3 by 0.3 fading icon that uses the normal info drawable when idle and the
 * active drawable on focus.
 */
package com.privodex.launcher.drag2;

import com.privodex.launcher.R;
import com.lannonia.core.Material;
import com.lannonia.core.TextureManager;

class OperateZoneButton extends FadingIcon {

	final OperateZone zone;

	public OperateZoneButton(OperateZone zone) {
		super(0.3F, 0.3F, TextureManager.getInstance().loadTexture(
				R.drawable.ic_launcher_info_normal_holo, false));
		this.zone = zone;
		Material normal = TextureManager.getInstance().loadTexture(
				R.drawable.ic_launcher_info_normal_holo, false);
		Material press = TextureManager.getInstance().loadTexture(
				R.drawable.ic_launcher_info_active_holo, false);
		setNormalMaterial(normal);
		setFocusMaterial(press);
		// Starts at fraction 0.6 before any zone animation runs.
		onFraction(0.6F);
	}
}
