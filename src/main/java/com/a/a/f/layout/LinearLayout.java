/*
 * Lines children up along one axis. Orientation 0 measures them side by side and places them left
 * to right; any other value stacks them upward from the bottom margin. Measuring stores the
 * content length along the axis in totalLength, which the placing pass uses to shift the whole run
 * for gravity. Vertical measuring also spreads the gap between the resolved height and the content
 * height over children in proportion to their weights. Every pass casts children's params to
 * WeightedLayoutParams. Each child is also pushed back in depth by the depths of the children
 * before it.
 */
package com.a.a.f.layout;

import com.a.a.geometry.Geometry;
import com.a.a.geometry.RenderState;
import com.a.a.view.ChildLayoutParams;
import com.a.a.view.GLView;

import gl.math.bounds.volume.TextMetrics;

public class LinearLayout extends GLView {


	public LinearLayout() {
	}

	public LinearLayout(String name) {
		super(name);
	}

	@Override
	protected ChildLayoutParams createDefaultLayoutParams() {
		return updateShapeBounds();
	}

	@Override
	protected ChildLayoutParams adjustLayoutParams(
			ChildLayoutParams layoutParams) {
		return generateLayoutParamsFrom(layoutParams);
	}

	@Override
	protected void measure(int widthSpec, int heightSpec, int depthSpec) {
		// onLayout tests orientation the same way, so measuring and placing follow the same axis.
		if (orientation == 0) {
			measureHorizontal(widthSpec, heightSpec, depthSpec);
		} else {
			measureVertical(widthSpec, heightSpec, depthSpec);
		}
	}

	protected WeightedLayoutParams updateShapeBounds() {
		return new WeightedLayoutParams(-2,
				-2, -2);
	}

	// Stacks the children upwards, one above the other
	void updateMaterial() {
		final int count = this.childCount;
		final int marginLeft = this.marginLeft;
		final int marginRight = this.marginRight;
		final int width = this.width;
		final int height = this.height;
		final int depth = this.depth;
		final int innerWidth = width - this.marginLeft - this.marginRight;

		// With distributeSpace, each child adds depth / count to the next child's z offset, so the
		// run spreads over the full depth.
		final int backZalign = distributeSpace ? depth / count : 0;

		int offsetY;
		// The layout's vertical bits move the whole column. Case 16 centres the content length,
		// case 48 pushes it against the top, and anything else starts at the bottom margin. E.g.
		// height 1000, totalLength 600 and a zero bottom margin start case 16 at 200.
		switch (gravity & 0x70) {
		case 16:
			offsetY = this.marginBottom + (height - totalLength) / 2;
			break;
		case 48:
			offsetY = marginTop + height - totalLength;
			break;
		default:
			offsetY = this.marginBottom;
			break;
		}

		int offsetZ = 0;
		for (int i = 0; i < count; i++) {
			final GLView child = getChild(i);
			final WeightedLayoutParams lp = (WeightedLayoutParams) child
					.getLayoutParams();

			final int childWidth = child.getWidth();
			final int childHeight = child.getHeight();
			final int childDepth = child.getDepth();

			int childX;
			// Each child's own bits choose left, centre or right within the margins; a gravity of
			// -1 masks to 7 and takes the left-aligned default.
			switch (lp.gravity & 7) {
			case 1:
				childX = (innerWidth - childWidth) / 2 + marginLeft + lp.marginLeft
						- lp.marginRight;
				break;
			case 5:
				childX = width - marginRight - childWidth - lp.marginRight;
				break;
			default:
				childX = lp.marginLeft + marginLeft;
				break;
			}

			final int childY = offsetY + lp.marginBottom;
			final int childZ = lp.marginFront + offsetZ;

			// z is negated so that later children sit further back.
			child.setOrigin( MeasureSpecs.fromMilliUnits(childX),  MeasureSpecs.fromMilliUnits(childY),  MeasureSpecs.fromMilliUnits(-childZ));
			// The next child starts above this one's top margin, and z grows by the back margin,
			// the depth share and the child's depth.
			offsetY = childY + (lp.marginTop + childHeight);
			offsetZ = childZ + (lp.marginBack + (backZalign + childDepth));

		}

	}

