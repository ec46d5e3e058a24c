package com.privodex.launcher.hexagon;

import com.a.a.view.GLView;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

/**
 * Enlarges a hexagon while it is pressed, then starts the drag selected by mode once the animation
 * finishes.
 */
class DropAnimator extends NoOpAnimationListener {
    final Workspace owner;
    private final HexagonView target;
    private final HexagonCellInfo cell;
    private final int mode;

    DropAnimator(Workspace owner, HexagonView target, int mode, HexagonCellInfo cell) {
        this.owner = owner;
        this.target = target;
        this.mode = mode;
        this.cell = cell;
    }

    @Override
    public void onFraction(float delta) {
        // At delta 1 the hexagon is at 110% of its size.
        this.target.setScaleX(1.0f + (0.1f * delta));
        this.target.setScaleY(1.0f + (0.1f * delta));
        this.target.invalidateTransform();
        this.owner.invalidate();
    }

    @Override
    public void onEnd(Animation animation) {
        this.owner.clearHighlight();
        GLView folder;
        // Mode 1 drags the hexagon itself and mode 2 drags the view it returns; any other mode
        // only resets.
        switch (this.mode) {
            case 1:
                if (this.owner.dragController.startDrag(this.target, this.owner, this.cell)) {
                    this.owner.hoverCell = this.target;
                    break;
                } else {
                    // If the drag cannot start, the session ends and the animation is cleared
                    // here, and the method returns early.
                    this.owner.restoreAfterDrag();
                    this.owner.currentAnimation = null;
                    this.target.resetAnimation();
                    return;
                }
            case 2:
                folder = this.target.updateShapeBounds();
                if (this.owner.dragController.startDrag(folder, this.owner, this.cell)) {
                    break;
                } else {
                    this.owner.restoreAfterDrag();
                    this.owner.currentAnimation = null;
                    this.target.resetAnimation();
                    return;
                }
            default:
                break;
        }
        this.target.resetAnimation();
        this.owner.currentAnimation = null;
    }

    @Override
    public void onCancel(Animation animation) {
        // A cancelled press never starts a drag, so the session is closed.
        this.owner.restoreAfterDrag();
        this.owner.currentAnimation = null;
    }
}
