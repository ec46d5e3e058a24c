/*
 * Runs only while the grid holds fewer than 16 icons. It sets bit 8 on further apps until the grid
 * count plus newly flagged apps reaches 16, choosing apps whose time is not below a cutoff and
 * skipping apps already flagged. It then posts a PreloadTask to the host's handler to redraw.
 */
package com.privodex.launcher.allapps;

import com.a.a.view.ClickListener;
import com.a.a.view.GLView;
import com.privodex.launcher.model.AppInfo;
import com.privodex.launcher.sort.AppComparators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class PreloadListener implements ClickListener {

  final AllAppsView host;

  PreloadListener(AllAppsView host) {
    this.host = host;
  }

  @Override
  public void onClick(GLView source) {
    int preloadCount = host.iconGrid.getChildCount();
    if (preloadCount < 4 * 4) {
      List<AppInfo> sorted = new ArrayList<AppInfo>(host.appInfos);
      Collections.sort(sorted, AppComparators.reverseOrderComparator);
      // With 12 icons shown the cutoff comes from sorted entry 15, clamped to the last entry for
      // shorter lists. An empty app list gives index -1, so at least one app is required.
      long timeCutoff = sorted.get(Math.min(preloadCount + 4 - 1, sorted.size() - 1)).time;
      sorted.clear();
      // Flag apps no older than the cutoff until 16 are flagged in total
      int count = host.appInfos.size();
      for (int i = 0; i < count; i++) {
        AppInfo info = host.appInfos.get(i);
        if (info.time >= timeCutoff && (info.flags & 8) != 8) {
          preloadCount++;
          info.flags |= 8;
          if (preloadCount >= 4 * 4) {
            break;
          }
        }
      }
      host.getHandler().post(new PreloadTask(this));
    }
  }
}
