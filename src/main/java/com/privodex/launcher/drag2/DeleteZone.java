package com.privodex.launcher.drag2;

import android.graphics.Bitmap;
import android.view.animation.OvershootInterpolator;

import com.privodex.launcher.AppItem;
import com.privodex.launcher.ItemActions;
import com.privodex.launcher.LauncherAppWidgetHost;
import com.privodex.launcher.drag.DragListener;
import com.privodex.launcher.drag.DragState;
import com.privodex.launcher.drag.DropResultListener;
import com.privodex.launcher.drag.DropTarget;
import com.privodex.launcher.hexagon.HexagonBackground;
import com.privodex.launcher.hexagon.HexagonCellInfo;
import com.privodex.launcher.hexagon.HexagonLayout;
import com.privodex.launcher.hexagon.HexagonShape;
import com.privodex.launcher.hexagon.HexagonTile;
import com.privodex.launcher.hexagon.HexagonView;
import com.privodex.launcher.model.ItemInfo;
import com.privodex.launcher.model.ItemRef;
import com.privodex.launcher.theme.ThemeResources;
import com.privodex.launcher.widget.WidgetContainer;
import com.privodex.launcher.widget.WidgetHost;
import com.privodex.launcher.workspace.Workspace;
import com.lannonia.core.Material;
import com.lannonia.core.animation.AnimationListener;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.lannonia.core.picking.Camera;
import com.a.a.view.GLView;

/**
 * Trash can target shown during a drag; dropping an item here removes it.
 */
public class DeleteZone extends GLView implements DragListener, DropTarget {

    private HexagonView trashContainer;

    private HexagonBackground trashIcon;

    private float baseScale;

    private Material trashDrawable;

    /**
     * True once a drop landed here; stops onDragEnd from starting a second pop-in, since the drop
     * animation calls popIn itself.
     */
    private boolean dropped;

    Workspace launcher;

    private InterpolatedAnimation animator;

    /**
     * Tints the trash icon and, if it is touch enabled, the current drag view.
     */
    void moveTrash(float red, float green, float blue, float alpha) {
        // The drag view takes the same tint as the trash icon so both show the delete highlight
        // together.
        GLDragView dragView = launcher.getTouchController().getDragLayer();
        trashIcon.setColor(red, green, blue, alpha);
        if (dragView != null && dragView.isTouchEnabled()) {
            dragView.setTint(red, green, blue, alpha);
        }
    }

    /**
     * Builds the trash container hidden (alpha 0) at half scale and adds the trash icon as its
     * only face.
     */
    private void createTrashContainer() {
        trashContainer = new HexagonView(launcher.getMainLayer().getStyle(), 0.5f);
        trashContainer.setAlpha(0.0f);
        trashContainer.setScaleX(baseScale);
        trashContainer.setScaleY(baseScale);

        // add the trash icon.
        Bitmap trashBitmap = ThemeResources.loadBitmapDefault("icon_trashcan");
        trashDrawable = new Material(trashBitmap);
        trashIcon = new HexagonBackground(0.35f, trashDrawable);
        trashContainer.addFace(trashIcon, 0);

        add(trashContainer);
    }

    /**
     * Animates the trash container back in and hides this zone when done.
     */
    final void popIn() {
        // Scales the container from the base scale down to 0, then hides the zone.
        InterpolatedAnimation animation = new InterpolatedAnimation();
        animation.setDuration(600L);
        animation.setInterpolator(new OvershootInterpolator());
        animation.addListener(new DeleteZoneOpenAnim(this));
        sendEvent(animation);
    }

    /**
     * Do what ever necessary to handle the drop event. Remove the item from the
     * screen or flow it back to the launcher shelf.
     */
    private void handleDrop(DragState dragState) {
        // The cast assumes every dragged view carries an ItemInfo.
        ItemInfo item = (ItemInfo) dragState.dragView.getItemInfo();

        if (dragState.dragSource instanceof HexagonLayout) {
            // If the source of the drag event was another HexagonLayout, then
            // remove it.
            HexagonShape shape = (HexagonShape) dragState.dragView;
            HexagonView parent;
            if (dragState.dragObject instanceof HexagonCellInfo) {
                parent = ((HexagonCellInfo) dragState.dragObject).cell;
            }
            else {
                parent = shape.getParentLayout();
            }
            // The tile is handed back to its parent layout unless the drag kind is 1.
            if (parent != null && dragState.kind != 1) {
                parent.accept((GLView) shape);
            }

            if (item instanceof AppItem) {
                System.out.println("delete a widgetface.");
                AppItem widgetItem = (AppItem) item;
                LauncherAppWidgetHost widgetHost = launcher.getLauncher().getWidgetHost();
                // Widget ids are deleted on a background thread; the item removal below does not
                // wait for it.
                new DeleteWidgetThread(this, "deleteAppWidgetId", widgetHost, widgetItem).start();
            }

            ItemActions.remove(launcher.getLauncher(), item);
        }
        else if (dragState.dragSource instanceof WidgetContainer) {
            // An AppItem dragged from a widget container is dropped back onto its workspace tile
            // instead of being deleted.
            if (dragState.dragObject instanceof AppItem) {
                ItemRef ref = ItemActions.findAppInfo(((AppItem) dragState.dragObject).id);
                if (ref != null && ref.target != null) {
                    launcher.dropItem((HexagonTile) ref.target, true);
                }
            }
            else {
                if (dragState.dragView instanceof WidgetHost) {
                    ((WidgetHost) dragState.dragView).onDragEnd();
                }
                ItemActions.remove(launcher.getLauncher(), item);
            }

            // In both widget cases the drag layer is cleared and the container hidden.
            dragState.dragLayer.onCleanStart();
            launcher.getDropTarget().fadeOutContainer();
        }
        else {
            ItemActions.remove(launcher.getLauncher(), item);
        }
    }

