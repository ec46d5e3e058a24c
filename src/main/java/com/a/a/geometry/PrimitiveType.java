/*
 * Lists the primitive kinds, each carrying a vertices-per-primitive count and a type code;
 * Geometry reads the count and isStrip, which is true for line strips, triangle strips and fans.
 */
package com.a.a.geometry;

/**
 * The primitive type.
 */
public enum PrimitiveType {
	POINTS(1, 0), LINES(2, 1), LINE_STRIP(1, 3), TRIANGLES(3, 4), TRIANGLE_STRIP(2,
			5), TRIANGLE_FAN(2, 6);

	private final int verticesPerPrimitive;
	private final int typeCode;

	PrimitiveType(int vertexCount, int typeCode) {
		this.verticesPerPrimitive = vertexCount;
		this.typeCode = typeCode;
	}

	public final int getVerticesPerPrimitive() {
		return this.verticesPerPrimitive;
	}

	public final int getTypeCode() {
		return this.typeCode;
	}

	public final boolean isStrip() {
		return this == LINE_STRIP || this == TRIANGLE_STRIP
				|| this == TRIANGLE_FAN;
	}
}
