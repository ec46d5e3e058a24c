package com.privodex.launcher.hexagon;

import android.graphics.Color;
import android.view.MotionEvent;

import com.privodex.launcher.ApkUtils;
import com.privodex.launcher.AppItem;
import com.privodex.launcher.R;
import com.privodex.launcher.drag.DragState;
import com.privodex.launcher.drag2.DragLayer;
import com.privodex.launcher.drag2.FolderIcon;
import com.privodex.launcher.icon.AppIcon;
import com.privodex.launcher.o.transition.TransitionManager;
import com.privodex.launcher.widget.utility.MemoryCleaner;
import com.privodex.launcher.model.FolderInfo;
import com.privodex.launcher.model.ItemInfo;
import com.lannonia.core.CullState;
import com.lannonia.core.DepthState;
import com.lannonia.core.GLRenderer;
import com.lannonia.core.RenderStates;
import com.lannonia.core.ShaderManager;
import com.lannonia.core.TextureManager;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.AnimationListener;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.lannonia.core.picking.Camera;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.GeometryUtils;
import com.a.a.geometry.RenderState;
import com.a.a.geometry.Vec2;
import com.a.a.view.ChildLayoutParams;
import com.a.a.view.GLView;
import com.a.a.f.layout.MeasureSpecs;

import app.math.FastMath;

/**
 * 六边形单元
 */
public class HexagonView extends GLView implements AnimationListener {
  public static float offsetX, offsetY;

  private static int unselectedPageBgRes = R.drawable.shell_select_page_bg_unselect;
  private static int selectedPageBgRes = R.drawable.panel_128;

  private static int[] colorPalette = new int[]{
      Color.argb(255, 140, 195, 24),
      Color.argb(255, 0, 182, 173),
      Color.argb(255, 247, 93, 165),

      Color.argb(255, 132, 77, 0),
      Color.argb(255, 0, 138, 0),
      Color.argb(255, 0, 154, 66),

      Color.argb(255, 1, 188, 243),
      Color.argb(255, 0, 80, 239),
      Color.argb(255, 96, 169, 23),

      Color.argb(255, 189, 0, 173),
      Color.argb(255, 216, 0, 115),
      Color.argb(255, 162, 0, 37),

      Color.argb(255, 231, 0, 16),
      Color.argb(255, 247, 154, 0),
      Color.argb(255, 255, 142, 1),

      Color.argb(255, 228, 202, 0),

  };


  /**
   * 关闭动画模式
   */
  private static final int ANIM_CLOSE = 2;
  /**
   * 展开动画模式
   */
  private static final int ANIM_EXPAND = 1;
  /**
   * 当前选择的Face的索引
   */
  private int currentScreen;
  /**
   * 动画变换量
   */
  private float scale = 1.0f;

  private boolean colorMode;

  private HexagonChildren childGroup;

  /**
   * Kept as a one-element array because it is handed to setUniform as the alpha uniform.
   */
  private float[] alphaValues = {0.3f};

  private boolean faceVisible = true;


  private boolean touchEnabled;

  private InterpolatedAnimation renderAnimation = new InterpolatedAnimation();

  /**
   * 当前的动画状态(0, ANIM_EXPAND, ANIM_CLOSE).
   */
  private int animState;

  /**
   * 开始动画前的比例系数.
   */
  private float savedScale;

  /**
   * RGBA colour; index 3 follows alphaValues[0].
   */
  float[] color = new float[4];

  /**
   * Only an expanding highlight is reversed. The current scale is captured so the close starts
   * from where the expand reached.
   */
  public void onCancel() {
    if (animState == ANIM_EXPAND) {
      savedScale = scale;
      renderAnimation.reset();
      animState = ANIM_CLOSE;
      getRenderer().getRenderEngine().queueEvent(renderAnimation);
    }
  }

  public void setGhostEnabled(boolean enable) {

  }

  public GLView getChildGroup() {
    return childGroup;
  }

  void resetAllFaces() {
    if (childGroup != null) {
      final int childCount = childGroup.getChildCount();
      for (int i = 0; i < childCount; ++i) {
        final GLView face = childGroup.getChild(i);
        ((HexagonShape) face).onFraction(1.0f);
        face.resetAnimation();
      }
    }
  }

  public void getTexture() {

  }

  @Override
  public void onShapeAttached(RenderState shape) {
    if(colorMode) {
      shape.setUniform("u_color", color);
    }else {
      shape.setUniform("u_alpha", alphaValues);
    }
  }

  @Override
  protected boolean hasShape() {
    // No shape is drawn while alpha is 0.
    return alphaValues[0] > 0.0f;
  }

  /**
   * 每个槽位占4位: 1为应用图标, 2为文件夹或清理器.
   */
  private int screenFlags = 0;

  private TransitionManager owner;

