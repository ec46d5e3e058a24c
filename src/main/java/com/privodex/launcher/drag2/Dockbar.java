package com.privodex.launcher.drag2;

import android.view.animation.DecelerateInterpolator;

import com.privodex.launcher.AppItem;
import com.privodex.launcher.drag.DragState;
import com.privodex.launcher.drag.DropResultListener;
import com.privodex.launcher.drag.DropTarget;
import com.privodex.launcher.drag.ViewFilter;
import com.privodex.launcher.hexagon.HexagonLayout;
import com.privodex.launcher.hexagon.HexagonTile;
import com.privodex.launcher.hexagon.HexagonView;
import com.privodex.launcher.icon.AppIcon;
import com.privodex.launcher.model.FolderInfo;
import com.privodex.launcher.workspace.Workspace;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.AnimationListener;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.a.a.view.ChildLayoutParams;
import com.a.a.view.ClickListener;
import com.a.a.view.GLView;
import com.a.a.f.layout.GridCellParams;

/**
 * The is the content of the Dockbar. It contains an icon list.
 */
public class Dockbar extends GLView implements AnimationListener, DropResultListener, DropTarget {

    /**
     * Cleared when the dock animation is cancelled.
     */
    private boolean dragPending;

    Workspace launcher;

    DockbarLayout layout;

    private InterpolatedAnimation animSet;

    private ClickListener childListener;

    private float dockScale;

    private void initLayout() {
        layout = new DockbarLayout();
        ChildLayoutParams params = ChildLayoutParams.defaults();
        layout.setLayoutParams(params);
        add(layout);
    }

    @Override
    public void onCancel(Animation animation) {
        dragPending = false;
    }

    @Override
    public void onEnd(Animation animation) {
    }

    @Override
    public void onFraction(float fraction) {
    }

    @Override
    public void onStart(Animation animation) {
    }

    @Override
    public void onDropResult(GLView shape, DragState dragState, boolean success, boolean consumed) {
        // Only when no target consumed the drop is the drag view cleared and the original icon
        // shown again.
        if (!consumed) {
            dragState.dragLayer.onCleanStart();
            dragState.dragView.setVisibility(0);

            // swap these views, even if they are identical. This is just a
            // regroup.
            layout.syncOrder((GLView) null);
        }
    }

    @Override
    public void onDrop(final DragState dragState) {
        int[] cell = new int[2];
        // The target cell is worked out first; both branches use it.
        layout.getCellForPosition(dragState.x, dragState.y, cell);
        if (dragState.dragSource instanceof HexagonLayout) {

            // If the source of the drag event was another HexagonLayout, then
            // remove it.
            HexagonTile tile = (HexagonTile) dragState.dragView;
            HexagonView parent = tile.getParentLayout();
            final GLDragView dragView = dragState.dragLayer;

            // We need to remove the hexagon from the workspace and add it to the dockbar.
            parent.accept(tile);
            final GridCellParams params = new GridCellParams(cell[0], cell[1]);
            tile.setLayoutParams(params);
            tile.setLabelVisible(false);
            tile.resetAnimation();
            layout.add(tile);
            // Like the dock icons loaded at start, a long press drags it on.
            tile.setLongClickListener(launcher.getLauncher());
            layout.accept(tile);

            // The transform is updated so the world position read below reflects the new cell.
            tile.updateTransform();

            // find the worldX and Y of the tile with the draglayer as origin
            float targetX = dragView.getOffsetX() + tile.getWorldX() + (tile.updateMaterial() - tile.getIconWidth()) * 0.5f;
            float targetY = dragView.getOffsetY() + tile.getWorldY() + tile.updateShapeBounds();

            // animate the view.
            Runnable finishAction = new DropToWorkspaceRunnable(this, dragView, tile, params);
            // animate the drag view. this should dock in place.
            launcher.getScrollController().animateDragView(dragView, dragState.x, dragState.y, targetX, targetY, 1.0f, 1.0f, 1.0f, 2, 500L, finishAction);

        }
        else if (dragState.dragSource instanceof Dockbar) {

            // need to finish the reorder.
            final AppIcon icon = (AppIcon) dragState.dragView;
            GridCellParams params = (GridCellParams) icon.getLayoutParams();
            // A dock-to-dock drag only moves the icon's cell; the saved position is written when
            // the animation ends.
            params.column = cell[0];
            params.row = cell[1];

            // remove the item and readd it
            layout.accept(icon);
            icon.updateTransform();

            GLDragView dragView = dragState.dragLayer;

            // This is the default position of the icon when it has moved to the
            // dock.
            float iconX = icon.getWorldX() + dragView.getOffsetX() + (icon.updateMaterial() - icon.getIconWidth()) * 0.5f;
            float iconY = icon.getWorldY() + dragView.getOffsetY() + icon.updateShapeBounds();

            DockFinishRunnable finishAction = new DockFinishRunnable(this, icon, dragView);
            // animate the drag view. this should dock in place.
            launcher.getScrollController().animateDragView(dragView, dragState.x, dragState.y, iconX, iconY, 1.0f, 1.0f, 1.0f, 2, 500L, finishAction);
        }
    }

