/*
 * Container for the faces of one hexagon cell. slotIds tags each face with a screen slot at the
 * same index as the child. A slot bit mask decides which faces are visible. Scrolling selects one
 * or two slots and drives each with a fraction, passed to the TransitionManager in wheel mode or
 * to the face itself otherwise. Layout lays faces flat at depth 0 in wheel mode. Otherwise it puts
 * even-slot faces in front and odd-slot faces turned around behind, so the cell reads as a
 * two-sided tile.
 */
package com.privodex.launcher.hexagon;

import com.privodex.launcher.o.transition.TransitionManager;
import com.lannonia.core.renderer.Matrix;
import com.a.a.view.GLView;
import com.a.a.f.layout.MeasureSpecs;

import app.geom.Matrix42;

class HexagonChildren extends GLView {
  /**
   * One bit per slot: bit n set means the faces in slot n are shown.
   */
  private int selectedMask = 0;

  /**
   * Kept parallel to the child list. Entry i is the slot of child i and -1 is empty, so at most
   * six children can be tracked.
   */
  private int[] slotIds = new int[] { -1, -1, -1, -1, -1, -1 };

  private TransitionManager owner;

  private boolean wheelMode;

  public HexagonChildren(TransitionManager owner) {
    super("GLHexagonChildren");
    this.owner = owner;
  }

  /**
   * Does nothing when the mask is unchanged. Otherwise each child whose slot bit is set gets
   * visibility 0 and every other child gets 2. For example, mask 0b1100 shows only the faces in
   * slots 2 and 3.
   */
  private void updateMask(int mask) {
    if (selectedMask != mask) {
      selectedMask = mask;
      final int childCount = getChildCount();
      for (int i = 0; i < childCount; ++i) {
        if ((selectedMask & (1 << slotIds[i])) != 0) {
          getChild(i).setVisibility(0);
        } else {
          getChild(i).setVisibility(2);
        }
      }
    }
  }

  /**
   * Every child tagged with this slot gets the fraction, not just the first match, and its
   * transform is then marked dirty.
   */
  public void applyProgress(int slot, float fraction) {
    final int childCount = getChildCount();
    for (int i = 0; i < childCount; ++i) {
      if (slotIds[i] == slot) {
        final GLView child = getChild(i);
        if (wheelMode) {
          owner.apply(child, fraction);
        } else {
          ((HexagonShape) child).onFraction(fraction);
        }
        child.invalidateTransform();
      }
    }
  }

  @Override
  protected void measure(int widthSpec, int heightSpec, int depthSpec) {
    measureChildren(widthSpec, heightSpec, depthSpec);
    setMeasuredDimensions(MeasureSpecs.getSize(widthSpec),
        MeasureSpecs.getSize(heightSpec), 0);
  }

  /**
   * An unknown child (index -1) is ignored. Otherwise the child is removed and the later slot ids
   * shift down one place, so slotIds stays aligned with the child indices.
   */
  public void accept(GLView child) {
    int index = indexOf(child);
    final int[] ids = slotIds;
    if (index != -1) {
      selectedMask &= ~(1 << index);
      removeChildAt(index);
      System.arraycopy(ids, index + 1, ids, index, ids.length - index - 1);
    }
  }

  /**
   * Returns the slot of a held child, or -1 when the child is not in this group.
   */
  int slotOf(GLView child) {
    final int index = indexOf(child);
    return (index != -1) ? slotIds[index] : -1;
  }

  /**
   * Places faces for the non-wheel layout, using the scaled size of this group to work out each
   * face's layout position.
   */
  void updateMaterial() {
    final float lw = getScaledWidth() , lh = getScaledHeight() ;
    final int childCount = getChildCount();
    for(int i = 0; i < childCount; ++i) {
      final GLView face = getChild(i);
      final HexagonShape hexagon = (HexagonShape) face;
      // Even slots sit in front at depth 0.1. Odd slots are moved so their centre is at the
      // origin, turned by pi about Y, then moved back to their layout position at depth -0.1,
      // which puts them mirror-turned behind the front face.
      if(slotIds[i] % 2 == 0) {
        face.setOrigin(hexagon.toLayoutX(lw), hexagon.toLayoutY(lh), 0.1f);
      }else {
        // 奇数槽位的面绕Y轴翻转半圈后放到背面
        Matrix stack = new Matrix();
        Matrix42 matrix = new Matrix42();
        stack.setIdentity();
        matrix.identity();
        matrix.setTranslation(-hexagon.getHalfWidth(), -hexagon.getHalfHeightSpan(), 0);
        stack.getMatrix().multiply(matrix, stack.getMatrix());
        matrix.identity();
        matrix.rotateY(3.1415927f);
        stack.getMatrix().multiply(matrix, stack.getMatrix());
        matrix.identity();
        matrix.setTranslation(hexagon.getHalfWidth() + hexagon.toLayoutX(lw), hexagon.getHalfHeightSpan() + hexagon.toLayoutY(lh), -0.1f);
        stack.getMatrix().multiply(matrix, stack.getMatrix());
        face.onItemSelected(stack);
      }

    }
  }

  /**
   * Wheel-mode layout: every face is put at its layout position at depth 0, with no turn.
   */
  void onCleanStart() {
    final float lw = getScaledWidth() , lh = getScaledHeight() ;
    final int childCount = getChildCount();
    for(int i = 0; i < childCount; ++i) {
      final GLView face = getChild(i);
      final HexagonShape hexagon = (HexagonShape) face;
      face.setOrigin(hexagon.toLayoutX(lw), hexagon.toLayoutY(lh),0);
    }
  }

  /**
   * Shows exactly the two given slots. For example, slots 2 and 3 give mask 0b1100.
   */
  public void selectSlots(int slot1, int slot2) {
    updateMask((1 << slot1) | (1 << slot2));
  }

  /**
   * The slot bit is set so the new face is shown at once. The id is written at the current child
   * count before add, so it lands at the index the child will take.
   */
  public void addChild2(GLView child, int slot) {
    selectedMask |= (1 << slot);
    slotIds[childCount] = slot;
    add(child);
  }

  /**
   * Every child's animation is reset and a layout requested, so onLayout re-places the faces for
   * the new mode.
   */
  public void setWheelMode(boolean wheelMode) {
    this.wheelMode = wheelMode;
    int count = childCount;
    for(int i = 0; i < count; ++i) {
      getChild(i).resetAnimation();
    }
    requestLayout();
  }

  /**
   * Shows only one slot. For example, count 2 gives mask 1 << 2 = 4, so only the faces in slot 2
   * are visible.
   */
  public void setPageCount(int count) {
    updateMask( 1 << count);
  }

  /**
   * Returns the first child in the given slot, or null if no child has it.
   */
  public GLView scheduleLongPressCheck(int slot) {
    int childCount = getChildCount();
    for (int i = 0; i < childCount; ++i) {
      if (slotIds[i] == slot) {
        final GLView child = getChild(i);
        return child;
      }
    }
    return null;
  }

  /**
   * Picks the placement for the current mode: flat in wheel mode, two-sided otherwise.
   */
  @Override
  protected void onLayout() {
    if (wheelMode) {
      onCleanStart();
    } else {
      updateMaterial();
    }
  }
}
