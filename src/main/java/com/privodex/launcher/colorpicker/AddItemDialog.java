/*
 * Builds the add-to-desktop menu as an alert dialog backed by AddItemAdapter and routes a tap to
 * the matching action by list position. Positions 0 and 3 open further dialogs for app shortcuts
 * and built-in widgets, 1 and 2 call the launcher's pickShortcut and pickWidget, and 4 starts a
 * chooser over apps that handle the set-wallpaper action. The cancel, dismiss and show callbacks
 * are registered but do nothing.
 */
package com.privodex.launcher.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.privodex.launcher.Launcher;
import com.privodex.launcher.R;

public class AddItemDialog implements DialogInterface.OnCancelListener,
		DialogInterface.OnClickListener, DialogInterface.OnDismissListener,
		DialogInterface.OnShowListener {
	private AddItemAdapter adapter;
	private Launcher launcher;

	public AddItemDialog(Launcher paramLauncher) {
		this.launcher = paramLauncher;
	}

	public Dialog createDialog() {
		// A fresh adapter is made on each call, so every dialog built here gets its own entries.
		this.adapter = new AddItemAdapter(this.launcher);
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(
				this.launcher);
		localBuilder
				.setTitle(this.launcher.getString(R.string.desktop_add_dialog_title));
		localBuilder.setAdapter(this.adapter, this);
		localBuilder.setInverseBackgroundForced(true);
		AlertDialog localAlertDialog = localBuilder.create();
		localAlertDialog.setOnCancelListener(this);
		localAlertDialog.setOnDismissListener(this);
		localAlertDialog.setOnShowListener(this);
		return localAlertDialog;
	}

	public void onCancel(DialogInterface paramDialogInterface) {
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// The position argument is matched directly, so these cases must follow the order in which
		// AddItemAdapter adds its entries; any other value does nothing.
		switch (paramInt) {
		case 0:
			new ShortcutAppDialog(this.launcher).createDialog().show();
			break;
		case 1:
			this.launcher.pickShortcut();
			break;
		case 2:
			this.launcher.pickWidget();
			break;
		case 3:
			new WidgetDialog(this.launcher).createDialog().show();
			break;
		case 4: {
			// let the user choose a wallpaper picker
			Intent localWallpaperIntent = new Intent(
					"android.intent.action.SET_WALLPAPER");
			Intent localChooserIntent = new Intent(
					"android.intent.action.CHOOSER");
			localChooserIntent.putExtra("android.intent.extra.INTENT",
					localWallpaperIntent);
			localChooserIntent.putExtra("android.intent.extra.TITLE",
					"\u9009\u62e9\u58c1\u7eb8");
			this.launcher.startActivity(localChooserIntent);
			break;
		}
		default:
			break;
		}
	}

	public void onDismiss(DialogInterface paramDialogInterface) {
	}

	public void onShow(DialogInterface paramDialogInterface) {
	}
}