  private float hexSize;
  public HexagonView(TransitionManager owner, float hexSize) {
    super("HexagonView");
    this.hexSize = hexSize;
    this.owner = owner;
    Vec2 vertex = new Vec2(hexSize, 0f);
    Geometry geometry = GeometryUtils.getShape(vertex);
    RenderStates states = new RenderStates();
    states.setDepthState(DepthState.DISABLED);
    states.setCullState(CullState.NONE);
    states.setMaterial(TextureManager.getInstance().loadTexture(R.drawable.panel_128, false));
    RenderState shape = new RenderState();
    shape.setGeometry(geometry);
    shape.setStates(states);
    shape.setProgram(ShaderManager.getTextureAlphaProgram());
    // Offset is sin 45° times hexSize. With hexSize 100 it is about 70.7, and the shape shifts by
    // that in x and y.
    float offset = FastMath.sin(FastMath.toRadians(45.0f)) * hexSize;
    setTranslation(-offset, -offset, 0);
    setShape(shape);
    renderAnimation.addListener(this);
    // Expand and close each last 300 ms.
    renderAnimation.setDuration(300);
  }

  /**
   * Expand grows scale to 1 + 0.2 * savedScale and alpha to 0.2 + 0.8 * savedScale; close runs the
   * same path backwards. With savedScale 1 at fraction 0.5, scale is 1.1 and alpha is 0.6.
   */
  @Override
  public void onFraction(float fraction) {
    scale = fraction;
    float zExtra , alpha;
    if(animState == ANIM_EXPAND) {
      zExtra = savedScale * (0.2f * fraction);
      alpha = 0.8f * fraction * savedScale;
    }else {
      zExtra = savedScale * ((1.0f - fraction) * 0.2f);
      alpha = (1.0f - fraction) * 0.8f * savedScale;
    }
    setScaleX(1.0f + zExtra);
    setScaleY(1.0f + zExtra);
    setAlpha(0.2f + alpha);
    invalidateTransform();
    invalidate();
  }

  @Override
  public void onStart(Animation animation) {
  }

  @Override
  public void onEnd(Animation animation) {
  }

  @Override
  public void onCancel(Animation animation) {

  }

  /**
   * The integer part picks the left slot and the fraction blends it with the next one. At 2.25,
   * slots 2 and 3 are shown, slot 2 gets 0.75 and slot 3 gets 0.25.
   */
  public void setScrollPosition(float position, float overScroll) {
    setPivotX(-3.1415927f * overScroll);
    invalidateTransform();
    currentScreen = (int) position;
    if(childGroup != null) {
      final int left = (int) position, right = left + 1;
      float frac = position - left;
      if (frac == 0.0f) {
        childGroup.setPageCount(left);
      } else {
        childGroup.selectSlots(left, right);
        childGroup.applyProgress(left, right - position);
        childGroup.applyProgress(right, position - left);
      }
    }
  }

  public void animateTo(int millis, float scale) {
    InterpolatedAnimation baseAnimation = new InterpolatedAnimation();
    baseAnimation.setDuration(millis);
    float oldScale = getScaleX();
    baseAnimation.addListener(new HexagonScaleAnimation(this, oldScale, scale));
    sendEvent(baseAnimation);
  }

  @Override
  protected void measure(int widthSpec, int heightSpec, int depthSpec) {
    int w = MeasureSpecs.getSize(widthSpec), h = MeasureSpecs.getSize(heightSpec);
    measureChildren(widthSpec, heightSpec, depthSpec);
    setMeasuredDimensions(w, h, 0);
  }

  /**
   * A null child is ignored. It throws if the child is not held here, or if its slot has no flags
   * recorded.
   */
  public void accept(GLView child) {
    if (child != null) {
      int slot = childGroup.slotOf(child);
      if (slot == -1) {
        throw new IllegalStateException("The HexagonView doesnot has child:" + child);
      }
      // Each slot owns a 4-bit field. Slot 2 gives mask 15 << 8 = 0xF00, and slots above 7 run
      // past 32 bits.
      int mask = 15 << (slot << 2);
      if ((screenFlags & mask) == 0) {
        throw new IllegalArgumentException("view has no child at screen :" + slot);
      }
      childGroup.accept(child);
      screenFlags &= ~mask;
    }
  }

  /**
   * The highlight is skipped when a face exists and the dragged item is a folder, an app item or a
   * memory cleaner, or when that face itself holds an app item.
   */
  public void onDragStart(final DragState dragState) {
    final GLView child = updateShapeBounds();
    Object dragInfo = dragState.dragView.getItemInfo();
    if(child != null && ((dragInfo instanceof FolderInfo
        || dragInfo instanceof AppItem
        ||((ItemInfo)child.getItemInfo()) instanceof AppItem)
        || dragState.dragView instanceof MemoryCleaner)) {
      return;
    }
    savedScale = scale;
    renderAnimation.reset();
    animState = ANIM_EXPAND;
    getRenderer().getRenderEngine().queueEvent(renderAnimation);
  }

  @Override
  public boolean hitTest(Camera camera) {
    if (getBoundingBox().intersects(camera)) {
      GLRenderer engine = getRenderer().getRenderEngine();
      return engine.getPool().intersects(getShape().getGeometry(), camera, getWorldTransform());
    }
    return false;
  }

