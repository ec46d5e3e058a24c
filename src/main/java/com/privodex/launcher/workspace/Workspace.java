/*
 * Root GL view of the home screen. It builds and wires every layer, owns the shared drag and touch
 * controllers, and coordinates theme switches, folder and popup panels, and the open and close
 * animations. The constructor creates the drag layer and controller, then initLayers sizes each
 * layer from the projected screen bounds, adds it to the scene or overlay, and registers drag
 * listeners and drop targets. Panels such as the folder chooser, popup and shortcut overlay are
 * created on first use and reused. The animating and applyingTheme flags turn away overlapping
 * requests, and touchBlocked swallows all touch input.
 */
package com.privodex.launcher.workspace;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.lannonia.core.GLRenderer;
import com.lannonia.core.Material;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.a.a.view.ColoredBar;
import com.a.a.view.GLView;
import com.a.a.view.RootView;
import com.a.a.f.layout.GravityLayoutParams;
import com.a.a.f.layout.MeasureSpecs;
import engine.math.geom.bounds.Background;
import app.math.projection.size.ProjectionSizeImpl;
import com.privodex.launcher.AppItem;
import com.privodex.launcher.DisplayUtils;
import com.privodex.launcher.ItemActions;
import com.privodex.launcher.Launcher;
import com.privodex.launcher.R;
import com.privodex.launcher.StateChecker;
import com.privodex.launcher.apps.AppChooserListener;
import com.privodex.launcher.apps.AppChooserPanel;
import com.privodex.launcher.apps.AppsTransportPanel;
import com.privodex.launcher.drag.DragController;
import com.privodex.launcher.drag2.DeleteZone;
import com.privodex.launcher.drag2.Dockbar;
import com.privodex.launcher.drag2.DragLayer;
import com.privodex.launcher.drag2.DragLayoutParams;
import com.privodex.launcher.drag2.FolderIcon;
import com.privodex.launcher.drag2.FolderView;
import com.privodex.launcher.drag2.MaskLayer;
import com.privodex.launcher.drag2.OperateZone;
import com.privodex.launcher.drag2.ZoomView;
import com.privodex.launcher.allapps.AllAppsView;
import com.privodex.launcher.hexagon.HexagonTile;
import com.privodex.launcher.hexagon.HexagonView;
import com.privodex.launcher.loading.LoadingSpinner;
import com.privodex.launcher.pullmenu.PullContainer;
import com.privodex.launcher.quicksettings.shortcut.ShortcutPanel;
import com.privodex.launcher.model.FolderInfo;
import com.privodex.launcher.touch.ShakeListener;
import com.privodex.launcher.theme.AppEntry;
import com.privodex.launcher.theme.ThemeInstaller;
import com.privodex.launcher.widget.WidgetContainer;
import com.privodex.launcher.widget.WidgetHostCell;

import java.util.ArrayList;

public class Workspace extends RootView implements ShakeListener {
    private final ProjectionSizeImpl screenBounds = new ProjectionSizeImpl();
    /**
     * A single task instance is reused for every theme switch; it reads pendingTheme when it runs,
     * not when it is posted.
     */
    private final Runnable applyThemeTask = new ApplyThemeTask(this);
    Dockbar pageLayer;
    DeleteZone hotseat;
    OperateZone shelf;
    com.privodex.launcher.hexagon.Workspace screenLayer;
    AllAppsView gridLayer;
    ZoomView pageDots;
    FolderIcon selectedItem;
    PullContainer widgetPanel;
    ColoredBar separatorLine;
    WidgetContainer dropTarget;
    ShortcutPanel overlay;
    AppChooserPanel folderPanel;
    AppsTransportPanel popupPanel;
    MaskLayer iconLayer;
    LoadingSpinner loadingSpinner;
    Launcher launcher;
    DragLayer scrollController;
    DragController touchController;
    /**
     * Set when an open or close animation starts; while it is true, animateIn and animateOut do
     * nothing.
     */
    boolean animating;
    /**
     * True from an accepted shouldApplyTheme call until ResetFlagTask runs; further requests in
     * that window are dropped, not queued.
     */
    boolean applyingTheme;
    AppEntry pendingTheme;
    private GLRenderer rootView;
    private boolean ready;
    /**
     * While true, dispatchTouchEvent consumes every event without passing it on.
     */
    private boolean touchBlocked;
    private Vibrator vibrator;
    private boolean shakeChangesColor;

