/*
 * Arranges children in a paged grid of rows by columns cells. Each child gets a GridCellParams
 * whose column and row come from the child count when the params are made. Measuring takes the
 * cell size from the first child and splits the leftover space into even gaps. Layout asks each
 * cell params for its position and sets the child's origin. Pages sit side by side, so the
 * measured width is the page count times one page width. When paged, only the rows near the
 * current page keep visibility 0; all others get visibility 2.
 */
package com.a.a.f.layout;

import com.a.a.view.ChildLayoutParams;
import com.a.a.view.GLView;
import com.privodex.launcher.drag2.PagedView;

public class GridLayout extends PagedView {

	protected int rows;
	protected int columns;
	protected int cellsPerPage;
	protected int horizontalSpacing;
	protected int verticalSpacing;
	protected int cellWidth;
	protected int cellHeight;
	protected float contentWidth;
	protected float contentHeight;
	/**
	 * Starts at one; updateShapeBounds recomputes it, and measure multiplies the page width by it.
	 */
	protected int pageCount = 1;

	protected boolean reversed;
	protected boolean paged;
	/**
	 * The page whose visibilities onFraction last applied; onCleanStart sets it to -1 so the next
	 * offset change refreshes them.
	 */
	protected int currentPage2;

	public GridLayout() {
		this(4, 4);
	}

	public GridLayout(int rows, int columns) {
		super("GridView");
		setTouchAllowed(true);
		setGridSize(rows, columns);
	}

	@Override
	protected ChildLayoutParams createDefaultLayoutParams() {
		return createCellParams();
	}

	@Override
	protected ChildLayoutParams adjustLayoutParams(
			ChildLayoutParams layoutParams) {
		return createCellParams(); // we ignore all input params
	}

	protected void onFraction(float fraction) {
		if (currentPage2 != getCurrentPage()) {
			currentPage2 = getCurrentPage();
			// The integer part of the offset picks the first visible page, and two pages of rows
			// stay visible; e.g. fraction 1.4 with 4 rows keeps rows 4 to 11.
			final int rowStart = ((int) fraction) * rows;
			final int rowEnd = ((int) fraction + 2) * rows;
			for (int i = 0, count = getChildCount(); i < count; i++) {
				final GLView child = getChild(i);
				final GridCellParams lp = (GridCellParams) child
						.getLayoutParams();
				if (lp.row >= rowStart && lp.row < rowEnd) {
					child.setVisibility(0);
				} else {
					child.setVisibility(2);
				}
			}
		}

	}

	@Override
	protected void measure(int widthSpec, int heightSpec, int depthSpec) {

		final int widthSpecMode = MeasureSpecs.getSize(widthSpec);
		int width = widthSpecMode;
		final int heightSpecMode = MeasureSpecs.getSize(heightSpec);
		int height = heightSpecMode;
		final int depthSpecMode = MeasureSpecs.getSize(depthSpec);

		if (getChildCount() > 0) {
			// measure first child to get cell width and height
			GLView child = getChild(0);
			measureChild(child, widthSpec, heightSpec, depthSpec);

			final int rows = this.rows;
			final int columns = this.columns;

			cellWidth = child.getWidth();
			cellHeight = child.getHeight();
			// Spacing spreads the width the cells leave free over the gaps between them; e.g.
			// width 1000, cell 200 and 4 columns give (1000 - 800) / 3 = 66. A single column or
			// row gets no gap, which also avoids dividing by zero.
			width = width - marginLeft - marginRight;
			height = height - marginTop - marginBottom;
			final int remainHeight = height - cellHeight * rows;
			final int remainWidth = width - cellWidth * columns;
			horizontalSpacing = columns == 1 ? 0 : remainWidth / (columns - 1);
			verticalSpacing = rows == 1 ? 0 : remainHeight / (rows - 1);

			measureChildren(widthSpec, heightSpec, depthSpec);
		}
		// One page is the spec size in units; onCancel converts it back to integer thousandths for
		// the cell params.
		contentWidth = MeasureSpecs.fromMilliUnits(widthSpecMode);
		contentHeight = MeasureSpecs.fromMilliUnits(heightSpecMode);
		setMeasuredDimensions(pageCount * widthSpecMode, heightSpecMode,
				depthSpecMode);
	}

