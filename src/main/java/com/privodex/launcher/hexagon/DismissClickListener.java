/*
 * Dialog button listener that closes the dialog and asks the workspace to redraw, with no other
 * effect on state.
 */
package com.privodex.launcher.hexagon;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
  final Workspace owner;

  DismissClickListener(Workspace owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    owner.invalidate();
  }
}
