/*
 * Builds and maintains a tree of 3D views that measure, lay out, transform and route touch input,
 * with sizes kept as integers from MeasureSpecs.toMilliUnits and turned back into floats for
 * geometry. Parents keep children in a growable array. Measurement runs down through doMeasure,
 * measure and makeChildMeasureSpec, requestLayout runs up, and performLayoutPass runs down again.
 * A world matrix is built from an optional local transform, a lazily rebuilt animation matrix and
 * the parent's world matrix; updateBounds then turns the local box into the world box used for
 * camera hit tests. Touch enters dispatchTouchEvent, which picks a child target on a down event
 * and otherwise falls back to handleTouch, whose press, tap and long-press callbacks run on the
 * render engine's handler. Two bit fields, flags and stateFlags, carry the visibility, dirtiness,
 * press and layout state these paths share.
 */
package com.a.a.view;

import gl.math.bounds.volume.Shape;
import gl.math.bounds.volume.TextMetrics;
import app.spatial.volume.Frustum;
import app.geom.Matrix42;
import app.geom.Point3;
import app.geom.Vector3;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.picking.Camera;
import com.lannonia.core.queue.RenderBins;
import com.lannonia.core.renderer.Matrix;
import com.a.a.f.layout.MeasureSpecs;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.GeometryUtils;
import com.a.a.geometry.RenderState;
import com.lannonia.core.Material;
import com.lannonia.core.ShaderManager;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.Arrays;

public class GLView implements GLParent {
    /**
     * Shared by every instance and used only to sort the snapshot of children taken in
     * dispatchTouchEvent.
     */
    private static ChildZComparator ZOrderComparator = new ChildZComparator();
    /**
     * Read once when the class loads; isDoubleTap compares the gap in milliseconds between the
     * previous up and a new down against it.
     */
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration
            .getDoubleTapTimeout();
    /**
     * Bit field: 0x3 holds visibility (any nonzero value blocks touch), 0x8 marks bounds as stale,
     * 0x40 clickable, 0x80 long-clickable, 16384 transform invalidated, 32768 hit-test enabled,
     * and 65536 is set after the first measure's needsRemeasure check.
     */
    int flags;
    protected String name;
    protected ChildLayoutParams layoutParams;
    protected int viewId;
    /**
     * Local offset of the min corner written by setMeasuredDimensions; the measured size is added
     * to it to get the max corner.
     */
    protected Point3 translation;
    /**
     * Measured width, height and depth are integers from MeasureSpecs.toMilliUnits; getScaledWidth
     * and getScaledHeight convert them back with fromMilliUnits.
     */
    protected int width;
    protected int height;
    protected int depth;
    /**
     * When true, updateBounds also rebuilds overlayShape from the world bounding box.
     */
    protected boolean shapeEnabled;
    /**
     * Render state owned by this view; setShape refuses a shape whose material is already set and
     * then claims it by setting this view as its material.
     */
    private RenderState shape;
    /**
     * Box geometry that follows boundingBox; it is created on the first updateShapeBounds call
     * with shapeEnabled set and updated in place after that.
     */
    private RenderState overlayShape;
    /**
     * These margins act as this view's padding when child specs are derived; every single-side
     * setter requests a layout only when the value really changes.
     */
    protected int marginLeft;
    protected int marginRight;
    protected int marginTop;
    protected int marginBottom;
    protected int marginFront;
    protected int marginBack;
    /**
     * When set, getDistanceZ delegates to it, so a whole subtree reports the root's distance.
     */
    protected GLView rootParent;
    protected ClickListener clickListener;
    protected TouchListener touchListener;
    protected GestureListener gestureListener;
    /**
     * Output of updateWorldTransform, combining the local transform, the animation matrix and the
     * parent's world matrix; getWorldX/Y/Z read its translation column.
     */
    protected Matrix worldTransform;
    /**
     * Null until setOrigin or onItemSelected runs; updateWorldTransform treats null as having no
     * local part.
     */
    protected Matrix localTransform;
    protected GLRenderer renderer;
    /**
     * The three runnables are created lazily and reused, so removeCallbacks can cancel the very
     * instance that was posted.
     */
    private PressCheckRunnable pressCheckRunnable;
    private TapRunnable tapRunnable;
    private LongPressRunnable longPressRunnable;
    /**
     * Cleared on each down and by scheduleLongPressCheck; when it is true at an up event, no tap
     * is posted.
     */
    boolean longPressTriggered;
    /**
     * Private copies made with MotionEvent.obtain; each old copy is recycled before it is
     * replaced, and isDoubleTap compares both with the next down.
     */
    private MotionEvent downEvent;
    private MotionEvent previousUpEvent;
    protected LongClickListener longClickListener;
    /**
     * Created by the first animation setter; its dirty flag makes getTransformMatrix rebuild the
     * matrix only when a value has changed.
     */
    private AnimationState animation;
    /**
     * Box from translation to translation plus the measured size, or the geometry's appearance
     * after setShape; updateBounds copies it into boundingBox.
     */
    protected TextMetrics localBounds;
    /**
     * World-space box used for camera intersection in hitTest and touch dispatch; updateBounds
     * refreshes it only while flag 0x8 is set.
     */
    private Shape boundingBox;
    /**
     * Position of the last down event; a move past the touch slop on either axis marks the gesture
     * as scrolling.
     */
    private float downX;
    private float downY;
    /**
     * Last origin passed to setOrigin or onItemSelected, kept apart from localTransform for the
     * getters.
     */
    private float originX;
    private float originY;
    private float originZ;
    /**
     * updateMaterial puts one of these on the shape: focusMaterial while pressed, normalMaterial
     * otherwise. A null choice leaves the current material in place.
     */
    private Material normalMaterial;
    private Material focusMaterial;
    private boolean scrolling;
    /**
     * Set when a double tap is recognised; while it is true, moves and the next up go to
     * gestureListener.onDoubleTapEvent instead of press handling.
     */
    private boolean longPressed;
    /**
     * Receiver of the current gesture: a child chosen at the down event, this view itself when
     * touch is allowed, or null.
     */
    private GLView touchTarget;
    /**
     * The array length is the capacity; only indices below childCount are live.
     */
    private GLView[] children;
    private GLView touchDelegate;
    private boolean propagateUpdates = false;
    /**
     * An owned copy set through setClipRect; the same rect is pushed to every child, and new
     * children inherit it in setParentInternal.
     */
    private Rect clipRect;
    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative number; getDistanceZ returns
     * this field only for views with no rootParent.
     */
    private float distanceZ = Float.MIN_VALUE;
    /**
     * Bit field: 0x1 pressed, 0x4 layout pass pending, 32 set by the translation setters, 0x100
     * measured size set, 0x200 layout requested, 0x400 hit-testable, 0x800 touch allowed, 0x1000
     * full bounds transform, 0x2000 cached.
     */
    private int stateFlags;
    private boolean clipChanged = false;
    /**
     * doMeasure skips measure when all three specs match these values and no layout was requested.
     */
    private int lastWidthSpec;
    private int lastHeightSpec;
    private int lastDepthSpec;
    protected GLParent parent;
    private Object tag;
    /**
     * Number of live entries in children; the add and remove methods keep it in step with the
     * array.
     */
    public int childCount = 0;
    /**
     * When true, performLayoutPass skips onLayout but still clears its flags and visits the
     * children.
     */
    private boolean layoutDisabled;
    private boolean inputDisabled;
    /**
     * Scratch matrix shared by updateAnimationMatrix and updateWorldTransform, so these two must
     * not run at the same time on one view.
     */
    private Matrix42 tempMatrix = new Matrix42();

    public GLView() {
        this(null, null);
    }

    public GLView(RenderState shape) {
        this(null, shape);
    }

    public GLView(String name) {
        this(name, null);
    }