    /**
     * The drag layer and controller must exist before initLayers, which registers drag listeners
     * and drop targets on the controller.
     */
    public Workspace(Launcher l, GLRenderer root) {
        launcher = l;
        rootView = root;
        scrollController = (DragLayer) onCleanStart();
        touchController = new DragController(l, root);
        scrollController.initialize(touchController, this);
        ready = true;

        vibrator = (Vibrator) l.getSystemService(Context.VIBRATOR_SERVICE);

        initLayers();
    }

    private void initLayers() {
        ProjectionSizeImpl bounds = new ProjectionSizeImpl();
        // Projects the screen at depth 0 to get its world-space size; the copy in screenBounds
        // later sizes backgrounds and the folder panel.
        rootView.computeProjection(bounds, 0.0f);
        screenBounds.set(bounds);

        SharedPreferences pref = launcher.getPreferences();
        shakeChangesColor = pref.getBoolean("shake_change_color", true);
        screenLayer = new com.privodex.launcher.hexagon.Workspace(5, 4, 0.5f);
        screenLayer.setScrollLocked(pref.getBoolean("highlight_drag", true));
        screenLayer.setFlingEnabled(pref.getBoolean("main_screen_fast_snap", false));
        screenLayer.setWallpaperScrollEnabled(pref.getBoolean("move_wallpaper", false));
        screenLayer.setFlat(pref.getBoolean("touch_effect", true));
        screenLayer.setDrawerOpenSilently(pref.getBoolean("show_widget_settings", false));
        screenLayer.attachWorkspace(this);
        GravityLayoutParams lp1 = new GravityLayoutParams(-1, -1, Gravity.NO_GRAVITY);
        lp1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp1.marginFront = 700;
        screenLayer.setLayoutParams(lp1);
        screenLayer.setDragController(touchController);
        pageLayer = new Dockbar(this);
        GravityLayoutParams lp2 = new GravityLayoutParams(
                MeasureSpecs.toMilliUnits(bounds.getWidth()), 700,
                -1);
        lp2.gravity = Gravity.BOTTOM;
        lp2.marginFront = -150;
        pageLayer.setLayoutParams(lp2);

        widgetPanel = new PullContainer(this);
        GravityLayoutParams lp6 = new GravityLayoutParams(-1, 5100);
        lp6.gravity = Gravity.TOP;
        lp6.marginTop = -5075;
        widgetPanel.setLayoutParams(lp6);
        addToOverlay(widgetPanel);

        int sepColor = launcher.getResources().getColor(R.color.seperate_line_color);
        separatorLine = new ColoredBar(bounds.getWidth(), 0.01f, sepColor);
        GravityLayoutParams lp3 = new GravityLayoutParams(-2, -2);
        lp3.gravity = Gravity.BOTTOM;
        lp3.marginFront = 630;
        separatorLine.setLayoutParams(lp3);
        gridLayer = new AllAppsView(this);
        GravityLayoutParams lp4 = new GravityLayoutParams(-1, -1, -1);
        gridLayer.setLayoutParams(lp4);
        gridLayer.setVisibility(2);
        addToScene(screenLayer);
        addToScene(pageLayer);
        addToOverlay(separatorLine);
        addToScene((GLView) gridLayer);
        hotseat = new DeleteZone(this);
        DragLayoutParams lp7 = (DragLayoutParams)
                new DragLayoutParams(-2, -2, -2);
        lp7.posX = MeasureSpecs.toMilliUnits(bounds.getWidth() * 0.5f);
        lp7.posY = MeasureSpecs.toMilliUnits(bounds.getHeight());
        hotseat.setLayoutParams(lp7);
        hotseat.setVisibility(2);
        touchController.addDragListener(hotseat);
        addToOverlay(hotseat);
        shelf = new OperateZone(this);
        GravityLayoutParams lp5 = new GravityLayoutParams(300, 300, Gravity.NO_GRAVITY);
        lp5.gravity = Gravity.TOP | Gravity.RIGHT;
        lp5.marginRight = lp5.marginTop = 50;
        shelf.setLayoutParams(lp5);
        touchController.addDragListener(shelf);
        addToOverlay(shelf);
        // A plain white bitmap supplies the page indicator's material.
        Bitmap bitmap = Bitmap.createBitmap(128, 8, Bitmap.Config.ARGB_4444);
        bitmap.eraseColor(Color.WHITE);
        Material material = new Material(bitmap);
        pageDots = new ZoomView(material);
        GravityLayoutParams lp8 = new GravityLayoutParams(-1, 50, -2);
        lp8.gravity = Gravity.TOP;
        pageDots.setLayoutParams(lp8);
        screenLayer.setPageIndicator(pageDots);
        addToOverlay(pageDots);
        iconLayer = new MaskLayer(bounds.getWidth(), bounds.getHeight());
        GravityLayoutParams lp9 = new GravityLayoutParams(-1, -1);
        iconLayer.setLayoutParams(lp9);
        iconLayer.setVisibility(1);
        addToOverlay(iconLayer);
        dropTarget = new WidgetContainer(this);
        GravityLayoutParams lp10 = new GravityLayoutParams(MeasureSpecs.toMilliUnits(bounds.getWidth()), -1);
        lp10.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp10.marginBottom = 50;
        lp10.marginFront = 700;
        dropTarget.setLayoutParams(lp10);
        // Offsets the widget container from the layout position by fractions of the projected
        // screen size.
        dropTarget.setTranslationX(bounds.getWidth() * 0.45f);
        dropTarget.setTranslationY((bounds.getHeight() - 1.2f) * 0.5f);
        addToScene(dropTarget);
        screenLayer.setDrawerController(dropTarget);
        iconLayer.setLayoutParams(lp9);
        initCursor();
        touchController.addDropTarget(hotseat);
        // The dock lies over the grid's lowest row; it takes the drops made on it.
        touchController.addDropTarget(pageLayer);
        touchController.addDropTarget(screenLayer);
        screenLayer.setDisplayMode(1);
    }

