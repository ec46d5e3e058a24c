/*
 * Runnable for a single dropped shortcut: it adds the shortcut to the folder, then calls the drag
 * view's onCleanStart and clears the workspace highlight.
 */
package com.privodex.launcher.drag2;

import com.privodex.launcher.model.ShortcutInfo;

class AddItemFinish implements Runnable {
	final FolderIcon folder;
	private final ShortcutInfo item;
	private final GLDragView view;
	
	AddItemFinish(FolderIcon folder, ShortcutInfo item, GLDragView view
			) {
		this.folder = folder;
		this.item = item;
		this.view = view;
	}
	
	public void run() {
        folder.addItem(item);
        view.onCleanStart();
        folder.launcher.clearHighlight();
    }
}
