/*
 * OK handler for the folder rename dialog. It checks the typed name, writes it to the folder's
 * info, the selected tile and the open folder, then saves the item and closes the dialog.
 */
package com.privodex.launcher.hexagon;

import android.content.DialogInterface;
import android.widget.EditText;

import com.privodex.launcher.ItemActions;
import com.privodex.launcher.Launcher;
import com.privodex.launcher.model.FolderInfo;
import com.privodex.launcher.model.ItemInfo;

class RenameClickListener implements DialogInterface.OnClickListener {
  final Workspace owner;
  private final EditText input;
  private final Launcher launcher;
  private final ItemInfo info;

  RenameClickListener(Workspace owner, EditText input, Launcher launcher, ItemInfo info) {
    this.owner = owner;
    this.input = input;
    this.launcher = launcher;
    this.info = info;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String currentName = input.getText().toString();
    // On an empty name, a message is posted and the method returns. The dialog stays open and
    // nothing is renamed or saved.
    if (currentName == null || currentName.equals("")) {
      launcher.postMessage("\u540d\u5b57\u4e0d\u80fd\u4e3a\u7a7a");
      return;
    }
    // The cast requires the item to be a FolderInfo. Any other ItemInfo throws ClassCastException
    // here, before any title changes.
    FolderInfo folderInfo = (FolderInfo) info;
    folderInfo.setTitle(currentName);
    // The shown titles, the tile's and the open folder's, are updated before the item is saved.
    owner.launcherContext.getSelectedItem().setTitle(currentName);
    owner.launcherContext.getScrollController().getOpenFolder().setTitle(currentName);
    ItemActions.saveItem(launcher, info);
    // The dialog is dismissed only after the save call, so it stays up if an earlier step throws.
    dialog.dismiss();
    owner.invalidate();
  }
}
