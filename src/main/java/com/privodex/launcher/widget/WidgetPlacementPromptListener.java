package com.privodex.launcher.widget;

import android.content.DialogInterface;

import com.privodex.launcher.AppItem;
import com.privodex.launcher.hexagon.HexagonTile;
import com.privodex.launcher.model.CellInfo;

/**
 * Opens the widget at a vacant cell once the prompt is confirmed.
 */
class WidgetPlacementPromptListener implements DialogInterface.OnClickListener {

    /**
     * The parent calling object.
     */
    final WidgetPlacementPrompt owner;

    /**
     * The hexagon source.
     */
    private final HexagonTile source;

    /**
     * The source position in the hexagon panel.
     */
    private final int index;

    /**
     * The widget app info.
     */
    private final AppItem widgetInfo;

    /**
     * The target cell.
     */
    private final CellInfo cell;

    /**
     * Flag passed on to the container.
     */
    private final boolean openInPlace;

    /**
     * @param owner the owner/calling object
     * @param source the hexagon source
     * @param index source position in the panel
     * @param widgetInfo the app info
     * @param cell the target cell
     * @param openInPlace flag passed on to the container
     */
    WidgetPlacementPromptListener(WidgetPlacementPrompt owner,
            HexagonTile source, int index, AppItem widgetInfo,
            CellInfo cell, boolean openInPlace) {
        this.owner = owner;
        this.source = source;
        this.index = index;
        this.widgetInfo = widgetInfo;
        this.cell = cell;
        this.openInPlace = openInPlace;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every button wired to this listener forwards to the container; the which argument is
        // ignored.
        owner.parent.addWidgetAtVacantCell(source, index, widgetInfo, cell,
                openInPlace);
    }
}
