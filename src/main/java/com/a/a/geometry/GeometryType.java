package com.a.a.geometry;

/**
 * Ties each geometry kind to the class that builds it.
 */
public enum GeometryType {
	/**
	 * Type hint for {@link TriangleList2} type
	 */
	TRIANGLE_ARRAY(TriangleList2.class),
	/**
	 * Type hint for {@link TriangleStrip2} type
	 */
	TRIANGLE_STRIP_ARRAY(TriangleStrip2.class),
	/**
	 * Type hint for {@link TriangleList} type
	 */
	INDEXED_TRIANGLE_ARRAY(TriangleList.class),
	/**
	 * Type hint for {@link TriangleStrip} type
	 */
	INDEXED_TRIANGLE_STRIP_ARRAY(TriangleStrip.class);
	
	/**
	 * Aliases of the constants, so each name compares equal to its constant.
	 */
	public static final GeometryType TRIANGLE_ARRAY_HINT = TRIANGLE_ARRAY;
	public static final GeometryType TRIANGLE_STRIP_ARRAY_HINT = TRIANGLE_STRIP_ARRAY;
	public static final GeometryType INDEXED_TRIANGLE_ARRAY_HINT = INDEXED_TRIANGLE_ARRAY;
	public static final GeometryType INDEXED_TRIANGLE_STRIP_ARRAY_HINT = INDEXED_TRIANGLE_STRIP_ARRAY;
	
	private Class geometryClass;
	
	GeometryType(Class geometryClass) {
		this.geometryClass = geometryClass;
	}
	
	public Class getGeometryClass() {
		return geometryClass;
	}
}
