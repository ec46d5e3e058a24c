/*
 * A pager that fills a rows-by-columns grid with HexagonView cells, builds their outline geometry,
 * sizes the gaps from leftover space and moves the cells as pages scroll. The constructor reads
 * the colorful and classic display modes, sets margins, creates and places the cells, then sets
 * their alpha. Page offsets go either to each cell's screen position (vertical) or to scroll
 * positions taken from the SegmentFraction timeline. Each touch-down refills dragInfo with the
 * cell that was hit, and the shared long-click listener passes it to onDragInfoChanged for
 * subclasses.
 */
package com.privodex.launcher.hexagon;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.a.a.f.layout.MeasureSpecs;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.GeometryUtils;
import com.a.a.geometry.Vec2;
import com.a.a.view.GLView;
import com.a.a.view.LongClickListener;
import com.privodex.launcher.DisplayUtils;
import com.privodex.launcher.Launcher;
import com.privodex.launcher.LauncherApplication;
import com.privodex.launcher.drag2.PagedView;
import com.privodex.launcher.icon.AppIcon;
import com.privodex.launcher.o.transition.TransitionManager;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.lannonia.core.animation.SegmentFraction;
import com.lannonia.core.picking.Camera;
import app.geom.Point2;
import app.geom.Point3;
import app.math.FastMath;

public class HexagonLayout extends PagedView {
    /**
     * Cosine of 30 degrees, about 0.866, computed once when the class loads.
     */
    private static final float COS_30_DEG = FastMath.cos(FastMath.toRadians(30.0f));
    protected int gapX;
    protected int gapY;
    protected boolean interactive;
    protected SegmentFraction timeline;
    private boolean flat;
    boolean animationStarted;
    boolean dirty;
    /**
     * Last value given to onFraction, which is the alpha applied to all cells, and the start value
     * for the wave in startAnimation.
     */
    protected float scale = 1.0f;
    private LayoutType gridShape = LayoutType.SQUARE;

    /**
     * Reused for every touch: it is cleared and refilled on each touch-down, then exposed through
     * updateShapeBounds() and the view tag.
     */
    protected HexagonCellInfo dragInfo = new HexagonCellInfo();
    protected boolean animatable;
    protected int columns;
    protected float radius;
    protected int rows;
    protected TransitionManager style = new TransitionManager();
    protected boolean vertical;
    private LongClickListener selectionListener = new SelectionListener(this);

    public HexagonLayout(int rows, int cols, float radius) {
        this(rows, cols, radius, false);
    }

    public HexagonLayout(int rows, int cols, float radius, boolean vertical) {
        super("HexagonLayout");
        Context context = LauncherApplication.getInstance();
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.rows = rows;
        this.columns = cols;
        this.radius = radius;
        setAnimDuration(800);
        setTouchAllowed(true);
        // Colorful mode enables the wave animation and cell color mode. Classic mode makes the
        // layout vertical and shows the cell faces.
        this.animatable = DisplayUtils.isColorfulMode(context);
        this.vertical = DisplayUtils.isClassicMode(context);
        if (this.vertical) {
            setMargins(50, 50, 100, 50, 0, 0);
        } else {
            setMargins(0, 0, 100, 50, 0, 0);
        }
        // offsetX is static, so each new layout overwrites the value that every HexagonView sees.
        HexagonView.offsetX = Launcher.getCellScaleX();
        createCells();
        // Vertical layouts start with alpha 0; the other kind uses the stored cell alpha setting.
        if (this.vertical) {
            onFraction(0.0f);
        } else {
            onFraction(DisplayUtils.getHexagonCellAlpha(context));
        }
    }

    /**
     * Sets the cell, index and touch offsets to their no-target values (null, -1 and 0).
     * prevScreen, left and top keep their previous values.
     */
    private void resetDragInfo() {
        HexagonCellInfo dragInfo = this.dragInfo;
        dragInfo.cell = null;
        dragInfo.cellX = -1;
        dragInfo.cellY = -1;
        dragInfo.screen = -1;
        dragInfo.childIndex = -1;
        dragInfo.scaleX = 0.0f;
        dragInfo.scaleY = 0.0f;
    }

