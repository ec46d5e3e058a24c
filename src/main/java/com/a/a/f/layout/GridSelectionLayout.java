/*
 * Lets a selection move through the grid in row-major order. moveSelection walks the cells between
 * two positions and shifts each occupied cell one step back toward the start, so the empty slot at
 * from travels to to. Each move rewrites the child's column and row, recomputes its position with
 * the reversed formula, and passes a 300 ms animation carrying a CellMoveListener to sendEvent.
 * accept snaps a single child straight to its cell without animating.
 */
package com.a.a.f.layout;

import com.lannonia.core.animation.InterpolatedAnimation;
import com.a.a.view.GLView;

public class GridSelectionLayout extends GridLayout {

	public GridSelectionLayout() {
	}

	public GridSelectionLayout(int rows, int columns) {
		super(rows, columns);
	}

	@Override
	protected void onFraction(float fraction) {
		// Same two-page visibility window as GridLayout's version.
		if (currentPage2 != getCurrentPage()) {
			currentPage2 = getCurrentPage();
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

	public void accept(GLView child) {
		if (child == null || !(child.getLayoutParams() instanceof GridCellParams))
			return;
		final GridCellParams params = (GridCellParams) child.getLayoutParams();
		// Always uses the reversed formula, whatever setReversed has chosen.
		params.layoutReversed(cellWidth, cellHeight, horizontalSpacing,
				verticalSpacing, rows, MeasureSpecs.toMilliUnits(contentWidth), marginLeft, marginBottom);
		child.setOrigin(MeasureSpecs.fromMilliUnits(params.left),  MeasureSpecs.fromMilliUnits(params.top), 0f);

	}

	boolean moveChild(GLView child, int xNew, int yNew, boolean animate, boolean triggerEvent) {
		if (child == null)
			return false;
		GridCellParams lp = (GridCellParams) child.getLayoutParams();
		int oldLeft = lp.left;
		int oldTop = lp.top;

		// The params change at once, so findChildAt sees the new cell before the animation
		// finishes; the listener receives both the old and the new positions.
		lp.column = xNew;
		lp.row = yNew;
		lp.layoutReversed(cellWidth, cellHeight, horizontalSpacing,
				verticalSpacing, rows, MeasureSpecs.toMilliUnits(contentWidth), marginLeft, marginBottom);
		final int newLeft = lp.left;
		final int newTop = lp.top;
		InterpolatedAnimation anim = new InterpolatedAnimation();
		anim.setDuration(300L);
		anim.addListener(new CellMoveListener(this, lp, oldLeft, newLeft,
				oldTop, newTop, child));
		sendEvent(anim);
		return true;
	}

	boolean isAfter(int[] from, int[] to) {
		// Index 1 is the row and index 0 the column; e.g. {3,1} is after {0,1}, and {0,2} is after
		// {3,1}.
		return (from[1] > to[1]) || (from[1] == to[1] && from[0] > to[0]);
	}

	public void moveSelection(int[] from, int[] to) {
		if (isAfter(to, from)) {
			// Starts at the cell after from, wrapping to the next row when from is in the last
			// column.
			int i = from[0] >= columns - 1 ? from[1] + 1 : from[1];
			int x, limit;
			for (; i <= to[1]; i++) {
				x = i == from[1] ? from[0] + 1 : 0;
				limit = i < to[1] ? columns - 1 : to[0];
				for (; x <= limit; x++) {
					final GLView child = findChildAt(x, i);
					System.out.println("x=" + x + "y=" + i);
					// Empty cells are passed over, and from only advances to a cell whose child
					// moved, so it always marks the current gap.
					if (moveChild(child, from[0], from[1], true, true)) {
						from[0] = x;
						from[1] = i;
					}
				}
			}
		} else {
			// Mirrors the forward walk, wrapping to the previous row's last column when from is in
			// column 0.
			int i = from[0] == 0 ? from[1] - 1 : from[1];
			int x, limit;
			for (; i >= to[1]; i--) {
				x = i == from[1] ? from[0] - 1 : columns - 1;
				limit = i > to[1] ? 0 : to[0];
				for (; x >= limit; x--) {
					GLView child = findChildAt(x, i);
					if (moveChild(child, from[0], from[1], true, true)) {
						from[0] = x;
						from[1] = i;
					}
				}
			}

		}
	}

	public GLView findChildAt(int x, int y) {
		// Linear scan; returns null for an empty cell, or the first match if two children share a
		// cell.
		for (int i = 0; i < childCount; i++) {
			final GLView child = getChild(i);
			GridCellParams params = (GridCellParams) child.getLayoutParams();
			if (params.column == x && params.row == y) {
				return child;
			}
		}
		return null;
	}

}
