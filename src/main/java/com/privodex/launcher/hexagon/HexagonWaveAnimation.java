/*
 * Wave animation over every hexagon of a HexagonLayout. Each hexagon's alpha follows |cos(phase *
 * pi)| times radius, with its own phase from the layout's timeline. Past the halfway mark, all
 * hexagons are recoloured once. onStart and onEnd reset the layout's dirty and animationStarted
 * flags.
 */
package com.privodex.launcher.hexagon;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

import app.math.FastMath;

class HexagonWaveAnimation extends NoOpAnimationListener {
  final HexagonLayout hexagon;

  private final float radius;

  HexagonWaveAnimation(HexagonLayout hexagon, float radius) {
    this.hexagon = hexagon;
    this.radius = radius;
  }

  @Override
  public void onFraction(float fraction) {
    final int childCount = hexagon.childCount;
    for (int i = 0; i < childCount; ++i) {
      final float phase = hexagon.timeline.getFraction(i, fraction);
      final HexagonView child = hexagon.getHexagon(i);
      // A phase of 0 or 1 gives the full radius as alpha and a phase of 0.5 gives 0, so each
      // hexagon fades out and back in.
      child.setAlpha(Math.abs(FastMath.cos(phase * 3.1415927f)) * radius);
    }
    // The dirty flag makes the recolouring run only once per run, on the first frame at fraction
    // 0.5 or later. onStart clears the flag again for the next run.
    if (!hexagon.dirty && (fraction >= 0.5f)) {
      final int count = hexagon.childCount;
      for (int i = 0; i < count; ++i) {
        hexagon.getHexagon(i).updateMaterial();
      }
      hexagon.dirty = true;
    }
    hexagon.invalidate();
  }

  @Override
  public void onStart(Animation animation) {
    hexagon.dirty = false;
  }

  @Override
  public void onEnd(Animation animation) {
    hexagon.animationStarted = false;
  }
}
