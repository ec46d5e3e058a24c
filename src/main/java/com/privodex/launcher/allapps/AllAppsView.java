/*
 * Full-screen app drawer in the GL view tree: it holds the app list, builds one AppIcon per app,
 * and shows in a paged, wobbling grid only the apps whose flags match the current filter. A filter
 * or sort change first runs GridExitAnimator, then rebuilds the grid through showFilteredIcons,
 * then runs GridEnterAnimator. A sort menu of SortOrder items is made visible by updateShapeBounds
 * and hidden by getTexture, and menuAnimating keeps those two from overlapping. Edit and delete
 * modes push this view as back handler and drop listener. accept then either uninstalls a dropped
 * app or hands it to a fly-out animation toward the popup panel.
 */
package com.privodex.launcher.allapps;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import app.geom.Point3;
import com.privodex.launcher.DisplayUtils;
import com.privodex.launcher.Launcher;
import com.privodex.launcher.R;
import com.privodex.launcher.StateChecker;
import com.privodex.launcher.TransformationFilter;
import com.privodex.launcher.apps.AppsTransportPanel;
import com.privodex.launcher.drag.DragState;
import com.privodex.launcher.drag.DropResultListener;
import com.privodex.launcher.drag2.FadingIcon;
import com.privodex.launcher.drag2.PageIndicator;
import com.privodex.launcher.drag2.PageListener;
import com.privodex.launcher.icon.AppIcon;
import com.privodex.launcher.icon.IconStatus;
import com.privodex.launcher.model.AppInfo;
import com.privodex.launcher.model.ItemInfo;
import com.privodex.launcher.sort.AppComparators;
import com.privodex.launcher.theme.ThemeResources;
import com.privodex.launcher.workspace.Workspace;
import com.lannonia.core.CullState;
import com.lannonia.core.DepthState;
import com.lannonia.core.Material;
import com.lannonia.core.TextureManager;
import com.lannonia.core.RenderStates;
import com.lannonia.core.ShaderManager;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.a.a.geometry.GeometryUtils;
import com.a.a.geometry.RenderState;
import com.a.a.geometry.ShapeParams;
import com.a.a.view.ChildLayoutParams;
import com.a.a.view.ClickListener;
import com.a.a.view.GLView;
import com.a.a.view.LongClickListener;
import com.a.a.f.layout.GravityLayoutParams;
import com.a.a.f.layout.MeasureSpecs;
import com.a.a.f.layout.StackLayout;
import com.a.a.f.layout.WeightedLayoutParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * isEnabled serves as this view's back-handler callback once it is pushed with pushBackHandler,
 * and accept receives dragged views while it is set as drop listener.
 */
public class AllAppsView extends StackLayout implements LongClickListener, DropResultListener, StateChecker, TransformationFilter {
    /**
     * Filter code last applied: 3001, 3002 or 3003, mapped to a flag mask in animateFilter. It
     * starts at 3002 and is replayed after sorting, removals and insertions.
     */
    private int currentFilter;

    /**
     * True while a filter change is running, and setFilter returns early while it is set;
     * GridEnterAnimator.onEnd, a non-animated showFilteredIcons or an unknown filter code clear
     * it.
     */
    boolean animating;

    /**
     * RGBA color given to the shader as u_color; only the alpha at index 3 changes, as 0.8 times a
     * fraction.
     */
    private float[] overlayColor;
    /**
     * Cell sizes taken from Launcher in initViews, used as the width and height of every AppIcon.
     */
    private int screenWidth;
    private int screenHeight;
    private boolean editMode;
    private boolean deleteMode;

    Workspace launcher;

    /**
     * Sorted app list, and the same object the caller passed to setApps, so removals, insertions
     * and sorts here change the caller's list too; insertApps relies on it staying sorted.
     */
    ArrayList<AppInfo> appInfos;
    /**
     * Maps each AppInfo to its AppIcon, including apps hidden by the filter; showFilteredIcons
     * takes icons only from here, so an app with no entry is never shown.
     */
    private HashMap iconViews;
    /**
     * Views that fadeOutRemovedViews scales back in; the map is cleared when that animation ends,
     * and a null or empty map skips the animation.
     */
    HashMap<GLView, GLView> removedViews;

