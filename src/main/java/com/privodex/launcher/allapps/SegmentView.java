/*
 * Lays its children out in a row and animates them in a staggered sequence, with SegmentFraction
 * turning the shared fraction into a per-index fraction.
 */
package com.privodex.launcher.allapps;

import app.math.FastMath;
import com.lannonia.core.animation.SegmentFraction;
import com.a.a.f.layout.LinearLayout;
import com.privodex.launcher.drag2.FadingIcon;

public class SegmentView extends LinearLayout {

  final static float segmentAngle = FastMath.toRadians(-120);
  private SegmentFraction interpolator;
  /**
   * Starts at -120 degrees in radians, so a child whose fraction reaches 1 gets a pivot X of about
   * -2.09.
   */
  private float radius = segmentAngle;

  public SegmentView() {
    this("SegmentView");
  }

  public SegmentView(String name) {
    super(name);
    setOrientation(0);
    interpolator = new SegmentFraction(0.5f, null, 4);
  }

  public void onFraction(float fraction) {
    for (int i = 0, n = childCount; i < n; i++) {
      float f = interpolator.getFraction(i, fraction);
      FadingIcon child = (FadingIcon) getChild(i);
      child.setPivotX(radius * f);
      child.onFraction(1 - f);
      child.invalidateTransform();
    }
  }
}
