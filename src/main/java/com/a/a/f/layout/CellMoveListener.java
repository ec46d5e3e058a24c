package com.a.a.f.layout;

import com.a.a.view.GLView;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

/**
 * Slides a child from its old cell to its new one: the cell origin is moved along the way and
 * ends on the new cell.
 */
class CellMoveListener extends NoOpAnimationListener {
	private final GridSelectionLayout owner;
	private final GridCellParams lp;
	private final int oldLeft;
	private final int newLeft;
	private final int oldTop;
	private final int newTop;
	private final GLView child;

	CellMoveListener(GridSelectionLayout owner, GridCellParams lp, int oldLeft, int newLeft,
			int oldTop, int newTop, GLView child) {
		this.owner = owner;
		this.lp = lp;
		this.oldLeft = oldLeft;
		this.newLeft = newLeft;
		this.oldTop = oldTop;
		this.newTop = newTop;
		this.child = child;
	}

	@Override
	public void onFraction(float fraction) {
		// The offset is cast after scaling and rounds toward zero: 0 to 1000 at fraction 0.3333
		// gives 333.
		lp.left = oldLeft + (int) ((newLeft - oldLeft) * fraction);
		lp.top = oldTop + (int) ((newTop - oldTop) * fraction);
		// lp holds milli-units; the origin is given in converted units.
		child.setOrigin(MeasureSpecs.fromMilliUnits(lp.left), MeasureSpecs.fromMilliUnits(lp.top), 0f);
		owner.invalidate();
	}

	@Override
	public void onEnd(Animation animation) {
		// Ending at fraction 1 puts the child exactly on the new cell, whatever fraction the last
		// frame had.
		onFraction(1f);
	}
}
