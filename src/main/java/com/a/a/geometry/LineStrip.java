/*
 * Line-strip geometry whose one-argument constructor uses positionSize 3 and a single strip
 * holding every vertex.
 */
package com.a.a.geometry;

public class LineStrip extends SimpleGeometry {
	
    public LineStrip(int vertexCount) {
        this(3, vertexCount, new int[] { vertexCount });
    }

    public LineStrip(int positionSize, int vertexCount, int[] stripCounts) {
    	
        super(PrimitiveType.LINE_STRIP, positionSize, vertexCount, stripCounts);
    } 
}
