/*
 * Shows app icons from an AppListProvider in pages and marks the ones matching a given shortcut
 * list as checked. setDataSource builds one icon per provider item into normalItems. A refresh
 * after setAppInfos moves the icons whose component matches a shortcut into checkedItems, then
 * re-adds all icons with the checked ones first. Taps go through one shared AppItemListener, which
 * reports to the AppChooserPanel given to setListener. The measured width spans all pages side by
 * side.
 */
package com.privodex.launcher.apps;

import android.content.ComponentName;

import com.a.a.f.layout.GridLayout;
import com.a.a.f.layout.MeasureSpecs;
import com.a.a.view.ChildLayoutParams;
import com.a.a.view.GLView;
import com.privodex.launcher.LauncherApplication;
import com.privodex.launcher.model.AppInfo;
import com.privodex.launcher.model.ItemInfo;
import com.privodex.launcher.model.ShortcutInfo;
import com.privodex.launcher.icon.AppIcon;
import com.privodex.launcher.icon.IconStatus;
import com.lannonia.core.Material;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class AppsGridView extends GridLayout {
    private AppListProvider dataSource;
    AppChooserPanel listener;
    private int currentPage3 = -1;
    /**
     * Icons are keyed by ComponentName. In the code shown, an icon sits in at most one of
     * normalItems and checkedItems at a time.
     */
    private LinkedHashMap normalItems = new LinkedHashMap();
    private LinkedHashMap checkedItems = new LinkedHashMap();
    private ArrayList appInfos = new ArrayList();
    private AppItemListener clickListener2 = new AppItemListener(this);
    private int cellWidth2;
    private int cellHeight2;

    public AppsGridView(int rows, int columns, int cellWidth2, int cellHeight2) {
        super(rows, columns);
        this.cellWidth2 = cellWidth2;
        this.cellHeight2 = cellHeight2;
        setReversed(true);
        setPaged(true);
    }

    /**
     * Sizes come from the stored cell sizes via MeasureSpecs.fromMilliUnits. An AppInfo supplies
     * its own icon; any other item is cast to ShortcutInfo and loaded through the application's
     * icon cache, so any other subtype throws ClassCastException.
     */
    private AppIcon createIcon(ItemInfo info) {
        float iconWidth = MeasureSpecs.fromMilliUnits(this.cellWidth2);
        float iconHeight = MeasureSpecs.fromMilliUnits(this.cellHeight2);
        Material iconBitmap = info instanceof AppInfo
                ? ((AppInfo) info).icon
                : ((ShortcutInfo) info).loadIcon(LauncherApplication.getInstance().iconCache);
        AppIcon item = new AppIcon(iconWidth, iconHeight, info.title.toString(), iconBitmap);
        item.setTag(info);
        item.setClickListener(this.clickListener2);
        return item;
    }

    private void updatePageCount() {
        // Ceiling division of items by cells per page: 25 items on a 4 by 5 grid gives 24 / 20 + 1
        // = 2 pages. An empty list gives -1 / 20 + 1 = 1, because Java integer division truncates
        // toward zero.
        this.pageCount = ((this.dataSource.getItems().size() - 1) / (this.rows * this.columns) + 1);
        // Icons are rebuilt for every item, and entries from a previous provider are dropped.
        this.normalItems.clear();
        this.checkedItems.clear();
        populateItems();
    }

    private void populateItems() {
        List localList = this.dataSource.getItems();
        int index = localList.size();
        LinkedHashMap localMap = this.normalItems;

        for (int i = 0; ; i++) {
            if (i >= index) {
                return;
            }
            // Every provider item must be an AppInfo, or this cast throws.
            AppInfo localAppInfo = (AppInfo) localList.get(i);
            // The launcher's own entry is left out: a tile that opens the home screen would do nothing.
            if (LauncherApplication.getInstance().getPackageName().equals(localAppInfo.component.getPackageName())) {
                continue;
            }
            AppIcon localAppItem = createIcon(localAppInfo);
            // A repeated component replaces the earlier icon but keeps the first insertion
            // position in the map's order.
            localMap.put(localAppInfo.component, localAppItem);
        }
    }

    /**
     * Works in two phases. First, each shortcut whose component is still in normalItems has its
     * icon moved to checkedItems; shortcuts without a matching icon are ignored. Then all children
     * are removed and re-added, checked icons first in checkedItems order, then the normal ones.
     */
    private void refreshItems() {
        ArrayList localArrayList = this.appInfos;
        int i = localArrayList.size();
        int j = 0;
        while (true) {
            if (j >= i) {
                removeAllChildren();
                Iterator localIterator1 = this.checkedItems.values().iterator();

                while (true) {
                    if (!localIterator1.hasNext()) {
                        Iterator localIterator2 = this.normalItems.values().iterator();

                        while (true) {
                            if (!localIterator2.hasNext()) {
                                return;
                            }
                            AppIcon localAppItem2 = (AppIcon) localIterator2.next();
                            localAppItem2.setStatus(IconStatus.STATUS_NORMAL);
                            localAppItem2.resetAnimation();
                            localAppItem2.setLayoutParams((ChildLayoutParams) null);
                            add(localAppItem2);
                        }
                    }
                    AppIcon localAppItem1 = (AppIcon) localIterator1.next();
                    localAppItem1.setStatus(IconStatus.STATUS_CHECKED);
                    // 0.5 is the value a checked SelectionAnimation ends on, so re-added checked
                    // icons look selected without animating.
                    localAppItem1.onFraction(0.5F);
                    localAppItem1.setLayoutParams((ChildLayoutParams) null);
                    // The listener hears about every checked icon on each refresh, not only those
                    // moved in this call.
                    this.listener.onItemSelected((ItemInfo) localAppItem1.getItemInfo());
                    add(localAppItem1);
                }
            } else {
                ShortcutInfo localShortcutInfo = (ShortcutInfo) localArrayList.get(j);
                ComponentName localComponentName = localShortcutInfo.intent.getComponent();
                if (this.normalItems.containsKey(localComponentName)) {
                    AppIcon localAppItem = (AppIcon) this.normalItems.remove(localComponentName);
                    this.checkedItems.put(localComponentName, localAppItem);
                }
                j++;
            }
        }
    }

    @Override
    protected void measure(int widthSpec, int heightSpec, int depthSpec) {
        super.measure(widthSpec, heightSpec, depthSpec);
        int i = MeasureSpecs.getSize(widthSpec);
        int j = MeasureSpecs.getSize(heightSpec);
        // One page width per page, so a 1080-wide spec with 3 pages measures 3240; depth is 0.
        setMeasuredDimensions(i * this.pageCount, j, 0);
    }

    public void setDataSource(AppListProvider paramAppListProvider) {
        // Passing the current provider again does nothing, so icons are rebuilt only when the
        // provider changes.
        if (this.dataSource != paramAppListProvider) {
            this.dataSource = paramAppListProvider;
            updatePageCount();
        }
    }

    public void setListener(AppChooserPanel paramAppChooserPanel) {
        this.listener = paramAppChooserPanel;
    }

    public void setAppInfos(ArrayList paramArrayList) {
        setAppInfosRefresh(paramArrayList, true);
    }

    public void setAppInfosRefresh(ArrayList paramArrayList, boolean paramBoolean) {
        this.appInfos.clear();
        // The elements are copied, so later changes to the caller's list have no effect until the
        // next call.
        this.appInfos.addAll(paramArrayList);
        // With paramBoolean false the list is only stored, and the icons keep their current
        // grouping until a later refresh.
        if (paramBoolean) {
            refreshItems();
        }
    }

    void restoreNormalItems() {
        // The restored icons were removed from normalItems earlier, so they are appended after the
        // remaining ones and a later refresh lists them last, unless it checks them again.
        this.normalItems.putAll(this.checkedItems);
        this.checkedItems.clear();
    }

    @Override
    protected void onOffsetChanged(float f) {
        super.onOffsetChanged(f);
        // Rotation about X is one page's width times the offset: 3240 wide over 3 pages at offset
        // 0.5 gives 540.
        setRotationX(this.getScaledWidth() / this.pageCount * f);
        // Only the offset's magnitude reaches onFraction, so scrolling in either direction gives
        // the same value.
        this.onFraction(Math.abs(f));
        this.invalidateTransform();
    }

    public void scaleItems(float scale) {
        // Covers only the current page's children. Page 1 with 20 cells per page and 27 children
        // touches indices 20 to 26, and min stops the last page from running past the child count.
        int currentPage = getCurrentPage() * this.cellsPerPage;
        int cellsPerPage = currentPage + this.cellsPerPage;
        cellsPerPage = Math.min(cellsPerPage, this.getChildCount());

        for (int i = currentPage; i < cellsPerPage; i++) {
            GLView localGLView = getChild(i);

            // Each child is shifted by half its scaled size before the same scale is applied on
            // both axes.
            localGLView.setTranslationX(localGLView.getScaledWidth() * 0.5F);
            localGLView.setTranslationY(localGLView.getScaledHeight() * 0.5F);
            localGLView.setScaleX(scale);

            localGLView.setScaleY(scale);
            localGLView.invalidateTransform();
        }

        invalidate();
    }
}
