/*
 * Runs a paged grid of hexagon cells that can take drags from its own cells and from other
 * sources, places each dropped item into a cell, onto a shortcut or into a folder, and saves the
 * cell coordinates through ItemActions. Drops follow a fixed path: acceptsDrop or onDragOver set
 * hoverCell, then onDrop or dropItemOnWorkspace read it, animate the drag view to the cell, and
 * finish in a posted runnable. beginDragSession sets dragInfo2 and currentAnimation for the drag
 * that starts here, and onDropResult clears dragInfo2 at its end. In edit mode, onHitTest makes
 * the cells wobble, and the touch handlers swap two cells. attachWorkspace must be called before
 * any method that uses launcherContext, and openFolder must run before openMenu or shiftCells,
 * which read reorderState.
 */
package com.privodex.launcher.hexagon;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;

import com.lannonia.core.GLRenderer;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.lannonia.core.animation.SegmentFraction;
import com.lannonia.core.picking.Camera;
import com.lannonia.core.renderer.Matrix;
import com.lannonia.core.queue.RenderBins;
import com.a.a.view.GLView;
import com.a.a.f.slider.ProgressSlider;
import com.a.a.f.slider.ProgressSliderListener;
import com.a.a.f.layout.MeasureSpecs;
import app.geom.Vector3;
import com.privodex.launcher.ApkUtils;
import com.privodex.launcher.AppItem;
import com.privodex.launcher.DisplayUtils;
import com.privodex.launcher.ItemActions;
import com.privodex.launcher.Launcher;
import com.privodex.launcher.LauncherApplication;
import com.privodex.launcher.R;
import com.privodex.launcher.StateChecker;
import com.privodex.launcher.apps.AppsTransportPanel;
import com.privodex.launcher.drag.DragController;
import com.privodex.launcher.drag.DragState;
import com.privodex.launcher.drag.DropResultListener;
import com.privodex.launcher.drag.DropTarget;
import com.privodex.launcher.drag.ViewFilter;
import com.privodex.launcher.drag2.Dockbar;
import com.privodex.launcher.drag2.DragLayer;
import com.privodex.launcher.drag2.FolderIcon;
import com.privodex.launcher.drag2.FolderView;
import com.privodex.launcher.drag2.GLDragView;
import com.privodex.launcher.drag2.ZoomView;
import com.privodex.launcher.allapps.AllAppsView;
import com.privodex.launcher.icon.AppIcon;
import com.privodex.launcher.ui.grid.HexagonDropTarget;
import com.privodex.launcher.model.AppInfo;
import com.privodex.launcher.model.FolderInfo;
import com.privodex.launcher.model.ItemInfo;
import com.privodex.launcher.model.ShortcutInfo;
import com.privodex.launcher.model.WidgetInfo;
import com.privodex.launcher.widget.WidgetContainer;

import app.math.FastMath;
import app.spatial.volume.Frustum;
import app.geom.Point3;
import app.math.projection.size.ProjectionSize;

import java.io.IOException;

/**
 * Acts as its own slider listener, drop target and drop-result listener, so the drag controller
 * calls it both when a drop lands here and when a drag that started here ends.
 */
public class Workspace extends HexagonLayout implements ProgressSliderListener, DropResultListener, DropTarget, StateChecker {

    /**
     * The cell info of the drag that began here, kept from beginDragSession to the end of
     * onDropResult; onDrop, tryDropOnItem and addToExistingFolder read it, so they need a drag in
     * progress.
     */
    private HexagonCellInfo dragInfo2;
    boolean menuOpen;
    private boolean drawerOpen;
    /**
     * Set by swapCells. While it is true, the two touch handlers skip their edit-mode handling and
     * pass events straight to the pager.
     */
    boolean swapInProgress;
    private boolean editMode;
    private boolean scrollLocked;
    private boolean wallpaperScrollEnabled;
    /**
     * The grow animation started by beginDragSession. While it is non-null, onTouchIntercept does
     * not let the pager intercept, and an up or cancel event in handleTouch cancels it.
     */
    InterpolatedAnimation currentAnimation;
    /**
     * Created once, by openFolder, and refilled on every call; shiftCells and openMenu read it, so
     * they need openFolder to have run first.
     */
    DragInfo reorderState;
    /**
     * The cell under the finger during an edit-mode swap, unlike hoverCell, which is the cell
     * under a drag.
     */
    HexagonView hoveredCell;
    HexagonView hoverCell;
    private HexagonView previousHoverCell;
    private HexagonView pressedCell;
    private WidgetContainer drawerController;
    ZoomView pageIndicator;
    com.privodex.launcher.workspace.Workspace launcherContext;
    /**
     * Peak Z rotation of the edit-mode wobble; onHitTest multiplies it by a sine, so each cell
     * swings between -0.10 and 0.10.
     */
    private float jiggleAmplitude = 0.10f;
    /**
     * -1 marks "no frame yet". onHitTest then treats the first frame as having zero elapsed time,
     * so the wobble does not jump.
     */
    private long lastFrameTime = -1;
    /**
     * Set by resetDragInfo; updateMaterial runs it on every call while it is non-null.
     */
    Runnable pendingScrollTask;
    DragController dragController;
    boolean nextPageAllowed = true;
    /**
     * Phase of each cell's wobble, indexed like getHexagon. It exists only in edit mode and is
     * null otherwise.
     */
    private float jiggleAngles[];
    private SegmentFraction segmentFraction = new SegmentFraction(0.2f, new AccelerateInterpolator(), 2);
    IBinder windowToken;
    WallpaperManager wallpaperManager;
    int wallpaperWidth;
    int wallpaperHeight;
    int screenLocation[] = new int[2];

    StateChecker touchListener3 = new BackKeyHandler(this);

    /**
     * Reposted one second after each updateMaterial and removed by onCleanStart, so it runs only
     * after rendering has been quiet for a second.
     */
    private Runnable wallpaperResetTask = new ReleaseRunnable(this);

