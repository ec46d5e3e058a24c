/*
 * Each CountedIconView visited gets count index when its shortcutType equals itemId, and the
 * workspace is invalidated for every counted icon, matched or not. accepts always returns false,
 * so the visit matters only for the count update.
 */
package com.privodex.launcher.workspace;

import com.privodex.launcher.drag.ViewFilter;
import com.privodex.launcher.icon.CountedIconView;
import com.privodex.launcher.model.ShortcutInfo;
import com.a.a.view.GLView;

/**
 * Walks views to update the badge count on icons whose shortcut type matches.
 */
class MatchingItemVisitor implements ViewFilter {

	final Workspace launcher;
	private final int itemId;
	private final int index;
	private final boolean animated;
	
	MatchingItemVisitor(Workspace launcher, int itemId, int index, boolean animated) {
		this.launcher = launcher;
		this.itemId = itemId;
		this.index = index;
		this.animated = animated;
	}
	
	@Override
	public boolean accepts(GLView view) {
		if(view instanceof CountedIconView){
			// Assumes every counted icon carries a ShortcutInfo.
			ShortcutInfo info = (ShortcutInfo)view.getItemInfo();
			if(info.shortcutType == itemId){
				((CountedIconView)view).setCount(index, animated);
			}
			launcher.invalidate();
		}
		return false;
	}

}
