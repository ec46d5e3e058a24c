/*
 * Bounding sphere that grows to enclose other spheres and boxes. The center lives in the inherited
 * float fields, and the Point3 field is only a view that getCenter refreshes. Every growth step
 * goes through includeCenterRadius, which replaces the sphere with the smallest one holding both
 * itself and another sphere. A box is treated as the sphere through its corners, and a point as a
 * sphere of radius zero.
 */
package app.spatial.volume;

import app.geom.Point3;
import app.geom.Vector3;
import app.math.FastMath;

import java.io.Serializable;

/**
 * Bounding Sphere.
 *
 */
public class Sphere extends AbstractBody implements Serializable {
	//~ instance fields/initializers ================================================

	private final Point3 center;


	//~ constructors =============================================================================

	public Sphere() {
		this(0.0f, 0.0f, 0.0f, 0.0f);
	}

	public Sphere(float x, float y, float z, float radius) {
		center = new Point3();
		setCenter(x, y, z);
		this.radius     = radius;
		this.radiusSquared = radius * radius;
		// The radius is known here, so the inherited lazy square root is skipped.
		radiusCached    = true;
	}

	//~ methods ==========================================

	private void includeCenterRadius(float x, float y, float z, float radius) {
		float d;
		float dx;
		float dy;
		float dz;

		/*
		 * Bounding volume of the union of two spheres
		 */
		dx = x - getCenterX();
		dy = y - getCenterY();
		dz = z - getCenterZ();
		d  = FastMath.sqrt((dx * dx) + (dy * dy) + (dz * dz));
		// If either sphere already holds the other, the larger one is kept. Equal centers (d = 0)
		// always fall into one of these branches, so the later division by _d only runs with d
		// above zero.
		if (getSphereRadius() >= (d + radius)) {
			return;
		} else if (radius >= (getSphereRadius() + d)) {
			// the other sphere encloses this one
			setCenter(x, y, z);
			setRadius(radius);
		} else {                 // calculate new sphere
			float _d = FastMath.sqrt((dx * dx) + (dy * dy) + (dz * dz));
			// _g is how far the center moves toward the other sphere. Example: this sphere at the
			// origin with radius 1 and another at (4,0,0) with radius 1 give d = 4, new radius
			// (1+4+1)/2 = 3 and _g = 2. The new center is (2,0,0), covering x from -1 to 5.
			float _g = ((getSphereRadius() + d + radius) / 2.0f) - getSphereRadius();

			setCenter(getCenterX() + (dx / _d) * _g, getCenterY() + (dy / _d) * _g, getCenterZ() + (dz / _d) * _g);
			setRadius((getSphereRadius() + d + radius) / 2.0f);
		}
	}

	private void includeBox(AABB b) {
		// The sphere through all eight corners of the box is enclosed, so the whole box is covered.
		Vector3 lo = b.getLower();
		Vector3 hi = b.getUpper();
		// Example: box (0,0,0)-(2,2,2) becomes center (1,1,1) with radius sqrt(12)/2, about 1.73.
		float   dx = hi.getX() - lo.getX();
		float   dy = hi.getY() - lo.getY();
		float   dz = hi.getZ() - lo.getZ();

		includeCenterRadius((lo.getX() + hi.getX()) / 2.0f, (lo.getY() + hi.getY()) / 2.0f,
			(lo.getZ() + hi.getZ()) / 2.0f, FastMath.sqrt((dx * dx) + (dy * dy) + (dz * dz)) / 2.0f);
	}

	private void includeSphere(Sphere s) {
		includeCenterRadius(s.getCenterX(), s.getCenterY(), s.getCenterZ(), s.getSphereRadius());
	}

	private void includePoint(Vector3 p) {
		includeXYZ(p.getX(), p.getY(), p.getZ());
	}

	private void includeXYZ(float x, float y, float z) {
		includeCenterRadius(x, y, z, 0.0f);
	}

	public void setRadius(float r) {
		radius     = r;
		radiusSquared = r * r;
		radiusCached  = true;
	}

	//~ Inherited methods ========================================================================

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void expand(Body volume) {
		if (volume instanceof Sphere) {
			includeSphere((Sphere) volume);
		} else if (volume instanceof AABB) {
			includeBox((AABB) volume);
		} else if (volume instanceof ConvexHull) {
			throw new Error("ConvexHull not supported yet");
		} else {
			throw new Error("unknown Body type");
		}
	}

	public final Point3 getCenter() {
		// Returns the same Point3 on each call, overwritten with the current center.
		center.set(centerX, centerY, centerZ);
		return center;
	}

	public final float getSphereRadius() {
		return getRadius();
	}

	@Override
	public String toString() {
		StringBuilder sb;

		sb = new StringBuilder();
		sb.append(getClass().getSimpleName()).append(" { ").append("center: ");
		sb.append(getCenter()).append(", ");
		sb.append("radius: ").append(getSphereRadius()).append(" }");
		return sb.toString();
	}
}
