package com.lannonia.core;

import com.a.a.geometry.IndexedGeometry;
import com.a.a.geometry.PrimitiveType;

/**
 * 线条网格类
 * 
 * 使用PrimitiveType.LINES图元、每个顶点3个分量的索引几何体。
 * 
 * 相关类：
 * - IndexedGeometry：索引几何体基类
 * - PrimitiveType：图元类型枚举
 */
public class LineMesh extends IndexedGeometry {
	
	/**
	 * 构造线条网格
	 * 
	 * @param numVertices 顶点的数量
	 * @param numIndexes 索引的数量
	 */
	public LineMesh(final int numVertices, final int numIndexes) {
		// Lines are built with 3 components per vertex, and null is passed for the fourth
		// superclass argument.
		super(PrimitiveType.LINES, 3, numVertices, null, numIndexes);
	}
}