    // Records the first touchable child under the camera's touch point.
    private void captureDragTarget() {
        HexagonCellInfo cellInfo = this.dragInfo;
        int count = getChildCount();
        Camera camera = getRenderer().getRenderEngine().getCamera();
        int i = 0;
        // Stops at the first hit. If nothing is hit, the reset values stay in place and are still
        // set as the tag.
        while (i < count) {
            HexagonView child = getHexagon(i);
            if (child.isTouchEnabled() && child.hitTest(camera)) {
                cellInfo.cell = child;
                cellInfo.childIndex = i;
                // Index to grid cell: with 4 columns, index 6 gives column 2, row 1.
                cellInfo.cellX = i % this.columns;
                cellInfo.cellY = i / this.columns;
                // The returned value, stored in prevScreen, picks how the grab offset is measured:
                // 1 uses the AppIcon's onCancel() view, 2 uses the view from updateShapeBounds(),
                // and any other value leaves the offsets at 0.
                cellInfo.prevScreen = child.onCleanStart();
                cellInfo.screen = getCurrentPage();
                float x;
                float y;
                AppIcon icon;
                switch (cellInfo.prevScreen) {
                    case 1:
                        icon = (AppIcon) child.updateShapeBounds();
                        x = icon.onCancel().getWorldX();
                        y = icon.onCancel().getWorldY();
                        // scaleX and scaleY are the touch point minus the view's world position,
                        // so left and top equal the touch point. For example, x 10 with projected
                        // x 12 gives scaleX 2 and left 12.
                        cellInfo.scaleX = camera.getProjectedX() - x;
                        cellInfo.scaleY = camera.getProjectedY() - y;
                        cellInfo.left = x + cellInfo.scaleX;
                        cellInfo.top = y + cellInfo.scaleY;
                        break;
                    case 2:
                        GLView glView = child.updateShapeBounds();
                        x = glView.getWorldX();
                        y = glView.getWorldY();
                        cellInfo.scaleX = camera.getProjectedX() - x;
                        cellInfo.scaleY = camera.getProjectedY() - y;
                        cellInfo.left = x + cellInfo.scaleX;
                        cellInfo.top = y + cellInfo.scaleY;
                        break;
                    default:
                        break;
                }
                break;
            } else {
                i++;
            }
        }
        setTag(cellInfo);
    }

    /**
     * Overwrites vertices 1 onward of a shape of this radius with a closed outline. The square
     * case places 5 points every 90 degrees from 45, with the fifth repeating the first, texture v
     * = j/4 (0 for the last) and stride 6. The other case places 7 points every 60 degrees from
     * 60, with stride 8.
     */
    private void buildHexagonGrid() {
        float radius = this.radius;
        Geometry geometry = GeometryUtils.getShape(new Vec2(radius, 0.0f));
        int j;
        if (this.gridShape == LayoutType.SQUARE) {
            float angle = FastMath.toRadians(45.0f);
            float inc = FastMath.toRadians(90.0f);
            for (j = 1; j < 6; j++) {
                float x = FastMath.cos(angle) * radius;
                float y = FastMath.sin(angle) * radius;
                geometry.setCoordinate(j, new Point3(x, y, 0.0f));
                if (j == 5) {
                    geometry.setTexCoord(0, j, new Point2(0.0f, 0.0f));
                } else {
                    geometry.setTexCoord(0, j, new Point2(0.0f, ((float) j) / 4.0f));
                }
                angle += inc;
            }
            geometry.setStride(6);
            return;
        }
        float angle = FastMath.toRadians(60.0f);
        float inc = FastMath.toRadians(60.0f);
        for (j = 1; j < 8; j++) {
            float x = FastMath.cos(angle) * radius;
            float y = FastMath.sin(angle) * radius;
            geometry.setCoordinate(j, new Point3(x, y, 0.0f));
            if (j == 7) {
                geometry.setTexCoord(0, j, new Point2(0.0f, 0.0f));
            } else {
                geometry.setTexCoord(0, j, new Point2(0.0f, ((float) j) / 6.0f));
            }
            angle += inc;
        }
        geometry.setStride(8);
    }

    private void createCells() {
        // One cell per grid slot, so 3 rows of 4 columns make 12 cells.
        int count = this.columns * this.rows;
        for (int i = 0; i < count; i++) {
            HexagonView child = new HexagonView(this.style, this.radius);
            child.setName("HexagonView#" + i);
            child.setColorMode(this.animatable);
            child.setFaceVisible(this.vertical);
            child.setLongClickListener(this.selectionListener);
            add(child);
        }
        buildHexagonGrid();
        // The timeline is built with the cell count so that getFraction can be asked per child
        // index.
        this.timeline = new SegmentFraction(0.75f, null, count);
        layoutChildren(true);
    }