    @Override
    public void onDragEnd() {
        if (!dropped) {
            popIn();
        }
    }

    /**
     * This is called from the animation service to animate the scale.
     */
    public void onFraction(float fraction) {
        // Fraction 0 shrinks the container to nothing; 1 gives the base scale, 0.5 by default.
        trashContainer.setScaleX(baseScale * fraction);
        trashContainer.setScaleY(baseScale * fraction);
        invalidateTransform();
        invalidate();
    }

    @Override
    protected void measure(int widthSpec, int heightSpec, int depthSpec) {
        measureChild(trashContainer, widthSpec, heightSpec, depthSpec);
        setMeasuredDimensions(trashContainer.getWidth(), trashContainer.getHeight(), trashContainer.getDepth());
    }

    @Override
    public void onDragStart(DropResultListener source, Object dragInfo, int dragAction) {
        // Cleared at each new drag so the zone pops in again after a drag that ended elsewhere.
        dropped = false;
        InterpolatedAnimation animation = new InterpolatedAnimation();
        animation.setDuration(600L);
        animation.setInterpolator(new OvershootInterpolator());
        animation.addListener(new DeleteZoneCloseAnim(this));
        sendEvent(animation);
    }

    @Override
    public void onDrop(DragState dragState) {
        // animate the drag view into the trash can.
        GLDragView dragView = dragState.dragLayer;
        // popIn() is called when the drop animation ends.
        dropped = true;

        // Animate the drag view to the center of the trash can.

        float startX = dragState.x;
        float startY = dragState.y;
        float startZ = dragState.z;
        // Subtract off the half width/height so the drawing position is top left.
        float deltaX = trashIcon.getWorldX() - startX + dragView.getOffsetX() - trashIcon.getScaledWidth() * 0.5f;
        float deltaY = trashIcon.getWorldY() - startY + dragView.getOffsetY() - trashIcon.getScaledHeight() * 0.5f;
        float deltaZ = trashIcon.getWorldZ() - startZ;

        // set alignment mode for scaling
        dragView.setTranslationX(dragView.getScaledWidth() * 0.5f);
        dragView.setTranslationY(dragView.getScaledHeight() * 0.5f);

        InterpolatedAnimation animation = new InterpolatedAnimation();
        animation.setDuration(500L);
        animation.addListener(new MoveToDockAnim(this, dragView, startX, deltaX,
                startY, deltaY, startZ, deltaZ,
                dragState));
        sendEvent(animation);

        // The item is removed right away, while the move animation is still running.
        handleDrop(dragState);
    }

    @Override
    public boolean hitTest(Camera shape) {
        return trashContainer.hitTest(shape);
    }

    /**
     * Shrink the trash can.
     */
    public void updateShapeBounds() {
        // One shared animator is reused for highlight and un-highlight; reset and clear listeners
        // first so only one tint runs.
        animator.reset();
        animator.clearListeners();
        animator.addListener(exitAnim);
        sendEvent(animator);
    }

    /**
     * Highlights the trash can.
     */
    public void onCleanStart() {
        animator.reset();
        animator.clearListeners();
        animator.addListener(enterAnim);
        sendEvent(animator);
    }

    // ---------------------------------------------------------------------------------------
    //                      methods to satisfy DropTarget interface.
    // ---------------------------------------------------------------------------------------
    @Override
    public void onDragEnter(DragState dragState) {
        trashContainer.onDragStart(dragState);
        onCleanStart();
    }

    @Override
    public void onDragOver(DragState dragState) {
    }

    @Override
    public void onDragExit(DragState dragState) {
        trashContainer.onCancel();
        updateShapeBounds();
    }

    @Override
    public boolean isEnabled2() {
        return true;
    }

    @Override
    public DropTarget findChildTarget(DragState dragState) {
        return null;
    }

    @Override
    public boolean acceptsDrop(DragState dragState) {
        return true;
    }

    /**
     * Must set launcher before createTrashContainer, which reads the main layer from it.
     */
    public DeleteZone(Workspace workspace) {
        super("DeleteZone");
        baseScale = 0.5f;
        dropped = false;
        // add the trash can to this view; it starts invisible.
        launcher = workspace;
        createTrashContainer();

        animator = new InterpolatedAnimation();
        animator.setDuration(400L);
    }

    /**
     * These fields are set after the constructor body runs its calls, but before any drag can
     * start.
     */
    private AnimationListener enterAnim = new DeleteZoneEnterAnim(this);
    private AnimationListener exitAnim = new DeleteZoneExitAnim(this);

    public void updateMaterial() {
        Bitmap trashBitmap = ThemeResources.loadBitmapDefault("icon_trashcan");
        trashDrawable.setBitmap(trashBitmap);
        invalidate();
    }
}
