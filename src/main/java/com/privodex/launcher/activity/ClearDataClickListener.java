/*
 * Dialog button handler that starts a ClearDataThread for the given settings screen, so the
 * deletion runs on its own thread.
 */
package com.privodex.launcher.activity;

import android.content.DialogInterface;

class ClearDataClickListener implements DialogInterface.OnClickListener {
	final PreferenceSettings settings;
	ClearDataClickListener(PreferenceSettings settings)
	{
		super();
		this.settings = settings;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {

		new ClearDataThread(settings).start();
	}
}
