package com.privodex.launcher.drag2;

import com.privodex.launcher.ItemActions;
import com.privodex.launcher.Launcher;
import com.privodex.launcher.model.FolderInfo;
import com.privodex.launcher.model.ShortcutInfo;

import java.util.ArrayList;

/**
 * Moves every item of the dropped folder into this folder, deletes the dropped folder's row,
 * then cleans up once.
 */
class AddAllFinish implements Runnable {
	final FolderIcon folder;
	private final FolderInfo info;
	private final GLDragView view;
	
	AddAllFinish(FolderIcon folder, FolderInfo info, GLDragView view) {
		this.folder = folder;
		this.info = info;
		this.view = view;
	}
	@Override
	public void run() {
		ArrayList items = info.items;
        // Size is read once, so the loop assumes addItem does not change this list.
        final int size = items.size();
        for (int i = 0; i < size; i++) {
            folder.addItem((ShortcutInfo)items.get(i));
        }
        ItemActions.remove(Launcher.getInstance(), info);
        view.onCleanStart();
        folder.launcher.clearHighlight();
	}
}
