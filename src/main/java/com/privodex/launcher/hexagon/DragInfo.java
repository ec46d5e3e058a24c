/*
 * Mutable drag record tied to one Workspace: the hexagon and tile, the target cell, the drop mode,
 * and the starting cell, scale and position.
 */
package com.privodex.launcher.hexagon;

import com.a.a.view.GLView;

class DragInfo {
    HexagonView hexagon;

    final Workspace layout;
    GLView tile;
    int cellColumn;
    int cellRow;
    int dropMode;
    int startColumn;
    int startRow;
    float startScale;
    float startX;
    float startY;

    DragInfo(Workspace layout) {
        this.layout = layout;
    }
}
