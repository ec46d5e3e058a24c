/*
 * Shows a list of preset shortcuts and, when one is tapped, builds a ShortcutInfo for the desktop
 * and passes it to the launcher. Each case sets an intent parsed from a URI string, a title from
 * resources, a texture loaded through TextureManager and an icon resource reference; some cases
 * also set a numeric shortcut type. A position outside 0 to 6 leaves the flag false, so nothing is
 * added.
 */
package com.privodex.launcher.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;

import com.lannonia.core.TextureManager;
import com.privodex.launcher.Launcher;
import com.privodex.launcher.R;
import com.privodex.launcher.model.ShortcutInfo;

public class ShortcutAppDialog implements DialogInterface.OnClickListener {
	private Launcher launcher;

	public ShortcutAppDialog(Launcher paramLauncher) {
		this.launcher = paramLauncher;
	}

	/**
	 * Unlike ThemeDialog, nothing is cached here and no extra listeners are set; each call makes a
	 * new adapter and dialog.
	 */
	public Dialog createDialog() {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(
				this.launcher);
		localBuilder
				.setTitle(this.launcher.getString(R.string.desktop_add_dialog_title));
		localBuilder.setAdapter(new ShortcutAppAdapter(this, this.launcher),
				this);
		localBuilder.setInverseBackgroundForced(true);
		return localBuilder.create();
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		ShortcutInfo localShortcutInfo = new ShortcutInfo();
		localShortcutInfo.customIcon = true;
		// place the shortcut on the desktop
		localShortcutInfo.container = (-100L);
		Resources localResources = this.launcher.getResources();
		// bool decides whether the launcher receives the item; it starts false and only the seven
		// known positions set it.
		boolean bool = false;
		switch (paramInt) {
		default:
			bool = false;
			break;
		case 0:
			// Intent.parseUri reads the intent-URI form: an optional data URI before the fragment,
			// then action, type and launch flags between Intent; and end.
			try {
				localShortcutInfo.shortcutType = 10002;
				localShortcutInfo.intent = Intent.parseUri(
						"#Intent;action=android.intent.action.DIAL;launchFlags=0x10100000;end",
						0);
				localShortcutInfo.title = localResources
						.getString(R.string.app_dialer);
				// The texture and the icon resource use the same drawable while the title comes
				// from a separate string, so keep the three in step when changing an entry.
				localShortcutInfo.icon = TextureManager.getInstance().loadTexture(R.drawable.app_dialer, false);
				// fromContext records the drawable by package and resource name, giving a
				// reference that can be stored alongside the item.
				localShortcutInfo.iconResource = Intent.ShortcutIconResource.fromContext(
						this.launcher, R.drawable.app_dialer);
				bool = true;
			} catch (Exception localException1) {
				localException1.printStackTrace();
				bool = true;
			}
			break;
		case 1:
			try {
				// No shortcutType is set in this case, so the field keeps whatever value
				// ShortcutInfo starts with.
				localShortcutInfo.intent = Intent
						.parseUri(
								"content://com.android.contacts/contacts#Intent;action=android.intent.action.VIEW;launchFlags=0x10100000;end",
								0);
				localShortcutInfo.title = localResources
						.getString(R.string.app_contacts);
				localShortcutInfo.icon = TextureManager.getInstance().loadTexture(R.drawable.app_contacts, false);
				localShortcutInfo.iconResource = Intent.ShortcutIconResource.fromContext(
						this.launcher, R.drawable.app_contacts);
				bool = true;
			} catch (Exception localException2) {
				localException2.printStackTrace();
				bool = true;
			}
			break;
		case 2:
			try {
				localShortcutInfo.shortcutType = 10001;
				localShortcutInfo.intent = Intent
						.parseUri(
								"#Intent;action=android.intent.action.MAIN;type=vnd.android-dir/mms-sms;launchFlags=0x10100000;end",
								0);
				localShortcutInfo.title = localResources
						.getString(R.string.ic_allapps);
				localShortcutInfo.icon = TextureManager.getInstance().loadTexture(R.drawable.ic_allapps, false);
				localShortcutInfo.iconResource = Intent.ShortcutIconResource.fromContext(
						this.launcher, R.drawable.ic_allapps);
				bool = true;
			} catch (Exception localException3) {
				localException3.printStackTrace();
				bool = true;
			}
			break;
		case 3:
			try {
				localShortcutInfo.shortcutType = 10003;
				localShortcutInfo.intent = Intent
						.parseUri(
								"#Intent;action=android.intent.action.MAIN;type=vnd.android-dir/mms-sms;launchFlags=0x10100000;end",
								0);
				localShortcutInfo.title = localResources
						.getString(R.string.app_sms);
				localShortcutInfo.icon = TextureManager.getInstance().loadTexture(R.drawable.app_mms, false);
				localShortcutInfo.iconResource = Intent.ShortcutIconResource.fromContext(
						this.launcher, R.drawable.app_mms);
				bool = true;
			} catch (Exception localException4) {
				localException4.printStackTrace();
				bool = true;
			}
			break;
		case 4:
			try {
				// This intent carries a data URI before the fragment, so the VIEW action is aimed
				// at that address.
				localShortcutInfo
						.intent = Intent
						.parseUri(
								"http://www.baidu.com#Intent;action=android.intent.action.VIEW;launchFlags=0x10000000;end",
								0);
				localShortcutInfo.title = localResources
						.getString(R.string.app_browser);
				localShortcutInfo.icon = TextureManager.getInstance().loadTexture(R.drawable.app_browser, false);
				localShortcutInfo.iconResource = Intent.ShortcutIconResource.fromContext(
						this.launcher, R.drawable.app_browser);
				bool = true;
			} catch (Exception localException5) {
				localException5.printStackTrace();
				bool = true;
			}
			break;
		case 5:
			try {
				// Here the intent is parsed before shortcutType is set; if parsing throws, the
				// type is never assigned, yet the item is still added.
				localShortcutInfo.intent = Intent
						.parseUri(
								"#Intent;action=android.intent.action.DIAL;launchFlags=0x10100000;end",
								0);
				localShortcutInfo.shortcutType = 10004;
				localShortcutInfo.title = localResources
						.getString(R.string.dialog_shortcut_app_quicksettings);
				localShortcutInfo.icon = TextureManager.getInstance()
						.loadTexture(R.drawable.icon_quicksettings, false);
				localShortcutInfo.iconResource = Intent.ShortcutIconResource.fromContext(
						this.launcher, R.drawable.icon_quicksettings);
				bool = true;
			} catch (Exception localException6) {
				localException6.printStackTrace();
				bool = true;
			}
			break;
		case 6:
			try {
				localShortcutInfo.intent = Intent
						.parseUri(
								"#Intent;action=android.intent.action.DIAL;launchFlags=0x10100000;end",
								0);
				localShortcutInfo.shortcutType = 10005;
				localShortcutInfo.title = localResources
						.getString(R.string.dialog_shortcut_app_themes);
				localShortcutInfo.icon = TextureManager.getInstance()
						.loadTexture(R.drawable.icon_wand_magic_hat, false);
				localShortcutInfo.iconResource = Intent.ShortcutIconResource.fromContext(
						this.launcher, R.drawable.icon_wand_magic_hat);
				bool = true;
			} catch (Exception localException7) {
				localException7.printStackTrace();
				bool = true;
			}
			break;
		}
		// Only a handled position reaches the launcher, which takes the prepared ShortcutInfo as
		// is.
		if (bool)
			this.launcher.addAppItem(localShortcutInfo);
	}
}
