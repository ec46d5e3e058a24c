/*
 * Indexed triangle list exposed to visitors: triangle k is indices 3k to 3k+2, and count drops any
 * trailing remainder, so 7 indices give 2.
 */
package com.a.a.geometry;

import app.spatial.VisitableContainer;
import app.spatial.visit.PointVisitor;

public class TriangleList extends IndexedGeometry implements VisitableContainer {

	@Override
	public boolean visit(int index, PointVisitor collider) {
		
		int[] indices= getIndices();
		
		return setTriangle(indices[index*3 + 0], indices[index*3 + 1], indices[index*3 + 2], collider);
	}

	@Override
	public int count() {
		return getIndices().length / 3;
	}

	protected TriangleList() {
		super(null, 0, 0, null, 0);
	}
}