    public void moveScroll(float x, float y) {
        scrollController.moveSwapIndicator(x, y);
    }

    /**
     * One visitor is shared by the dock's icons and the workspace's tiles, so both are checked
     * against the same page, time and active values.
     */
    public void scrollToPage(int page, int time, boolean active) {
        MatchingItemVisitor visitor = new MatchingItemVisitor(this, page, time, active);
        pageLayer.forEachIcon(visitor);
        screenLayer.scanFilter(visitor);
    }

    public void attachBackground(Background background) {
        background.setBounds(screenBounds);
    }

    void onStart(AppEntry entry) {
        ThemeInstaller.applyTheme(entry);
        ThemeInstaller.extractMiuiTheme(entry);
    }

    public void selectItem(FolderIcon icon) {
        HexagonView iconView = icon.getParentLayout();
        selectedItem = icon;
        screenLayer.openFolder(iconView, icon);
    }

    /**
     * Acts only on items that have a widget card. The animated path hands the card and its start
     * position to MoveToFolderAnimation. The immediate path removes the card from the grid and the
     * widget from the launcher, sets status 1 only if the grid accepted the removal, and saves the
     * item either way. A null item info does nothing.
     */
    public void dropItem(HexagonTile tile, boolean animated) {
        AppItem info = (AppItem) tile.getItemInfo();
        if (info != null) {
            if (info.hasCard()) {
                HexagonView iconView = tile.getParentLayout();
                iconView.setPanelBackground(false);
                WidgetHostCell card = launcher.getWidgetDecorator().findCard(info.id);
                if (animated) {
                    float startX = card.getWorldX();
                    float startY = card.getWorldY();

                    InterpolatedAnimation anim = new InterpolatedAnimation();
                    anim.addListener(new MoveToFolderAnimation(this, card, iconView, startX, startY, info));
                    sendEvent(anim);
                } else {
                    boolean accept = dropTarget.removeFromGrids((GLView) card);
                    launcher.removeWidget(info);
                    if (accept) {
                        info.setStatus(1);
                    }

                    ItemActions.saveItem(launcher, info);
                }
            }
        }
    }