    /**
     * Runs the filter over the dock icons until it accepts one.
     */
    public void forEachIcon(ViewFilter finderView) {
        DockbarLayout dockLayout = layout;
        // run on the UI thread.
        Runnable find = new DockbarDropRunnable(this, dockLayout, finderView);
        // Posted to the view's handler so the search runs later on the UI thread, not during this
        // call.
        getHandler().post(find);
    }

    /**
     * Add this icon to the dock layout without its label.
     */
    public void addToDockLayout(AppIcon icon) {
        icon.setLabelVisible(false);
        layout.add(icon);
    }

    public void scrollHorizontal(float fraction) {
        // Fraction 0.5 rotates the dock -0.5 about Y.
        float scrollPixels = -1.0f * fraction;
        setRotationY(scrollPixels);
        invalidateTransform();
    }

    // ---------------------------------------------------------------------------------------
    //                      methods to satisfy DropTarget interface.
    // ---------------------------------------------------------------------------------------
    @Override
    public void onDragEnter(DragState dragState) {
    }

    @Override
    public void onDragOver(DragState dragState) {
    }

    @Override
    public void onDragExit(DragState dragState) {
        // write back the positions of all icons except the dragged one.
        layout.syncOrder(dragState.dragView);
    }

    @Override
    public boolean isEnabled2() {
        return true;
    }

    /**
     * Starts dragging the given dock icon.
     */
    public void returnToWorkspace(AppIcon tile) {
        launcher.getTouchController().startDrag(tile, this, tile.getItemInfo());
        GridCellParams params = (GridCellParams) tile.getLayoutParams();
        launcher.vibrate();
        // Remembers the starting cell of the drag.
        layout.setLastPosition(params.column, params.row);
    }

    /**
     * There are no child targets.
     */
    @Override
    public DropTarget findChildTarget(DragState dragState) {
        return null;
    }

    /**
     * If the cell is clear or contains the dragView then this layout accepts the drop.
     */
    @Override
    public boolean acceptsDrop(DragState dragState) {
        boolean acceptMatch = false;
        // AppItem entries and folders are not accepted.
        if (!(dragState.dragView.getItemInfo() instanceof AppItem) && !(dragState.dragView.getItemInfo() instanceof FolderInfo)) {
            DockbarLayout dockLayout = layout;
            int[] cell = new int[2];
            dockLayout.getCellForPosition(dragState.x, dragState.y, cell);
            GLView child = dockLayout.findChildAt(cell[0], cell[1]);
            // An empty cell, or the one the dragged icon already holds, accepts the drop.
            if (child == null || child == dragState.dragView) {
                acceptMatch = true;
            }
        }

        return acceptMatch;
    }

    /**
     * Constructs a new Dockbar for the given workspace.
     */
    public Dockbar(Workspace workspace) {
        super("Dockbar");
        animSet = new InterpolatedAnimation();
        childListener = new DockbarChildListener(this);

        launcher = workspace;
        initLayout();
        // Width of two workspace cells.
        dockScale = 2.0f * workspace.getMainLayer().getCellWidth();

        animSet.setInterpolator(new DecelerateInterpolator(2.0F));
        animSet.addListener(this);
    }
}
