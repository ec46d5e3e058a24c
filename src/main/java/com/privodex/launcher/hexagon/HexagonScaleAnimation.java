/*
 * Animation listener that dips a hexagon's X and Y scale from fromScale to toScale over the first
 * half of the run, then brings it back up to 1 over the second half.
 */
package com.privodex.launcher.hexagon;

import com.lannonia.core.animation.NoOpAnimationListener;

class HexagonScaleAnimation extends NoOpAnimationListener {
  final HexagonView hexagon;

  private final float fromScale,
      toScale;

  HexagonScaleAnimation(HexagonView hexagon, float fromScale, float toScale) {
    this.hexagon = hexagon;
    this.fromScale = fromScale;
    this.toScale = toScale;
  }

  @Override
  public void onFraction(float fraction) {
    float zOffset;
    // Worked through with fromScale 1 and toScale 0.8: fraction 0.25 gives 0.9, fraction 0.5 gives
    // 0.8, and fraction 1 gives 0.8 + 0.5 * 2 * 0.2 = 1.0. The run always ends at scale 1,
    // whatever fromScale was.
    if(fraction <= 0.5f) {
      zOffset = fromScale - (fraction / 0.5f) * (fromScale - toScale);
    }else {
      zOffset = toScale + (fraction - 0.5f) * 2.0f * (1.0f - toScale);
    }
    hexagon.setScaleX(zOffset);
    hexagon.setScaleY(zOffset);
    hexagon.invalidateTransform();
    hexagon.invalidate();
  }

}
