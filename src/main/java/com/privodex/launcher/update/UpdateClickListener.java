/*
 * Positive-button handler of the update dialog. It asks the Launcher for an update intent built
 * from the download url and file name, then starts that intent as a service.
 */
package com.privodex.launcher.update;

import android.content.DialogInterface;
import android.content.Intent;

import com.privodex.launcher.Launcher;

class UpdateClickListener implements DialogInterface.OnClickListener {
    final UpdateDialogTask owner; // just a handle on the outer "this"
    private final String url;
    private final String fileName;

    UpdateClickListener(UpdateDialogTask owner, String url, String fileName) {
        this.owner = owner;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        Intent intent = Launcher.getInstance().createUpdateIntent(url, fileName);
        // Reaches the activity through the dialog task and its checker, so the service is started
        // from the same activity that showed the dialog.
        owner.checker.activity.startService(intent);
    }
}
