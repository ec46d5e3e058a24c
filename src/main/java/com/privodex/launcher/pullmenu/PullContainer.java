/*
 * A row of six colored tiles, rotated around Y, that acts as a pull menu over the workspace. Three
 * menus are built once and share these tiles; setPageCount selects one and shows it, dismiss hides
 * it, and both leave busy set until the animation's onEnd clears it. onTouchIntercept picks the
 * tile under the camera and claims a vertical drag, then handleTouch turns projected Y movement
 * into that tile's rotation and, on release, clicks, springs back or reports progress according to
 * the entry type.
 */
package com.privodex.launcher.pullmenu;

import android.graphics.Color;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.animation.OvershootInterpolator;

import com.a.a.view.ClickListener;
import com.a.a.view.GLView;
import com.a.a.f.layout.MeasureSpecs;
import com.lannonia.core.TextureManager;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.lannonia.core.animation.SegmentFraction;
import com.lannonia.core.picking.Camera;
import com.privodex.launcher.DisplayUtils;
import com.privodex.launcher.R;
import com.privodex.launcher.StateChecker;
import com.privodex.launcher.workspace.Workspace;

import java.util.ArrayList;

public class PullContainer extends GLView implements StateChecker {
    /**
     * One tile per color in child order; createItemsAndMenus adds a ColorPullItemView for each, so
     * entries refer to child indices 0 to 5.
     */
    private int[] colors = new int[] {
        Color.argb(255, 140, 195, 24),
        Color.argb(255, 0, 182, 173),
        Color.argb(255, 247, 93, 165),
        Color.argb(255, 132, 77, 0),
        Color.argb(255, 0, 138, 0),
        Color.argb(255, 0, 80, 239),
    };

    /**
     * Resting Y rotation of a shown tile and the shallow end of the pull range.
     */
    static final float ELEME_ANGLE_RATIO = -0.45f;
    /**
     * Deepest rotation a pull can reach; pull offsets are clamped to [-2.9, 0].
     */
    private float maxPull = -2.9f;
    /**
     * Menu id to MenuDefinition. Ids are 1, 2 and 3, registered once in createItemsAndMenus.
     */
    private SparseArray menus = new SparseArray();
    private ClickListener itemListener = new MenuItemListener(this);
    private ClickListener effectListener = new EffectItemListener(this);
    MenuDefinition currentMenu;
    SegmentFraction springAnimator;
    boolean confirmed;
    /**
     * True while a show, hide or springBackItem animation runs; touches are swallowed and show or dismiss
     * requests are ignored until an animation's onEnd clears it.
     */
    boolean busy;
    Workspace host;

    private ColorPullItemView pressedItem;
    private MenuItem2 pressedMenuItem;

    // Variables for scrolling
    private float downX4;
    private float downY4;
    private float lastY;
    private float pullOffset;

    /**
     * 0 until a drag on a tile passes the touch slop, then 1 until the finger lifts or the gesture
     * is cancelled.
     */
    private int gestureState;

    public PullContainer(Workspace workspace) {
        super("PullContainer");
        this.host = workspace;
        springAnimator = new SegmentFraction(0.5f, new OvershootInterpolator(3), 6);
        createItemsAndMenus();
    }

    /**
     * Throws IllegalStateException when the id already has a menu, so each id maps to exactly one
     * definition.
     */
    private void registerMenu(int id, MenuDefinition menu) {
        MenuDefinition previous = (MenuDefinition) menus.get(id);
        if (previous != null) {
            throw new IllegalStateException("The provider contextMenuType id has been registed..");
        }
        menus.put(id, menu);
    }

    /**
     * Animates a tile released too early back to its resting rotation over 300 ms with overshoot;
     * busy stays set until ItemMoveAnimation.onEnd.
     */
    private void springBackItem(GLView item) {
        busy = true;
        final float startAngle = item.getRotationY();
        // Used as the change in angle: start -1.5 gives 1.05, and -1.5 + 1.05 = -0.45, the resting
        // rotation.
        final float endAngle = ELEME_ANGLE_RATIO - startAngle;
        InterpolatedAnimation animation = new InterpolatedAnimation();
        animation.setDuration(300);
        animation.setInterpolator(new OvershootInterpolator());
        animation.addListener(new ItemMoveAnimation(this, item, startAngle, endAngle));
        sendEvent(animation);
    }

