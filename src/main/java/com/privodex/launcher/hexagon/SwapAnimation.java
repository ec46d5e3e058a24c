/*
 * Animates two faces swapping between hexagons. During the run each face turns about X and Y by
 * its own target angles. At the end both faces leave their old hexagons and join the other one on
 * the current page, and each item's new cell coordinates are saved.
 */
package com.privodex.launcher.hexagon;

import com.privodex.launcher.ItemActions;
import com.privodex.launcher.model.ItemInfo;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;
import com.a.a.view.GLView;

class SwapAnimation extends NoOpAnimationListener {
  final Workspace owner;
  private final GLView childA;
  private final float dxA;
  private final float dyA;
  private final GLView childB;
  private final float dxB;
  private final float dyB;
  private final HexagonView hexA;
  private final HexagonView hexB;

  SwapAnimation(
      Workspace owner,
      GLView childA,
      float dxA,
      float dyA,
      GLView childB,
      float dxB,
      float dyB,
      HexagonView hexA,
      HexagonView hexB) {
    this.owner = owner;
    this.childA = childA;
    this.dxA = dxA;
    this.dyA = dyA;
    this.childB = childB;
    this.dxB = dxB;
    this.dyB = dyB;
    this.hexA = hexA;
    this.hexB = hexB;
  }

  @Override
  public void onFraction(float fraction) {
    // Either face may be null, meaning an empty side. Only the non-null faces turn, reaching dx
    // and dy at fraction 1.
    if (childA != null) {
      childA.setRotationX(dxA * fraction);
      childA.setRotationY(dyA * fraction);
      childA.invalidateTransform();
    }
    if (childB != null) {
      childB.setRotationX(dxB * fraction);
      childB.setRotationY(dyB * fraction);
      childB.invalidateTransform();
    }
  }

  @Override
  public void onEnd(Animation animation) {
    // The swap flags are cleared first, so the workspace accepts a new hover or swap even while
    // the faces are still being moved.
    owner.swapInProgress = false;
    owner.hoveredCell = null;
    // Both faces are taken out before either is added, so neither hexagon ever holds both faces.
    // accept ignores a null face.
    hexA.accept(childA);
    hexB.accept(childB);
    int[] xy = new int[2];
    if (childA != null) {
      childA.resetAnimation();
      // The current page is the slot. getCell then writes hexB's cell coordinates into xy, and
      // these are saved as childA's new position.
      hexB.addFace(childA, owner.getCurrentPage());
      owner.getCell(hexB, xy);
      ItemInfo info = (ItemInfo) childA.getItemInfo();
      info.cellX = xy[0];
      info.cellY = xy[1];
      ItemActions.saveItem(owner.launcherContext.getLauncher(), info);
    }
    if (childB != null) {
      childB.resetAnimation();
      // The xy array is reused. getCell overwrites it with hexA's coordinates before childB's item
      // reads them.
      hexA.addFace(childB, owner.getCurrentPage());
      owner.getCell(hexA, xy);
      ItemInfo info =(ItemInfo) childB.getItemInfo();
      info.cellX = xy[0];
      info.cellY = xy[1];
      ItemActions.saveItem(owner.launcherContext.getLauncher(), info);
    }
    // Both hexagons re-lay and refresh their faces, so the moved faces take their new places
    // before the workspace children are rebuilt.
    hexA.refreshFaces();
    hexB.refreshFaces();
    owner.resetChildren();
    hexA.setGhostEnabled(false);
    hexB.setGhostEnabled(false);
  }
}
