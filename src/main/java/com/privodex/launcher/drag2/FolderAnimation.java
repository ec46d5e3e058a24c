/*
 * Scale-in listener for folder contents. On each fraction it sets every child of the folder's grid
 * to that scale on both axes, so icons grow from 0 to full size. It then redraws the folder.
 */
package com.privodex.launcher.drag2;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;
import com.a.a.view.GLView;

class FolderAnimation extends NoOpAnimationListener {

	final FolderView folder;

	FolderAnimation(FolderView folder) {
		this.folder = folder;
	}

	@Override
	public void onFraction(float fraction) {
		int count = folder.contents.getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = folder.contents.getChild(i);
			child.setScaleX(fraction);
			child.setScaleY(fraction);
			child.invalidateTransform();
		}
		folder.invalidate();
	}

	@Override
	public void onEnd(Animation animation) {
		
	}
}
