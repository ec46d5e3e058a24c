/*
 * Grid of icons that reorders them by long-press drag. onLongClick records the icon's cell, lifts
 * it out of the grid, registers this as a drop target and starts the drag. Each drag-over maps the
 * pointer to a cell and moves the selection there, and leaving the grid schedules scrollTask on
 * the host's handler. onDropResult either restores or removes the icon, saves any changed
 * positions and unregisters itself.
 */
package com.privodex.launcher.ui.grid;

import android.content.Context;

import com.a.a.f.layout.GridCellParams;
import com.a.a.f.layout.GridSelectionLayout;
import com.a.a.f.layout.MeasureSpecs;
import com.a.a.view.GLView;
import com.a.a.view.LongClickListener;
import com.privodex.launcher.ItemActions;
import com.privodex.launcher.drag.DragController;
import com.privodex.launcher.drag.DragState;
import com.privodex.launcher.drag.DropResultListener;
import com.privodex.launcher.drag.DropTarget;
import com.privodex.launcher.model.ShortcutInfo;
import com.privodex.launcher.icon.AppIcon;
import com.privodex.launcher.workspace.Workspace;

public class HexagonDropTarget extends GridSelectionLayout implements LongClickListener, DropResultListener, DropTarget {
    /**
     * Package-visible so that ScrollRunnable can reach the host.
     */
    Workspace host;
    private boolean locked;

    /**
     * Cell where the dragged icon started. It is set in onLongClick, used to restore the icon, and
     * passed as the origin to moveSelection.
     */
    private int[] homeCell = new int[2];
    private int[] newCell = new int[2];
    /**
     * Start cell as set in onLongClick; onDropResult saves positions only when homeCell no longer
     * matches it.
     */
    private int[] lastCell = new int[2];
    /**
     * Cell last passed to moveSelection, so repeated drag-over events in the same cell do nothing.
     */
    private int[] targetCell = new int[2];
    private int[] tempCell = new int[2];
    /**
     * A single instance, so removing it before each post keeps at most one scroll pending.
     */
    private Runnable scrollTask = new ScrollRunnable(this);

    public HexagonDropTarget(Workspace host) {
        this.host = host;
        setReversed(true);
        setTouchAllowed(true);
    }

    // Maps a world position to a cell of the 4x5 grid, with row 0 at the top.
    void computeCell(float x, float y, int[] cell) {
        x -= getWorldX();
        y -= getWorldY();
        float cellW = (getScaledWidth() - MeasureSpecs.fromMilliUnits(marginLeft + marginRight)) / 4.0f;
        float cellH = (getScaledHeight() - MeasureSpecs.fromMilliUnits(marginTop + marginBottom)) / 5.0f;
        // With no margins, width 4 and height 5 (cells of 1), x 2.5 and y 0.3 give cx 2 and cy 0,
        // so the cell is (2, 4). Columns are capped at 3 only from above, and rows past the top
        // clamp to 0.
        int cx = (int) ((x - MeasureSpecs.fromMilliUnits(marginLeft)) / cellW);
        int cy = (int) ((y - MeasureSpecs.fromMilliUnits(marginBottom)) / cellH);
        cell[0] = Math.min(3, cx);
        cell[1] = Math.max(0, 4 - cy);
    }