	@Override
	protected boolean isValidLayoutParams(ChildLayoutParams lp) {
		return lp instanceof WeightedLayoutParams;
	}

	// Places the children side by side from left to right
	void onCleanStart() {
		final int count = this.childCount;
		int offsetX = this.marginLeft;
		int offsetZ = this.marginFront;
		final int marginTop = this.marginTop;
		final int marginBottom = this.marginBottom;
		final int width = this.width;
		final int height = this.height;
		final int depth = this.depth;
		final int backZalign = distributeSpace ? depth / count : 0;

		final int horizontalGravity = gravity & 0x800007;
		final int verticalGravity = gravity & 0x70;
		
		// The horizontal bits shift the whole row by the leftover width; e.g. width 1000 and
		// totalLength 600 make case 1 start at marginLeft + 200.
		switch (horizontalGravity) {
		case 1:
			offsetX = (width - totalLength) / 2 + offsetX;
			break;
		case 5:
			offsetX = offsetX + width - totalLength;
			break;
		default:
			break;
		}

		for (int i = 0; i < count; i++) {
			final GLView child = getChild(i);
			final WeightedLayoutParams lp = (WeightedLayoutParams) child.getLayoutParams();

			final int childWidth = child.getWidth();
			final int childHeight = child.getHeight();
			final int childDepth = child.getDepth();

			final int childX = offsetX + lp.marginLeft;
			final int childZ = lp.marginFront + offsetZ;

			int gravity = lp.gravity;
			// A child with a negative gravity uses the layout's vertical bits instead.
			if (gravity < 0) {
				gravity = verticalGravity;
			}

			int childY;
			// Case 16 centres the child between the margins, case 48 sets it against the top, and
			// others rest on the bottom margin.
			switch (gravity & 0x70) {
			case 16:
				childY = (height - marginTop - marginBottom - childHeight) / 2 + marginBottom
						+ lp.marginBottom - lp.marginTop;
				break;
			case 48:
				childY = height - childHeight - lp.marginTop - marginTop;
				break;
			default:
				childY = lp.marginBottom + marginBottom;
				break;
			}
		
			child.setOrigin( MeasureSpecs.fromMilliUnits(childX),  MeasureSpecs.fromMilliUnits(childY),  MeasureSpecs.fromMilliUnits(-childZ));

			offsetX = childX + (lp.marginRight + childWidth);
			offsetZ = childZ + (lp.marginBack + (backZalign + childDepth));

		}

	}

	protected WeightedLayoutParams generateLayoutParamsFrom(
			ChildLayoutParams layoutParams) {
		return new WeightedLayoutParams(layoutParams);
	}

