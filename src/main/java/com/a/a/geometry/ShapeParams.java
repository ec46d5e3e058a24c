/*
 * Cache key for GeometryUtils.getShape. The constructor sets the type and the quad, panel and
 * ground-plane sizes; the sphere fields are assigned afterwards. equals and hashCode cover all
 * eleven fields, so no field may change while the object is a key in the cache.
 */
package com.a.a.geometry;

public class ShapeParams implements ShapeKey {
	
	public float width;
	public float extent;
	public float offset;
	public boolean noOffset;

	/**
	 * 2 selects a sphere, 3 a panel, 4 a ground plane, and any other value a quad.
	 */
	public final int type;
	public int slices;
	public int stacks; 
	public float offsetZ;
	public float offsetY;
	public float offsetX;
	public float radius;
	
	public ShapeParams(int type, float width, float extent, float offset, boolean noOffset) {
		this.type = type;
		this.width = width;
		this.extent = extent;
		this.offset = offset;
		this.noOffset = noOffset;
	}
	
	/**
	 * Floats compare by bit pattern, so NaN matches NaN while 0.0f and -0.0f differ; an instance
	 * of a subclass never equals a ShapeParams.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		ShapeParams other = (ShapeParams) obj;
		if (noOffset != other.noOffset)
			return false;

		if (Float.floatToIntBits(offsetX) != Float.floatToIntBits(other.offsetX))
			return false;

		if (Float.floatToIntBits(offsetY) != Float.floatToIntBits(other.offsetY))
			return false;

		if (Float.floatToIntBits(offsetZ) != Float.floatToIntBits(other.offsetZ))
			return false;

		if (Float.floatToIntBits(extent) != Float.floatToIntBits(other.extent))
			return false;
		if (Float.floatToIntBits(radius) != Float.floatToIntBits(other.radius))
			return false;
		if (slices != other.slices)
			return false;
		if (stacks != other.stacks)
			return false;
		if (type != other.type)
			return false;
		if (Float.floatToIntBits(width) != Float.floatToIntBits(other.width))
			return false;
		if (Float.floatToIntBits(offset) != Float.floatToIntBits(other.offset))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (noOffset ? 1231 : 1237);
		result = prime * result + Float.floatToIntBits(offsetX);
		result = prime * result + Float.floatToIntBits(offsetY);
		result = prime * result + Float.floatToIntBits(offsetZ);
		result = prime * result + Float.floatToIntBits(extent);
		result = prime * result + Float.floatToIntBits(radius);
		result = prime * result + slices;
		result = prime * result + stacks;
		result = prime * result + type;
		result = prime * result + Float.floatToIntBits(width);
		result = prime * result + Float.floatToIntBits(offset);
		return result;
	}
}
