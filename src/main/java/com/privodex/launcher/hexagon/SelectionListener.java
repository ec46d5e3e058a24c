/*
 * Long-click listener shared by the cells of a HexagonLayout. It passes the dragInfo filled at
 * touch-down to onDragInfoChanged and consumes the click.
 */
package com.privodex.launcher.hexagon;

import com.a.a.view.GLView;
import com.a.a.view.LongClickListener;

class SelectionListener implements LongClickListener {
    final HexagonLayout owner;

    SelectionListener(HexagonLayout owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(GLView glView) {
        this.owner.onDragInfoChanged(this.owner.dragInfo);
        return true;
    }
}