    /**
     * All other constructors end here. flags starts with 0x8 (bounds stale), 0x40 (clickable) and
     * 0x80 (long-clickable).
     */
    public GLView(String name, RenderState shape) {
        this.shapeEnabled = false;
        this.longPressTriggered = false;
        this.flags = 0x0;
        this.flags |= 0x8;
        this.flags |= 0x40;
        this.flags |= 0x80;

        // localBounds and boundingBox are separate objects, so updateBounds can transform one
        // without changing the other.
        this.worldTransform = new Matrix();
        this.localBounds = new TextMetrics();

        this.boundingBox = new TextMetrics();

        this.translation = new Point3(0.0F, 0.0F, 0.0F);

        // Bit 0x400 is on from the start, so a new view is a candidate for child touch dispatch.
        this.stateFlags = (0x0 | 0x400);
        // Null is skipped because setShape dereferences its argument when no shape is set yet.
        if (shape != null)
            setShape(shape);
        setName(name);
    }

    /**
     * Modes -2147483648 and 1073741824 both fall through the switch and return the spec's size;
     * any other mode returns size unchanged. Example: size 100 with mode 0 gives 100.
     */
    public static int resolveSize(int size, int measureSpec) {
        int i = MeasureSpecs.getMode(measureSpec);
        int j = MeasureSpecs.getSize(measureSpec);
        switch (i) {
            default:
                return size;
            case -2147483648:
            case 1073741824:
        }
        return j;
    }

    /**
     * Collapses the box to a single point at the matrix's translation column (M03, M13, M23), so
     * min equals max.
     */
    private static void copyPointToBounds(TextMetrics bounds,
            Matrix42 matrix) {
        Vector3 min = bounds.getMin();
        Vector3 max = bounds.getMax();
        min.setQuiet(matrix.getM03(), matrix.getM13(),
                matrix.getM23());
        max.setQuiet(matrix.getM03(), matrix.getM13(),
                matrix.getM23());
    }

    /**
     * If the removed child is the active touch target, a DelayedPressRunnable stamped with the
     * current uptime is posted. The child's renderer is then cleared through its subtree and its
     * parent link dropped.
     */
    private void detachChild(GLView child) {
        if (this.touchTarget == child) {
            long l = SystemClock.uptimeMillis();
            this.renderer.post(new DelayedPressRunnable(this, l));
        }
        child.detachRenderer();
        child.setParentInternal(null);
    }

    /**
     * Magnitudes up to 1e-5 count as zero, so tiny float noise adds no translation or rotation
     * step.
     */
    private static boolean isNonZero(float value) {
        return (value < -1.0E-005F) || (value > 1.0E-005F);
    }

    /**
     * A second down counts as a double tap when it comes within DOUBLE_TAP_TIMEOUT ms of the
     * previous up and lies within the engine's double-tap slop of the first down.
     */
    private boolean isDoubleTap(MotionEvent firstDown,
            MotionEvent firstUp, MotionEvent secondDown) {
        if (secondDown.getEventTime()
                - firstUp.getEventTime() <= DOUBLE_TAP_TIMEOUT) {
            float f = getRenderer().getRenderEngine().getDoubleTapSlop();
            // Coordinates are truncated to int before the distance is taken.
            int i = (int) firstDown.getX()
                    - (int) secondDown.getX();
            int j = (int) firstDown.getY()
                    - (int) secondDown.getY();
            // Squared distances avoid a square root. Example: dx 3 and dy 4 give 25, which passes
            // a slop of 6 (36) but not a slop of 5, since 25 is not below 25.
            return i * i + j * j < f * f;
        }
        return false;
    }

    /**
     * Acts only when shapeEnabled. It reuses the existing overlay geometry when there is one, and
     * otherwise builds the overlay once from the box with the bounds program.
     */
    private void updateShapeBounds() {
        if (this.shapeEnabled) {
            // boundingBox is private and only ever created as a TextMetrics in the constructor, so
            // this cast holds.
            TextMetrics bounds = (TextMetrics) this.boundingBox;
            Point3 min = bounds.getMin();
            Point3 max = bounds.getMax();
            if (this.overlayShape != null) {
                GeometryUtils.setBoundingBox(this.overlayShape.getGeometry(),
                        min, max);
                return;
            }
            this.overlayShape = new RenderState();
            Geometry geometry = GeometryUtils.setBoundingBox(null,
                    min, max);
            this.overlayShape.setGeometry(geometry);
            this.overlayShape.setMaterial(this);
            this.overlayShape.setProgram(ShaderManager.getBoundsProgram());
        }
    }

    // Rebuilds the animation matrix when its parameters have changed.
    private void updateAnimationMatrix() {
        // The matrix is rebuilt only when dirty, so a frame with no changed parameter reuses the
        // last result.
        AnimationState state = this.animation;
        if ((state != null) && (state.dirty)) {
            // Each rebuild starts from identity, so the result depends only on the current
            // parameters.
            state.matrix.identity();
            // translationX/Y/Z here are the fields written by setRotationX/Y/Z; they become the
            // translation part.
            if ((isNonZero(state.translationX))
                    || (isNonZero(state.translationY))
                    || (isNonZero(state.translationZ))) {
                state.matrix.setTranslation(state.translationX,
                        state.translationY, state.translationZ);
            }
            // The pivot-wrapped block runs only if some rotation is nonzero or some scale differs
            // from exactly 1.
            if ((isNonZero(state.rotationY))
                    || (isNonZero(state.rotationX))
                    || (isNonZero(state.rotationZ))
                    || (state.scaleX != 1.0F)
                    || (state.scaleY != 1.0F)
                    || (state.scaleZ != 1.0F)) {
                // The negative pivot offset goes in before the rotation and scale steps and is
                // undone after them, which keeps those steps centred on the pivot fields that
                // setTranslationX/Y/Z write.
                this.tempMatrix.identity();
                this.tempMatrix.setTranslation(-state.pivotX,
                        -state.pivotY, -state.pivotZ);

                state.matrix.multiply(this.tempMatrix, state.matrix);

                // Borrowed from a pool and handed back by Matrix42.release below; each step resets
                // it to identity before use.
                Matrix42 step = Matrix42.obtain();

                // Steps are applied in the order Y rotation, X rotation, Z rotation, then scale;
                // reordering them changes the result when rotations are combined.
                if (isNonZero(state.rotationY)) {
                    step.identity();
                    step.rotateY(state.rotationY);
                    state.matrix.multiply(step, state.matrix);
                }

                if (isNonZero(state.rotationX)) {
                    step.identity();
                    step.rotateX(state.rotationX);
                    state.matrix.multiply(step, state.matrix);
                }

                if (isNonZero(state.rotationZ)) {
                    step.identity();
                    step.rotateZ(state.rotationZ);
                    state.matrix.multiply(step, state.matrix);
                }

                if ((state.scaleX != 1.0F)
                        || (state.scaleY != 1.0F)
                        || (state.scaleZ != 1.0F)) {
                    step.identity();
                    // Scale factors go on the diagonal of an identity matrix.
                    step.setM00(state.scaleX);
                    step.setM11(state.scaleY);
                    step.setM22(state.scaleZ);
                    state.matrix.multiply(step, state.matrix);
                }
                Matrix42.release(step);
                this.tempMatrix.identity();
                this.tempMatrix.setTranslation(state.pivotX,
                        state.pivotY, state.pivotZ);

                state.matrix.multiply(this.tempMatrix, state.matrix);
            }
            // Cleared only after a full rebuild; any setter that changes a value sets it again.
            state.dirty = false;
        }
    }

    /**
     * Does nothing until a long-press runnable exists and a renderer is attached, because the
     * handler comes from the renderer.
     */
    private void cancelLongPressCheck() {
        if ((this.longPressRunnable != null) && (this.renderer != null))
            this.renderer.getRenderEngine().getHandler()
                    .removeCallbacks(this.longPressRunnable);
    }

    /**
     * Mode 1073741824 gives the spec size, mode -2147483648 gives the smaller of size and spec
     * size, and other modes give size.
     */
    public static int resolveSizeDefault(int size, int measureSpec) {
        return clampSize(size, measureSpec, 0);
    }

    /**
     * getOrCreateStates(true) creates the shape's state holder on demand before the material is
     * set.
     */
    private void updateMaterial() {
        if (isPressed()) {
            if ((this.shape != null) && (this.focusMaterial != null))
                this.shape.getOrCreateStates(true).setMaterial(this.focusMaterial);
        } else if ((this.shape != null) && (this.normalMaterial != null))
            this.shape.getOrCreateStates(true).setMaterial(this.normalMaterial);
    }