	@Override
	public int getPageCount() {
		return pageCount;
	}

	protected GridCellParams createCellParams() {
		// The child count at the time of the call is used as the new cell's index. Normal order
		// fills each page from its last row upward; e.g. in a 4x4 grid, index 5 gives column 1 and
		// row 0*4 + 3 - 1 = 2, and index 16 starts page 1 at row 7. Reversed order numbers rows
		// from the top: index / columns.
		int column = childCount % columns;
		int row = reversed ? childCount / columns
				: (childCount / cellsPerPage) * rows + (rows - 1) - (childCount % cellsPerPage) / columns;
		return new GridCellParams(column, row);
	}

	public void updateShapeBounds() {
		final int childCount = getChildCount();

		// recompute the page count from the child count
		pageCount = (childCount - 1) / getCellsPerPage() + 1;
	}

	public float getTexture() {
		return contentWidth;
	}

	protected void onCancel() {
		final int count = getChildCount();
		if (count == 0) return;

		final int contentWidth = MeasureSpecs.toMilliUnits(this.contentWidth);
		final int widthPerPage = cellsPerPage;
		final int rows = this.rows;
		final int columns = this.columns;
		final int cellWidth = this.cellWidth;
		final int cellHeight = this.cellHeight;
		final int marginLeft = this.marginLeft;
		final int marginBottom = this.marginBottom;

		for (int i = 0; i < count; i++) {
			// Only the normal formula uses the page index; the reversed formula derives the page
			// from the row.
			final int page = i / widthPerPage;
			final GLView child = getChild(i);
			final GridCellParams lp = (GridCellParams) child.getLayoutParams();
			if (reversed) {
				lp.layoutReversed(cellWidth, cellHeight, horizontalSpacing,
						verticalSpacing, rows, contentWidth, marginLeft,
						marginBottom);
			} else {
				lp.layoutNormal(cellWidth, cellHeight, horizontalSpacing,
						verticalSpacing, page, rows, contentWidth, marginLeft,
						marginBottom);
			}

			child.setOrigin(MeasureSpecs.fromMilliUnits(lp.left),  MeasureSpecs.fromMilliUnits(lp.top), 0);
		}
	}

	public int getCellsPerPage() {
		return cellsPerPage;
	}

	@Override
	protected void updateMaterial() {
		// Shows only the rows of the current page; e.g. page 2 of a 4-row grid keeps rows 8 to 11.
		if (paged) {
			final int rowStart = getCurrentPage() * rows;
			final int rowEnd = (getCurrentPage() + 1) * rows;
			for (int i = 0, count = getChildCount(); i < count; i++) {
				final GLView child = getChild(i);
				final GridCellParams lp = (GridCellParams) child
						.getLayoutParams();
				if (lp.row >= rowStart && lp.row < rowEnd) {
					child.setVisibility(0);
				} else {
					child.setVisibility(2);
				}
			}
		}
	}

	@Override
	protected void onOffsetChanged(float fraction) {
		if (paged) {
			// The sign is dropped so scrolling either way maps to the same page range.
			onFraction(Math.abs(fraction));
		}
	}

	@Override
	protected boolean isValidLayoutParams(ChildLayoutParams layoutParams) {
		return layoutParams instanceof GridCellParams;
	}

	@Override
	protected void onCleanStart() {
		// Non-paged grids skip the parent's handling and keep their current visibilities.
		if (!paged) {
			return;
		}
		super.onCleanStart();
		currentPage2 = -1;
	}

	public void setGridSize(int rows, int columns) {
		this.rows = rows;
		this.columns = columns;
		// createCellParams divides by columns and cellsPerPage, and updateShapeBounds divides by
		// cellsPerPage, so rows and columns must be positive.
		this.cellsPerPage = rows * columns;
		requestLayout();
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	public void setPaged(boolean paged) {
		this.paged = paged;
	}

	@Override
	protected void onLayout() {
		onCancel();
	}

}
