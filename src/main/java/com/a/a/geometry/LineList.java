/*
 * Non-indexed line-list geometry; the one-argument constructor defaults positionSize to 3.
 */
package com.a.a.geometry;

public class LineList extends Geometry {
	
    public LineList(int vertexCount) {
        this(3, vertexCount);
    }
    
    public LineList(int positionSize, int vertexCount) {
        super(PrimitiveType.LINES, false, positionSize, vertexCount, null, 0);
    }
}
