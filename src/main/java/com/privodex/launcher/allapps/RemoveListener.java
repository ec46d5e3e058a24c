/*
 * Restores a view that FlyOutAnimation hid, once its copy is clicked; clicks on views absent from
 * host.removedViews are ignored. The view is taken out of the map, set to zero scale, made visible
 * and given input again. A 300 ms CrossFadeAnimation then grows the view while shrinking the copy.
 */
package com.privodex.launcher.allapps;

import com.lannonia.core.animation.InterpolatedAnimation;
import com.a.a.view.ClickListener;
import com.a.a.view.GLView;
import com.privodex.launcher.apps.AppsTransportPanel;

class RemoveListener implements ClickListener {

  final AllAppsView host;

  RemoveListener(AllAppsView host) {
    this.host = host;
  }

  @Override
  public void onClick(GLView sprite) {
    if (host.removedViews != null && host.removedViews.containsKey(sprite)) {
      InterpolatedAnimation a = new InterpolatedAnimation();
      a.setDuration(300);
      GLView real = host.removedViews.remove(sprite);
      AppsTransportPanel scene = host.launcher.getPopup();
      real.setTranslationX(real.getScaledWidth() * 0.5f);
      real.setTranslationY(real.getScaledHeight() * 0.5f);
      real.setScaleX(0);
      real.setScaleY(0);
      real.invalidateTransform();
      real.setVisibility(0);
      real.setInputDisabled(false);
      a.addListener(new CrossFadeAnimation(this, sprite, real, scene));
      host.sendEvent(a);
    }
  }
}
