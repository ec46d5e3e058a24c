/*
 * View filter used as a visitor. Each widget host cell either updates its material or hides its
 * resize handle, depending on select. accepts always returns false, so no view is ever accepted.
 */
package com.privodex.launcher.hexagon;

import com.privodex.launcher.drag.ViewFilter;
import com.privodex.launcher.widget.WidgetHostCell;
import com.a.a.view.GLView;

class SelectionFilter implements ViewFilter {
  final Workspace owner;
  private final boolean select;

  SelectionFilter(Workspace owner, boolean select) {
    this.owner = owner;
    this.select = select;
  }

  @Override
  public boolean accepts(GLView view) {
    // Views of any other type are passed over untouched.
    if (view instanceof WidgetHostCell) {
      if (select) {
        ((WidgetHostCell) view).updateMaterial();
      } else {
        ((WidgetHostCell) view).hideResizeHandle();
      }
    }
    // Every view is rejected. The filter only exists for the side effect above.
    return false;
  }
}
