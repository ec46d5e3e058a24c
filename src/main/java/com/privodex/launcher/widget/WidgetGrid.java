package com.privodex.launcher.widget;

import com.privodex.launcher.drag2.ProgressListener;
import com.privodex.launcher.o.transition.TransitionManager;
import com.privodex.launcher.event.Listener;
import com.privodex.launcher.model.ItemInfo;
import com.lannonia.core.ShaderManager;
import com.a.a.geometry.RenderState;
import com.a.a.view.GLView;
import com.a.a.f.layout.MeasureSpecs;

/**
 * The grid holding widget cells.
 */
public class WidgetGrid extends GLView {

    /**
     * The plane marking the target cells of a widget being placed.
     */
    private static GLView sHoverCell;

    /**
     * The color of the hover cell.
     */
    static float[] colorValues = new float[] {
            0.7f, 0.9f, 0.11f, 0.8f
    };

    /**
     * The grid cell width.
     */
    protected int cellWidth;

    /**
     * The grid cell height.
     */
    protected int cellHeight;
    
    /**
     * Reusable buffer for a cell index.
     */
    private int[] scratchIndex = new int[2];

    /**
     * Default row count.
     */
    protected int rowCount = 5;

    /**
     * Default column count.
     */
    protected int columnCount = 4;

    /**
     * Applies the transitions to the children.
     */
    private TransitionManager gridRenderer;

    /**
     * Occupancy flags, indexed by column and row.
     */
    boolean[][] occupied;

    public WidgetGrid(TransitionManager renderer) {
        super();
        gridRenderer = renderer;
        // Occupancy is sized from the default counts at construction; changing rowCount or
        // columnCount later would leave this array the wrong size.
        occupied = new boolean[columnCount][rowCount];
    }
    
    /**
     * Converts from local coordinates to cell index.
     * 
     * @param localX the local coordinate x
     * @param localY the local coordinate y
     * @param cell returns the cell index
     */
    private void toCell(float localX, float localY, int[] cell) {
        // Uses the scaled size, so the returned index follows the grid's current scale.
        // Coordinates past the edges give indexes outside the grid.
        float w = getScaledWidth() / columnCount;
        float h = getScaledHeight() / rowCount;
        // The int cast truncates toward zero, so a coordinate just left of or below zero still
        // maps to cell 0.
        cell[0] = (int) (localX / w);
        cell[1] = (int) (localY / h);
    }
    
    /**
     * Lays out children in grid cell space.
     */
    private void updateCellPositions() {
        final int childCount = getChildCount();
        if (childCount == 0) return;

        int rowCount = this.rowCount;
        int columnCount = this.columnCount;
        int cellWidth = this.cellWidth;
        int cellHeight = this.cellHeight;
        int marginLeft = this.marginLeft;
        int marginBottom = this.marginBottom;

        GLView child;
        WidgetGridParams params;

        for (int i = 0; i < childCount; i++) {
            child = getChild(i);
            params = (WidgetGridParams) child.getLayoutParams();
            // Each child is positioned from its cell index; for example, cellX 2 with cellWidth
            // 100 and marginLeft 10 gives pixelX 210.
            params.layoutAt(cellWidth, cellHeight, rowCount, marginLeft,
                    marginBottom);
            child.setOrigin(
                    MeasureSpecs.fromMilliUnits(params.pixelX),
                    MeasureSpecs.fromMilliUnits(params.pixelY), 0);
        }
    }

    /**
     * Removes the hover cell from its parent.
     */
    static void removeHoverCell() {
        // Read once into a local so the null check and the removal use the same reference.
        final GLView hoverCell = sHoverCell;
        if (hoverCell != null) {
            hoverCell.removeFromParent(false);
        }
    }

    /**
     * @return the hover cell, or null if none was created yet
     */
    static GLView getHoverCell() {
        return sHoverCell;
    }

