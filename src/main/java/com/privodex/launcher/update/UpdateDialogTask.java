/*
 * UI-thread task that shows the update offer. The dialog's body includes the server's message, the
 * confirm button starts the download through UpdateClickListener, and the decline button has no
 * listener, so it only closes the dialog.
 */
package com.privodex.launcher.update;

import android.app.AlertDialog;

class UpdateDialogTask implements Runnable {
    final UpdateChecker checker; // just to keep a handle on the outer "this"
    private final String message;
    private final String url;
    private final String fileName;

    UpdateDialogTask(UpdateChecker checker, String message,
                     String url, String fileName) {
        this.checker = checker;
        this.message = message;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // Each run builds and shows a new dialog, so posting the task twice shows two dialogs.
        new AlertDialog.Builder(checker.activity)
                .setTitle("已检测到新版本")
                .setMessage("版本更新内容:\n\n" + message + "\n")
                .setPositiveButton("确定升级", new UpdateClickListener(this, url, fileName))
                .setNegativeButton("考虑考虑", null)
                .create().show();
    }
}
