/*
 * Indexed triangle strips exposed to visitors, mapping a global triangle number to the strip that
 * holds it and to its three indices.
 */
package com.a.a.geometry;

import app.spatial.VisitableContainer;
import app.spatial.visit.PointVisitor;

public class TriangleStrip extends PrimitiveGeometry implements VisitableContainer {

	private final int totalTriangleCount;
	
	public TriangleStrip(int positionSize, int vertexCount, int indexCount, int[] stripCounts) {
		super(PrimitiveType.TRIANGLE_STRIP, positionSize, vertexCount, indexCount, stripCounts);
		
		totalTriangleCount= countTriangles(stripCounts);
	}
	
	public TriangleStrip(int vertexCount, int indexCount, int[] stripCounts) {
		this(3, vertexCount, indexCount, stripCounts);
	}
	
	/**
	 * A strip of k indices yields k - 2 triangles, so {5, 4} gives 3 + 2 = 5. With no strip
	 * counts, getStride() is used instead.
	 */
	private int countTriangles(int[] stripCounts) {
		
		if (stripCounts == null)
			return getStride();
		
		int sum= 0;
		
		for (int i = 0 ; i < stripCounts.length; i ++) {
			sum+= stripCounts[i] - 2;
		}
		
		return sum;
	}

	@Override
	public boolean visit(int index, PointVisitor collider) {
		
		boolean abort= false;
		
		int[] stripCounts= getStripCounts();
		
		int unbrokenCount= 0;
		int triangleCount= 0;
		
		for (int i=0; i < stripCounts.length; i++) {
			
			triangleCount= stripCounts[i] - 2;
			
			// Each earlier strip adds two vertices beyond its triangle count, so the index into
			// indices is offset by two per strip.
			if (index < unbrokenCount + triangleCount) {
				
				int v0,
					v1,
					v2;
				
				int[] indices= getIndices();
				
				int base= index + 2 * i;
				
				// Odd triangles within a strip swap their first two indices so all triangles keep
				// the same winding. Example {5, 4}, index 4: strip 1, unbrokenCount 3, base 6,
				// odd, giving indices[7], indices[6], indices[8].
				if ((index - unbrokenCount) % 2 == 0) {
					v0= indices[base + 0];
					v1= indices[base + 1];
					v2= indices[base + 2];
				} else {
					v0= indices[base + 1];
					v1= indices[base + 0];
					v2= indices[base + 2];
				}
				
				abort= setTriangle(v0, v1, v2, collider);
					
				break;
			}
			
			unbrokenCount+= triangleCount;
		}
		
		// Stays false when index is past the last triangle, which visits nothing.
		return abort;
	}

	@Override
	public int count() {
		return this.totalTriangleCount;
	}

}
