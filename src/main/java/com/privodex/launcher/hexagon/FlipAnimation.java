package com.privodex.launcher.hexagon;

import com.privodex.launcher.drag2.FolderView;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

class FlipAnimation extends NoOpAnimationListener {
  final Workspace owner;
  private final HexagonView face;
  private final boolean reverse;
  private final FolderView wheel;

  FlipAnimation(Workspace owner, HexagonView face, boolean reverse, FolderView wheel) {
    this.owner = owner;
    this.face = face;
    this.reverse = reverse;
    this.wheel = wheel;
  }

  @Override
  public void onFraction(float fraction) {
    // Cells scale from 1 to 0 while the wheel pivot turns to pi/2 and Z rotation reaches 2.
    owner.shiftCells(face, 1.0f - fraction, reverse);
    wheel.setPivotX(1.5707964f * fraction);
    wheel.setRotationZ(2.0f * fraction);
    wheel.invalidateTransform();
    owner.invalidate();
  }

  @Override
  public void onEnd(Animation animation) {
    // The drag ends and state is restored before the menu flag clears; the sequence finishes by
    // snapping to the nearest page.
    owner.buildHexagonGrid();
    owner.restoreAfterDrag();
    owner.menuOpen = false;
    wheel.resetAnimation();
    owner.launcherContext.getLauncher().popBackHandler(owner.touchListener3);
    owner.snapToNearestPage();
  }
}