    /**
     * Passes the same value to every cell; used for page offsets in vertical mode.
     */
    private void applyScale(float scale) {
        int size = this.childCount;
        for (int i = 0; i < size; i++) {
            getHexagon(i).setScreenPosition(scale);
        }
    }

    // Negative offsets are shifted by two pages; they only move the second scroll coordinate.
    private void applyOffset(float offset) {
        int count = getChildCount();
        if (count != 0) {
            float position;
            if (offset < 0.0f) {
                position = 2.0f + offset;
            } else {
                position = offset;
            }
            // An offset of -0.3 gives position 1.7: id is 1, each child gets getFraction(i, 0.7) +
            // 1, and its scroll coordinates become (0, that value).
            int id = (int) position;
            for (int i = 0; i < count; i++) {
                HexagonView child = getHexagon(i);
                float projection = this.timeline.getFraction(i, position % 1.0f) + ((float) id);
                child.setScrollPosition(offset < 0.0f ? 0.0f : projection, projection);
            }
            invalidateTransform();
            invalidate();
        }
    }

    /**
     * Places cell i at column i % columns and row i / columns, counting rows up from the bottom
     * margin, with a spacing of one cell plus the gap from measure. With cellWidth 1.4 and a gap
     * of 0.2, column 2 sits at marginLeft + 0.7 + 3.2. Without force, only the HexagonCoord tag is
     * updated and the origin stays as it was.
     */
    private void layoutChildren(boolean force) {
        int count = this.childCount;
        float cellWidth = getCellWidth();
        float cellHeight = getCellHeight();
        int columns = this.columns;
        float posX = MeasureSpecs.fromMilliUnits(this.marginLeft) + (0.5f * cellWidth);
        float posY = (0.5f * cellHeight) + MeasureSpecs.fromMilliUnits(this.marginBottom);
        float offsetX = cellWidth + MeasureSpecs.fromMilliUnits(this.gapX);
        float offsetY = cellHeight + MeasureSpecs.fromMilliUnits(this.gapY);
        for (int i = 0; i < count; i++) {
            HexagonView child = getHexagon(i);
            int dx = i % columns;
            int dy = i / columns;
            float x = posX + (((float) dx) * offsetX);
            float y = posY + (((float) dy) * offsetY);
            if (force) {
                child.setOrigin(x, y, 0.0f);
            }
            HexagonCoord style = (HexagonCoord) child.getItemInfo();
            // A child without a HexagonCoord gets a new one as its tag on first layout.
            if (style == null) {
                style = new HexagonCoord();
                child.setTag(style);
            }
            style.x = x;
            style.y = y;
            style.z = 0.0f;
        }
    }

    public void onFraction(float progress) {
        this.scale = progress;
        int childCount = this.childCount;
        for (int i = 0; i < childCount; i++) {
            getHexagon(i).setAlpha(this.scale);
        }
    }

    @Override
    protected void measure(int widthSpec, int heightSpec, int stateSpec) {
        int width = MeasureSpecs.getSize(widthSpec);
        int height = MeasureSpecs.getSize(heightSpec);
        float radius = this.radius;
        float cellWidth = getCellWidth();
        float cellHeight = getCellHeight();
        int specW = MeasureSpecs.addSizes(MeasureSpecs.toMilliUnits(cellWidth), 1073741824);
        int specH = MeasureSpecs.addSizes(MeasureSpecs.toMilliUnits(cellHeight), 1073741824);
        int cols = this.columns - 1;
        int rows = this.rows - 1;
        int c = this.columns;
        int r = this.rows;
        // Space left after the margins and cells is split evenly between the gaps: a free width of
        // 3000 with 4 cells of 600 leaves 600, so gapX is 200. A single column or row gets no gap,
        // which also avoids dividing by zero, and too little space gives a negative gap.
        int freeSpaceX = (width - this.marginLeft) - this.marginRight;
        int freeSpaceY = (height - this.marginTop) - this.marginBottom;
        int restSpaceX = freeSpaceX - (c * MeasureSpecs.toMilliUnits(cellWidth));
        int restSpaceY = freeSpaceY - (r * MeasureSpecs.toMilliUnits(cellHeight));
        this.gapX = c == 1 ? 0 : restSpaceX / (c - 1);
        this.gapY = r == 1 ? 0 : restSpaceY / (r - 1);
        int count = this.childCount;
        for (int i = 0; i < count; i++) {
            getHexagon(i).doMeasure(makeChildMeasureSpec(specW, 0, MeasureSpecs.toMilliUnits(cellWidth)), makeChildMeasureSpec(specH, 0, MeasureSpecs.toMilliUnits(cellWidth)), stateSpec);
        }
        // offsetY is static, shared by all HexagonViews, and set to this layout's measured height.
        HexagonView.offsetY = MeasureSpecs.fromMilliUnits(height);
        setMeasuredDimensions(width, height, MeasureSpecs.getSize(stateSpec));
    }

