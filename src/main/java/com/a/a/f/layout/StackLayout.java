/*
 * Stacks children in the same area, each placed within the margins by its own gravity. Measuring
 * sizes the layout to its largest child plus margins. When the width or height spec is not exact,
 * children whose width or height is -1 are then remeasured to fill the measured size, but only if
 * there are at least two of them. Layout sets each origin with y growing upward from the bottom
 * margin. Children with visibility 2 are skipped in both passes.
 */
package com.a.a.f.layout;

import com.a.a.view.ChildLayoutParams;
import com.a.a.view.GLView;

import java.util.ArrayList;

public class StackLayout extends GLView {

	private final ArrayList matchParentChildren = new ArrayList();

	public StackLayout(String name) {
		super(name);
	}

	@Override
	protected ChildLayoutParams createDefaultLayoutParams() {
		return updateMaterial();
	}

	@Override
	protected ChildLayoutParams adjustLayoutParams(
			ChildLayoutParams layoutParams) {
		return copyParams(layoutParams);
	}

	@Override
	protected void measure(int widthSpec, int heightSpec, int depthSpec) {
		final int count = childCount;

		// 1073741824 is the exact measure mode
		final boolean measureMatchParentChildren = MeasureSpecs.getMode(widthSpec) != 1073741824
				|| MeasureSpecs.getMode(heightSpec) != 1073741824;
		// Cleared first so that children from an earlier pass are not remeasured.
		matchParentChildren.clear();

		int maxWidth = 0;
		int maxHeight = 0;

		for (int i = 0; i < count; i++) {
			final GLView child = getChild(i);
			if (child.getVisibility() != 2) {
				measureChildWithMargins(child, widthSpec, 0, heightSpec, 0, depthSpec, 0);
				final GravityLayoutParams lp = (GravityLayoutParams) child.getLayoutParams();
				maxWidth = Math.max(maxWidth, child.getWidth() + lp.marginLeft
						+ lp.marginRight);
				maxHeight = Math.max(maxHeight, child.getHeight()
						+ lp.marginTop + lp.marginBottom);
				if (measureMatchParentChildren
						&& (lp.width == -1 || lp.height == -1)) {
					matchParentChildren.add(child);
				}
			}
		}

		// Account for padding too
		maxWidth += marginLeft + marginRight;
		maxHeight += marginBottom + marginTop;

		setMeasuredDimensions(resolveSizeDefault(maxWidth, widthSpec),
				resolveSizeDefault(maxHeight, heightSpec),
				MeasureSpecs.getSize(depthSpec));

		final int N = matchParentChildren.size();
		// A single matching child keeps its first measurement.
		if (N > 1) {
			for (int i = 0; i < N; i++) {
				final GLView child = (GLView) matchParentChildren.get(i);
				final GravityLayoutParams lp = (GravityLayoutParams) child
						.getLayoutParams();
				final int childWidthMeasureSpec;
				// Such a child gets an exact spec of the measured width minus both pairs of
				// margins; e.g. width 1000, margins of 50 and child margins of 10 on each side
				// give 880.
				if (lp.width == -1) {
					final int width = getWidth() - marginLeft - marginRight - lp.marginLeft - lp.marginRight;
					childWidthMeasureSpec = MeasureSpecs.addSizes(width, 1073741824);
				} else {
					childWidthMeasureSpec = makeChildMeasureSpec(widthSpec, marginLeft + marginRight
									+ lp.marginLeft + lp.marginRight, lp.width);
				}

				final int childHeightMeasureSpec;
				if (lp.height == -1) {
					final int height = getHeight() - marginTop - marginBottom - lp.marginTop - lp.marginBottom;
					childHeightMeasureSpec = MeasureSpecs.addSizes(height, 1073741824);
				} else {
					childHeightMeasureSpec = makeChildMeasureSpec(heightSpec, marginTop + marginBottom
									+ lp.marginTop + lp.marginBottom, lp.height);
				}

				child.doMeasure(childWidthMeasureSpec, childHeightMeasureSpec, depthSpec);
			}
		}

	}

	protected GravityLayoutParams updateMaterial() {
		// Defaults use -1 for all three dimensions, so children added this way are candidates for
		// the remeasure pass.
		return new GravityLayoutParams(-1, -1, -1);
	}

	@Override
	protected boolean isValidLayoutParams(ChildLayoutParams layoutParams) {
		return layoutParams instanceof GravityLayoutParams;
	}

	protected GravityLayoutParams copyParams(ChildLayoutParams layoutParams) {
		return new GravityLayoutParams(layoutParams);
	}

	@Override
	protected void onLayout() {
		final int count = childCount;
		int offsetX = marginLeft;
		int parentRight = getWidth() - marginRight ;
		int parentTop =  getHeight() - marginTop;
		int parentBottom = marginBottom;


		for (int i = 0; i < count; i++) {
			final GLView child = getChild(i);
			if (child.getVisibility() != 2) {
				final GravityLayoutParams lp = (GravityLayoutParams) child.getLayoutParams();

				final int width = child.getWidth();
				final int height = child.getHeight();

				int childLeft;
				int childTop;
				int childZ = lp.marginFront;
				int gravity = lp.gravity;
				if (gravity == -1) {
					// top and left
					gravity = 51;
				}

				final int verticalGravity = gravity
						& 0x70;
				final int horizontalGravity = gravity
						& 7;

				// Centring uses the span between the margins, then shifts by the child's left
				// minus right margin; e.g. from 100 to 900 with width 200 gives 100 + 300 = 400
				// before that shift.
				switch (horizontalGravity) {
				case 1:
					childLeft = offsetX + (parentRight - offsetX - width) / 2 + lp.marginLeft - lp.marginRight;
					break;
				case 5:
					childLeft = parentRight - width - lp.marginRight;
					break;
				case 3:
				default:
					childLeft = offsetX + lp.marginLeft;
				}

				// y grows upward: top placement subtracts the height from parentTop, and the
				// default rests on the bottom margin.
				switch (verticalGravity) {
				case 16:
					childTop = parentBottom + (parentTop - parentBottom - height) / 2 + lp.marginBottom - lp.marginTop;
					break;
				case 48:
					childTop = parentTop - height - lp.marginTop;
					break;
				case 80:
				default:
					childTop = parentBottom + lp.marginBottom;
				}

				// Depth is just lp.marginFront and is not negated.
				child.setOrigin(MeasureSpecs.fromMilliUnits(childLeft), MeasureSpecs.fromMilliUnits(childTop), MeasureSpecs.fromMilliUnits(childZ));
			}
		}
	}
}
