/*
 * Listener that shrinks a widget card into a folder hexagon and then saves it as an item. At start
 * the card moves to the folder's world position minus the given offset, and each frame sets its
 * scale to 1 minus the fraction, reaching 0 at the end. On end the card leaves the drop target's
 * grids, its bitmap is recycled, and the folder's panel background is switched on last.
 */
package com.privodex.launcher.workspace;

import com.privodex.launcher.AppItem;
import com.privodex.launcher.ItemActions;
import com.privodex.launcher.hexagon.HexagonView;
import com.privodex.launcher.widget.WidgetHostCell;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class MoveToFolderAnimation extends NoOpAnimationListener {

	final Workspace launcher2;
	private final WidgetHostCell view;
	private final HexagonView folderIcon;
	private final float offsetX;
	private final float offsetY;
	private final AppItem item;
	
	MoveToFolderAnimation(Workspace launcher, WidgetHostCell view, 
			HexagonView folderIcon, float offsetX, float offsetY, AppItem item) {
		this.launcher2 = launcher;
		this.view = view;
		this.folderIcon = folderIcon;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.item = item;
	}
	
	@Override
	public void onFraction(float fraction) {
		view.setScaleX(1 - fraction);
		view.setScaleY(1 - fraction);
		view.invalidateTransform();
		launcher2.invalidate();
	}
	
	@Override
	public void onStart(Animation animation) {
		// A folder at world x 2.0 with offsetX 0.5 puts the card at translation x 1.5.
		view.setTranslationX(folderIcon.getWorldX() - offsetX);
		view.setTranslationY(folderIcon.getWorldY() - offsetY);
	}

	@Override
	public void onEnd(Animation animation) {
		boolean accepted = launcher2.dropTarget.removeFromGrids(view);
        view.recycleBitmap();
        
        // The card is removed and the item saved, so it ends up in the model once; status 1 is only
        // set when the drop was accepted.
        launcher2.launcher.removeWidget(item);
        if(accepted)
        	item.setStatus(1);
        ItemActions.saveItem(launcher2.launcher, item);
        folderIcon.setPanelBackground(true);
	}

}