    void saveCellPositions(Context context) {
        // Each child must carry a ShortcutInfo. Only items whose stored cell differs from their
        // layout params are written back through moveItem on the host's current screen.
        long currentScreenId = this.host.getCurrentCellInfo().id;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            GLView child = getChild(i);
            ShortcutInfo info = (ShortcutInfo) child.getItemInfo();
            GridCellParams lp = (GridCellParams) child.getLayoutParams();
            if (!(info.cellX == lp.column && info.cellY == lp.row)) {
                info.cellX = lp.column;
                info.cellY = lp.row;
                ItemActions.moveItem(context, info, currentScreenId, 0, lp.column, lp.row);
            }
        }
    }

    @Override
    public void onDropResult(GLView fromGlView, DragState dragState, boolean isSuccess, boolean always) {
        DragController d = this.host.getTouchController();
        GLView dragView = dragState.dragView;
        this.host.getHandler().removeCallbacks(this.scrollTask);
        // A drop that comes back to this grid, or lands on no target, puts the icon back at
        // homeCell and shows it again.
        if ((fromGlView instanceof HexagonDropTarget) || fromGlView == null) {
            GridCellParams lp = (GridCellParams) dragView.getLayoutParams();
            lp.column = this.homeCell[0];
            lp.row = this.homeCell[1];
            accept(dragView);
            dragView.updateTransform();
            dragView.setVisibility(0);
            dragState.dragLayer.onCleanStart();
        } else {
            // Otherwise the icon leaves the grid and the screen's item list, and the selection
            // moves to the next free slot; 7 remaining icons give (3, 1).
            dragView.removeFromParent(false);
            this.host.getCurrentCellInfo().remove((ShortcutInfo) dragView.getItemInfo());
            int count = getChildCount();
            moveTo(count % 4, count / 4);
            if (!always) {
                dragState.dragLayer.onCleanStart();
            }
        }
        // Positions are saved only when the cell changed from the drag start.
        if (!(this.lastCell[0] == this.homeCell[0] && this.lastCell[1] == this.homeCell[1])) {
            saveCellPositions(this.host.getLauncher());
        }
        dragView.setVisibility(0);
        d.removeDropTarget(this);
    }

    void moveTo(int x, int y) {
        if (x != this.targetCell[0] || y != this.targetCell[1]) {
            this.newCell[0] = x;
            this.newCell[1] = y;
            this.targetCell[0] = x;
            this.targetCell[1] = y;
            moveSelection(this.homeCell, this.newCell);
        }
    }

    @Override
    public void onDrop(DragState dragState) {
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean acceptsDrop(DragState dragState) {
        return false;
    }

    @Override
    public void onDragEnter(DragState dragState) {
        // Re-entering cancels a scroll scheduled by an earlier exit.
        this.host.getHandler().removeCallbacks(this.scrollTask);
    }

    @Override
    public void onDragOver(DragState dragState) {
        computeCell(dragState.x, dragState.y, this.tempCell);
        moveTo(this.tempCell[0], this.tempCell[1]);
    }

    @Override
    public void onDragExit(DragState dragState) {
        scheduleScroll();
    }

    @Override
    public DropTarget findChildTarget(DragState dragState) {
        return null;
    }

    public void scheduleScroll() {
        this.host.getHandler().removeCallbacks(this.scrollTask);
        // Delay of 600 ms through the host's Android Handler.
        this.host.getHandler().postDelayed(this.scrollTask, 600);
    }

    /**
     * The pressed view must be an AppIcon with GridCellParams, and its cell seeds all three cell
     * records.
     */
    @Override
    public boolean onLongClick(GLView fromGlView) {
        DragController d = this.host.getTouchController();
        AppIcon icon = (AppIcon) fromGlView;
        GridCellParams lp = (GridCellParams) fromGlView.getLayoutParams();
        this.targetCell[0] = lp.column;
        this.lastCell[0] = lp.column;
        this.homeCell[0] = lp.column;
        this.targetCell[1] = lp.row;
        this.lastCell[1] = lp.row;
        this.homeCell[1] = lp.row;
        // A value of -1 takes the icon out of every cell while it is dragged.
        lp.column = -1;
        lp.row = -1;
        this.host.vibrate();
        d.addDropTargetAt(this, true);
        d.startDrag(icon, this, icon.getItemInfo());
        return true;
    }

    @Override
    public boolean isEnabled2() {
        return this.locked;
    }

    @Override
    protected void onOffsetChanged(float o) {
        // Tilts around X by the offset times the getTexture() value before the base class handles
        // the offset.
        setRotationX(getTexture() * o);
        invalidateTransform();
        super.onOffsetChanged(o);
    }
}
