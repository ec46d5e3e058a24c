/*
 * Listener that opens a folder from a hexagon cell. onStart tells the workspace, shows the folder
 * at the column, row and start cell kept in reorderState, and refreshes the shelf material. Each
 * frame shifts the cells around the child and eases the folder's pivot and rotation to 0. onEnd
 * locks the folder and registers touchListener3 as a back handler.
 */
package com.privodex.launcher.hexagon;

import com.privodex.launcher.model.FolderInfo;
import com.privodex.launcher.drag2.FolderIcon;
import com.privodex.launcher.drag2.FolderView;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class FlipAnimator extends NoOpAnimationListener {
    final Workspace owner;
    private final HexagonView child;
    private final FolderIcon region;
    private final FolderInfo config;

    FlipAnimator(Workspace owner, FolderIcon region, FolderInfo config, HexagonView child) {
        this.owner = owner;
        this.region = region;
        this.config = config;
        this.child = child;
    }

    @Override
    public void onStart(Animation animation) {
        this.owner.onFolderOpened(this.region);
        this.owner.dragController.getWorkspace().showFolder(this.config, this.owner.reorderState.cellColumn, this.owner.reorderState.cellRow, this.owner.reorderState.startColumn, this.owner.reorderState.startRow);
        this.owner.launcherContext.getShelf().updateMaterial();
    }

    @Override
    public void onFraction(float fraction) {
        // Relies on onStart having shown the folder, so that getOpenFolder() returns it here.
        FolderView folder = this.owner.dragController.getWorkspace().getOpenFolder();
        this.owner.shiftCells(this.child, fraction);
        // At fraction 0 the pivot is -π/2 and rotationZ is 2.0; both fall linearly to 0 at
        // fraction 1.
        folder.setPivotX(-1.5707964f * (1.0f - fraction));
        folder.setRotationZ(2.0f * (1.0f - fraction));
        folder.invalidateTransform();
        this.owner.invalidate();
    }

    @Override
    public void onEnd(Animation animation) {
        FolderView folder = this.owner.dragController.getWorkspace().getOpenFolder();
        folder.lockContents();
        folder.setPivotX(0.0f);
        folder.invalidateTransform();
        this.owner.launcherContext.getLauncher().pushBackHandler(this.owner.touchListener3);
    }
}
