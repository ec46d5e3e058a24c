/*
 * Animation listener behind SwitcherButton.playSpin. While the animation runs, it sets the button
 * icon's pivot from the animation fraction and keeps the button out of hit testing. At the end it
 * restores hit testing and runs the optional callback.
 */
package com.privodex.launcher.quicksettings.toggle;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class ToggleAnimation extends NoOpAnimationListener {
  final SwitcherButton owner;
  private final Runnable onFinish;

  ToggleAnimation(SwitcherButton owner, Runnable onFinish) {
    super();
    this.owner = owner;
    this.onFinish = onFinish;
  }

  @Override
  public void onFraction(float fraction) {
    // A fraction from 0 to 1 maps to 0 to 4π; for example, 0.5 gives 2π, about 6.28.
    owner.button.setPivotX((float) (2 * Math.PI) * fraction * 2);
    owner.button.invalidateTransform();
    owner.invalidate();
  }

  @Override
  public void onStart(Animation ignore) {
    // 在动画开始之前，要自己取消接收点击事件
    owner.unmarkHitTestable();
  }

  @Override
  public void onEnd(Animation ignore) {
    owner.markHitTestable();
    // onFinish may be null, in which case only hit testing is restored.
    if (onFinish != null) {
      onFinish.run();
    }
  }
}
