/*
 * Applies the sort order whose value equals the clicked view's id, ignoring clicks while the host
 * is already sorting.
 */
package com.privodex.launcher.allapps;

import com.a.a.view.ClickListener;
import com.a.a.view.GLView;

class SortOrderListener implements ClickListener {

  final AllAppsView host;

  SortOrderListener(AllAppsView host) {
    this.host = host;
  }

  @Override
  public void onClick(GLView source) {
    if (!host.sorting) {
      host.setSortOrder(SortOrder.fromValue(source.getViewId()));
    }
  }
}
