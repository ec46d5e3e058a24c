package com.a.a.f.layout;

import com.a.a.view.ChildLayoutParams;

/**
 * Grid position of one child plus its computed origin in thousandths of a unit.
 */
public class GridCellParams extends ChildLayoutParams {
	public int row;
	public int column;

	// computed by layoutNormal and layoutReversed
	public int top;
	public int left;

	public float scaleY;
	public float scaleX;

	public GridCellParams(int column, int row) {
		super(-2, -2,
				-2);
		this.column = column;
		this.row = row;
	}

	public void layoutNormal(int cellWidth, int cellHeight, int horizontalSpacing, int verticalSpacing, int page, int rows, int contentWidth, int left, int top) {
		// Pages sit side by side, each one content width to the right; rows count on across pages.
		this.left = left + column * (cellWidth + horizontalSpacing) + page * contentWidth;
		this.top = top + (row % rows) * (cellHeight + verticalSpacing);
	}

	public void layoutReversed(int cellWidth, int cellHeight, int horizontalSpacing, int verticalSpacing, int rows, int contentWidth, int left, int top) {
		// Reversed mode keeps rows counting across pages: row / rows picks the page and row % rows
		// is flipped so row 0 of each page is at the top.
		this.left = left + column * (cellWidth + horizontalSpacing) + (row / rows) * contentWidth;
		this.top = top + ((rows - 1) - (row % rows)) * (cellHeight + verticalSpacing);
	}

}