    /**
     * Used for ACTION_CANCEL: it drops pending press and long-press callbacks and leaves
     * double-tap mode. The pressed bit is left as it is.
     */
    private void cancelTouchGesture() {
        cancelPendingTap();
        cancelLongPressCheck();
        this.longPressed = false;
    }

    // Derives a child's spec from this spec minus padding; -1 and -2 take the remaining space.
    public static int makeChildMeasureSpec(int spec, int padding,
            int childDimension) {
        // Cases that never assign resultMode keep mode 0.
        int resultMode = 0;
        int mode = MeasureSpecs.getMode(spec);
        // Padding larger than the spec size clamps to 0 instead of going negative. Example: size
        // 500 with padding 40 gives 460.
        int available = Math.max(0, MeasureSpecs.getSize(spec) - padding);

        switch (mode) {
            // Mode 1073741824: a fixed child size keeps that size in mode 1073741824, -1 takes all
            // available space in the same mode, -2 takes the available space in mode -2147483648,
            // and any other negative gives 0.
            case 1073741824:
                if (childDimension >= 0) {
                    resultMode = 1073741824;
                    break;
                }
                if (childDimension == -1) {
                    childDimension = available;
                    resultMode = 1073741824;
                    break;
                }
                if (childDimension == -2) {
                    childDimension = available;
                    resultMode = -2147483648;
                    break;
                }
                childDimension = 0;
                break;
            // Mode -2147483648: a fixed size becomes mode 1073741824, while -1 and -2 both get the
            // available space in mode -2147483648.
            case -2147483648:
                if (childDimension >= 0) {
                    resultMode = 1073741824;
                    break;
                }
                if (childDimension == -1) {
                    childDimension = available;
                    resultMode = -2147483648;
                    break;
                }
                if (childDimension == -2) {
                    childDimension = available;
                    resultMode = -2147483648;
                    break;
                }
                childDimension = 0;
                break;
            // Mode 0: only a fixed child size survives, in mode 1073741824; every negative
            // dimension becomes size 0 in mode 0.
            case 0:
                if (childDimension >= 0) {
                    resultMode = 1073741824;
                    break;
                }
                if (childDimension == -1) {
                    childDimension = 0;
                    break;
                }
                if (childDimension == -2) {
                    childDimension = 0;
                    break;
                }
                childDimension = 0;
                break;
            default:
                childDimension = 0;
                break;
        }
        // Example: a spec in mode 1073741824 with size 500, padding 40 and child -2 gives size 460
        // in mode -2147483648.
        return MeasureSpecs.addSizes(childDimension, resultMode);
    }

    /**
     * Mode 1073741824 forces the spec size, mode -2147483648 falls through to the smaller of the
     * two, and any other mode returns size. Example: size 300 against a -2147483648 spec of 200
     * gives 200.
     */
    public static int clampSize(int size, int measureSpec, int state) {
        int i = MeasureSpecs.getMode(measureSpec);
        int j = MeasureSpecs.getSize(measureSpec);
        switch (i) {
            default:
                return size;
            case 1073741824:
                return j;
            case -2147483648:
        }
        return j < size ? j : size;
    }

    /**
     * The first allocation has at least 8 slots. After that the array grows once, to 1 plus 1.5
     * times the old length, when minCapacity exceeds it (8 becomes 13). Children are added one at
     * a time, so one growth step always suffices.
     */
    private boolean ensureChildCapacity(int minCapacity) {
        boolean grown = false;
        if (this.children == null) {
            this.children = new GLView[Math.max(minCapacity, 8)];
            grown = true;
        } else {
            int j = this.children.length;
            if (minCapacity > j) {
                GLView[] views = new GLView[1 + j * 3 / 2];
                System.arraycopy(this.children, 0, views, 0, j);
                this.children = views;
                grown = true;
            }
        }
        return grown;
    }