    private PageIndicator pageIndicator;
    WobbleGridView iconGrid;
    AllAppsDock hintView;
    AllAppsTopbar backdrop;
    private FadingIcon moreButton;
    SegmentView sorterMenu;
    private SortOrder sortOrder;
    /**
     * Set when a touch-down lands outside the open sort menu; handleTouch then consumes the rest
     * of that gesture until up or cancel.
     */
    private boolean sorterTouched;
    /**
     * True from a sort-order change until SortIconSwapAnimator ends.
     */
    boolean sorting;
    /**
     * Guards updateShapeBounds and getTexture so only one sort-menu animation runs at a time; each
     * menu animator clears it in onEnd.
     */
    boolean menuAnimating;
    private ClickListener iconClickListener;
    ClickListener iconLongPressListener;
    private ClickListener moreClickListener;
    /**
     * Pushed by updateShapeBounds and popped by getTexture, so a back press while the menu is
     * visible reaches getTexture.
     */
    private StateChecker backListener = new AllAppsBackListener(this);

    /**
     * Linear search that compares intent component names rather than AppInfo objects, so a
     * different AppInfo for the same component still matches; returns -1 when nothing matches.
     */
    private int indexOfApp(List list, AppInfo appInfo) {
        ComponentName cn = appInfo.intent.getComponent();
        int n = list.size();
        for (int i = 0; i < n; i++) {
            AppInfo childInfo = (AppInfo) list.get(i);
            if (childInfo.intent.getComponent().equals(cn)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds one sort-menu icon whose view id is the order's value, which lets setSortOrder find
     * it with findViewById. The current order gets its selected texture and scale 1.2, the value
     * SortIconSwapAnimator starts from and ends at.
     */
    private GLView createSortItem(float width, float height, SortOrder order) {
        final WeightedLayoutParams lp = new WeightedLayoutParams(-2, -2);
        lp.marginTop = 50;
        lp.marginLeft = 50;
        lp.marginFront = 40;

        Material material = order == sortOrder ? TextureManager.getInstance().loadTexture(order.getSelectedIconRes(), false) : TextureManager.getInstance().loadTexture(order.getIconRes(), false);
        FadingIcon item = new FadingIcon(width, height, material);
        item.setViewId(order.getValue());
        item.setLayoutParams(lp);
        item.setTranslationX(0.5f * width);
        item.setTranslationY(0.5f * height);
        item.setClickListener(iconClickListener);
        if (order == sortOrder) {
            item.setScaleX(1.2f);
            item.setScaleY(1.2f);
        }
        return item;
    }

    /**
     * Creates an icon tagged with its AppInfo, sends clicks to the launcher and long clicks to
     * this view, and records it in iconViews. It does not add the icon to the grid. A later call
     * with an equal AppInfo replaces the earlier map entry.
     */
    private AppIcon createAppIcon(AppInfo appInfo) {
        float width = MeasureSpecs.fromMilliUnits(screenWidth);
        float height = MeasureSpecs.fromMilliUnits(screenHeight);
        AppIcon icon = new AppIcon(width, height, appInfo.title.toString(), appInfo.icon);
        icon.setTag(appInfo);
        icon.setTranslationX(0.5f * width);
        icon.setTranslationY(0.5f * height);
        icon.setClickListener((ClickListener) launcher.getLauncher());
        icon.setLongClickListener(this);
        icon.setRootParent(this, true);

        iconViews.put(appInfo, icon);
        return icon;
    }

    /**
     * Maps a filter code to a flag mask: 3001 gives 2, 3002 gives 1 and 3003 gives 8. Any other
     * code clears animating and returns. With animate, a 250 ms GridExitAnimator runs, and its
     * onEnd calls showFilteredIcons with the mask and an enter animation. Without animate, the
     * grid is rebuilt at once with no animation.
     */
    private void animateFilter(int filter, boolean animate, final boolean keepSelected) {
        int type;
        switch (filter) {
            case 3001:
                type = 2;
                break;
            case 3002:
                type = 1;
                break;
            case 3003:
                type = 8;
                break;
            default:
                animating = false;
                return;
        }
        animating = true;
        iconGrid.reselectPage();

        final int flag = type;
        if (animate) {
            InterpolatedAnimation animation = new InterpolatedAnimation();
            animation.setDuration(250L);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.addListener(new GridExitAnimator(this, keepSelected, flag));
            sendEvent(animation);
        } else {
            showFilteredIcons(type, false, keepSelected);
        }
    }

    /**
     * Hands the view, the popup panel and the offset (tx, ty) computed in accept to a 400 ms
     * decelerating FlyOutAnimation.
     */
    private void animateIconToPosition(final GLView view, final float tx, final float ty, final float r) {
        final AppsTransportPanel popupView = launcher.getPopup();

        InterpolatedAnimation animation = new InterpolatedAnimation();
        animation.setDuration(400L);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.addListener(new FlyOutAnimation(this, popupView, view, tx, ty));
        sendEvent(animation);
    }

    /**
     * Vibrates, then passes the icon, this view and the icon's item info to the touch controller
     * to start a drag.
     */
    private void startDragIcon(AppIcon icon) {
        InterpolatedAnimation animation = new InterpolatedAnimation();
        animation.setDuration(400L);
        launcher.vibrate();
        launcher.getTouchController().startDragFromItemView(icon, this, icon.getItemInfo());
    }

    /**
     * Sets the starting filter, overlay, listeners and cell sizes, then adds the children in
     * order: icon grid, page indicator, dock and top bar. The grid is wired to report its pages to
     * the indicator.
     */
    private void initViews() {
        currentFilter = 3002;
        overlayColor = new float[]{
                0.0f, 0.0f, 0.0f, 0.8f
        };
        iconViews = new HashMap();
        iconClickListener = new SortOrderListener(this);
        iconLongPressListener = new RemoveListener(this);
        moreClickListener = new PreloadListener(this);
        screenWidth = Launcher.getCellWidth();
        screenHeight = Launcher.getCellHeight();

        iconGrid = new WobbleGridView(4, 4);
        iconGrid.setMarginLeft(100);
        iconGrid.setMarginRight(100);

        GravityLayoutParams lpGrid = new GravityLayoutParams(-1, -1, 0);
        lpGrid.gravity = 80;
        lpGrid.marginBack = 900;
        lpGrid.marginFront = 450;
        iconGrid.setLayoutParams(lpGrid);
        add(iconGrid);

        Drawable normalDrawable = ThemeResources.loadDrawableDefault("indicator_normal");
        Drawable selectedDrawable = ThemeResources.loadDrawableDefault("indicator_cur");

        Material normalMaterial = TextureManager.getInstance().loadTexture(normalDrawable, "indicator_normal");
        Material selectedMaterial = TextureManager.getInstance().loadTexture(selectedDrawable, "indicator_cur");
        PageIndicator indicator = new PageIndicator(normalMaterial, selectedMaterial);

        GravityLayoutParams lpIndicator = new GravityLayoutParams(-1, 200, 0);
        lpIndicator.gravity = 80;
        lpIndicator.marginBack = 650;
        indicator.setLayoutParams(lpIndicator);
        add(indicator);

        // The indicator starts hidden; hideIndicator makes it visible when getTexture's menu
        // animation ends.
        indicator.setInvisible();
        pageIndicator = indicator;
        iconGrid.setIndicator((PageListener) pageIndicator);

        hintView = new AllAppsDock(this);
        GravityLayoutParams lpHint = new GravityLayoutParams(-1, 630, 0);
        lpHint.gravity = 81;
        lpHint.marginLeft = 200;
        lpHint.marginTop = 200;
        hintView.setLayoutParams(lpHint);
        add(hintView);


        backdrop = new AllAppsTopbar(this);
        GravityLayoutParams lpBackdrop = new GravityLayoutParams(-1, 300, 0);
        lpBackdrop.gravity = 48;
        backdrop.setLayoutParams(lpBackdrop);
        backdrop.setTranslationY(0.3f);
        add(backdrop);
    }

    /**
     * Creates the more button on first use and fades it in on every call; setFilter calls it only
     * for filter 3003.
     */
    private void showMoreButton() {
        if (moreButton == null) {
            Material iconMaterial = TextureManager.getInstance().loadTexture(R.drawable.icon_more, false);
            moreButton = new FadingIcon(0.4f, 0.4f, iconMaterial);
            GravityLayoutParams lp = new GravityLayoutParams(-2, -2);
            lp.gravity = 85;
            lp.marginBack = 750;
            lp.marginTop = 50;
            lp.marginBottom = 100;
            moreButton.setLayoutParams(lp);
            moreButton.setClickListener(moreClickListener);
            add(moreButton);
        }
        moreButton.fadeIn(300);
    }

    private void hideMoreButton() {
        // Fades out only when the button exists and isTouchEnabled reports true, so hiding before
        // it was ever shown does nothing.
        if (moreButton != null && moreButton.isTouchEnabled()) {
            moreButton.fadeOut(300);
        }
    }

    /**
     * Rebuilds the grid from iconViews. An app is shown when its flags contain every bit of the
     * mask: with mask 8, flags 9 pass (9 & 8 = 8) and flags 3 fail (3 & 8 = 0). Icons are added in
     * appInfos order, so sorting appInfos decides grid order.
     */
    void showFilteredIcons(int flags, boolean animate, boolean keepSelected) {
        iconGrid.removeAllChildren();
        iconGrid.setCurrentPage(0);
        iconGrid.refreshOffset();

        int n = appInfos.size();

        for (int i = 0; i < n; i++) {
            AppInfo childInfo = (AppInfo) appInfos.get(i);
            if ((childInfo.flags & flags) == flags) {
                AppIcon icon = (AppIcon) iconViews.get(childInfo);
                if (icon != null) {
                    icon.resetAnimation();
                    if (keepSelected) {
                        icon.onFraction(1.0f);
                    }
                    // Params are cleared before adding; the grid animators later cast each child's
                    // params to GridCellParams.
                    icon.setLayoutParams((ChildLayoutParams) null);
                    iconGrid.add(icon);
                }
            }
        }

        // Page 0 and the offset are set again after the children change, and the indicator takes
        // the new page count, so the grid opens on its first page.
        iconGrid.updateShapeBounds();
        iconGrid.setCurrentPage(0);
        iconGrid.refreshOffset();
        iconGrid.updateTransform();

        pageIndicator.setPageCount(iconGrid.getPageCount());
        pageIndicator.setCurrentPage(0.0f);

        // With animate, GridEnterAnimator clears animating at its end; otherwise it is cleared
        // here.
        if (animate) {
            InterpolatedAnimation animation = new InterpolatedAnimation();
            animation.setDuration(250L);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.addListener(new GridEnterAnimator(this, keepSelected));
            sendEvent(animation);
        } else {
            animating = false;
        }
    }

    /**
     * Acts only when the sort menu takes touches and hitTest against the camera reports a miss. It
     * then marks sorterTouched, calls getTexture to run the menu's hiding animation, and returns
     * true so the down event is consumed.
     */
    private boolean handleSorterTouch(MotionEvent event) {
        if (sorterMenu != null && sorterMenu.isTouchEnabled() && !sorterMenu.hitTest(getRenderer().getRenderEngine().getCamera())) {
            sorterTouched = true;
            getTexture();
            return true;
        }
        return false;
    }

    /**
     * Sets the alpha of the background overlay.
     */
    public void onFraction(float fraction) {
        // Fraction 1 gives alpha 0.8, 0.5 gives 0.4 and 0 gives a clear overlay.
        overlayColor[3] = 0.8f * fraction;
    }

    /**
     * Shows the apps matching the given filter.
     */
    public void setFilter(int page, final boolean animated) {
        // Ignored while another filter change is running. The filter is stored before animating so
        // later sorts and list updates replay it. The more button follows it and is shown only for
        // 3003.
        if (animating)
            return;

        animating = true;

        currentFilter = page;
        animateFilter(page, animated, true);
        if (page == 3003) {
            showMoreButton();
        } else {
            hideMoreButton();
        }
        animating = false;
    }

    @Override
    public void onShapeAttached(RenderState renderState) {
        // Passes overlayColor as u_color to the color-uniform program that needsRemeasure sets on
        // this view's shape.
        renderState.setUniform("u_color", overlayColor);
    }

    @Override
    public void onDropResult(GLView occupantView, DragState dragState, boolean success, boolean cancelled) {
        // Only a drag that was not cancelled resets the drag layer through onCleanStart.
        if (!cancelled) {
            dragState.dragLayer.onCleanStart();
        }
    }

    /**
     * Sets the order of apps and sorts them
     */
    void setSortOrder(SortOrder sortOrder) {
        // Choosing the order that is already current does nothing.
        if (this.sortOrder != sortOrder) {
            sorting = true;
            SortOrder oldSortOrder = this.sortOrder;
            this.sortOrder = sortOrder;
            // Both items are found by the view id that createSortItem set to the order's value, so
            // sorterMenu must already exist, as it does once updateShapeBounds has run.
            FadingIcon sortItem = (FadingIcon) sorterMenu.findViewById(oldSortOrder.getValue());
            FadingIcon newSortItem = (FadingIcon) sorterMenu.findViewById(this.sortOrder.getValue());
            // The old item gets its plain texture and the new one its selected texture. After a
            // 200 ms delay the swap animation moves their scales from 1.2 and 1.0 to 1.0 and 1.2,
            // then clears sorting.
            sortItem.setMaterial(TextureManager.getInstance().loadTexture(oldSortOrder.getIconRes(), false));
            newSortItem.setMaterial(TextureManager.getInstance().loadTexture(sortOrder.getSelectedIconRes(), false));
            InterpolatedAnimation animation = new InterpolatedAnimation();
            animation.setStartDelay(200L);
            animation.addListener(new SortIconSwapAnimator(this, sortItem, newSortItem));
            sendEvent(animation);
            // The policy is stored before the comparator is fetched from the launcher. appInfos is
            // then re-sorted, and the current filter is replayed with animation and without
            // keepSelected so the grid is rebuilt in the new order.
            DisplayUtils.setSortPolicy(launcher.getLauncher(), sortOrder.getValue());
            java.util.Collections.sort(appInfos, AppComparators.getComparator(launcher.getLauncher()));
            animateFilter(currentFilter, true, false);
        }
    }

    /**
     * For each app, only the first entry with the same component is removed from appInfos,
     * iconViews and the grid; apps not found are skipped. The grid is then rebuilt for the current
     * filter without animation.
     */
    public void removeApps(ArrayList apps) {
        int n = apps.size();
        for (int i = 0; i < n; i++) {
            AppInfo removeInfo = (AppInfo) apps.get(i);
            int removeIndex = indexOfApp(appInfos, removeInfo);
            System.out.println((new StringBuilder()).append("find index=").append(removeIndex).toString());
            if (removeIndex > -1) {
                AppInfo appInfo = (AppInfo) appInfos.remove(removeIndex);
                // The entry taken out of appInfos is the map key, because iconViews is keyed by
                // the list's own AppInfo objects and not by the caller's.
                GLView removedView = (GLView) iconViews.remove(appInfo);
                System.out.println((new StringBuilder()).append("removedView=").append(removedView).toString());
                if (removedView != null) {
                    iconGrid.removeChild(removedView);
                }
            }
        }

        animateFilter(currentFilter, false, false);
    }

    /**
     * Back handling has three cases. In delete mode it leaves delete and edit mode, sets every
     * icon in iconViews back to normal status and clears the touch interceptor. In edit mode it
     * toggles edit mode off. Otherwise it calls exitEditMode. It returns true in every case.
     */
    @Override
    public boolean isEnabled() {
        if (deleteMode) {
            deleteMode = false;
            setEditMode(false);
            for (AppIcon icon : (Collection<AppIcon>) iconViews.values()) {
                icon.setStatus(IconStatus.STATUS_NORMAL);
            }

            hintView.updateShapeBounds();
            launcher.getLauncher().clearTouchInterceptor();
        } else if (editMode) {
            toggleEditMode();
        } else {
            exitEditMode();
        }
        return true;
    }


    @Override
    public boolean accept(GLView dragComp) {
        if (deleteMode) {
            AppInfo appInfo = (AppInfo) dragComp.getItemInfo();
            if ((appInfo.flags & 2) != 2) {
                String pkg = ItemInfo.packageOf(appInfo.intent);
                launcher.getLauncher().uninstallPackage(pkg);
            }
        } else {
            AppsTransportPanel popupView = launcher.getPopup();
            if (popupView.onCleanStart()) {
                Point3 decoration = new Point3();
                popupView.setDecoration(decoration);
                float dragCompTx = dragComp.getWorldX();
                float dragCompWorldTy = dragComp.getWorldY();
                animateIconToPosition(dragComp, decoration.getX() - dragCompTx, decoration.getY() - dragCompWorldTy, 0.0f);
            } else {
                launcher.getLauncher().postMessage("\u65e0\u6cd5\u6dfb\u52a0\u66f4\u591a\u7684app,\u5df2\u7ecf\u8fbe\u5230\u6700\u5927\u503c.");
            }
        }
        return true;
    }

    /**
     * Calls setInvisible on the indicator; updateShapeBounds calls it as the sort menu is made
     * visible.
     */
    public void showIndicator() {
        pageIndicator.setInvisible();
    }

    /**
     * Re-enables input on every child now in the grid; icons of apps that the filter hides are
     * left as they are.
     */
    public void deselectAllIcons() {
        WobbleGridView grid = iconGrid;
        for (int i = 0, n = grid.getChildCount(); i < n; i++) {
            grid.getChild(i).setInputDisabled(false);
        }

    }

    /**
     * Turning edit mode on shows the popup and registers this view as back handler and drop
     * listener. Turning it off runs fadeOutRemovedViews, hides the popup and clears the touch
     * interceptor.
     */
    public void toggleEditMode() {
        setEditMode(!editMode);
        if (editMode) {
            hintView.onCleanStart();
            launcher.showPopup();
            launcher.getLauncher().pushBackHandler(this);
            launcher.getLauncher().setDropListener(this);
        } else {
            fadeOutRemovedViews();
            hintView.updateShapeBounds();
            launcher.hidePopup();
            launcher.getLauncher().clearTouchInterceptor();
        }
    }

    /**
     * A second call returns at once. It also turns edit mode on, which starts grid wobbling, and
     * sets delete status on every icon in iconViews, not only the ones shown, unless its flags
     * have bit 2.
     */
    public void enterDeleteMode() {
        if (deleteMode) {
            return;
        }

        deleteMode = true;
        setEditMode(true);

        for (AppIcon icon : (Collection<AppIcon>) iconViews.values()) {
            int flags = ((AppInfo) icon.getItemInfo()).flags;
            if ((flags & 2) != 2) {
                icon.setStatus(IconStatus.STATUS_DELETE);
            }
        }

        hintView.onCleanStart();
        launcher.getLauncher().pushBackHandler(this);
        launcher.getLauncher().setDropListener(this);
    }

    /**
     * Pops this view's back handler, which setVisible, toggleEditMode or enterDeleteMode pushed;
     * the more button is faded only if it exists and still takes touches.
     */
    public void exitEditMode() {
        iconGrid.setCurrentPage(iconGrid.getCurrentPage());
        launcher.animateOut();
        launcher.getLauncher().popBackHandler(this);
        if (moreButton != null && moreButton.isTouchEnabled()) {
            moreButton.fadeOutDefault();
        }
    }

    public Workspace getLauncher() {
        return launcher;
    }

    /**
     * Scales the removed views back in.
     */
    public void fadeOutRemovedViews() {
        // A null or empty map means nothing to restore. Otherwise a 300 ms
        // RemovedViewsFadeAnimator scales the map's values up from 0 and clears the map at the
        // end.
        if (removedViews == null || removedViews.size() == 0) {
            return;
        } else {
            InterpolatedAnimation removeAnimation = new InterpolatedAnimation();
            removeAnimation.setDuration(300L);
            Collection collection = removedViews.values();
            removeAnimation.addListener(new RemovedViewsFadeAnimator(this, collection));
            sendEvent(removeAnimation);
            return;
        }
    }

    public void hideHint() {
        hintView.updateShapeBounds();
    }

    /**
     * Makes the sort menu visible and is ignored while a menu animation runs. The menu and one
     * item per SortOrder are built on the first call only. backListener is popped and pushed so
     * that back reaches getTexture, which pops it again. A 400 ms SortMenuCloseAnimator then runs,
     * and its end clears menuAnimating.
     */
    public void updateShapeBounds() {
        if (menuAnimating) {
            return;
        }
        menuAnimating = true;

        if (sorterMenu == null) {
            sorterMenu = new SegmentView("SorterMenu");
            GravityLayoutParams lp = new GravityLayoutParams(-2, -2);
            lp.gravity = 81;
            lp.marginBack = 800;
            lp.marginBottom = 200;
            sorterMenu.setLayoutParams(lp);

            for (SortOrder value : SortOrder.values()) {
                sorterMenu.add(createSortItem(0.4f, 0.4f, value));
            }

            sorterMenu.setOrigin(1000.0f, 0.0f, 0.0f);
            add(sorterMenu);
        }

        launcher.getLauncher().popBackHandler(backListener);
        launcher.getLauncher().pushBackHandler(backListener);
        showIndicator();
        sorterMenu.setVisible();

        InterpolatedAnimation animation = new InterpolatedAnimation();
        animation.setDuration(400L);
        animation.addListener(new SortMenuCloseAnimator(this));
        sendEvent(animation);
    }

    /**
     * Counterpart of updateShapeBounds and ignored while a menu animation runs. It pops
     * backListener and, if the menu exists, runs a 400 ms SortMenuOpenAnimator. Its end hides the
     * menu, shows the page indicator and clears menuAnimating.
     */
    public void getTexture() {
        if (menuAnimating) {
            return;
        }
        menuAnimating = true;
        launcher.getLauncher().popBackHandler(backListener);

        if (sorterMenu != null) {
            InterpolatedAnimation animation = new InterpolatedAnimation();
            animation.setDuration(400L);
            animation.addListener(new SortMenuOpenAnimator(this));
            sendEvent(animation);
        }
    }

    /**
     * Re-sorts appInfos with the launcher's comparator and resets to filter 3002 without
     * animation; setFilter ignores this while a filter change is running.
     */
    public void onCancel() {
        Collections.sort(appInfos, AppComparators.getComparator(launcher.getLauncher()));
        setFilter(3002, false);
    }

    /**
     * Calls setVisible on the indicator; runs when getTexture's menu animation ends.
     */
    public void hideIndicator() {
        pageIndicator.setVisible();
    }

    /**
     * Drives grid offset, dock buttons, backdrop fade and tilt, and overlay alpha from one value.
     * Progress 0.25 gives backdrop fraction 0.75, tilt 0.125 and overlay alpha 0.8 × 0.75 = 0.6.
     */
    public void setProgress(float progress) {
        iconGrid.applyOffset(progress);
        hintView.layoutButtons(progress);
        backdrop.onFraction(1.0f - progress);
        backdrop.setRotationY(progress * 0.5f);
        backdrop.invalidateTransform();
        float rp = 1.0f - progress;
        onFraction(rp);
    }

    /**
     * Appends without sorting or checking for duplicates. Every new icon goes straight into the
     * grid, whatever the current filter, until the next showFilteredIcons rebuilds it.
     */
    public void addApps(ArrayList apps) {
        appInfos.addAll(apps);

        int addCount = apps.size();
        iconGrid.setItemCount(appInfos.size());

        for (int i = 0; i < addCount; i++) {
            AppIcon icon = createAppIcon((AppInfo) apps.get(i));
            iconGrid.add(icon);
        }

        invalidate();
    }

    public AllAppsView(Workspace workspace) {
        super("AllApps");
        launcher = workspace;
        // The stored sort policy sets the starting order, which createSortItem later uses to mark
        // the selected item.
        sortOrder = SortOrder.fromValue(DisplayUtils.getSortPolicy(workspace.getLauncher()));
        initViews();
    }

    @Override
    protected boolean onTouchIntercept(MotionEvent event) {
        // Action 0 is MotionEvent.ACTION_DOWN. A down outside the visible sort menu is consumed
        // here and starts hiding the menu; other events go to the superclass.
        if (event.getAction() == 0 && handleSorterTouch(event))
            return true;
        else
            return super.onTouchIntercept(event);
    }

    @Override
    public boolean onLongClick(GLView view) {
        // Outside edit mode a long click starts a drag; in edit mode a message is posted instead.
        // Returns false in both cases.
        if (!editMode) {
            startDragIcon((AppIcon) view);
        } else {
            launcher.getLauncher().postMessage("\u8bf7\u5148\u9000\u51fa\u7f16\u8f91\u6a21\u5f0f\u518d\u957f\u6309\u56fe\u6807.");
        }

        return false;
    }

    public void onCleanStart() {
        pageIndicator.onCleanStart();
        hintView.updateMaterial();
    }

    /**
     * Keeps the caller's list itself as appInfos and adds an icon for each app to the grid in list
     * order, without filtering. The list should already be sorted by the launcher's comparator,
     * because insertApps binary-searches it.
     */
    public void setApps(ArrayList apps) {
        appInfos = apps;
        int n = apps.size();
        iconGrid.setItemCount(n);
        for (int i = 0; i < n; i++) {
            AppIcon icon = createAppIcon((AppInfo) apps.get(i));
            iconGrid.add(icon);
        }
    }

    @Override
    protected boolean needsRemeasure(int marginLeft, int marginRight, int marginTop) {
        // Before deferring to the superclass, it sets this view's shape to a depth-tested,
        // unculled shape sized from the two margins and drawn with the color-uniform program that
        // onShapeAttached feeds from overlayColor. It also turns off click and long click on this
        // view.
        ShapeParams params = new ShapeParams(1, MeasureSpecs.fromMilliUnits(marginLeft), MeasureSpecs.fromMilliUnits(marginRight), 0.0f, false);

        RenderStates options = new RenderStates();
        options.setDepthState(DepthState.ENABLED);
        options.setCullState(CullState.NONE);
        RenderState renderState = new RenderState();
        renderState.setStates(options);
        renderState.setGeometry(GeometryUtils.getShape(params));
        renderState.setProgram(ShaderManager.getColorUniformProgram());
        setShape(renderState);
        setClickable(false);
        setLongClickable(false);
        return super.needsRemeasure(marginLeft, marginRight, marginTop);
    }

    @Override
    protected boolean handleTouch(MotionEvent event) {
        // While sorterTouched is set, every event of the gesture is consumed; action 1 (ACTION_UP)
        // or 3 (ACTION_CANCEL) ends it by clearing the flag.
        if (sorterTouched) {
            int action = event.getAction();
            if (action != 1 && action != 3) {
                return true;
            } else {
                sorterTouched = false;
                return true;
            }
        } else {
            return super.handleTouch(event);
        }
    }

    /**
     * Insert apps
     */
    public void insertApps(ArrayList apps) {
        int n = apps.size();
        Comparator comparator = AppComparators.getComparator(launcher.getLauncher());
        for (int i = 0; i < n; i++) {
            AppInfo appInfo = (AppInfo) apps.get(i);
            // binarySearch returns -(insertion point) - 1 on a miss, so -3 inserts at index 2 and
            // keeps appInfos sorted. On a hit, the app is added at that index only if no entry has
            // the same component.
            int index = Collections.binarySearch(appInfos, appInfo, comparator);
            if (index < 0)
                appInfos.add(-(index + 1), appInfo);
            else if (indexOfApp(appInfos, appInfo) < 0)
                appInfos.add(index, appInfo);
        }

        // Each app gets bit 8, which filter 3003 selects, and a new selected icon in iconViews.
        // The grid picks these icons up when the current filter is replayed below.
        for (int i = 0, c = apps.size(); i < c; i++) {
            ((AppInfo) apps.get(i)).flags |= 8;
            AppIcon icon = createAppIcon((AppInfo) apps.get(i));
            icon.setSelected(true);
        }

        animateFilter(currentFilter, false, false);
    }

    @Override
    public void setVisible() {
        // Also shows the dock and pushes this view as back handler.
        super.setVisible();
        hintView.setVisible();
        launcher.getLauncher().pushBackHandler(this);

    }


    /**
     * Only stores the flag, toggles grid wobbling and hides the launcher tip when turning off;
     * back-handler and popup work is done in toggleEditMode and enterDeleteMode.
     */
    public void setEditMode(boolean flag) {
        editMode = flag;
        iconGrid.setWobbling(flag);
        if (!flag) {
            launcher.getLauncher().hideTip();
        }
    }

}
