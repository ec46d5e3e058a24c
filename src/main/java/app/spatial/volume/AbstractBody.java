/*
 * Holds the center and radius state that AABB and Sphere share. The radius is stored squared;
 * unless radiusCached is set, getRadius derives the radius once with a square root and keeps it. A
 * subclass that changes radiusSquared must clear radiusCached, or getRadius keeps returning the
 * old value.
 */
package app.spatial.volume;

import app.math.FastMath;

public abstract class AbstractBody implements Body {
	//~ instance fields/initializers ==================================================================

	protected boolean radiusCached = false;

	/** center x */
	protected float   centerX;

	/** center y */
	protected float   centerY;

	/** center z */
	protected float   centerZ;

	/** radius */
	protected float   radius;

	/** radius^2 */
	protected float   radiusSquared;


	//~ methods ==========================================

	public final float getCenterX() {
		return centerX;
	}

	public void setCenter(float x, float y, float z) {
		this.centerX = x;
		this.centerY = y;
		this.centerZ = z;
	}

	public final float getCenterY() {
		return centerY;
	}

	public final float getCenterZ() {
		return centerZ;
	}

	public final float getRadiusSquared() {
		return radiusSquared;
	}

	public final float getRadius() {
		if (!radiusCached) {
			radius       = FastMath.sqrt(radiusSquared);
			radiusCached = true;
		}
		return radius;
	}
}
