/*
 * Spins a view over one animation run while stepping the panel's own fraction, and refreshes the
 * panel items when the run starts. At the end, a copy of the view joins the panel and clicks on it
 * go to the host's iconLongPressListener. The view itself then has input disabled, and the
 * copy-to-view pair is stored in host.removedViews, where RemoveListener looks up a clicked copy.
 */
package com.privodex.launcher.allapps;

import app.math.FastMath;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;
import com.a.a.view.GLView;
import com.privodex.launcher.apps.AppsTransportPanel;

import java.util.HashMap;

class FlyOutAnimation extends NoOpAnimationListener {

  final AllAppsView host;

  private final AppsTransportPanel scene;
  private final GLView sprite;
  private final float velocityX;
  private final float velocityY;

  FlyOutAnimation(AllAppsView host, AppsTransportPanel scene, GLView sprite, float velocityX, float velocityY) {
    this.host = host;
    this.scene = scene;
    this.sprite = sprite;
    this.velocityX = velocityX;
    this.velocityY = velocityY;
  }

  @Override
  public void onFraction(float fraction) {
    sprite.setRotationX(velocityX * fraction);
    sprite.setRotationY(velocityY * fraction);
    // sin(π·fraction) is 0 at both ends and 1 at fraction 0.5, so the Z rotation peaks at -1
    // mid-run and is back at 0 when the run finishes.
    sprite.setRotationZ(-1 * FastMath.sin(3.1415927f * fraction));
    sprite.invalidateTransform();
    scene.onFraction(fraction);
    host.invalidate();
  }

  @Override
  public void onStart(Animation source) {
    scene.refreshItems();
  }

  @Override
  public void onEnd(Animation source) {
    GLView proxy = sprite.copy();
    proxy.setClickListener(host.iconLongPressListener);
    scene.addButton(proxy);
    sprite.setInputDisabled(true);
    sprite.resetAnimation();
    if (host.removedViews == null) {
      host.removedViews = new HashMap<>();
    }
    host.removedViews.put(proxy, sprite);
    scene.clearItems();
  }
}