    protected void onDragInfoChanged(HexagonCellInfo cellInfo) {
    }

    /**
     * Reuses result when one is given; with 4 columns, child index 9 maps to {1, 2}.
     */
    public int[] getCell(HexagonView hexagonView, int[] result) {
        if (result == null) {
            result = new int[2];
        }
        int i = indexOf(hexagonView);
        result[0] = i % this.columns;
        result[1] = i / this.columns;
        return result;
    }

    /**
     * The page count is fixed at 6, whatever the number of cells.
     */
    @Override
    public int getPageCount() {
        return 6;
    }

    /**
     * Side of a square inscribed in a circle of this radius, r·√2, so radius 1 gives about 1.414.
     * getCellHeight uses the same formula.
     */
    public float getCellWidth() {
        return (this.radius * 2.0f) * FastMath.sin(FastMath.toRadians(45.0f));
    }

    public float getCellHeight() {
        return (this.radius * 2.0f) * FastMath.sin(FastMath.toRadians(45.0f));
    }

    /**
     * Runs only in colorful mode and only while animationStarted is unset, which this class never
     * clears again. The wave starts from the current alpha.
     */
    public void startAnimation() {
        if (this.animatable && !this.animationStarted) {
            InterpolatedAnimation animation = new InterpolatedAnimation();
            animation.setDuration(800L);
            animation.addListener(new HexagonWaveAnimation(this, this.scale));
            this.animationStarted = true;
            sendEvent(animation);
        }
    }

    public boolean isVertical() {
        return this.vertical;
    }

    public HexagonCellInfo updateShapeBounds() {
        return this.dragInfo;
    }

    public TransitionManager getStyle() {
        return this.style;
    }

    public void resetChildren() {
        int childCount = this.childCount;
        for (int i = 0; i < childCount; i++) {
            getHexagon(i).resetAllFaces();
        }
    }

    @Override
    protected void updateMaterial() {
        super.updateMaterial();
    }

    /**
     * Offsets are negated. Vertical layouts move cells by screen position, and the others by
     * scroll positions from the timeline.
     */
    @Override
    protected void onOffsetChanged(float offset) {
        if (this.vertical) {
            applyScale(-offset);
        } else {
            applyOffset(-offset);
        }
    }

    @Override
    protected boolean onTouchIntercept(MotionEvent event) {
        // Action 0 is ACTION_DOWN. Each new gesture refreshes dragInfo before the pager sees it,
        // so a later long click reads the cell under that touch.
        if (event.getAction() == 0) {
            resetDragInfo();
            captureDragTarget();
        }
        return super.onTouchIntercept(event);
    }

    @Override
    public GLView getChild(int index) {
        return getHexagon(index);
    }

    /**
     * As set here, cells take touches only while flat, which is what captureDragTarget checks. A
     * repeated call with the same value does nothing.
     */
    public void setFlat(boolean flat) {
        if (flat != this.flat) {
            this.flat = flat;
            int size = this.childCount;
            for (int i = 0; i < size; i++) {
                getHexagon(i).setTouchEnabled(flat);
            }
        }
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    protected void onVerticalChanged(boolean vertical) {
    }

    /**
     * Persists the mode, toggles the cell faces and lets subclasses react. It then requests layout
     * and posts a HexagonRefreshTask; nothing happens when the value is unchanged.
     */
    public void setVertical(boolean vertical) {
        if (this.vertical != vertical) {
            this.vertical = vertical;
            DisplayUtils.setClassicMode(Launcher.getInstance(), vertical);
            int size = this.childCount;
            for (int i = 0; i < size; i++) {
                getHexagon(i).setFaceVisible(vertical);
            }
            onVerticalChanged(vertical);
            requestLayout();
            getHandler().post(new HexagonRefreshTask(this));
            invalidate();
        }
    }

    public HexagonView getHexagon(int i) {
        // An out-of-range index gives null instead of throwing.
        if (i >= 0 && i < this.childCount) {
            return (HexagonView) super.getChild(i);
        }
        return null;
    }

    @Override
    protected void onLayout() {
        layoutChildren(true);
    }
}