    public void scanFilter(ViewFilter filter) {
        // Posting defers the filter scan to the view's handler queue instead of running it inside
        // the caller.
        getHandler().post(new FilterScanRunnable(this, filter));
    }

    private ProgressSliderListener scrollCallback = new ProgressListener(this);

    /**
     * Starts with 100 pages. animatable is true, which is the value isIconEffectEnabled reports,
     * so cells begin with the colour effect on.
     */
    public Workspace(int rowCount, int columnCount, float radius) {
        super(rowCount, columnCount, radius);
        setPageCount(100);
        this.animatable = true;
        scheduleLongPressCheck(-1);
        setDirectionLock(true);
    }

    public void attachWorkspace(com.privodex.launcher.workspace.Workspace launcherContext) {
        // Besides storing the context, this reads the window token and the WallpaperManager that
        // applyOffset and updateWallpaperDimension need. The token may still be null here, which
        // is why applyOffset reads it again.
        this.launcherContext = launcherContext;
        windowToken = launcherContext.getLauncher().getContentView().getWindowToken();
        wallpaperManager = WallpaperManager.getInstance(launcherContext.getLauncher());
        updateWallpaperDimension();
    }

    void onFolderOpened(FolderIcon icon) {
        if (drawerController != null) {
            drawerController.invalidateLayout(true);
        }
        disableTouch();
    }

    /**
     * Fills reorderState for a folder opening from the given cell and then starts a 600 ms
     * decelerating animation. For example, with a cell width of 1 and cellX 0.5, startX = -1.3 -
     * 0.5 - 0.5 = -2.3 and startY = 2.6 - 2.3 = 0.3. On an odd horizontal page both values, and
     * startScale, change sign.
     */
    public void openFolder(HexagonView cell, FolderIcon folderIcon) {
        int direction = 1;
        float cellX = cell.getWorldX();
        FolderInfo folderInfo = (FolderInfo) folderIcon.getItemInfo();
        ProjectionSize viewport = launcherContext.getRootView().computeDefaultProjection();
        if (reorderState == null) {
            reorderState = new DragInfo(this);
        }
        beginScrolling();
        float startX = -1.3f - getCellWidth() * 0.5f - cellX;
        float startY = 2.6f + startX;
        // on odd pages of the horizontal layout the cells fold the other way
        if (!vertical && getCurrentPage() % 2 != 0) {
            direction = -1;
        }
        reorderState.hexagon = cell;
        reorderState.tile = folderIcon;
        reorderState.startX = startX * direction;
        reorderState.startY = startY * direction;
        reorderState.startScale = direction * 0.4f;
        // The column of the opened cell. shiftCells rotates columns up to this one by startX and
        // the columns to its right by startY.
        reorderState.dropMode = indexOf(cell) % columns;
        reorderState.cellColumn = MeasureSpecs.toMilliUnits(2.6f);
        reorderState.cellRow = getHeight() - marginTop - MeasureSpecs.toMilliUnits(getCellHeight());
        reorderState.startColumn = MeasureSpecs.toMilliUnits(viewport.getWidth() * 0.5f + -1.3f);
        reorderState.startRow = MeasureSpecs.toMilliUnits(getCellHeight());
        InterpolatedAnimation interpolatedAnimation = new InterpolatedAnimation();
        interpolatedAnimation.setDuration(600);
        interpolatedAnimation.setInterpolator(new DecelerateInterpolator());
        interpolatedAnimation.addListener(new FlipAnimator(this, folderIcon, folderInfo, cell));
        reselectPage();
        sendEvent(interpolatedAnimation);
    }

