/*
 * Cache key for the fan shape in GeometryUtils.getShape, holding its radius r and its height.
 */
package com.a.a.geometry;

public class Vec2 implements ShapeKey {
	
	public final float height;
	public final float r;
	
	public Vec2(float r, float h) {
		this.height = h;
		this.r = r;
	}
	
	/**
	 * Both floats compare by bit pattern, matching hashCode, so NaN equals NaN and 0.0f differs
	 * from -0.0f.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		Vec2 other = (Vec2) obj;
		if (Float.floatToIntBits(r) != Float.floatToIntBits(other.r))
			return false;
		if (Float.floatToIntBits(height) != Float.floatToIntBits(other.height))
			return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Float.floatToIntBits(r);
		result = prime * result + Float.floatToIntBits(height);
		return result;
	}
}
