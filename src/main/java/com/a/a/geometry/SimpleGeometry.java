/*
 * Geometry subtype that always builds separate buffers, passing interleaved false and stride 0.
 */
package com.a.a.geometry;

public abstract class SimpleGeometry extends Geometry {

	public SimpleGeometry(PrimitiveType geometryType,
			
			int maxCoordinate, int maxVertexCount, int[] stripCounts) {
		super(geometryType, false, maxCoordinate, maxVertexCount, stripCounts, 0);
	}

}