	void measureHorizontal(int widthSpec, int heightSpec, int depthSpec) {
		int totalWidth = 0;
		int maxHeight = 0;
		int totalDepth = 0;

		final int childCount = this.childCount;
		for (int i = 0; i < childCount; i++) {
			final GLView child = getChild(i);
			final WeightedLayoutParams lp = (WeightedLayoutParams) child.getLayoutParams();
			// Passes the width used so far, so each child is measured against what remains of the
			// row.
			measureChildWithMargins(child, widthSpec, totalWidth, heightSpec, 0, depthSpec, 0);
			totalWidth += child.getWidth() + lp.marginLeft + lp.marginRight;
			maxHeight = Math.max(maxHeight, child.getHeight() + lp.marginBottom
					+ lp.marginTop);
			totalDepth += child.getDepth();
		}

		RenderState renderState = getShape();
		// When the view has geometry, its TextMetrics, created and attached if missing, raise
		// width and height to at least the resolved text size.
		if (renderState != null && renderState.getGeometry() != null) {

			Geometry geometry = renderState.getGeometry();
			TextMetrics textMetrics = (TextMetrics) geometry.getAppearance();

			if (textMetrics == null) {
				textMetrics = new TextMetrics();
			}

			textMetrics.setGeometry(geometry);
			geometry.setAppearance(textMetrics);

			textMetrics.update();

			float textWidth = textMetrics.getWidth();
			float textHeight = textMetrics.getHeight();

			totalWidth = Math
					.max(totalWidth,
							resolveSizeDefault(
									MeasureSpecs.toMilliUnits(textWidth),
									widthSpec));
			maxHeight = Math
					.max(maxHeight,
							resolveSizeDefault(
									MeasureSpecs.toMilliUnits(textHeight),
									heightSpec));
		}

		// Keeps the content width before spec resolution; onCleanStart uses it to place the row by
		// gravity.
		totalLength = totalWidth;

		totalWidth = resolveSizeDefault(totalWidth, widthSpec);
		maxHeight = resolveSizeDefault(maxHeight, heightSpec);
		totalDepth = resolveSizeDefault(totalDepth, depthSpec);

		totalWidth = Math.max(totalWidth, getShapeMinY());
		maxHeight = Math.max(maxHeight, getShapeMinX());
		setMeasuredDimensions(totalWidth, maxHeight, totalDepth);
	}