  public GLView updateShapeBounds() {
    return (childGroup != null) ? childGroup.scheduleLongPressCheck(currentScreen) : null;
  }

  @Override
  protected boolean onTouchIntercept(MotionEvent ev) {
    int action = ev.getAction();
    // A drag starts only on ACTION_DOWN, while attached to a renderer and with touch enabled.
    if (action == MotionEvent.ACTION_DOWN && getRenderer() != null && touchEnabled) {
      DragLayer layout = (DragLayer) getRenderer().getContentView().onCleanStart();
      Geometry geometry = getShape().getGeometry();
      layout.startDrag(this, color, geometry, 0, 0, 0, 0);
    }
    return super.onTouchIntercept(ev);
  }

  public void refreshFaces() {
    if (childGroup != null) {
      childGroup.markLayoutDirty();
      int childCount = childGroup.getChildCount();
      for (int i = 0; i < childCount; ++i) {
        childGroup.getChild(i).updateTransform();
      }
    }
  }

  void updateMaterial() {
    int colorValue = ApkUtils.pickColor(FastMath.randomFloat(), 0.9f, 1.0f);
    color[0] = Color.red(colorValue) / 255.0f;
    color[1] = Color.green(colorValue) / 255.0f;
    color[2] = Color.blue(colorValue) / 255.0f;
  }


  /**
   * At 2.25, slot 2 is given 0.25 and slot 3 is given -0.75.
   */
  void setScreenPosition(float scrollPosition) {
    currentScreen = (int) scrollPosition;
    if(childGroup != null) {
      final int left = (int) scrollPosition, right = left + 1;
      float frac = scrollPosition - left;
      if (frac == 0.0f) {
        childGroup.setPageCount(left);
      } else {
        childGroup.selectSlots(left, right);
        childGroup.applyProgress(left, scrollPosition - left);
        childGroup.applyProgress(right, scrollPosition - right);
      }
    }
  }


  /**
   * Returns the 4-bit flags of the current screen: 1 for an app icon, 2 for a folder or cleaner, 0
   * when empty.
   */
  public int onCleanStart() {
    return (screenFlags >> (currentScreen << 2)) & 15;
  }

  public void addFace(GLView child, int slot) {
    if(!(child instanceof HexagonShape)) {
      throw new IllegalArgumentException("view must be instance of HexagonFace , but it is :" + child);
    }
    // The child group is created on the first face and centred by an origin at minus half the
    // size.
    if(childGroup == null) {
      childGroup = new HexagonChildren(owner);
      childGroup.setWheelMode(faceVisible);
      childGroup.setLongClickListener(longClickListener);
      ChildLayoutParams params = ChildLayoutParams.defaults();
      childGroup.setLayoutParams(params);
      childGroup.setSkipTransform(true);
      childGroup.setOrigin(-getScaledWidth() * 0.5f, -getScaledHeight() * 0.5f, 0);
      add(childGroup);
    }
    childGroup.addChild2(child, slot);
    // Visibility is reapplied so the new face shows only if its slot is the current screen.
    childGroup.setPageCount(currentScreen);
    if(child instanceof AppIcon) {
      screenFlags |= 1 << (slot << 2);
    }else if(child instanceof FolderIcon || child instanceof MemoryCleaner) {
      screenFlags |= 2 << (slot << 2);
    }
    requestLayout();
  }

  void setColorMode(boolean colorMode) {
    this.colorMode = colorMode;
    if(colorMode) {
      // Picks a random palette colour and takes its alpha from the current alpha.
      int colorValue = colorPalette[FastMath.randomInt(colorPalette.length)];
      color[0] = Color.red(colorValue) / 255.0f;
      color[1] = Color.green(colorValue) / 255.0f;
      color[2] = Color.blue(colorValue) / 255.0f;
      color[3] = alphaValues[0];
      getShape().setProgram(ShaderManager.getColorUniformProgram());
    }else {
      getShape().setProgram(ShaderManager.getTextureAlphaProgram());
    }
  }

  /**
   * Keeps the alpha uniform and the colour alpha in step for both shader modes.
   */
  public void setAlpha(float alpha) {
    alphaValues[0] = alpha;
    color[3] = alpha;
  }


  public void setPanelBackground(boolean selected) {
    if(selected) {
      markHitTestable();
      setMaterial(TextureManager.getInstance().loadTexture(selectedPageBgRes , false));
    }else {
      unmarkHitTestable();
      setMaterial(TextureManager.getInstance().loadTexture(unselectedPageBgRes , false));
    }
  }

  public void setTouchEnabled(boolean touchEnabled) {
    this.touchEnabled = touchEnabled;
  }

  void setFaceVisible(boolean visible) {
    faceVisible = visible;
    if(visible) {
      // Visible faces start fully transparent.
      setAlpha(0.0f);
    }
    resetAnimation();
    if(childGroup != null) {
      childGroup.setWheelMode(faceVisible);
    }
  }
  @Override
  protected void onLayout() {
    if(childGroup != null) {
      childGroup.setOrigin(-0.5f * getScaledWidth(), -0.5f * getScaledHeight(), 0);
    }
  }
}