    public void onFraction(float fraction) {
        for (int i = 0; i < childCount; i++) {
            ColorPullItemView child = (ColorPullItemView) getChild(i);
            child.onFraction(fraction);
        }
    }

    @Override
    protected void measure(int widthSize, int heightSize, int hfactor) {
        final int width = MeasureSpecs.getSize(widthSize);
        final int height = MeasureSpecs.getSize(heightSize);
        // Splits the width evenly among the tiles, e.g. 720 over six gives 120 each; max(1, …)
        // avoids dividing by zero with no children.
        int measureSize = width / Math.max(1, childCount);
        // 1073741824 is the exact-size mode
        int spec = MeasureSpecs.addSizes(measureSize, 1073741824);
        int spec1 = MeasureSpecs.addSizes(height, 1073741824);
        measureChildren(spec, spec1, hfactor);
        setMeasuredDimensions(width, height, 0);
    }

    // PUBLIC ENTRANCE
    /* ------------------------------------------------------------------------ */

    public void dismiss(final Runnable nextTask) {
        // With no menu selected or an animation running, nothing happens and nextTask is not run.
        if (currentMenu == null || busy) {
            return;
        }

        busy = true;
        unmarkHitTestable();
        currentMenu.applyLayout(this);

        // Captures each tile's current rotation, including a half-pulled one, as the starting
        // point for MenuHideAnimation.
        final float[] scale = new float[childCount];
        for (int i = 0; i < scale.length; i++) {
            scale[i] = getChild(i).getRotationY();
        }

        InterpolatedAnimation animation = new InterpolatedAnimation();
        animation.setDuration(700);
        animation.addListener(new MenuHideAnimation(this, scale, nextTask));

        sendEvent(animation);
        return;
    }

    /**
     * Always returns true; when idle it starts dismissing, and while busy it registers the
     * container as a back handler instead.
     */
    @Override
    public boolean isEnabled() {
        if (busy) {
            host.getLauncher().pushBackHandler(this);
        } else {
            dismiss(null);
        }
        return true;
    }

    /**
     * Shows the current menu over 700 ms and marks it confirmed; ignored with no menu selected or
     * while busy, so select a menu first, as setPageCount does.
     */
    public void updateMaterial() {
        if (currentMenu == null || busy) {
            return;
        }

        confirmed = true;
        busy = true;

        host.getShelf().updateMaterial();

        unmarkHitTestable();
        currentMenu.applyLayout(this);
        if (currentMenu.size() >= 2) {
            springAnimator.setSegmentCount(6);
        }
        InterpolatedAnimation animation = new InterpolatedAnimation();
        animation.setDuration(700);
        animation.addListener(new MenuShowAnimation(this));
        sendEvent(animation);
    }
    /* ------------------------------------------------------------------------ */

