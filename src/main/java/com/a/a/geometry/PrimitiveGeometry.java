/*
 * Abstract base that only forwards to IndexedGeometry, swapping the order of indexCount and
 * stripCounts.
 */
package com.a.a.geometry;

public abstract class PrimitiveGeometry extends IndexedGeometry {
	
    public PrimitiveGeometry(PrimitiveType type, int positionSize,  int vertexCount, int indexCount, int[] stripCounts) {
    	
        super(type, positionSize, vertexCount, stripCounts, indexCount);
    }	
}