	void measureVertical(int widthSpec, int heightSpec, int depthSpec) {
		int totalWidth = 0;
		int totalHeight = 0;

		final int widthSpecMode = MeasureSpecs.getMode(widthSpec);
		final int heightSpecMode = MeasureSpecs.getMode(heightSpec);
		// height of the tallest measured child
		int childHeight = Integer.MIN_VALUE;
		int weightSum = 0;

		final int childCount = this.childCount;
		for (int i = 0; i < childCount; i++) {
			final GLView child = getChild(i);
			final WeightedLayoutParams lp = (WeightedLayoutParams) child.getLayoutParams();

			weightSum += lp.weight;

			// Under an exact height, weighted children are not measured here; only their margins
			// count, and the weight pass below gives them their share.
			if (heightSpecMode == 1073741824 && lp.weight > 0) {
				totalHeight += lp.marginTop + lp.marginBottom;
			} else {
				int oldHeight = Integer.MIN_VALUE;

				// Other weighted children are measured with height -2, and lp.height is then set
				// to 0.
				if (lp.weight > 0) {
					oldHeight = 0;
					lp.height = -2;
				}

				// Once any weight has been seen, the height passed as already used is 0.
				measureChildWithMargins(child, widthSpec, 0, heightSpec,
						weightSum == 0 ? totalHeight : 0, depthSpec, 0);

				if (oldHeight != Integer.MIN_VALUE) {
					lp.height = oldHeight;
				}

				final int measuredHeight = child.getHeight();

				// Math.max keeps the total from dropping if the added amount is negative.
				totalHeight = Math.max(totalHeight, totalHeight + measuredHeight
						+ lp.marginTop + lp.marginBottom);

				childHeight = Math.max(measuredHeight, childHeight);
				totalWidth = Math.max(child.getWidth(), totalWidth);
			}
			if (widthSpecMode != 1073741824 && lp.width == -1) {
			}

			totalLength = totalHeight;
		}

		// Integer.MIN_VALUE equals 2 << 30, the at-most mode. In that mode or the unspecified one,
		// the total is rebuilt as if each child without visibility 2 were as tall as the tallest
		// child; e.g. three such children, tallest 100, zero margins: 300.
		if (heightSpecMode == Integer.MIN_VALUE || heightSpecMode == 0) {
			totalHeight = 0;
			for (int i = 0; i < childCount; ++i) {
				final GLView child = getChild(i);
				if (child.getVisibility() == 2) {
					continue;
				}
				final WeightedLayoutParams lp = (WeightedLayoutParams) child
						.getLayoutParams();
				totalHeight = Math.max(totalHeight, totalHeight + childHeight
						+ lp.marginTop + lp.marginBottom);
			}
		}

		// totalLength now includes the layout's own margins.
		totalHeight += marginTop + marginBottom;
		totalLength = totalHeight;

		final int heightSize = resolveSizeDefault(totalHeight, heightSpec);
		int delta = heightSize - totalHeight;

		// Each weighted child takes delta * weight / remaining weight, and the share is taken off
		// both. Rounding leftovers therefore pass to later children. E.g. delta 100 with weights 1
		// and 2: the first gets (int)(100 / 3) = 33, the second (int)(67 * 2 / 2) = 67.
		if (delta != 0 && weightSum > 0) {
			float weightScale = weightSum;

			childHeight = 0;
			for (int i = 0; i < childCount; ++i) {
				final GLView child = getChild(i);

				if (child.getVisibility() == 2) {
					continue;
				}

				final WeightedLayoutParams lp = (WeightedLayoutParams) child
						.getLayoutParams();

				final float childWeight = lp.weight;
				if (childWeight > 0) {
					final int share = (int) (delta * childWeight / weightScale);
					weightScale -= childWeight;
					delta -= share;

					final int childWidthSpec = makeChildMeasureSpec(widthSpec,
							marginLeft + marginRight + lp.marginLeft
									+ lp.marginRight, lp.width);

					// A zero-height child under an exact spec gets exactly its share; otherwise
					// the share is added to its measured height, clamped at 0.
					if (lp.height == 0 && heightSpecMode == 1073741824) {
						child.doMeasure(childWidthSpec,
								MeasureSpecs.addSizes(
										share > 0 ? share : 0,
										1073741824), depthSpec);
					} else {
						int newSpace = share + child.getHeight();
						if (newSpace < 0) {
							newSpace = 0;
						}

						child.doMeasure(childWidthSpec, MeasureSpecs
								.addSizes(newSpace, 1073741824),
								depthSpec);
					}
				}

				totalWidth = Math.max(totalWidth, lp.marginLeft
						+ lp.marginRight + child.getWidth());
				childHeight = Math.max(childHeight, (childHeight
						+ child.getHeight() + lp.marginTop + lp.marginBottom));
			}

			childHeight += marginTop + marginBottom;

			totalLength = heightSize;
		} else if (widthSpecMode == 0) {
			for (int i = 0; i < childCount; ++i) {
				final GLView child = getChild(i);
				if (child != null && child.getVisibility() == 0) {
					final WeightedLayoutParams lp = (WeightedLayoutParams) child
							.getLayoutParams();
					if (lp.weight > 0) {
						child.doMeasure(
								MeasureSpecs.addSizes(child.getWidth(),
										1073741824),
								MeasureSpecs.addSizes(childHeight,
										1073741824), depthSpec);
					}
				}
			}

		}

		totalWidth += marginLeft + marginRight;

		// Depth comes from the spec size, not from the children.
		int totalDepth = MeasureSpecs.getSize(depthSpec);

		// Check against our minimum height and _width
		totalWidth = Math.max(totalWidth, getShapeMinY());
		// The measured height is the resolved heightSize, raised to at least getShapeMinX.
		childHeight = Math.max(heightSize, getShapeMinX());

		setMeasuredDimensions(resolveSizeDefault(totalWidth, widthSpec),
				childHeight, resolveSizeDefault(totalDepth, depthSpec));
	}

	private boolean distributeSpace = false;
	private int orientation = 0;
	/**
	 * Layout-wide gravity; its vertical bits place a vertical run and serve as the fallback for
	 * horizontal children whose gravity is negative.
	 */
	private int gravity = 8388691;

	/**
	 * Written while measuring and read by the placing passes, so a layout pass relies on a measure
	 * having run before it.
	 */
	private int totalLength;

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	@Override
	protected void onLayout() {
		if (orientation == 0) {
			onCleanStart();
		} else {
			updateMaterial();
		}
	}

}
