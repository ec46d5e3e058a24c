/*
 * Ends a theme switch: clears applyingTheme so shouldApplyTheme accepts new requests, and hides
 * the mask layer shown when the switch began.
 */
package com.privodex.launcher.workspace;

class ResetFlagTask implements Runnable {
    final ApplyThemeTask task;

    ResetFlagTask(ApplyThemeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.workspace.applyingTheme = false;
        task.workspace.relayoutIcons();
    }
}