    /**
     * Builds the chooser once, centered at 90% by 80% of the screen bounds. For bounds 10 by 6
     * that gives a 9 by 4.8 panel at 0.5, 0.6. Its pixel rectangle is then inset 15 on each side
     * and 50 at the bottom. Later calls only swap the listener and items; a null or empty list
     * keeps the previous items.
     */
    public void showFolder(ArrayList items, AppChooserListener controller) {
        if (folderPanel == null) {
            folderPanel = new AppChooserPanel(4, 4, 400, 500);
            float width = screenBounds.getWidth() * 0.9f;
            float height = screenBounds.getHeight() * 0.8f;
            DragLayoutParams lp = (DragLayoutParams)
                    new DragLayoutParams(MeasureSpecs.toMilliUnits(width), MeasureSpecs.toMilliUnits(height), 0);
            lp.posX = MeasureSpecs.toMilliUnits((screenBounds.getWidth() - width) * 0.5f);
            lp.posY = MeasureSpecs.toMilliUnits((screenBounds.getHeight() - height) * 0.5f);
            lp.posZ = 0;
            int maxX = Launcher.getScreenWidth();
            int maxY = Launcher.getScreenHeight();
            int l = (int) ((float) lp.posX / scrollController.getWidth() * maxX);
            int t = (int) ((float) lp.posY / scrollController.getHeight() * maxY);
            int r = (int) (width / getScaledWidth() * maxX) + l;
            int b = (int) (height / getScaledHeight() * maxY) + t;
            Rect bound = new Rect(l + 15, t, r - 15, b - 50);
            folderPanel.setLayoutParams(lp);
            folderPanel.setBounds(bound);
            addToOverlay(folderPanel);
            folderPanel.setHost(this);
            folderPanel.setDataSource(launcher.getWorkspaceController());
        }

        folderPanel.setSelectionListener(controller);
        if (items != null && items.size() > 0) {
            folderPanel.setItems(items);
        }

        folderPanel.setVisible();
    }

    @Override
    protected boolean dispatchTouchEvent(MotionEvent event) {
        return touchBlocked || super.dispatchTouchEvent(event);
    }

    /**
     * Accepts a switch when browsing or when the entry's package differs from the saved current
     * theme, and no switch is already running. For example, current "a" and entry "a" with browse
     * false returns false and queues nothing. An accepted request runs ApplyThemeTask 300 ms
     * later.
     */
    public boolean shouldApplyTheme(AppEntry entry, boolean browse) {
        boolean proceed = false;
        String pkg = DisplayUtils.getCurrentTheme(launcher);
        if (browse || !pkg.equals(entry.packageName)) {
            if (!applyingTheme) {
                applyingTheme = true;
                pendingTheme = entry;
                launcher.getLauncherController().postDelayed(applyThemeTask, 300L);
                proceed = true;
            }
        }

        return proceed;
    }

    /**
     * Always returns true; the drop itself happens later on the renderer via ItemDropTask.
     */
    public boolean queueItemDrop(HexagonTile tile, AppItem info, boolean animated) {
        getRenderer().post(new ItemDropTask(this, tile, info, animated));
        return true;
    }

    public void closeFolder() {
        if (folderPanel != null) {
            folderPanel.setInvisible();
        }
    }

    public void onAttach() {
    }

    public void vibrate() {
        vibrator.vibrate(50L);
    }

    /**
     * Has no effect when already in edit mode. Otherwise it turns off page animation on the widget
     * container, switches the renderer to high fill-rate mode and pushes the screen layer as a
     * back handler.
     */
    public void enterSwapMode() {
        if (!screenLayer.isEditMode()) {
            launcher.postMessageRes(R.string.tip_enter_swap_mode);
            screenLayer.setEditMode(true);
            if (dropTarget != null) {
                dropTarget.setPageAnimated(false);
            }

            rootView.setHighFillRateMode();
            launcher.pushBackHandler((StateChecker) screenLayer);
        }
    }

    /**
     * Created on first call at the bottom of the screen and reused, so later calls only reopen it.
     */
    public void showPopup() {
        if (popupPanel == null) {
            popupPanel = new AppsTransportPanel(this);
            GravityLayoutParams lp = new GravityLayoutParams(-1, 630);
            lp.gravity = Gravity.BOTTOM;
            popupPanel.setLayoutParams(lp);
            addToOverlay(popupPanel);
        }

        popupPanel.open();
    }

    public void hidePopup() {
        if (popupPanel != null) {
            popupPanel.animateClose();
        }
    }

    public AppsTransportPanel getPopup() {
        return popupPanel;
    }

    /**
     * Shows the mask layer; ApplyThemeTask and initCursor call it while work is in progress.
     */
    public void updateIcons() {
        iconLayer.setVisible();
    }

    public boolean hasIcons() {
        return iconLayer != null && iconLayer.getVisibility() == 0;
    }

    /**
     * Hides the mask layer; called by ResetFlagTask and removeCursor when that work ends.
     */
    public void relayoutIcons() {
        iconLayer.setInvisible();
    }

    /**
     * Created once and added to the scene; each call shows it with no completion callback.
     */
    public void showOverlay() {
        if (overlay == null) {
            overlay = new ShortcutPanel(this);
            GravityLayoutParams lp = new GravityLayoutParams(2000, 2000);
            lp.gravity = Gravity.CENTER;
            overlay.setLayoutParams(lp);
            addToScene((GLView) overlay);
        }

        overlay.show((Runnable) null);
    }

