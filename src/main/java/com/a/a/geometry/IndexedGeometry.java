/*
 * Geometry that keeps its own index array and writes it to the inherited sourceBuffer only when
 * getMesh finds it changed since the last write.
 */
package com.a.a.geometry;

import com.lannonia.core.IntIndexBuffer;

public class IndexedGeometry extends Geometry {
	
	private int[] indices;
	private boolean dirty= true;
	
	public IndexedGeometry(PrimitiveType type, int positionSize, int vertexCount, int[] stripCounts, int indexCount) {
		super(type, true, positionSize, vertexCount, stripCounts, indexCount);
		
		this.indices = new int[indexCount];
	}
	
	
	/**
	 * Copies into the array sized indexCount; a longer input throws.
	 */
	public final void setIndices(int[] indices) {
		System.arraycopy(indices, 0, this.indices, 0, indices.length);
		
		dirty= true;
	}
	
	
	/**
	 * Returns the live array; edits made through it are not flagged dirty.
	 */
	public final int[] getIndices() {
		return this.indices;
	}
	
	
	public final int getIndexCount() {
		return getStride();
	}
	
	public final IntIndexBuffer getMesh() {
		
		if (dirty) {
			sourceBuffer.writeIndices(0, indices, 0, getIndexCount());
			dirty= false;
		}
		
		return sourceBuffer;
	}
}