    @Override
    protected boolean onTouchIntercept(MotionEvent motionEvent) {
        // During an animation every touch is claimed and then swallowed by handleTouch.
        if (busy) {
            return true;
        }
        int action = motionEvent.getAction();
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX4 = x;
                downY4 = y;
                pressedItem = findItemAt(getRenderer().getRenderEngine().getCamera());
                if (pressedItem != null) {
                    pressedMenuItem = (MenuItem2) pressedItem.getItemInfo();
                }
                gestureState = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float f = Math.abs(downY4 - y);
                if (gestureState == 0 && f > getRenderer().getRenderEngine().getTouchSlop() && pressedItem != null) {
                    pullOffset = pressedItem.getRotationY();
                    gestureState = 1;
                    lastY = getRenderer().getRenderEngine().getCamera().getProjectedY();
                }
                break;
            }
            default: {
                break;
            }
        }

        return gestureState != 0;
    }

    public boolean containsPoint(final Camera renderedCamera) {
        if (currentMenu != null) {

            ArrayList<MenuItem2> itemList = currentMenu.items;
            for (int i = 0, count = itemList.size(); i < count; i++) {
                GLView itemView = getChild(itemList.get(i).index);
                if (itemView.hitTest(renderedCamera)) {
                    return true;
                }
            }
        }
        return false;
    }

    public ColorPullItemView findItemAt(final Camera renderedCamera) {
        if (currentMenu != null) {
            ArrayList<MenuItem2> itemList = currentMenu.items;
            for (int i = 0, count = itemList.size(); i < count; i++) {
                GLView itemView = getChild(itemList.get(i).index);
                if (itemView.hitTest(renderedCamera)) {
                    return (ColorPullItemView) itemView;
                }
            }
        }
        return null;
    }

    /**
     * True from the start of a show until the end of the following hide.
     */
    public boolean onCleanStart() {
        return confirmed;
    }

    @Override
    protected boolean handleTouch(MotionEvent motionEvent) {
        if (busy) {
            return true;
        }
        if (gestureState == 1) {
            switch (motionEvent.getAction()) {
                case  MotionEvent.ACTION_UP:
                case  MotionEvent.ACTION_CANCEL: {
                    final ColorPullItemView item = pressedItem;
                    switch (pressedMenuItem.type) {
                        case PULLABLE:
                            if (pressedMenuItem.progressCallback != null) {
                                // Maps rotation to 0–1: -2.9 gives 1, -1.675 gives 0.5 and -0.45
                                // gives 0; max(0, …) catches rotations above -0.45, e.g. 0 gives
                                // -0.18 before clamping.
                                float i = Math.max(0f, 1.0f - (pullOffset - maxPull) / (ELEME_ANGLE_RATIO - maxPull));
                                pressedMenuItem.progressCallback.setIntensity(i);
                            }
                            // A pullable entry never springs back or clicks; releasing always
                            // hides the menu.
                            dismiss(null);
                            break;
                        default:
                            // Reaching -1.9 or below counts as a completed pull: -2.0 fires the
                            // click, -1.5 springs back.
                            if (pullOffset - maxPull <= 1f) {
                                // Triggers the tile's click; if that click already dismissed the
                                // menu, busy is set and the next dismiss has no effect.
                                item.updateMaterial();
                                dismiss(null);
                            } else {
                                springBackItem(item);
                            }
                    }
                    pressedItem = null;
                    gestureState = 0;
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    float y = getRenderer().getRenderEngine().getCamera().getProjectedY();
                    // Adds the change in projected Y since the last event, so rotation follows the
                    // pointer one move at a time.
                    pullOffset += y - lastY;
                    if (pullOffset < maxPull) {
                        pullOffset = maxPull;
                    } else if (pullOffset > 0) {
                        pullOffset = 0;
                    }
                    switch (pressedMenuItem.type) {
                        case PULLABLE:
                            // The pullable entry's resting offset follows the pull but never rises
                            // above -0.45, so the next show animation brings the tile back to it.
                            pressedMenuItem.offset = Math.min(ELEME_ANGLE_RATIO, pullOffset);
                            if (pressedMenuItem.progressCallback != null) {
                                float alpha = Math.max(0f, 1.0f - (pullOffset - maxPull) / (ELEME_ANGLE_RATIO - maxPull));
                                pressedMenuItem.progressCallback.setAlpha(alpha);
                            }
                            break;
                    }
                    pressedItem.setRotationY(pullOffset);
                    pressedItem.invalidateTransform();
                    lastY = y;
                    break;
                }
            }
            return true;
        }
        return super.handleTouch(motionEvent);
    }

    /**
     * Selects the menu with the given id and shows it; an unknown id leaves currentMenu null and
     * the show does nothing.
     */
    public void setPageCount(int width) {
        scheduleLongPressCheck(width);
        updateMaterial();
    }

    public void scheduleLongPressCheck(int androidId) {
        currentMenu = (MenuDefinition) menus.get(androidId);
    }

    /**
     * Builds the tiles and three menus: menu 1 uses tiles 1–4, menu 2 all six with the effect
     * listener, menu 3 tiles 1–4 with a pullable entry on tile 2.
     */
    private void createItemsAndMenus() {
        for (int i=0; i<colors.length; i++) {
            add(new ColorPullItemView(colors[i]));
        }
        TextureManager cache = TextureManager.getInstance();
        MenuDefinition menu = new MenuDefinition();
        menu.createItem(MenuType.NORMAL, 1002, 1, cache.loadTexture(R.drawable.icon_effect, false), itemListener);
        menu.createItem(MenuType.NORMAL, 1005, 2, cache.loadTexture(R.drawable.desk_setting_effect, false), itemListener);
        menu.createItem(MenuType.NORMAL, 1003, 3, cache.loadTexture(R.drawable.icon_swap, false), itemListener);
        menu.createItem(MenuType.NORMAL, 1004, 4, cache.loadTexture(R.drawable.menu_desktop_settings_default, false), itemListener);
        registerMenu(1, menu);
        MenuDefinition menu2 = new MenuDefinition();
        menu2.createItem(MenuType.NORMAL, 2001, 0, cache.loadTexture(R.drawable.effect_classic, false), effectListener);
        menu2.createItem(MenuType.NORMAL, 2002, 1, cache.loadTexture(R.drawable.effect_stack, false), effectListener);
        menu2.createItem(MenuType.NORMAL, 2003, 2, cache.loadTexture(R.drawable.effect_dropdown, false), effectListener);
        menu2.createItem(MenuType.NORMAL, 2004, 3, cache.loadTexture(R.drawable.effect_rot_back, false), effectListener);
        menu2.createItem(MenuType.NORMAL, 2005, 4, cache.loadTexture(R.drawable.effect_rot_left, false), effectListener);
        menu2.createItem(MenuType.NORMAL, 2006, 5, cache.loadTexture(R.drawable.effect_near, false), effectListener);
        registerMenu(2, menu2);
        MenuDefinition menu3 = new MenuDefinition();
        MenuItem2 pullable = new MenuItem2(MenuType.PULLABLE, 3001, 2,
                cache.loadTexture(R.drawable.icon_alpha, false), null);
        // The only entry given a progress callback, so only its drag reports alpha and intensity.
        pullable.progressCallback = new MenuProgressHandler(host);
        // Inverse of the release mapping: a hexagon-cell alpha a gives -0.45 - 2.45a, e.g. 0.5
        // gives -1.675, which maps back to 0.5.
        pullable.offset = ELEME_ANGLE_RATIO + (maxPull - ELEME_ANGLE_RATIO) * DisplayUtils.getHexagonCellAlpha(host.getLauncher());
        menu3.addItem(pullable);
        menu3.createItem(MenuType.NORMAL, 1002, 1, cache.loadTexture(R.drawable.icon_effect, false), itemListener);
        menu3.createItem(MenuType.NORMAL, 1003, 3, cache.loadTexture(R.drawable.icon_swap, false), itemListener);
        menu3.createItem(MenuType.NORMAL, 1004, 4, cache.loadTexture(R.drawable.menu_desktop_settings_default, false), itemListener);
        registerMenu(3, menu3);
    }

    @Override
    protected void onLayout() {
        // Places the tiles side by side from x = 0, tile i at i × width / count; with no children
        // it returns before dividing.
        int childSize = childCount;
        if (childSize == 0) {
            return;
        }
        float scaledContainerWidth = getScaledWidth();
        float scaledItemWidth = scaledContainerWidth / childCount;
        for (int i = 0, count = childSize; i < count; i++) {
            GLView itemView = getChild(i);
            float scaledOriginX = (i) * scaledItemWidth;
            itemView.setOrigin(scaledOriginX, 0, 0);
        }
    }
}
