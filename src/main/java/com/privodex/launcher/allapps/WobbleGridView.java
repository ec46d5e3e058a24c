/*
 * Paged grid of app icons that can wobble. While wobbling is on, each hit-test pass advances a
 * per-child phase by the elapsed time and sets that icon's origin Z from the sine of its phase.
 * The wobblePhases array is indexed by child position, filled by setWobbling(true) and grown in
 * addChild. Changes to the page offset tilt the whole grid and feed an optional page indicator.
 */
package com.privodex.launcher.allapps;

import app.math.FastMath;
import app.spatial.volume.Frustum;
import com.lannonia.core.queue.RenderBins;
import com.a.a.view.GLView;
import com.a.a.f.layout.GridLayout;
import com.privodex.launcher.drag2.PageListener;
import com.privodex.launcher.icon.AppIcon;

public class WobbleGridView extends GridLayout {

  private float wobbleAmplitude = 0.1f;
  private float[] wobblePhases;
  private boolean wobbling;
  private long lastWobbleTime = -1;
  private PageListener indicator;

  public WobbleGridView(int rows, int cols) {
    super(rows, cols);
    setFlingEnabled(false);
    setAnimDuration(800);
    setPaged(true);
    setReversed(true);
  }

  @Override
  public void addChild(GLView child, int index) {
    // The phase array is grown before insertion so the new child's index stays in range;
    // wobblePhases is non-null only while wobbling is on.
    if (wobbling) {
      ensureWobbleCapacity(childCount + 1);
    }
    super.addChild(child, index);
  }

  public void setIndicator(PageListener indicator) {
    this.indicator = indicator;
  }

  @Override
  protected boolean onHitTest(Frustum frustum, RenderBins renderBins) {
    // The range covers the current page and the next one. With 16 cells per page on page 1,
    // children 16 up to 48 are visited, capped at the child count.
    int firstVisibleChild = Math.max(0, getCurrentPage()) * getCellsPerPage();
    int lastVisibleChild = Math.min(Math.min(getCurrentPage() + 2, getPageCount()) * getCellsPerPage(), getChildCount());
    if (wobbling) {
      long systemTime = System.currentTimeMillis();
      if (lastWobbleTime == -1) {
        lastWobbleTime = systemTime;
      }
      // Advance each visible child's wobble phase by one full turn per second
      for (int i = firstVisibleChild; i < lastVisibleChild; i++) {
        GLView child = getChild(i);
        if (wobbling && child.getRotationZ() == 0.f) {
          // After 16 ms the phase grows by 0.016 × 2π, about 0.1 radians; on the first pass
          // lastWobbleTime equals now, so it grows by zero.
          wobblePhases[i] = wobblePhases[i] + (systemTime - lastWobbleTime) / 1000f * 6.28318531f;
          child.setOrigin(child.getOriginX(), child.getOriginY(), FastMath.sin(wobblePhases[i]) * wobbleAmplitude);
        }
      }
      invalidate();
      lastWobbleTime = systemTime;
    }
    return super.onHitTest(frustum, renderBins);
  }

  @Override
  public int getPageCount() {
    return pageCount;
  }

  @Override
  protected void onCancel() {
    super.onCancel();
  }

  @Override
  protected void onOffsetChanged(float offset) {
    // The offset is scaled by the width of one page. With a scaled width of 900 and 3 pages, an
    // offset of 0.5 sets rotation X to 150.
    setRotationX(getScaledWidth() / pageCount * offset);
    invalidateTransform();
    if (indicator != null) {
      indicator.onFraction(-offset);
    }
    super.onOffsetChanged(offset);
  }

  public void setProgress(float progress) {
    for (int i = 0, n = childCount; i < n; i++) {
      ((AppIcon) getChild(i)).onFraction(progress);
    }
  }

  public void applyOffset(float fraction) {
    int firstVisibleChild = getCurrentPage() * cellsPerPage;
    int firstInvisible = Math.min(firstVisibleChild + cellsPerPage, getChildCount());
    // For 4 columns x is 1.5, so columns 0 and 1 get sign -1 and columns 2 and 3 get +1, tilting
    // the two halves of the page in opposite directions.
    float x = (columns % 2 == 0 ? columns - 1 : columns) * 0.5f;
    float y = (rows % 2 == 0 ? rows - 1 : rows) * 0.5f;
    for (int i = firstVisibleChild; i < firstInvisible; i++) {
      AppIcon child = (AppIcon) getChild(i);
      int idx = i % cellsPerPage;
      float cx = idx % columns;
      float cy = idx / columns;
      child.setRotationX(Math.signum(cx - x) * (2.0f * fraction));
      child.setRotationY(Math.signum(cy - y) * (-2.5f * fraction));
      child.onFraction(1 - fraction);
      child.invalidateTransform();
    }
  }

  public void setWobbling(boolean wobbling) {
    this.wobbling = wobbling;
    if (wobbling) {
      wobblePhases = new float[childCount];
      for (int i = 0; i < childCount; i++)
        wobblePhases[i] = FastMath.toRadians(FastMath.randomInt(360));
      invalidate();
    } else {
      wobblePhases = null;
      // Turning wobble off resets each child's origin Z to 0 so no icon stays offset from its last
      // phase.
      for (int i = 0, n = childCount; i < n; i++) {
        GLView child = getChild(i);
        child.setOrigin(child.getOriginX(), child.getOriginY(), 0.f);
      }
      invalidate();
    }
  }

  void ensureWobbleCapacity(int capacity) {
    // Grows when the length is at or below the requested capacity, to length × 3 / 2 + 1 (10
    // becomes 16). Only the new slots get random phases.
    if (wobblePhases.length <= capacity) {
      int prevCapacity = wobblePhases.length;
      float[] newWobbles = new float[prevCapacity * 3 / 2 + 1];
      System.arraycopy(wobblePhases, 0, newWobbles, 0, prevCapacity);
      wobblePhases = newWobbles;
      for (int i = prevCapacity; i < wobblePhases.length; i++)
        wobblePhases[i] = FastMath.toRadians(FastMath.randomInt(360));
    }
  }

  public void setItemCount(int itemCount) {
    // With 16 cells per page, 17 items give 2 pages and 16 items give 1. Zero items also give 1,
    // because -1 / 16 truncates to 0.
    pageCount = (itemCount - 1) / getCellsPerPage() + 1;
    if (null != indicator) indicator.setPageCount(pageCount);
    requestLayout();
  }
}