    public FolderIcon getSelectedItem() {
        return selectedItem;
    }

    public void clearSelectedItem() {
        selectedItem = null;
        shelf.onCleanStart();
    }

    public void clearHighlight() {
        screenLayer.clearHighlight();
    }

    public void blockTouch() {
        touchBlocked = true;
    }

    public void unblockTouch() {
        touchBlocked = false;
    }

    public FolderInfo getCurrentCellInfo() {
        FolderView view = scrollController.getOpenFolder();
        return view != null ? view.getFolderInfo() : null;
    }

    public FolderView getPageInfo() {
        return scrollController.getOpenFolder();
    }

    public ShortcutPanel getOverlay() {
        return overlay;
    }

    public WidgetContainer getDropTarget() {
        return dropTarget;
    }

    public com.privodex.launcher.hexagon.Workspace getMainLayer() {
        return screenLayer;
    }

    public ZoomView getPageDots() {
        return pageDots;
    }

    public AllAppsView getGridLayer() {
        return gridLayer;
    }

    public Dockbar getPageLayer() {
        return pageLayer;
    }

    public DragLayer getScrollController() {
        return scrollController;
    }

    public OperateZone getShelf() {
        return shelf;
    }

    /**
     * The spinner is laid out with world size 1 by 1, then its width is halved to 0.5; the mask
     * layer is shown until removeCursor runs.
     */
    public void initCursor() {
        loadingSpinner = new LoadingSpinner(this);
        float count = 1;
        float layout = 1;
        GravityLayoutParams lp = new GravityLayoutParams(MeasureSpecs.toMilliUnits(count),
                MeasureSpecs.toMilliUnits(layout));
        lp.width = MeasureSpecs.toMilliUnits(count * 0.5f);
        lp.marginFront = MeasureSpecs.toMilliUnits(layout * 0.5f);
        lp.gravity = Gravity.CENTER;
        loadingSpinner.setLayoutParams(lp);
        updateIcons();
        addToOverlay(loadingSpinner);
    }

    /**
     * Runs its body only once, since it nulls the spinner. It clears ready, hides the mask, and
     * posts a refresh only when no wallpaper has been set and the wallpaper prompt is enabled.
     */
    public void removeCursor() {
        if (loadingSpinner != null) {
            removeFromOverlay(loadingSpinner);
            loadingSpinner = null;
            ready = false;
            relayoutIcons();
            if (!DisplayUtils.isWallpaperSetted(launcher)) {
                if (DisplayUtils.isPromptWallpaper(launcher)) {
                    launcher.postRefresh();
                }
            }
        }
    }

    /**
     * Snaps to the nearest page before starting the 600 ms decelerating open animation, so it
     * begins from a page boundary.
     */
    public void animateIn() {
        if (!animating) {
            animating = true;
            InterpolatedAnimation anim = new InterpolatedAnimation();
            screenLayer.snapToNearestPage();
            anim.setDuration(600L);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.addListener(new OpenFolderAnimation(this));
            sendEvent(anim);
            shelf.updateMaterial();
        }
    }

    /**
     * Makes the dock, screen layer and grid indicator visible before the 600 ms close animation
     * starts.
     */
    public void animateOut() {
        if (!animating) {
            animating = true;
            InterpolatedAnimation anim = new InterpolatedAnimation();
            anim.setDuration(600L);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.addListener(new CloseFolderAnimation(this));
            pageLayer.setVisible();
            screenLayer.setVisibility(0);
            gridLayer.showIndicator();
            sendEvent(anim);
            shelf.onCleanStart();
        }
    }

    public PullContainer getWidgetPanel() {
        return widgetPanel;
    }

    public DeleteZone getHotseat() {
        return hotseat;
    }

    public Launcher getLauncher() {
        return launcher;
    }

    public DragController getTouchController() {
        return touchController;
    }

    public GLRenderer getRootView() {
        return rootView;
    }

    /**
     * Changes the screen layer's color only when the "shake_change_color" preference, read in
     * initLayers or set later, allows it.
     */
    @Override
    public void onShake() {
        if (shakeChangesColor) {
            screenLayer.changeColor();
        }
    }

    public void setShakeChangesColor(boolean shakeChangesColor) {
        this.shakeChangesColor = shakeChangesColor;
    }

    public void setWidgetPanelState(int state) {
        widgetPanel.setPageCount(state);
    }
}