    /**
     * elapsed is subtracted from the system long-press timeout so that the total delay is measured
     * from the original press. Only long-clickable views (flag 0x80) schedule anything.
     * longPressTriggered is cleared even when no renderer is present to post the callback.
     */
    void scheduleLongPressCheck(int elapsed) {
        // Comparing with 128 tests the single 0x80 bit.
        if ((this.flags & 0x80) == 128) {
            this.longPressTriggered = false;
            if (this.longPressRunnable == null)
                this.longPressRunnable = new LongPressRunnable(this);
            if (this.renderer != null)
                this.renderer.getRenderEngine().getHandler().postDelayed(
                        this.longPressRunnable,
                        ViewConfiguration.getLongPressTimeout() - elapsed);
        }
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getDepth() {
        return this.depth;
    }

    public float getScaledWidth() {
        return MeasureSpecs.fromMilliUnits(this.width);
    }

    public float getScaledHeight() {
        return MeasureSpecs.fromMilliUnits(this.height);
    }

    public float getOriginX() {
        return this.originX;
    }

    public float getOriginY() {
        return this.originY;
    }

    public float getOriginZ() {
        return this.originZ;
    }

    /**
     * These read the world matrix's translation column, so they are current only after
     * updateWorldTransform has run.
     */
    public float getWorldX() {
        return this.worldTransform.getMatrix().getM03();
    }

    public float getWorldY() {
        return this.worldTransform.getMatrix().getM13();
    }

    public float getWorldZ() {
        return this.worldTransform.getMatrix().getM23();
    }

    /**
     * Returns the height of the shape's appearance converted with toMilliUnits, or 0 with no
     * shape; the cast expects the appearance to be a TextMetrics.
     */
    protected int getShapeMinX() {
        int i = 0;
        if (this.shape != null) {
            Shape appearance = this.shape.getGeometry().getAppearance();
            i = MeasureSpecs.toMilliUnits(((TextMetrics) appearance).getHeight());
        }
        return i;
    }

    /**
     * Returns the appearance's width converted the same way, or 0 with no shape.
     */
    protected int getShapeMinY() {
        int i = 0;
        if (this.shape != null) {
            Shape appearance = this.shape.getGeometry().getAppearance();
            i = MeasureSpecs.toMilliUnits(((TextMetrics) appearance).getWidth());
        }
        return i;
    }

    public int getMarginLeft() {
        return this.marginLeft;
    }

    public int getMarginRight() {
        return this.marginRight;
    }

    /**
     * Each live child is detached and its slot set to null; the array's capacity is kept for
     * reuse.
     */
    public void removeAllChildren() {
        int i = this.childCount;
        GLView[] views = this.children;

        for (int j = 0; j < i; j++) {
            detachChild(views[j]);
            views[j] = null;
        }
        this.childCount = 0;
    }

    /**
     * -2 on every axis; under a bounded parent, makeChildMeasureSpec turns it into the available
     * space in mode -2147483648.
     */
    protected ChildLayoutParams createDefaultLayoutParams() {
        return new ChildLayoutParams(-2, -2, -2);
    }

    /**
     * setClipRect(null) already reaches every child, and each child's detachRenderer clears its
     * clip again before this view drops its renderer.
     */
    protected void detachRenderer() {
        setClipRect(null);
        int i = getChildCount();

        for (int j = 0; j < i; j++) {
            GLView child = this.children[j];
            child.detachRenderer();
        }
        this.renderer = null;
    }

    public ChildLayoutParams getLayoutParams() {
        return this.layoutParams;
    }

    /**
     * Touch is allowed only when both visibility bits are clear.
     */
    public boolean isTouchEnabled() {
        return (this.flags & 0x3) == 0;
    }

    public void markHitTestable() {
        this.stateFlags |= 1024;
    }

    public void unmarkHitTestable() {
        // -1025 keeps every bit except 0x400.
        this.stateFlags &= -1025;
    }

    public boolean isPressed() {
        return (this.stateFlags & 0x1) == 1;
    }

    public void onAttachedToRenderer() {
    }

    public void onDetachedFromRenderer() {
    }

    /**
     * Marks the transform (16384) and bounds (0x8) as stale on this view and its whole subtree;
     * nothing is recomputed until updateWorldTransform and updateBounds run.
     */
    public void invalidateTransform() {
        this.flags |= 16384;
        this.flags |= 8;
        int i = this.childCount;
        for (int j = 0; j < i; j++)
            getChild(j).invalidateTransform();
    }

    protected ChildLayoutParams adjustLayoutParams(
            ChildLayoutParams params) {
        return params;
    }

    /**
     * Only changes the offset used by the next setMeasuredDimensions; it neither requests a layout
     * nor invalidates.
     */
    public void setTranslation(float x, float y,
            float z) {
        this.translation.set(x, y, z);
    }

    public void setViewId(int id) {
        this.viewId = id;
    }

    /**
     * With a shape, its appearance box is recomputed from the geometry and its size drives the
     * measure. Without one, each axis defaults to 100. Children are then measured against the same
     * specs.
     */
    protected void measure(int widthSpec, int heightSpec, int depthSpec) {
        int measuredWidth;
        int measuredHeight;
        int measuredDepth;
        if ((this.shape != null) && (this.shape.getGeometry() != null)) {
            Geometry geometry = this.shape.getGeometry();
            TextMetrics bounds = (TextMetrics) geometry
                    .getAppearance();
            // If the geometry has no appearance yet, a new TextMetrics is made and stored back on
            // it.
            if (bounds == null)
                bounds = new TextMetrics();
            bounds.computeFrom(geometry);
            geometry.setAppearance(bounds);
            float f1 = bounds.getWidth();
            float f2 = bounds.getHeight();
            float f3 = bounds.getDepth();
            // Float sizes are converted to the integer units specs use before they are resolved.
            int i = MeasureSpecs.toMilliUnits(f1);
            int j = MeasureSpecs.toMilliUnits(f2);
            int k = MeasureSpecs.toMilliUnits(f3);
            measuredWidth = resolveSizeDefault(i, widthSpec);
            measuredHeight = resolveSizeDefault(j, heightSpec);
            measuredDepth = resolveSizeDefault(k, depthSpec);
        } else {
            // Without geometry, 100 is kept only for modes other than 1073741824 and -2147483648;
            // those two give the spec's size.
            measuredWidth = resolveSize(100, widthSpec);
            measuredHeight = resolveSize(100, heightSpec);
            measuredDepth = resolveSize(100, depthSpec);
        }
        setMeasuredDimensions(measuredWidth, measuredHeight, measuredDepth);
        measureChildren(widthSpec, heightSpec, depthSpec);
    }

    /**
     * Each side is compared, so passing the current margins does not request a layout.
     */
    public void setMargins(int left, int right, int top,
            int bottom, int front, int back) {
        boolean changed = false;
        if (this.marginLeft != left) {
            this.marginLeft = left;
            changed = true;
        }
        if (this.marginTop != top) {
            this.marginTop = top;
            changed = true;
        }
        if (this.marginRight != right) {
            this.marginRight = right;
            changed = true;
        }
        if (this.marginBottom != bottom) {
            this.marginBottom = bottom;
            changed = true;
        }
        if (this.marginFront != front) {
            this.marginFront = front;
            changed = true;
        }
        if (this.marginBack != back) {
            this.marginBack = back;
            changed = true;
        }
        if (changed)
            requestLayout();
    }

    /**
     * A non-null rect is copied into an owned Rect, so later changes to the caller's rect do not
     * affect this view; null drops the clip. Either way the same argument goes to every child. If
     * both are null, it returns at once without walking the subtree.
     */
    public void setClipRect(Rect rect) {
        if ((rect == null) && (this.clipRect == null)) {
            return;
        }
        if (rect != null) {
            if (this.clipRect == null)
                this.clipRect = new Rect();
            this.clipRect.set(rect);
            this.clipChanged = true;

        } else {
            this.clipRect = null;
            this.clipChanged = false;
        }

        int i = this.childCount;
        for (int j = 0; j < i; j++)
            this.children[j].setClipRect(rect);
    }

    public void setMaterial(Material material) {
        if (this.shape != null) {
            this.shape.getOrCreateStates(true).setMaterial(material);
        }
    }

    public void onShapeAttached(RenderState shape) {
    }

    /**
     * A null transform keeps the old origin. It is still passed to localTransform.copyFrom.
     */
    public void onItemSelected(Matrix transform) {
        if (transform != null) {
            this.originX = transform.getMatrix().getM03();
            this.originY = transform.getMatrix().getM13();
            this.originZ = transform.getMatrix().getM23();
        }
        // Created lazily; views that never get a transform keep null, which updateWorldTransform
        // treats as having no local part.
        if (this.localTransform == null)
            this.localTransform = new Matrix();

        this.localTransform.copyFrom(transform);
        invalidateTransform();
    }

    protected void setParent(GLParent parent) {
        this.parent = parent;
    }

    public void attachRenderer(GLRenderer renderer) {
        setRenderer(renderer);
    }

    /**
     * relayout is true, so the child's requestLayout also marks every ancestor that has no pending
     * request.
     */
    public void addChild(GLView child, int index) {
        addChildAt(child, index, true);
    }

    /**
     * Subtracts only this view's own margins on each axis; child margins are left out, unlike
     * measureChildWithMargins.
     */
    protected void measureChild(GLView child, int widthSpec,
            int heightSpec, int depthSpec) {
        ChildLayoutParams params = child.getLayoutParams();
        int i = this.marginLeft + this.marginRight;
        int j = makeChildMeasureSpec(widthSpec, i, params.width);
        int k = this.marginTop + this.marginBottom;
        int m = makeChildMeasureSpec(heightSpec, k, params.height);
        int n = this.marginFront + this.marginBack;
        int i1 = makeChildMeasureSpec(depthSpec, n, params.depth);
        child.doMeasure(j, m, i1);
    }

    /**
     * Also subtracts the child's own margins and the space already used. Example: a width spec of
     * 500, own margins 10+10, child margins 5+5 and 100 used leave 370.
     */
    protected void measureChildWithMargins(GLView child, int widthSpec,
            int widthUsed, int heightSpec, int heightUsed, int depthSpec,
            int depthUsed) {
        ChildLayoutParams params = child.getLayoutParams();
        int i = this.marginLeft + this.marginRight + params.marginLeft
                + params.marginRight + widthUsed;
        int j = makeChildMeasureSpec(widthSpec, i, params.width);
        int k = this.marginTop + this.marginBottom + params.marginTop
                + params.marginBottom + heightUsed;
        int m = makeChildMeasureSpec(heightSpec, k, params.height);
        int n = this.marginFront + this.marginBack + params.marginFront
                + params.marginBack + depthUsed;
        int i1 = makeChildMeasureSpec(depthSpec, n, params.depth);
        child.doMeasure(j, m, i1);
    }

    /**
     * Rejects a child that already has a parent. Missing layout params get defaults and invalid
     * ones go through adjustLayoutParams. index must lie between 0 and childCount.
     */
    public void addChildAt(GLView child, int index, boolean relayout) {
        if (child.parent != null)
            throw new IllegalArgumentException("child had a parent:"
                    + child.parent);
        ChildLayoutParams params = child
                .getLayoutParams();
        if (params == null)
            params = createDefaultLayoutParams();
        else if (!isValidLayoutParams(params))
            params = adjustLayoutParams(params);
        child.layoutParams = params;

        int i = this.childCount + 1;
        ensureChildCapacity(i);
        // Shifts the entries from index onward up one slot; appending at childCount needs no copy.
        if (index < this.childCount)
            System.arraycopy(this.children, index, this.children,
                    index + 1, this.childCount - index);
        this.children[index] = child;
        this.childCount = (1 + this.childCount);
        // setParentInternal hands this view's clip rect and renderer to the child.
        child.setParentInternal(this);
        if (relayout)
            child.requestLayout();
    }

    /**
     * With recursive false only this view changes; with true the whole subtree gets the root.
     */
    public void setRootParent(GLView root, boolean recursive) {
        this.rootParent = root;
        if (recursive) {
            for (int i = 0; i < this.childCount; i++) {
                this.children[i].setRootParent(root, recursive);
            }
        }
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public void setLongClickListener(LongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setInputDisabled(boolean disabled) {
        this.inputDisabled = disabled;
    }

    /**
     * The base version ignores frustum and bins and reflects only inputDisabled.
     */
    protected boolean onHitTest(Frustum frustum,
            RenderBins bins) {
        return !this.inputDisabled;
    }

    /**
     * On a down event, children are tried in ChildZComparator order, and the first one that takes
     * the event becomes touchTarget. Later events in the gesture go straight to that target.
     * Action codes are the MotionEvent values 0 down, 1 up and 3 cancel.
     */
    protected boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // With touch allowed (0x800), a down makes this view its own target when no target is set.
        if ((action == 0) && ((this.stateFlags & 0x800) == 2048)
                && (this.touchTarget == null))
            this.touchTarget = this;
        boolean intercepted = false;

        // A non-down event with no target counts as intercepted, so it is handled here instead of
        // being offered to the children.
        if ((action != 0) && (this.touchTarget == null))
            intercepted = true;
        else {
            intercepted = onTouchIntercept(event);
        }

        boolean handled = false;

        if ((!intercepted) && (action == 0) && (this.childCount > 0)) {
            // Arrays.sort on objects is stable, so filling the snapshot in reverse index order
            // puts later-added children first among equal keys.
            GLView[] views = new GLView[this.childCount];
            for (int m = 0; m < views.length; m++) {
                views[m] = this.children[(-1 + (views.length - m))];
            }
            Arrays.sort(views, ZOrderComparator);
            for (int m = 0; m < this.childCount; m++) {
                GLView child = views[m];
                // Skips children with nonzero visibility bits and children not marked
                // hit-testable.
                if ((child.flags & 0x3) != 0)
                    continue;
                if ((child.stateFlags & 0x400) != 1024)
                    continue;
                if (!dispatchTouchToChild(event, child, true))
                    continue;
                this.touchTarget = child;
                return true;
            }
        }
        // Reached when there is no child target, when this view intercepts, or when this view is
        // its own target.
        if ((this.touchTarget == null) || (intercepted) || (this.touchTarget == this)) {
            // When intercepting away from a child target, the child first receives a copy of the
            // event turned into ACTION_CANCEL, and then this view handles the original.
            if ((this.touchTarget != null) && (this.touchTarget != this)) {
                MotionEvent cancelEvent = MotionEvent
                        .obtain(event);
                cancelEvent.setAction(3);
                dispatchTouchToChild(cancelEvent, this.touchTarget, false);
                this.touchTarget = null;
            }
            handled = handleTouch(event);
        } else {
            MotionEvent cancelEvent;
            // A down that reaches here with a child target still set found no child above; the old
            // target gets a cancel and is cleared.
            if (action == 0) {
                cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction(3);
                handled = dispatchTouchToChild(cancelEvent, this.touchTarget, false);
                this.touchTarget = null;
            } else {
                handled = dispatchTouchToChild(event, this.touchTarget,
                        false);
                // Up and cancel end the gesture, so the next down searches the children again.
                if ((action == 3) || (action == 1))
                    this.touchTarget = null;
            }
        }
        return handled;
    }

    /**
     * With checkBounds, the child receives the event only if its world bounding box intersects the
     * engine camera; without it, the event is always delivered.
     */
    protected boolean dispatchTouchToChild(MotionEvent event,
            GLView child, boolean checkBounds) {
        if ((!checkBounds)
                || (child.getBoundingBox().intersects(renderer.getRenderEngine().getCamera())))
            return child.dispatchTouchEvent(event);
        return false;
    }

    /**
     * Uses the box as of the last updateBounds.
     */
    public boolean hitTest(Camera camera) {
        return this.boundingBox.intersects(camera);
    }

    protected boolean hasShape() {
        return this.shape != null;
    }

    public void updateTransform() {
        updateWorldTransform();
    }

    /**
     * Clears the transform-dirty bit first. The parent's stored world matrix is read, not
     * recomputed, so the parent must be updated before its children.
     */
    void updateWorldTransform() {
        this.flags &= -16385;
        Matrix42 matrix = getTransformMatrix();
        if (this.localTransform == null) {
            if (matrix != null)
                this.worldTransform.setMatrix(matrix);
            else
                this.worldTransform.setIdentity();
        } else {
            if (matrix != null) {
                // The local matrix is copied into scratch space so that multiplying does not
                // change localTransform itself.
                this.tempMatrix.copyFrom(this.localTransform.getMatrix());
                this.tempMatrix.multiply(matrix);
                this.worldTransform.setMatrix(this.tempMatrix);
            } else {
                this.worldTransform.copyFrom(this.localTransform);
            }
        }
        if (this.parent != null) {
            Matrix parentTransform = this.parent.getWorldTransform();
            Matrix42 worldMatrix = this.worldTransform.getMatrix();
            Matrix42 parentMatrix = parentTransform.getMatrix();
            worldMatrix.multiply(parentMatrix, worldMatrix);
        }
    }

    @Override
    public void requestLayout() {
        // Walks upward only until it reaches a parent that already has a request, so repeated
        // requests from siblings stop early.
        this.stateFlags |= 512;
        if ((this.parent != null) && (!this.parent.isLayoutRequested()))
            this.parent.requestLayout();
    }

    @Override
    public boolean isLayoutRequested() {
        return (this.stateFlags & 0x200) == 512;
    }

    public boolean isShapeEnabled() {
        return this.shapeEnabled;
    }

    public RenderState getOverlayShape() {
        return this.overlayShape;
    }

    @Override
    public Matrix getWorldTransform() {
        return this.worldTransform;
    }

    /**
     * Builds a slash path from the root down, for example /root/list/item; a null name shows as
     * the text null.
     */
    @Override
    public String getPath() {
        String str = "";
        if (this.parent != null)
            str = this.parent.getPath();
        return str + "/" + this.name;
    }

    public float getScaleX() {
        float f = 1.0F;
        if (this.animation != null)
            f = this.animation.scaleX;
        return f;
    }

    public float getScaleY() {
        float f = 1.0F;
        if (this.animation != null)
            f = this.animation.scaleY;
        return f;
    }

    /**
     * Reads the pivotX field that setTranslationX writes; returns 0 when there is no animation
     * state.
     */
    public float getTranslationX() {
        float f = 0.0F;
        if (this.animation != null)
            f = this.animation.pivotX;
        return f;
    }

    public float getTranslationY() {
        float f = 0.0F;
        if (this.animation != null)
            f = this.animation.pivotY;
        return f;
    }

    /**
     * Reads the translationX field that setRotationX writes; the Y and Z rotation getters pair
     * with their setters the same way.
     */
    public float getRotationX() {
        float f = 0.0F;
        if (this.animation != null)
            f = this.animation.translationX;
        return f;
    }

    public float getRotationY() {
        float f = 0.0F;
        if (this.animation != null)
            f = this.animation.translationY;
        return f;
    }

    public float getRotationZ() {
        float f = 0.0F;
        if (this.animation != null)
            f = this.animation.translationZ;
        return f;
    }

    /**
     * Returns null with no animation state, which updateWorldTransform reads as having no
     * animation part; otherwise it rebuilds the matrix if dirty and returns the live matrix.
     */
    protected Matrix42 getTransformMatrix() {
        Matrix42 matrix = null;
        if (this.animation != null) {
            updateAnimationMatrix();
            matrix = this.animation.matrix;
        }
        return matrix;
    }

    public GLRenderer getRenderer() {
        return this.renderer;
    }

    /**
     * Returns false with no listener, and otherwise the listener's result.
     */
    public boolean performLongClick() {
        return (this.longClickListener != null)
                && (this.longClickListener.onLongClick(this));
    }

    /**
     * Sound 0 is played through the engine first; any exception there, including one from a
     * missing renderer, is printed and does not stop the listener. Always returns false.
     */
    public boolean performClick() {
        try {
            this.renderer.getRenderEngine().playSound(0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        if (this.clickListener != null)
            this.clickListener.onClick(this);
        return false;
    }

    /**
     * Removes only the press-check callback; a tap runnable that is already posted stays queued.
     */
    public void cancelPendingTap() {
        if ((this.pressCheckRunnable != null) && (this.renderer != null))
            this.renderer.getRenderEngine().getHandler()
                    .removeCallbacks(this.pressCheckRunnable);
    }

    /**
     * Uses newInstance, so subclasses that override it copy as their own type. layoutParams, tag
     * and clipRect are shared with the source; translation, localTransform and localBounds are new
     * copies. The copy gets no parent, renderer, shape, listeners or animation, and its children
     * are deep copies.
     */
    public GLView copy() {
        GLView view = newInstance();
        view.name = this.name;
        view.shapeEnabled = this.shapeEnabled;
        view.layoutParams = this.layoutParams;
        view.translation = new Point3(this.translation);
        view.originX = this.originX;
        view.originY = this.originY;
        view.originZ = this.originZ;
        view.width = this.width;
        view.height = this.height;
        view.depth = this.depth;
        view.lastWidthSpec = this.lastWidthSpec;
        view.lastHeightSpec = this.lastHeightSpec;
        view.lastDepthSpec = this.lastDepthSpec;
        view.marginBack = this.marginBack;
        view.marginBottom = this.marginBottom;
        view.marginFront = this.marginFront;
        view.marginLeft = this.marginLeft;
        view.marginRight = this.marginRight;
        view.marginTop = this.marginTop;
        view.stateFlags = this.stateFlags;
        view.flags = this.flags;
        view.tag = this.tag;
        view.clipRect = this.clipRect;
        view.worldTransform = new Matrix();
        view.localTransform = (this.localTransform == null ? null
                : new Matrix(this.localTransform));
        view.localBounds = new TextMetrics(this.localBounds);
        copyChildrenTo(view);
        return view;
    }

    protected GLView newInstance() {
        return new GLView();
    }

    /**
     * Replaces any local transform with a pure translation, dropping any rotation or scale set
     * through onItemSelected, then invalidates the subtree.
     */
    public void setOrigin(float x, float y, float z) {
        this.originX = x;
        this.originY = y;
        this.originZ = z;
        if (this.localTransform == null)
            this.localTransform = new Matrix();
        this.localTransform.setIdentity();
        this.localTransform.setTranslation(x, y, z);
        invalidateTransform();
    }

    /**
     * Only the low bit is written: 0 clears it and any other value sets it. Example: setInvisible
     * passes 2, and afterwards getVisibility returns 1.
     */
    public void setVisibility(int visibility) {
        if (visibility != getVisibility()) {
            if (visibility == 0)
                this.flags &= -2;
            else {
                this.flags |= 1;
            }
            propagateVisibility(visibility);
            invalidate();
        }
    }

    /**
     * Re-measures only when a layout was requested or a spec changed; otherwise the previous size
     * stands. A successful measure sets 0x4, so the next performLayoutPass runs onLayout.
     */
    public final void doMeasure(int widthSpec, int heightSpec, int depthSpec) {
        if (((this.stateFlags & 0x200) == 512)
                || (widthSpec != this.lastWidthSpec)
                || (heightSpec != this.lastHeightSpec)
                || (depthSpec != this.lastDepthSpec)) {
            // -257 clears only 0x100, so the check below sees whether this measure call set the
            // size.
            this.stateFlags &= -257;
            measure(widthSpec, heightSpec, depthSpec);
            if ((this.stateFlags & 0x100) != 256) {
                throw new IllegalStateException(
                        "onMeasure did not set the measured dimension by calling setMeasuredDimension()");
            }
            // 65536 is never cleared in this class, so needsRemeasure is asked only after a view's
            // first measure.
            if ((this.flags & 0x10000) != 65536) {
                this.flags |= 65536;
                if (needsRemeasure(this.width, this.height, this.depth)) {
                    measure(widthSpec, heightSpec, depthSpec);
                }
            }
            this.stateFlags |= 4;
        }
        // The specs are recorded even when measuring was skipped.
        this.lastWidthSpec = widthSpec;
        this.lastHeightSpec = heightSpec;
        this.lastDepthSpec = depthSpec;
    }

    public void setNormalMaterial(Material material) {
        this.normalMaterial = material;
        updateMaterial();
    }

    /**
     * Passing the current shape does nothing. Null returns early only while no shape is set;
     * otherwise the material check dereferences it. The shape's appearance box is copied into
     * localBounds.
     */
    public void setShape(RenderState shape) {

        if (shape == this.shape) {
            return;
        }
        if (shape.getMaterial() != null) {
            throw new IllegalArgumentException(
                    "Shape has been attach to other GLView");
        }
        this.shape = shape;

        this.shape.setMaterial(this);

        Geometry geometry = this.shape.getGeometry();
        Shape appearance = null;
        // hasNoAppearance decides whether the box must be computed; an existing appearance object
        // is reused if present.
        if ((geometry != null) && (geometry.hasNoAppearance())) {
            appearance = geometry.getAppearance();

            if (appearance == null) {
                appearance = new TextMetrics();
            }
            appearance.computeFrom(geometry);

            geometry.setAppearance(appearance);
        }
        if (geometry != null) {
            this.localBounds.set(geometry.getAppearance());
        }
    }

    /**
     * A null renderer is ignored, so this never detaches; detachRenderer does that. A non-null
     * renderer is pushed to the whole subtree.
     */
    protected void setRenderer(GLRenderer renderer) {
        if (renderer != null) {
            this.renderer = renderer;
            int i = getChildCount();

            for (int j = 0; j < i; j++) {
                GLView child = this.children[j];
                child.setRenderer(renderer);
            }
        }
    }

    /**
     * Bit 0x800 lets a down event make this view its own touch target in dispatchTouchEvent.
     */
    public void setTouchAllowed(boolean allowed) {
        if (allowed)
            this.stateFlags |= 2048;
        else
            this.stateFlags &= -2049;
    }

    /**
     * Returning true takes the gesture from the children; the current child target then receives a
     * cancel.
     */
    protected boolean onTouchIntercept(MotionEvent event) {
        return false;
    }

    protected boolean isValidLayoutParams(ChildLayoutParams params) {
        return params != null;
    }

    /**
     * Writes the rotationY field, which updateAnimationMatrix passes to rotateY; dirty is set only
     * when the value changes.
     */
    public void setPivotX(float value) {
        ensureAnimation();
        AnimationState state = this.animation;
        if (state.rotationY != value) {
            state.rotationY = value;
            state.dirty = true;
        }
    }

    /**
     * Posts message what=2, carrying this view, to the engine handler after delay ms; nothing is
     * sent without a renderer.
     */
    public void sendMessageDelayed2(int delay) {
        if (this.renderer != null) {
            Message message = Message.obtain();
            message.what = 2;
            message.obj = this;
            this.renderer.getRenderEngine().getHandler()
                    .sendMessageDelayed(message, delay);
        }
    }

    public void setFocusMaterial(Material material) {
        this.focusMaterial = material;
        updateMaterial();
    }

    /**
     * Params are stored without validation; only addChildAt validates them.
     */
    public void setLayoutParams(ChildLayoutParams params) {
        this.layoutParams = params;
        requestLayout();
    }

    /**
     * With 0x1000 set, updateBounds transforms the whole local box by the world matrix; with it
     * clear, the box collapses to the world origin point.
     */
    public void setSkipTransform(boolean skip) {
        if (skip)
            this.stateFlags |= 4096;
        else
            this.stateFlags &= -4097;
    }

    /**
     * Asked once per view, after its first measure; returning true runs measure again with the
     * same specs.
     */
    protected boolean needsRemeasure(int width, int height, int depth) {
        return false;
    }

    /**
     * A touch delegate, when set, takes the event entirely. Otherwise the touch listener sees it,
     * and clickable (0x40) or long-clickable (0x80) views consume every action and track press,
     * tap, double tap and scroll.
     */
    protected boolean handleTouch(MotionEvent event) {
        boolean pressed = false;
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        int flags = this.flags;

        if (touchDelegate != null) {
            pressed = touchDelegate.handleTouch(event);
        } else {
            if (touchListener != null) {
                pressed = pressed | touchListener.onTouch(event, this);
            }
            // With neither bit set, the result is just the touch listener's answer.
            if (((flags & 0x40) != 64)
                    && ((flags & 0x80) != 128)) {
                // not consumed
            } else {
                pressed = true;
                switch (action) {
                case MotionEvent.ACTION_DOWN:

                    // A double tap needs both a stored down and a previous up; when one is
                    // recognised, longPressed switches the view into double-tap mode.
                    if (gestureListener != null) {
                        // 是否双击事件
                        cancelPendingTap();

                        if ((downEvent != null) && (previousUpEvent != null)
                                && isDoubleTap(downEvent, previousUpEvent, event)) {
                            // this is a second tap
                            longPressed = true;

                            pressed = pressed | gestureListener.onDoubleTap(event, this)
                                    | gestureListener.onDoubleTapEvent(event, this);
                        }
                    }
                    // Resets the per-gesture state and keeps a private copy of the down, recycling
                    // the old copy first because obtained events come from a pool.
                    this.longPressTriggered = false;
                    scrolling = false;
                    downX = x;
                    downY = y;
                    if (this.downEvent != null) {
                        this.downEvent.recycle();
                    }
                    this.downEvent = MotionEvent.obtain(event);

                    // Pressed feedback is immediate and the press check runs after the system tap
                    // timeout; this step needs a renderer.
                    setPressed(true);
                    if (pressCheckRunnable == null) {
                        pressCheckRunnable = new PressCheckRunnable(this);
                    }
                    // Post a delayed PressCheckRunnable
                    renderer.getRenderEngine()
                            .getHandler()
                            .postDelayed(pressCheckRunnable,
                                    ViewConfiguration.getTapTimeout());
                    break;
                case MotionEvent.ACTION_UP:
                    // Record this up event
                    MotionEvent upEvent = MotionEvent.obtain(event);

                    // The new up copy replaces previousUpEvent for the next double-tap test.
                    if (previousUpEvent != null) {
                        previousUpEvent.recycle();
                    }
                    previousUpEvent = upEvent;

                    // In double-tap mode the up goes to onDoubleTapEvent and no tap is posted.
                    if (longPressed) {
                        pressed = pressed | gestureListener.onDoubleTapEvent(event, this);

                    } else {
                        // Determine if this was a down followed by an up
                        // without
                        // scrolling
                        if (isPressed()) {
                            // A tap is posted only if neither a long press fired nor the finger
                            // moved past the slop; it runs later on the handler, not inline.
                            if (!longPressTriggered && !scrolling) {
                                if (tapRunnable == null) {
                                    tapRunnable = new TapRunnable(this);
                                }
                                renderer.getRenderEngine().getHandler()
                                .post(tapRunnable);

                            }

                            // Remove the press check from the event queue
                            cancelPendingTap();

                            // Cancel any long press action
                            cancelLongPressCheck();

                            setPressed(false);
                        }
                    }
                    // Double-tap mode always ends at the up event.
                    longPressed = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (renderer != null) {
                        if (longPressed) {
                            pressed = pressed | gestureListener.onDoubleTapEvent(event, this);
                            break;
                        }
                        Camera camera = renderer.getRenderEngine()
                                .getCamera();

                        // Outside the box the press is dropped, and moving back inside restores
                        // it.
                        if (getBoundingBox().intersects(camera)) {
                            if (!isPressed()) {
                                // Wake up from canceled state
                                setPressed(true);
                            }
                            float speed = renderer.getRenderEngine()
                                    .getTouchSlop();

                            // Leaving the slop box around the down point marks scrolling and
                            // cancels both checks, so no tap follows. Example: with slop 8, a move
                            // from x 100 to 109 scrolls and a move to 108 does not.
                            if (Math.abs(x - downX) > speed
                                    || Math.abs(y - downY) > speed) {
                                scrolling = true;

                                // Cancel any long press timer
                                cancelPendingTap();
                                cancelLongPressCheck();
                            }
                        } else {
                            if (isPressed()) {
                                setPressed(false);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    cancelTouchGesture();
                    break;
                }
            }
        }
        return pressed;
    }

    /**
     * Returns null while no renderer is attached.
     */
    public Handler getHandler() {
        if (renderer == null) {
            return null;
        }
        return renderer.getRenderEngine().getHandler();
    }

    public void setPivotY(float value) {
        ensureAnimation();
        AnimationState state = this.animation;
        if (state.rotationZ != value) {
            state.rotationZ = value;
            state.dirty = true;
        }
    }

    /**
     * Recurses only into children whose own visibility is 0, so a hidden child's subtree is left
     * alone.
     */
    protected void propagateVisibility(int visibility) {
        int i = getChildCount();

        for (int j = 0; j < i; j++) {
            GLView child = this.children[j];
            if (child.getVisibility() == 0)
                child.propagateVisibility(visibility);
        }
    }

    protected void measureChildren(int widthSpec, int heightSpec, int depthSpec) {
        int i = this.childCount;
        for (int j = 0; j < i; j++)
            measureChild(this.children[j], widthSpec, heightSpec, depthSpec);
    }

    /**
     * Queued on the render engine; without a renderer the animation is dropped.
     */
    public void sendEvent(Animation animation) {
        if (this.renderer != null)
            this.renderer.getRenderEngine().queueEvent(animation);
    }

    /**
     * Attaching inherits the parent's clip and renderer. A null parent only clears the link, since
     * setRenderer ignores null; detachChild clears renderers separately.
     */
    protected void setParentInternal(GLView parent) {
        this.parent = parent;
        if (parent != null) {
            setClipRect(parent.clipRect);
            setRenderer(parent.renderer);
        }
    }

    public void setHitTestEnabled(boolean enabled) {
        if (enabled)
            this.flags |= 32768;
        else
            this.flags &= -32769;
    }

    public int getViewId() {
        return this.viewId;
    }

    /**
     * Returns the former index, or -1 when the child is null or not found.
     */
    public int removeChild(GLView child) {
        int i = -1;
        if (child != null) {
            i = indexOf(child);
            if (i != -1)
                removeChildAt(i);
        }
        return i;
    }

    public void setScaleX(float value) {
        ensureAnimation();
        AnimationState state = this.animation;
        if (state.scaleX != value) {
            state.scaleX = value;
            state.dirty = true;
        }
    }

    public void setMarginLeft(int margin) {
        if (margin != this.marginLeft) {
            this.marginLeft = margin;
            requestLayout();
        }
    }

    public void setCached(boolean cached) {
        if (cached)
            this.stateFlags |= 8192;
        else
            this.stateFlags &= -8193;
    }

    /**
     * Linear search by equals, where the first match wins; a null child throws
     * NullPointerException.
     */
    public int indexOf(GLView child) {
        int i = -1;
        if (child == null) {
            throw new NullPointerException("child is null");
        }
        for (int j = 0; j < this.childCount; j++) {
            if (!child.equals(this.children[j]))
                continue;
            i = j;
            break;

        }

        return i;
    }

    public Rect getClipRect() {
        return this.clipRect;
    }

    public void setScaleY(float value) {
        ensureAnimation();
        AnimationState state = this.animation;
        if (state.scaleY != value) {
            state.scaleY = value;
            state.dirty = true;
        }
    }

    public void setMarginTop(int margin) {
        if (margin != this.marginTop) {
            this.marginTop = margin;
            requestLayout();
        }
    }

    /**
     * Final, so every measure path also refreshes localBounds from translation and the size.
     * Example: translation (1,0,0) and a width that converts to 2 give an x range of 1 to 3. Sets
     * 0x100 for the check in doMeasure.
     */
    protected final void setMeasuredDimensions(int width, int height, int depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;

        this.localBounds.setMin(translation);
        this.localBounds.setMax(this.translation.getX()
                + MeasureSpecs.fromMilliUnits(width),
                this.translation.getY()
                        + MeasureSpecs.fromMilliUnits(height),
                this.translation.getZ()
                        + MeasureSpecs.fromMilliUnits(depth));

        this.stateFlags |= 256;
    }

    /**
     * The cast expects the parent to be a GLView; any other GLParent throws ClassCastException.
     */
    public void removeFromParent(boolean immediate) {
        if (this.parent != null)
            ((GLView) this.parent).removeChild(this);
    }

    public void clearClipRect() {
        setClipRect(null);
    }

    /**
     * Sets bit 32 even when the value is unchanged, and stores into pivotY, which
     * updateAnimationMatrix uses as the pivot offset.
     */
    public void setTranslationY(float value) {
        ensureAnimation();
        this.stateFlags |= 32;
        AnimationState state = this.animation;
        if (state.pivotY != value) {
            state.pivotY = value;
            state.dirty = true;
        }
    }

    public void setMarginRight(int margin) {
        if (margin != this.marginRight) {
            this.marginRight = margin;
            requestLayout();
        }
    }

    public void add(GLView child) {
        addChild(child, getChildCount());
    }

    /**
     * updateMaterial swaps the shape's material at once to match the new state.
     */
    public void setPressed(boolean pressed) {
        if (pressed)
            this.stateFlags |= 1;
        else
            this.stateFlags &= -2;
        updateMaterial();
    }

    public Object getItemInfo() {
        return this.tag;
    }

    public void setTranslationZ(float value) {
        ensureAnimation();
        this.stateFlags |= 32;
        AnimationState state = this.animation;
        if (state.pivotZ != value) {
            state.pivotZ = value;
            state.dirty = true;
        }
    }

    public void setMarginBottom(int margin) {
        if (margin != this.marginBottom) {
            this.marginBottom = margin;
            requestLayout();
        }
    }

    public void setRootParentChildren(GLView root) {
        this.rootParent = root;
        int i = this.childCount;
        for (int j = 0; j < i; j++)
            this.children[j].setRootParentChildren(root);
    }

    public void setClickable(boolean clickable) {
        if (clickable)
            this.flags |= 64;
        else
            this.flags &= -65;
    }

    /**
     * Follows rootParent links until a view with none is reached and returns that view's
     * distanceZ.
     */
    public float getDistanceZ() {
        float f = 0.0F;
        if (this.rootParent != null) {
            f = this.rootParent.getDistanceZ();
        } else {
            f = this.distanceZ;
        }
        return f;
    }

    /**
     * Reads the array directly: an index at or past childCount but below capacity returns null,
     * and a view that never had children throws ArrayIndexOutOfBoundsException.
     */
    public GLView getChild(int index) {
        GLView child = null;
        if (this.children == null)
            throw new ArrayIndexOutOfBoundsException(index);
        child = this.children[index];
        return child;
    }

    public void setTranslationX(float value) {
        ensureAnimation();
        this.stateFlags |= 32;
        AnimationState state = this.animation;
        if (state.pivotX != value) {
            state.pivotX = value;
            state.dirty = true;
        }
    }

    /**
     * Each child is copied recursively and appended, and the target's transform is invalidated
     * after each add.
     */
    protected void copyChildrenTo(GLView target) {
        if (this.childCount > 0) {
            for (int i = 0; i < this.childCount; i++) {
                GLView childCopy = this.children[i].copy();
                target.add(childCopy);
                target.invalidateTransform();
            }
        }
    }

    public void setLongClickable(boolean longClickable) {
        if (longClickable)
            this.flags |= 128;
        else
            this.flags &= -129;
    }

    /**
     * Example: removing index 1 of 4 children copies entries 2 and 3 down to slots 1 and 2 before
     * the child is detached.
     */
    public GLView removeChildAt(int index) {
        if ((index < 0) || (index >= this.childCount)) {
            throw new IllegalArgumentException(
                    "The child index does not exists in this view");
        }
        GLView child = this.children[index];
        this.children[index] = null;
        System.arraycopy(this.children, index + 1, this.children,
                index, this.childCount - index - 1);
        this.childCount -= 1;
        detachChild(child);
        return child;
    }

    public void setInvisible() {
        setVisibility(2);
    }

    public void setRotationX(float value) {
        ensureAnimation();
        AnimationState state = this.animation;
        if (state.translationX != value) {
            state.translationX = value;
            state.dirty = true;
        }
    }

    public void setShapeEnabled(boolean enabled) {
        this.shapeEnabled = enabled;
    }

    /**
     * Depth-first in preorder: this view first, then each child subtree in index order; returns
     * null when nothing matches.
     */
    public GLView findViewById(int id) {
        GLView view = null;
        if (this.viewId == id) {
            view = this;
        } else {
            GLView[] views = this.children;
            int childCount = this.childCount;

            for (int i = 0; i < childCount; i++) {
                view = views[i].findViewById(id);
                if (view != null)
                    break;
            }
        }
        return view;
    }

    public void setVisible() {
        setVisibility(0);
    }

    public void setRotationY(float value) {
        ensureAnimation();
        AnimationState state = this.animation;
        if (state.translationY != value) {
            state.translationY = value;
            state.dirty = true;
        }
    }

    public void setRotationZ(float value) {
        ensureAnimation();
        AnimationState state = this.animation;
        if (state.translationZ != value) {
            state.translationZ = value;
            state.dirty = true;
        }
    }

    public boolean isCached() {
        return (this.stateFlags & 0x2000) == 8192;
    }

    /**
     * Only asks for a render; layout and transform flags are untouched.
     */
    public void invalidate() {
        if (this.renderer != null)
            this.renderer.requestRender();
    }

    /**
     * Leaves the flags unchanged; it only posts message 2 for this view.
     */
    public void setGone() {
        sendMessageDelayed2(0);
    }

    public int getVisibility() {
        return this.flags & 0x3;
    }

    public int getChildCount() {
        return this.childCount;
    }

    /**
     * Runs only while 0x8 is set (from construction or invalidateTransform) and clears it
     * afterwards. The world transform should be updated first, because its matrix is read here.
     */
    public void updateBounds() {
        if ((this.flags & 0x8) == 8) {
            this.boundingBox.set(this.localBounds);
            if ((this.stateFlags & 0x1000) == 4096)
                this.boundingBox.transform(getWorldTransform().getMatrix());
            else {
                copyPointToBounds((TextMetrics) this.boundingBox,
                        this.worldTransform.getMatrix());
            }
            if (this.propagateUpdates)
                for (int i = 0; i < this.childCount; i++) {
                    this.children[i].updateBounds();
                    this.boundingBox.set(this.children[i].getBoundingBox());
                }
            this.flags &= -9;
            updateShapeBounds();
        }
    }

    /**
     * Returns null when there is no shape or no state holder yet; unlike updateMaterial, it does
     * not create the holder.
     */
    public Material getMaterial() {
        Material material = null;
        if ((this.shape != null) && (this.shape.getStates() != null))
            material = this.shape.getStates().getMaterial();
        return material;
    }

    public RenderState getShape() {
        return this.shape;
    }

    @Override
    public GLParent getParent() {
        return this.parent;
    }

    @Override
    public String toString() {
        return "GLView@:" + getPath() + " childCount:" + this.childCount
                + "  mDistanceZ=" + this.distanceZ;
    }

    public Shape getBoundingBox() {
        return this.boundingBox;
    }

    protected void ensureAnimation() {
        if (this.animation == null)
            this.animation = new AnimationState();
    }

    /**
     * Keeps the state object, calls its reset, and invalidates the subtree so the next
     * updateWorldTransform uses the new values.
     */
    public void resetAnimation() {
        if (this.animation != null) {
            this.animation.reset();
            invalidateTransform();
        }
    }

    /**
     * Sets both the request (0x200) and pending-layout (0x4) bits, then runs the layout pass on
     * this subtree at once.
     */
    public void markLayoutDirty() {
        this.stateFlags |= 512;
        this.stateFlags |= 4;
        performLayoutPass();
    }

    /**
     * Runs onLayout and recurses only where 0x4 is set, which doMeasure sets after measuring; a
     * child without the bit ends its branch. 0x200 is cleared on every visited view either way.
     */
    public void performLayoutPass() {
        if ((this.stateFlags & 0x4) == 4) {
            if (!this.layoutDisabled) {
                onLayout();
            }
            this.stateFlags &= -5;
            int i = this.childCount;
            for (int j = 0; j < i; j++)
                getChild(j).performLayoutPass();
        }
        this.stateFlags &= -513;
    }

    /**
     * Hook for subclasses to place children; the base version does nothing.
     */
    protected void onLayout() {
    }
}
