package com.privodex.launcher.widget;

import android.app.AlertDialog;

import com.privodex.launcher.AppItem;
import com.privodex.launcher.hexagon.HexagonTile;
import com.privodex.launcher.model.CellInfo;

/**
 * Asks the user whether the widget should be opened in a vacant area of the
 * screen.
 */
class WidgetPlacementPrompt implements Runnable {

    /**
     * The parent widget container.
     */
    final WidgetContainer parent;

    /**
     * The hexagon source.
     */
    private final HexagonTile source;

    /**
     * The child position.
     */
    private final int index;

    /**
     * The widget item.
     */
    private final AppItem widgetInfo;

    /**
     * The cell where the widget is to be placed.
     */
    private final CellInfo cell;

    /**
     * Flag passed on to the container when the user confirms.
     */
    private final boolean openInPlace;

    /**
     * @param widgetContainer the parent container
     * @param source the hexagon tile from which to open the widget
     * @param index the child position
     * @param info the widget info
     * @param cell the cell where to place the widget
     * @param openInPlace flag passed on to the container
     */
    WidgetPlacementPrompt(WidgetContainer widgetContainer,
            HexagonTile source, int index, AppItem info, CellInfo cell,
            boolean openInPlace) {
        parent = widgetContainer;
        this.source = source;
        this.index = index;
        this.widgetInfo = info;
        this.cell = cell;
        this.openInPlace = openInPlace;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // The dialog is built on the launcher context, so run must execute on the UI thread, for
        // example when posted to a handler.
        AlertDialog.Builder builder = new AlertDialog.Builder(parent.launcher
                .getLauncher());
        builder.setTitle("操作");
        builder.setMessage("是否改变原来窗口小部件的位置,在屏幕的空白区域打开?");
        // Confirming hands every constructor argument to the click listener unchanged, so the
        // container receives exactly the values this prompt was built with.
        builder.setPositiveButton("确定", new WidgetPlacementPromptListener(this,
                source, index, widgetInfo, cell, openInPlace));
        // Cancelling only dismisses the dialog; the widget is not placed anywhere.
        builder.setNegativeButton("取消", null);

        AlertDialog alert = builder.create();
        alert.show();
    }
}