    public void setPageIndicator(ZoomView pageIndicator) {
        this.pageIndicator = pageIndicator;
        this.pageIndicator.setPageCount(getPageCount());
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    public void setDrawerController(WidgetContainer drawerController) {
        this.drawerController = drawerController;
    }

    @Override
    public void onDragStart(ProgressSlider progressSlider) {
    }

    /**
     * Linear scan in child order, so the first cell hit by the camera wins; returns null when the
     * camera hits no cell.
     */
    private HexagonView findCellAt(Camera camera) {
        HexagonView child;
        int i = 0;
        for (int childCount = getChildCount(); i < childCount; i++) {
            child = getHexagon(i);
            if (child.hitTest(camera)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void onProgressChanged(ProgressSlider slider, int value, int limit) {
        // Float division turns the slider position into a fraction, for example 30 of 120 gives
        // 0.25. A limit of 0 would give infinity or NaN.
        onFraction((float) value / limit);
    }

    /**
     * Handles a drop that lands on this grid. A move from this Workspace first tries to merge with
     * a shortcut, then to go into a folder, and otherwise moves into the hovered cell. Drops from
     * other sources go to dropItemOnWorkspace. hoverCell must be non-null, which acceptsDrop
     * ensures when it accepts.
     */
    @Override
    public void onDrop(DragState state) {
        HexagonView targetView = hoverCell;
        HexagonCellInfo info = dragInfo2;
        if (state.dragSource instanceof Workspace) {
            hoverCell.onCancel();
            hoverCell = null;
            if (!tryDropOnItem(state, targetView, -100, false)) {
                if (addToExistingFolder(targetView, state, false)) {
                    return;
                }
                DragLayer layer = dragController.getWorkspace();
                GLDragView dragView = state.dragLayer;
                float dragX = state.x;
                float dragY = state.y;
                float targetX;
                float targetY;
                GLView faceView;
                Runnable delayed;
                switch (state.kind) {
                    // Kind 1: the drag view keeps its own children. The target comes from the
                    // cell's world transform for folder items, or from the cell position lowered
                    // by 0.42 of the projection height for other items.
                    case 1:
                        float dragWidth = info.width;
                        float dragHeight = info.height;
                        float dragRotation = info.rotation;
                        faceView = dragView.getChild(0);
                        ItemInfo dragItemInfo = (ItemInfo) faceView.getItemInfo();
                        Matrix matrix1 = new Matrix();
                        matrix1.setTranslation(0, 0, 0);
                        Matrix matrix2 = new Matrix(targetView.getWorldTransform());
                        Vector3 to = matrix2.getTranslation(new Vector3());
                        // matrix1 has zero translation, so "from" is the origin and the folder
                        // offset is just the target cell's world translation plus the drag
                        // offsets.
                        Vector3 from = matrix1.getTranslation(new Vector3());
                        if (dragItemInfo instanceof FolderInfo) {
                            targetX = info.scaleX + (to.getX() - from.getX());
                            targetY = info.scaleY + (to.getY() - from.getY());
                        } else {
                            targetX = targetView.getWorldX() + info.scaleX;
                            targetY = targetView.getWorldY() - launcherContext.getRootView().computeDefaultProjection().getHeight() * 0.42f + info.scaleY;
                        }
                        dragView.setTranslationX(0);
                        dragView.setTranslationY(0);
                        delayed = new PlaceRunnable(this, dragView, targetView, faceView, dragItemInfo, dragWidth, dragHeight, dragRotation);

                        break;
                    default:
                        float dragScaleX = dragView.getScaleX();
                        float dragScaleY = dragView.getScaleY();
                        dragView.resetAnimation();
                        // Takes the face from the origin cell, gives it back to that cell with
                        // accept, and then also adds it to the target cell on the face's own
                        // screen, before the drag view flies there.
                        faceView = info.cell.updateShapeBounds();
                        ItemInfo faceInfo = (ItemInfo) faceView.getItemInfo();
                        info.cell.accept(faceView);

                        // Both axes subtract half the face's scaled width, which centres a square
                        // icon on the cell.
                        targetX = targetView.getWorldX() - ((AppIcon) faceView).onCancel().getScaledWidth() * 0.5f + info.scaleX;
                        targetY = targetView.getWorldY() - ((AppIcon) faceView).onCancel().getScaledWidth() * 0.5f + info.scaleY;
                        dragView.setTranslationX(dragView.getScaledWidth() * 0.5f);
                        dragView.setTranslationY(dragView.getScaledHeight() * 0.5f);
                        dragView.setScaleX(dragScaleX);
                        dragView.setScaleY(dragScaleY);
                        targetView.addFace(faceView, faceInfo.screen);
                        delayed = new AttachRunnable(this, faceView, targetView, faceInfo);
                        break;
                }
                // Touch is restored before the 400 ms flight, which shrinks the drag view to 0.8
                // and runs the delayed runnable at its end, while the target cell animates to 0.8
                // over 800 ms.
                restoreAfterDrag();
                layer.animateDragView(dragView, dragX, dragY, targetX, targetY, 0.8f, 0.8f, 1, 0, 400, delayed);
                targetView.animateTo(800, 0.8f);
            }
        } else {
            dropItemOnWorkspace(state);
        }
    }

    @Override
    public void onDropResult(GLView txt, DragState state, boolean success, boolean inProgress) {
        if (!inProgress) {
            DragLayer layer = dragController.getWorkspace();
            GLDragView dragView = state.dragLayer;
            // Captured before dragInfo2 is cleared at the end, because the runnable runs after the
            // 400 ms animation, when the field is already null.
            HexagonView targetCell = dragInfo2.cell;

            boolean folder = state.kind == 1;
            targetCell.animateTo(800, 0.8f);
            if (hoverCell != null) {
                hoverCell.onCancel();
            }
            Runnable task = new ResolveRunnable(this, folder, dragView, targetCell);
            layer.animateDragView(dragView, state.x, state.y, dragInfo2.left, dragInfo2.top, 1, 1, 1, 0, 400, task);
        }
        // Touch and drawer state are restored here unless both source and target are this
        // Workspace.
        if (!(state.dragSource instanceof Workspace) || !(txt instanceof Workspace)) {
            restoreAfterDrag();
        }
        dragInfo2 = null;
    }

    @Override
    protected void onDragInfoChanged(HexagonCellInfo info) {
        launcherContext.getLauncher().showAddDialog(info);
    }

    public boolean isNextPageAllowed() {
        return nextPageAllowed;
    }

    @Override
    protected void onSettled(boolean inTrasition, int fling) {
        // Only a settle that ends a transition with fling value 2 changes the widget panel: to
        // state 1 in vertical mode and 3 otherwise.
        if (inTrasition && fling == 2) {
            int panelState = isVertical() ? 1 : 3;
            launcherContext.setWidgetPanelState(panelState);
        }
    }

    void shiftCells(HexagonView src, float progress) {
        shiftCells(src, progress, true);
    }

    /**
     * Tilts every cell about X by the given fraction of the angles in reorderState. Cells in
     * columns up to dropMode use startX (the source cell adds startScale), and the rest use
     * startY. For example, with 4 columns and dropMode 1, index 6 is in column 2 and uses startY.
     * In vertical mode, when isVertical is true, the colour fraction also moves to a fifth of the
     * given fraction.
     */
    void shiftCells(HexagonView src, float fraction, boolean isVertical) {
        int i = 0;
        int childCount = this.childCount;
        int splitIndex = reorderState.dropMode;
        if (vertical && isVertical) {
            onFraction(fraction * 0.2f);
        }
        while (i < childCount) {
            GLView t = getHexagon(i);
            if (i % columns <= splitIndex) {
                if (t == src) {
                    t.setRotationX((reorderState.startX + reorderState.startScale) * fraction);
                } else {
                    t.setRotationX( reorderState.startX * fraction);
                }
                t.invalidateTransform();
            } else {
                t.setRotationX(reorderState.startY * fraction);
                t.invalidateTransform();
            }
            i++;
        }
    }

    void updateItemPosition(HexagonView cell, ItemInfo info) {
        // Turns the cell's child index into grid coordinates, for example index 9 with 4 columns
        // gives cellX 1 and cellY 2. An index of -1 means the cell is not a child, and nothing is
        // saved.
        int index = indexOf(cell);
        if (index != -1) {
            info.cellX = index % columns;
            info.cellY = index / columns;
            ItemActions.moveItem(Launcher.getAppContext(), info, info.container, info.screen, info.cellX, info.cellY);
        }
    }

    protected void updateWallpaperDimension() {
        // Uses the longer display side as width and the shorter side as height, whatever the
        // current rotation is.
        DisplayMetrics metrics = new DisplayMetrics();
        launcherContext.getLauncher().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = Math.max(metrics.widthPixels, metrics.heightPixels);
        int height = Math.min(metrics.widthPixels, metrics.heightPixels);
        if (LauncherApplication.isLargeScreen()) {
            // For example, at 1920x1080 the scale is 1.7778 * 0.3077 + 1.0077, about 1.555, which
            // gives a width of about 2985. The else branch gives max(2160, 1920) = 2160. In both
            // cases the height is the longer side.
            float scale = computeScale(width, height);
            wallpaperWidth = (int) (width * scale);
            wallpaperHeight = width;
        } else {
            wallpaperWidth = Math.max(2 * height, width);
            wallpaperHeight = width;
        }
        new WallpaperThread(this,"setWallpaperDimension").start();
    }

    private float computeScale(int w, int h) {
        return (float) w / h * 0.30769226f + 1.0076923f;
    }

    @Override
    public void onDragEnd(ProgressSlider progressSlider) {
        // The slider's final value becomes the stored cell alpha, which buildHexagonGrid and
        // onVerticalChanged read back later.
        int progress = progressSlider.onCancel();
        DisplayUtils.setHexagonCellAlpha(launcherContext.getLauncher(), progress);
    }

    /**
     * Despite its name, this call restores touch, animates the grid back, leaves edit mode and
     * re-enables drawer page animation before it returns true.
     */
    @Override
    public boolean isEnabled() {
        restoreAfterDrag();
        buildHexagonGrid();
        setEditMode(false);
        if (drawerController != null) {
            drawerController.setPageAnimated(true);
        }
        return true;
    }

    void applyOffset(float offset) {
        // Maps a page offset to the wallpaper's 0 to 1 range. With 100 pages the step is 1/99, so
        // an offset of 0.5 gives about 0.005, and the value is capped at 1.
        float inner = 1.0f / (getPageCount() - 1);
        // The window has its token only once the content view is attached, after onCreate.
        windowToken = launcherContext.getLauncher().getContentView().getWindowToken();
        if (windowToken != null) {
            float offsetX = Math.min(1.0f, inner * offset);
            wallpaperManager.setWallpaperOffsets(windowToken, offsetX, 0.0f);
        }
    }

    @Override
    protected boolean onHitTest(Frustum frustum, RenderBins monitor) {
        if (editMode) {
            long time = System.currentTimeMillis();
            if (lastFrameTime == -1) {
                lastFrameTime = time;
            }
            int childCount = this.childCount;
            // wobble every cell except the ones being swapped
            for (int id = 0; id < childCount; id++) {
                GLView face = getHexagon(id);
                if ((face != hoveredCell) && (face != pressedCell)) {
                    if (jiggleAngles == null) {
                        break;
                    }
                    jiggleAngles[id] = jiggleAngles[id] + ((time - lastFrameTime) / 1000f) * 6.2831855f;
                    face.setRotationZ(FastMath.sin(jiggleAngles[id]) * jiggleAmplitude);
                    face.invalidateTransform();
                }
            }
            invalidate();
            lastFrameTime = time;
        }
        return super.onHitTest(frustum, monitor);
    }

    /**
     * Returns false, and does nothing, when the cell is empty, when it holds the dragged view
     * itself, when the target is not a shortcut, when the source is neither a shortcut nor an app,
     * or when the source has type 10001. Otherwise the drag view shrinks to 0.3 over the cell and
     * DropRunnable completes the merge, and the method returns true so the caller stops.
     */
    boolean tryDropOnItem(DragState state, HexagonView targetView, int screen, boolean reorder) {
        HexagonCellInfo info = dragInfo2;
        GLView dstView = targetView.updateShapeBounds();

        if (dstView == null) {
            return false;
        } else if (dstView == state.dragView) {
            return false;
        } else {
            ItemInfo dstInfo = (ItemInfo) dstView.getItemInfo();
            System.out.println("dstView.tag=" + dstInfo);
            if (!(dstInfo instanceof ShortcutInfo)) {
                return false;
            } else {
                ItemInfo srcInfo = (ItemInfo) state.dragView.getItemInfo();
                if (!(srcInfo instanceof ShortcutInfo) && !(srcInfo instanceof AppInfo)) {
                    return false;
                } else {
                    // An app item is converted to a shortcut first, so the later checks and
                    // DropRunnable only see shortcuts.
                    ShortcutInfo srcShortcut = srcInfo instanceof AppInfo ? ((AppInfo)srcInfo).toShortcutInfo() : (ShortcutInfo)srcInfo;
                    ShortcutInfo dstShortcut = (ShortcutInfo) dstInfo;
                    // Shortcuts of type 10001 never merge with another shortcut.
                    if (srcShortcut.shortcutType == 10001) {
                        return false;
                    } else {
                        GLDragView dragView = state.dragLayer;
                        DragLayer scroller = launcherContext.getScrollController();
                        float targetX = targetView.getWorldX() + state.dragLayer.getOffsetX() - (dragView.getScaledWidth() * 0.5f);
                        float targetY = targetView.getWorldY() + state.dragLayer.getOffsetY() - (dragView.getScaledHeight() * 0.5f);
                        DropRunnable dropRunnable = new DropRunnable(this, targetView, dstView, reorder, info, state, screen, srcShortcut, dstShortcut, dragView);
                        dragView.setTranslationX(dragView.getScaledWidth() * 0.5f);
                        dragView.setTranslationY(dragView.getScaledHeight() * 0.5f);
                        scroller.animateDragView(dragView, state.x, state.y, targetX, targetY, 0.3f, 0.3f, 1.0f, 0, 400, dropRunnable);
                        targetView.animateTo(800, 0.3f);
                        return true;
                    }
                }
            }
        }
    }

    public void resetDragInfo() {
        int pageIndex = getCurrentPage();
        // Steps one page forward, or one page back from the last page. For example, with 100
        // pages, page 99 goes to 98 and page 5 goes to 6.
        int direction = pageIndex < getPageCount() - 1 ? 1 : -1;
        launcherContext.blockTouch();
        scrollToPage(direction + pageIndex, 1000);
        nextPageAllowed = false;
        // Touch stays blocked and nextPageAllowed stays false until this task runs, on a later
        // updateMaterial.
        pendingScrollTask = new DelayedRelayoutTask(this, pageIndex);
    }

    @Override
    protected void onVerticalChanged(boolean vertical) {
        Launcher launcher = launcherContext.getLauncher();
        WallpaperManager manager = WallpaperManager.getInstance(launcher);
        // Vertical mode clears the colour fraction and hides the tip. Horizontal mode restores the
        // saved alpha and replaces the wallpaper, and a failure to set the wallpaper is only
        // printed.
        if (vertical) {
            setMargins(50, 50, 100, 50, 0, 0);
            onFraction(0);
            launcherContext.getLauncher().hideTip();
        } else {
            setMargins(0, 0, 100, 50, 0, 0);
            launcher.showTip(R.string.tip_colorful_mode_hint);
            onFraction(DisplayUtils.getHexagonCellAlpha(launcher));
            try {
                manager.setResource(R.drawable.wallpaper_none);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onVerticalChanged(vertical);
    }

    /**
     * The second value handed to ScaleAnimator is the distance 0.2 - scale, not an end value; for
     * example, a scale of 0.5 passes -0.3.
     */
    public void captureDragTarget() {
        InterpolatedAnimation interpolatedAnimation = new InterpolatedAnimation();
        interpolatedAnimation.setDuration(700);
        interpolatedAnimation.setInterpolator(new AccelerateInterpolator());

        float scaleFrom = scale;
        float scaleTo = 0.2f - scale;
        interpolatedAnimation.addListener(new ScaleAnimator(this, scaleFrom, scaleTo));
        sendEvent(interpolatedAnimation);
    }

    public void buildHexagonGrid() {
        float light = DisplayUtils.getHexagonCellAlpha(launcherContext.getLauncher());
        int START_DURATION = 800;

        float scaleFrom = scale;
        // As in captureDragTarget, this is a distance: back to 0 in vertical mode, or to the saved
        // cell alpha otherwise.
        float scaleTo = vertical ? -scale : (light - scaleFrom);

        InterpolatedAnimation interpolatedAnimation = new InterpolatedAnimation();
        interpolatedAnimation.setDuration(START_DURATION);
        interpolatedAnimation.addListener(new OffsetAnimator(this, scaleFrom, scaleTo));
        sendEvent(interpolatedAnimation);
    }

    /**
     * Tilts each cell away from the grid centre, by ±2·scale about X by column and ±4.5·scale
     * about Y by row, and fades and turns the drawer with the same scale.
     */
    public void applyScale(float scale) {
        int childCount = getChildCount();
        float columnCount = columns;

        // The centre is half of the largest odd count not above the total, so no column sits on
        // it. With 4 columns the centre is 1.5, so columns 0 and 1 get -1 and columns 2 and 3 get
        // +1.
        int arr = columns % 2 == 0 ? columns - 1 : columns;
        float centerX = arr * 0.5f;

        int life = rows % 2 == 0 ? rows - 1 : rows;
        float centerY = 0.5f * life;
        for (int i = 0; i < childCount; i++) {
            GLView view = getHexagon(i);
            view.setRotationX(Math.signum((i % columnCount) - centerX) * (2 * scale));
            // columnCount is a float, so i / columnCount keeps its fraction: with 4 columns, index
            // 7 gives 1.75, which is above a centre of 1.5.
            view.setRotationY((4.5f * scale) * Math.signum((i / columnCount) - centerY));
            view.invalidateTransform();
        }
        invalidateTransform();
        if (drawerController != null) {
            drawerController.setChildAlpha(1 - scale);
            drawerController.setRotationY(6.0f * scale);
            drawerController.invalidateTransform();
        }
    }

    public void setWallpaperScrollEnabled(boolean val) {
        wallpaperScrollEnabled = val;
    }

    /**
     * Starts a drag from a cell: it resets running animations, stores the cell info, vibrates, and
     * runs a 400 ms DropAnimator. The animation is kept in currentAnimation so the touch handlers
     * can see it.
     */
    public void beginDragSession(HexagonCellInfo info) {
        InterpolatedAnimation interpolatedAnimation = new InterpolatedAnimation();
        interpolatedAnimation.setDuration(400);
        resetAnimation();

        this.dragInfo2 = info;
        dragController.getLauncherContext().vibrate();
        HexagonView cell = info.cell;
        int workspaceIndex = info.prevScreen;
        reselectPage();
        interpolatedAnimation.addListener(new DropAnimator(this, cell, workspaceIndex, info));
        sendEvent(interpolatedAnimation);
        currentAnimation = interpolatedAnimation;
    }

    @Override
    protected void onScroll(float scrollPos) {
        super.onScroll(scrollPos);
    }

    void restoreAfterDrag() {
        if (drawerController != null) {
            drawerController.setPageAnimated(true);
        }
        // If the "lock_layout_state" preference is missing it counts as false, so touch comes
        // back.
        if (!launcherContext.getLauncher().getPreferences().getBoolean("lock_layout_state", false)) {
            enableTouch();
        }
    }

    public void setDrawerOpenSilently(boolean drawerOpen) {
        setDrawerOpen(drawerOpen, false);
    }

    public void openMenu() {
        // menuOpen makes repeated calls do nothing until some other code clears the flag.
        // reorderState must already exist, because its hexagon is read here.
        if (!menuOpen) {
            this.menuOpen = true;
            boolean notDragging = !this.dragController.isDragging();
            InterpolatedAnimation interpolatedAnimation = new InterpolatedAnimation();
            interpolatedAnimation.setDuration(600);
            interpolatedAnimation.setInterpolator(new DecelerateInterpolator());
            FolderView folder = this.dragController.getWorkspace().getOpenFolder();
            HexagonView part = this.reorderState.hexagon;
            folder.unlockContents();
            interpolatedAnimation.addListener(new FlipAnimation(this, part, notDragging, folder));
            this.sendEvent(interpolatedAnimation);
        }
    }

    /**
     * Entering edit mode gives each cell a random starting angle, so the cells wobble out of step.
     * Leaving it drops the angles and sets every cell upright again.
     */
    public void setEditMode(boolean val) {
        editMode = val;
        int childCount = this.childCount;
        if (editMode) {
            jiggleAngles = new float[childCount];
            for (int i = 0; i < childCount; i++) {
                jiggleAngles[i] = FastMath.toRadians(FastMath.randomInt(360));
            }
            invalidate();
        } else {
            jiggleAngles = null;
            for (int i = 0; i < childCount; i++) {
                GLView face = getHexagon(i);
                face.setRotationZ(0);
                face.invalidateTransform();
            }
        }
    }

    /**
     * Takes back the highlight of the cell under the drag.
     */
    public void clearHighlight() {
        if (hoverCell != null) {
            hoverCell.onCancel();
            hoverCell = null;
        }
    }

    /**
     * Gives every cell a new colour from the palette.
     */
    public void changeColor() {
        for (int i = 0; i < childCount; i++) {
            getHexagon(i).setColorMode(animatable);
        }
        invalidate();
    }

    public boolean isIconEffectEnabled() {
        return animatable;
    }

    /**
     * The colour effect of the cells: on, each cell takes a palette colour; off, the plain panel.
     */
    public void setIconEffectEnabled(boolean enabled) {
        animatable = enabled;
        changeColor();
    }

    /**
     * 1 pages sideways, 2 up and down.
     */
    public void setDisplayMode(int orientation) {
        this.orientation = orientation;
    }

    public void setScrollLocked(boolean val) {
        scrollLocked = val;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void onDragEnter(DragState state) {
        HexagonView targetView = findCellAt(getRenderer().getRenderEngine().getCamera());
        if (targetView != null) {
            targetView.onDragStart(state);
        }
        captureDragTarget();
    }

    /**
     * Keeps hoverCell equal to the cell under the camera, cancels the old highlight before
     * starting a new one, and leaves hoverCell null when the drag is off the grid.
     */
    @Override
    public void onDragOver(DragState state) {
        Camera camera1 = getRenderer().getRenderEngine().getCamera();
        HexagonView cell = findCellAt(camera1);
        if (cell != null) {
            if (hoverCell != cell) {
                if (hoverCell != null) {
                    hoverCell.onCancel();
                }
                cell.onDragStart(state);
            }
        } else if (hoverCell != null) {
            hoverCell.onCancel();
        }
        hoverCell = cell;
    }

    @Override
    public DropTarget findChildTarget(DragState dragState) {
        return null;
    }

    @Override
    public boolean acceptsDrop(DragState state) {
        int countt = getChildCount();
        Camera cam = getRenderer().getRenderEngine().getCamera();
        for (int i = 0; i < countt; i++) {
            HexagonView faceView = getHexagon(i);
            if (faceView.hitTest(cam)) {
                hoverCell = faceView;
                return canDropOnCell(state, faceView);
            }
        }
        return false;
    }

    @Override
    public void onDragExit(DragState state) {
        // Only the highlight is cancelled; hoverCell keeps its reference.
        buildHexagonGrid();
        if (hoverCell != null) {
            hoverCell.onCancel();
        }
    }

    public void onHomePressed() {
        showSearchPage();
        setVisibility(2);
    }

    @Override
    public boolean isEnabled2() {
        return true;
    }

    @Override
    protected boolean onTouchIntercept(MotionEvent ev) {
        boolean consumed = true;
        // While a pressed tile grows into its drag, the finger's moves belong to the drag: the
        // pager starts no scroll or swipe on them, since the drag layer takes the rest of the
        // gesture and the pager would never see it end.
        boolean handled = currentAnimation == null && super.onTouchIntercept(ev);
        int action = ev.getAction();
        if (editMode && !swapInProgress) {
            switch (action) {
                case 0:
                    HexagonCellInfo touched = dragInfo;
                    if (touched.cell != null) {
                        pressedCell = touched.cell;
                        pressedCell.setRotationZ(0);
                        pressedCell.invalidateTransform();
                        pressedCell.setGhostEnabled(true);
                        launcherContext.getScrollController().showSwapIndicator(touched.cell);
                    }
                    break;
                default:
                    break;
            }
        } else {
            consumed = handled;
        }
        return consumed;
    }

    @Override
    protected boolean handleTouch(MotionEvent ev) {
        int action = ev.getAction();
        Camera camera;
        // Up (1) or cancel (3) ends the drag-grow animation, whatever the mode.
        if ((action == 3 || action == 1) && currentAnimation != null) {
            currentAnimation.cancel();
        }
        if (!editMode || swapInProgress) {
            return super.handleTouch(ev);
        }
        switch (action) {
            case 1:
            case 3:
                clearHoverState();
                break;
            // On a move (2), the cell under the camera becomes the swap target. The previous
            // target loses its ghost unless it is the pressed cell, and the scroll follows the
            // pooled point, which is released after use.
            case 2:
                Point3 acquire = Point3.acquire();
                camera = getRenderer().getRenderEngine().getCamera();
                camera.accept(GLRenderer.defaultState, acquire);
                hoveredCell = findCellAt(camera);
                if (previousHoverCell != hoveredCell) {
                    if (!(previousHoverCell == null || previousHoverCell == pressedCell)) {
                        previousHoverCell.setGhostEnabled(false);
                    }
                    if (hoveredCell != null) {
                        hoveredCell.setGhostEnabled(true);
                    }
                }
                previousHoverCell = hoveredCell;
                launcherContext.moveScroll(acquire.getX(), acquire.getY());
                Point3.release(acquire);
                break;
            default:
                break;
        }
        return super.handleTouch(ev);
    }

    /**
     * The swap happens on release, and only when both a pressed and a hovered cell exist. The
     * state is then cleared for the next gesture.
     */
    private void clearHoverState() {
        if (!(hoveredCell == null || pressedCell == null)) {
            swapCells(pressedCell, hoveredCell);
        }
        pressedCell = null;
        hoveredCell = null;
        previousHoverCell = null;
        launcherContext.getScrollController().hideSwapIndicator();
    }

    /**
     * Each occupied cell's face gets the offset to the other cell, and an empty cell's offset
     * stays 0. For example, source (0,0) and destination (2,1) give (2,1) for the source face and
     * (-2,-1) for the destination face. Dropping a cell on itself starts nothing.
     */
    private void swapCells(HexagonView srcCell, HexagonView dstCell) {
        float deltaScale = 0.0f;
        if (srcCell != dstCell) {
            swapInProgress = true;
            GLView current = srcCell.updateShapeBounds();
            GLView next = dstCell.updateShapeBounds();
            float dx = 0;
            float dy = 0;
            if (current != null) {
                dx = dstCell.getWorldX() - srcCell.getWorldX();
                dy = dstCell.getWorldY() - srcCell.getWorldY();
            }
            float deltaScale1 = 0;
            if (next != null) {
                deltaScale1 = srcCell.getWorldX() - dstCell.getWorldX();
                deltaScale = srcCell.getWorldY() - dstCell.getWorldY();
            }
            InterpolatedAnimation interpolatedAnimation = new InterpolatedAnimation();
            interpolatedAnimation.setDuration(400);
            interpolatedAnimation.setInterpolator(new DecelerateInterpolator());

            interpolatedAnimation.addListener(new SwapAnimation(this, current, dx, dy, next, deltaScale1, deltaScale, srcCell, dstCell));
            sendEvent(interpolatedAnimation);
        }
    }

    public void addViewToCell(int screen, int cellX, int cellY, GLView view) {
        addViewToCell(screen, cellX, cellY, view, false);
    }

    public void addViewToCell(int screen, int cellX, int cellY, GLView view, boolean resetFaces) {
        // The row-major index is the inverse of updateItemPosition, for example (1,2) with 4
        // columns is index 9.
        HexagonView hexTile = this.getHexagon(cellX + cellY * this.columns);
        hexTile.addFace(view, screen);
        if (resetFaces) {
            hexTile.resetAllFaces();
        }
        this.requestLayout();
    }

    public void showWorkspacePage() {
        pageIndicator.setVisibility(0);
    }

    /**
     * A shortcut or app can go into an empty cell or an ordinary shortcut cell, but not onto an
     * AppItem or a widget. It can go into a folder while that folder holds fewer than 19 items. A
     * folder can merge with a folder while their combined size is at most 20. Every other case is
     * refused.
     */
    private boolean canDropOnCell(DragState sender, HexagonView targatView) {
        if (targatView == null) {
            return false;
        }
        Object data = sender.dragView.getItemInfo();
        GLView face = targatView.updateShapeBounds();
        if (face == null) {
            return true;
        }
        Object itemInfo = face.getItemInfo();
        if ((data instanceof ShortcutInfo) || (data instanceof AppInfo)) {
            if ((itemInfo instanceof AppItem) || (itemInfo instanceof WidgetInfo)) {
                return false;
            } else if (itemInfo instanceof FolderInfo) {
                return ((FolderInfo) itemInfo).items.size() + 1 < 20;
            }
            // Shortcuts of type 10001 never merge with another shortcut, so they are refused.
            return !(data instanceof ShortcutInfo) || ((ShortcutInfo) data).shortcutType != 10001;
        }
        if (data instanceof FolderInfo) {
            FolderInfo srcInfo = (FolderInfo) data;
            if (face instanceof HexagonTile) {
                return false;
            } else if (face instanceof FolderIcon) {
                FolderInfo dstInfo = (FolderInfo) face.getItemInfo();
                return (srcInfo.items.size() + dstInfo.items.size()) <= 20;
            }
        }
        return false;
    }

    @Override
    protected void onOffsetChanged(float position) {
        // Only the upper end is clamped: 1.2 becomes 0.8, while -3 stays -3. The negated value
        // drives the wallpaper and the page indicator, so pageIndicator must be set before any
        // scrolling.
        position = Math.min(0.8f, position);
        super.onOffsetChanged(position);
        if (wallpaperScrollEnabled) {
            applyOffset(-position);
        }
        pageIndicator.onFraction(-position);
        if (drawerController != null) {
            drawerController.scrollBy(position);
        }
    }

    public void showSearchPage() {
        pageIndicator.setVisibility(2);
    }

    @Override
    protected void onCleanStart() {
        super.onCleanStart();
        // Once a renderer exists, a clean start cancels the pending wallpaper task and refreshes
        // the page indicator's material.
        if (renderer != null) {
            getHandler().removeCallbacks(wallpaperResetTask);
            pageIndicator.updateMaterial();
        }
    }

    @Override
    protected void updateMaterial() {
        super.updateMaterial();
        getHandler().removeCallbacks(wallpaperResetTask);
        // Each call pushes the task one second later, so it runs only after a second without
        // calls.
        getHandler().postDelayed(wallpaperResetTask, 1000);
        if (pendingScrollTask != null) {
            pendingScrollTask.run();
        }
    }

    /**
     * Returns true whenever the cell holds a folder, even if the folder refuses the item, so the
     * caller never places the item elsewhere. For a move from this grid (not the final drop),
     * kinds other than 1 give the drag view back to its origin cell. On a final drop from
     * AppsTransportPanel, the drag view leaves its parent.
     */
    private boolean addToExistingFolder(HexagonView targetCell, DragState state, boolean isFinalDrop) {
        GLView targetView = targetCell.updateShapeBounds();
        ItemInfo sourceItem = (ItemInfo)state.dragView.getItemInfo();
        System.out.println("addTOExisting.. face=" + targetView);
        if (targetView instanceof FolderIcon) {
            FolderIcon folderIcon = (FolderIcon) targetView;
            if (folderIcon.acceptsItem(sourceItem)) {
                folderIcon.onDrop(state);
                if (!isFinalDrop) {
                    if (state.kind != 1) {
                        dragInfo2.cell.accept(state.dragView);
                    }
                } else if (state.dragSource instanceof AppsTransportPanel) {
                    state.dragView.removeFromParent(false);
                }
            }
            return true;
        }
        return false;
    }

    public void renameFolder(FolderIcon targetView) {
        ItemInfo info = (ItemInfo )targetView.getItemInfo();
        Launcher context = launcherContext.getLauncher();

        // The field starts with the current title fully selected, so typing replaces it.
        // RenameClickListener receives the field and the item to apply the new name.
        EditText editText = new EditText(context);
        editText.setText(info.title);
        editText.selectAll();

        new AlertDialog.Builder(context)
                .setTitle("重命名")
                .setView(editText)
                .setPositiveButton("确定", new RenameClickListener(this, editText, context, info))
                .setNegativeButton("取消", new DismissClickListener(this)).create().show();
        ApkUtils.showKeyboard(editText);
    }

    /**
     * Places a drag from another source. It first tries a shortcut merge and then a folder, both
     * as final drops. Otherwise the item is removed from its source and a face is added to the
     * hovered cell at the current page. hoverCell must be non-null.
     */
    private void dropItemOnWorkspace(DragState state) {
        HexagonView targetView = hoverCell;
        targetView.onCancel();
        hoverCell = null;
        if (tryDropOnItem(state, targetView, -100, true) || addToExistingFolder(targetView, state, true)) {
            return;
        }
        DragLayer layer = dragController.getWorkspace();
        GLDragView dragView = state.dragLayer;
        float dragX = state.x;
        float dragY = state.y;
        int dragKind = state.kind;
        float scaleX = dragView.getScaleX();
        float scaleY = dragView.getScaleY();
        dragView.resetAnimation();
        AppIcon dragIcon = (AppIcon) state.dragView;
        DropResultListener src = state.dragSource;
        ShortcutInfo finalInfo;
        // Sources other than AllAppsView and AppsTransportPanel must carry a ShortcutInfo as their
        // drag object; those two give an AppInfo, which is converted.
        if (!(src instanceof AllAppsView) && !(src instanceof AppsTransportPanel)) {
            finalInfo = (ShortcutInfo) state.dragObject;
        } else {
            AppInfo model = (AppInfo) dragIcon.getItemInfo();
            finalInfo = model.toShortcutInfo();
        }
        float targetX = targetView.getWorldX() - dragIcon.getIconWidth() * 0.5f + dragView.getOffsetX();
        float targetY = targetView.getWorldY() - dragIcon.getIconWidth() * 0.5f + dragView.getOffsetY();
        dragView.setTranslationX(dragView.getScaledWidth() * 0.5f);
        dragView.setTranslationY(dragView.getScaledHeight() * 0.5f);
        dragView.setScaleX(scaleX);
        dragView.setScaleY(scaleY);
        if ((src instanceof AppsTransportPanel) || (src instanceof Dockbar)) {
            dragIcon.removeFromParent(false);
        } else if (src instanceof HexagonDropTarget) {
            ItemActions.forContainer(finalInfo.container).remove(finalInfo);
        }
        int slot = indexOf(targetView);
        int cellX = slot % columns;
        int cellY = slot / columns;
        int screen = getCurrentPage();
        // A new view is built for app items and for drops from HexagonDropTarget; otherwise the
        // dragged icon itself, which must be a HexagonTile, moves into the cell.
        HexagonTile view = (dragIcon.getItemInfo() instanceof AppInfo) || (src instanceof HexagonDropTarget) ? launcherContext.getLauncher().createItemView(finalInfo) : (HexagonTile) dragIcon;
        view.setVisibility(1);
        view.resetAnimation();
        targetView.addFace(view, screen);
        // InsertRunnable gets the grid coordinates and page found here and runs when the 400 ms
        // flight ends.
        InsertRunnable insert = new InsertRunnable(this, view, src, finalInfo, cellX, cellY, screen);
        restoreAfterDrag();
        layer.animateDragView(dragView, dragX, dragY, targetX, targetY, 0.8f, 0.8f, 1, 0, 400, insert);
        targetView.animateTo(800, 0.8f);
    }

    public void setDrawerOpen(boolean drawerOpen, boolean animated) {
        // The flag is always stored. Only the animated form contacts drawerController, so
        // drawerController must be set before that form is used.
        this.drawerOpen = drawerOpen;
        if (animated) {
            drawerController.postVacancyCheck(new SelectionFilter(this, drawerOpen));
        }
    }

    public boolean isDrawerOpen() {
        return drawerOpen;
    }
}