    /**
     * Applies the transitions to all children.
     * 
     * @param fraction the transition fraction
     */
    public void applyTransitions(float fraction) {
        GLView child;

        TransitionManager renderer = gridRenderer;
        int childCount = this.childCount;
        for (int i = 0; i < childCount; i++) {
            child = getChild(i);
            renderer.apply(child, fraction);
            child.invalidateTransform();
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void measure(int parentWidth, int parentHeight, int parentDepth) {
        final int width = MeasureSpecs.getSize(parentWidth);
        final int height = MeasureSpecs.getSize(parentHeight);
        final int depth = MeasureSpecs.getSize(parentDepth);

        final int w = width - marginLeft - marginRight;
        final int h = height - marginTop - marginBottom;

        // Integer division drops any remainder; for example, 1000 px over 4 columns gives 250, and
        // 1003 px also gives 250.
        cellWidth = w / columnCount;
        cellHeight = h / rowCount;

        GLView child;
        WidgetGridParams params;
        int right;
        int top;

        final int childCount = this.childCount;
        for (int i = 0; i < childCount; i++) {
            child = getChild(i);
            params = (WidgetGridParams) child.getLayoutParams();

            // 1073741824 is the exact measure mode
            right = MeasureSpecs.addSizes((cellWidth * params.cellSpanX),
                    1073741824);
            top = MeasureSpecs.addSizes((cellHeight * params.cellSpanY),
                    1073741824);
            child.doMeasure(right, top, 0);
        }

        setMeasuredDimensions(width, height, depth);
    }

    /**
     * Marks cells as occupied or empty.
     * 
     * @param col cell index x
     * @param row cell index y
     * @param cellWidth number of cells occupied
     * @param cellHeight number of cells occupied
     * @param isOccupied whether to mark as occupied
     */
    void setOccupied(int col, int row, int cellWidth, int cellHeight,
            boolean isOccupied) {
        // Negative starts are ignored, and spans past the grid edge are clipped by the loop
        // bounds, so out-of-range areas never throw.
        if (col < 0 || row < 0) return;

        for (int x = col; x < col + cellWidth && x < columnCount; x++) {
            for (int y = row; y < row + cellHeight && y < rowCount; y++) {
                occupied[x][y] = isOccupied;
            }
        }
    }

    /**
     * Marks the cells covered by the given widget as empty.
     * 
     * @param cell the widget cell
     */
    public void releaseCell(GLView cell) {
        // Only widget hosts have their cells released; other children are left as they are.
        if (cell != null && cell instanceof WidgetHost) {
            final WidgetGridParams params = (WidgetGridParams) cell
                    .getLayoutParams();
            setOccupied(params.cellX, params.cellY, params.cellSpanX,
                    params.cellSpanY, false);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void addChildAt(GLView child, int index, boolean updateDimensions) {
        super.addChildAt(child, index, updateDimensions);
        child.setRootParentChildren(this);
        WidgetGridParams params = (WidgetGridParams) child.getLayoutParams();
        // Adding a child claims its cells, so the child's params must already hold the right index
        // and span before it is added.
        setOccupied(params.cellX, params.cellY, params.cellSpanX,
                params.cellSpanY, true);
    }

    /**
     * Moves the hover cell to the given cell, shaped like the given widget.
     * 
     * @param cell the widget being placed
     * @param col the target column
     * @param row the target row
     */
    public void placeWidget(WidgetHost cell, int col, int row) {
        // The hover cell is created lazily and shared by every grid through the static field.
        if (sHoverCell == null) {
            RenderState state = new RenderState();
            state.setProgram(ShaderManager.getColorUniformProgram());

            sHoverCell = new WidgetGridBackground(this, state);
            sHoverCell.setShapeEnabled(true);

            WidgetGridParams params = new WidgetGridParams(col, row);
            sHoverCell.setLayoutParams(params);
        }

        sHoverCell.getShape().setGeometry(cell.getTexture());

        WidgetGridParams params = (WidgetGridParams) sHoverCell
                .getLayoutParams();
        params.cellX = col;
        params.cellY = row;
        sHoverCell.requestLayout();

        // The cells are cleared only when the hover cell moves into this grid, so the area under
        // the widget being dragged counts as free here.
        if (sHoverCell.getParent() != this) {
            sHoverCell.removeFromParent(false);
            add(sHoverCell);
            
            ItemInfo info = (ItemInfo) cell.getItemInfo();
            // Adding the hover cell through add marks its cells occupied, so this call clears the
            // widget's span again right away.
            setOccupied(col, row, info.spanX, info.spanY, false);
        }
    }

    /**
     * @param col the column
     * @param row the row
     * @param widthSpan the number of columns
     * @param heightSpan the number of rows
     * @return true if the area lies within the grid and all its cells are empty
     */
    public boolean canPlace(int col, int row, int widthSpan, int heightSpan) {
        int rows = rowCount;
        int cols = columnCount;
        boolean[][] occupied = this.occupied;

        // Rejects areas that start outside the grid or overflow its right or bottom edge, before
        // any occupancy is read.
        if (col < 0 || col >= cols || row < 0 || row >= rows
                || col + widthSpan > cols || row + heightSpan > rows) return false;

        for (int x = col; x < col + widthSpan; x++) {
            for (int y = row; y < row + heightSpan; y++) {
                if (occupied[x][y]) return false;
            }
        }

        return true;
    }

    /**
     * Searches for an empty area, starting at the last row.
     * 
     * @param cell receives the column and row of the area found
     * @param widthSpan the number of columns
     * @param heightSpan the number of rows
     * @return true if an area was found
     */
    public boolean findSpace(int[] cell, int widthSpan, int heightSpan) {
        int rows = rowCount;
        int cols = columnCount;
        boolean[][] occupied = this.occupied;
        boolean found = false;

        // Scans rows from the last one upward and columns from left to right. The result's row is
        // the top row of the area: y minus (heightSpan - 1).
        loop: for (int y = rows - 1; y >= 0; y--) {
            for (int x = 0; x < cols; x++) {
                found = !occupied[x][y];

                // Every column of the span is checked, each across all rows of the height span.
                span: for (int x2 = x; x2 < x + widthSpan && x < cols; x2++) {
                    if (x + widthSpan - 1 >= cols) {
                        found = false;
                        break;
                    }

                    if (y - heightSpan + 1 < 0) {
                        found = false;
                        break;
                    }

                    for (int y2 = y; y2 >= y - heightSpan + 1 && y >= 0
                        && y2 >= 0; y2--) {
                        if (!found || occupied[x2][y2]) {
                            found = false;
                        } else {
                            found = true;
                        }

                        if (!found) break span;
                    }
                }

                if (found) {
                    cell[0] = x;
                    // For example, a match found at y 4 with a height span of 2 reports row 3.
                    cell[1] = y - (heightSpan - 1);
                    break loop;
                }
            }
        }

        return found;
    }


    /**
     * Finds the empty area closest to the given world position.
     * 
     * @param worldX the world x
     * @param worldY the world y
     * @param spanX the number of columns
     * @param spanY the number of rows
     * @param cell receives the result, may be null
     * @return the column and row of the nearest area
     */
    int[] findNearestSpace(float worldX, float worldY, final int spanX,
            int spanY, int[] cell) {
        int rows = rowCount;
        int cols = columnCount;
        boolean[][] occupied = this.occupied;

        float localX = worldX - getWorldX();
        float localY = worldY - getWorldY();

        if (cell == null) {
            cell = new int[2];
        }
        
        // The shared scratch buffer makes this method unsafe for concurrent calls.
        int[] index = scratchIndex;
        toCell(localX, localY, index);
        float nearest = Float.MAX_VALUE;

        // The bounds keep every candidate area inside the grid; for example, 4 columns with spanX
        // 2 tries x 0 to 2.
        for (int x = 0; x < cols - (spanX - 1); x++) {
            row_loop:
            for (int y = 0; y < rows - (spanY - 1); y++) {
                for (int xn = 0; xn < spanX; xn++) {
                    for (int yn = 0; yn < spanY; yn++) {
                        if (occupied[x + xn][y + yn]) {
                            continue row_loop;
                        }
                    }
                }
                float distance = (float) Math.sqrt((index[0] - x) * (index[0] - x)
                        + (index[1] - y) * (index[1] - y));
                // Because the test is less than or equal, a tie goes to the candidate found later
                // in the scan. If no free area exists, cell keeps its previous contents.
                if (distance <= nearest) {
                    nearest = distance;
                    cell[0] = x;
                    cell[1] = y;
                }

            }
        }

        return cell;
    }

    /**
     * @return the grid cell width
     */
    public int getCellWidth() {
        return cellWidth;
    }

    /**
     * @return the grid cell height
     */
    public int getCellHeight() {
        return cellHeight;
    }

    /**
     * Passes the animation fraction on to each grid cell.
     * 
     * @param fraction the animation fraction
     */
    public void animateCells(float fraction) {
        GLView child;
        int childCount = this.childCount;
        for (int i = 0; i < childCount; i++) {
            child = getChild(i);
            ((ProgressListener) child).onFraction(fraction);
        }
    }

    /**
     * Marks the cells covered by the given widget as occupied.
     * 
     * @param cell the widget cell
     */
    public void occupyCell(GLView cell) {
        if (cell == null || !(cell instanceof WidgetHost)) return;

        WidgetGridParams params = (WidgetGridParams) cell.getLayoutParams();
        setOccupied(params.cellX, params.cellY, params.cellSpanX,
                params.cellSpanY, true);
    }

    /** {@inheritDoc} */
    @Override
    public float getDistanceZ() {
        return super.getDistanceZ() + 2f;
    }

    /** {@inheritDoc} */
    @Override
    public GLView removeChildAt(int index) {
        GLView child = super.removeChildAt(index);
        if (child != null) {
            // A child registered as a Listener is removed from the launcher context, so it gets no
            // events after it leaves the grid.
            if (child instanceof Listener) {
                ((WidgetContainer) getParent()).getLauncher()
                        .getLauncher()
                        .clearSearchListener((Listener) child);
            }

            child.setRootParentChildren(null);

            WidgetGridParams params = (WidgetGridParams) child.getLayoutParams();
            // Removing a child clears its whole span in the occupancy grid.
            setOccupied(params.cellX, params.cellY, params.cellSpanX,
                    params.cellSpanY, false);
        }

        return child;
    }

    @Override
    protected void onLayout() {
        updateCellPositions();
    }
}
