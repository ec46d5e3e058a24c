/*
 * Swaps one view for another by scaling them in opposite directions on each animation frame. When
 * the run ends, the outgoing view is dropped from the panel and the panel's animation is
 * cancelled.
 */
package com.privodex.launcher.allapps;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;
import com.a.a.view.GLView;
import com.privodex.launcher.apps.AppsTransportPanel;

class CrossFadeAnimation extends NoOpAnimationListener {

  final RemoveListener owner;

  private final AppsTransportPanel scene;
  private final GLView from;
  private final GLView to;

  CrossFadeAnimation(RemoveListener owner, GLView from, GLView to, AppsTransportPanel scene) {
    this.owner = owner;
    this.from = from;
    this.to = to;
    this.scene = scene;
  }

  @Override
  public void onFraction(float fraction) {
    // At fraction 0.25 the outgoing view is at scale 0.75 and the incoming one at 0.25, so the two
    // scales always sum to 1.
    from.setScaleX(1 - fraction);
    from.setScaleY(1 - fraction);
    to.setScaleX(fraction);
    to.setScaleY(fraction);
    to.invalidateTransform();
    from.invalidateTransform();
    owner.host.invalidate();
  }

  @Override
  public void onEnd(Animation source) {
    scene.removeButton(from);
    scene.animateCancel();
  }
}
