/*
 * Keeps an axis-aligned box as two corner points and grows it to enclose points, other boxes or
 * spheres. Each public method that changes a corner then calls updateCenter, which stores the
 * corner midpoint through AbstractBody.setCenter so the inherited center matches the bounds. The
 * protected include helpers only move corners and leave the center update to their callers.
 * Corners are assumed ordered, with lower not above upper on each axis.
 */
package app.spatial.volume;

import app.geom.Point3;
import app.geom.Vector3;

import java.io.Serializable;

/**
 * Axis-Aligned Bounding Box.
 *
 */
public class AABB extends AbstractBody implements Serializable {

	//~ instance fields/initializers ======================================

	protected Point3 lower;
	protected Point3 upper;
	private Vector3 scratch = new Vector3();


	//~ constructors =====================================================

	public AABB() {
		// The default box is degenerate, with both corners and the center at the origin.
		this(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
	}

	public AABB(float lowerX, float lowerY, float lowerZ, float upperX, float upperY, float upperZ) {
		lower = new Point3();
		upper = new Point3();

		lower.set(lowerX, lowerY, lowerZ);
		upper.set(upperX, upperY, upperZ);
		// The center is derived from the corners, so it can only be set after both corners are.
		updateCenter();
	}

	//~ methods ==========================================

	private final void onBoundsChanged() {}

	@Override
	public final void setCenter(float x, float y, float z) {
		super.setCenter(x, y, z);
	}

	@Override
	public final void expand(Body volume) {
		// Including the other box's two corners is enough, since all eight of its corners lie
		// between them on each axis.
		if (volume instanceof AABB) {
			AABB aabb = (AABB) volume;
			includePoint(aabb.getLower());
			includePoint(aabb.getUpper());
			updateCenter();
		} else if (volume instanceof Sphere) {
			Sphere sphere = (Sphere) volume;

			// A sphere is enclosed by its own box, the center minus and plus the radius on each
			// axis. Example: box (0,0,0)-(1,1,1) and a sphere at (3,0,0) with radius 1 include
			// (2,-1,-1) and (4,1,1), giving (0,-1,-1)-(4,1,1) with center (2,0,0).
			includeXYZ(sphere.getCenterX() - sphere.getSphereRadius(),
			           sphere.getCenterY() - sphere.getSphereRadius(),
			           sphere.getCenterZ() - sphere.getSphereRadius());
			includeXYZ(sphere.getCenterX() + sphere.getSphereRadius(),
			           sphere.getCenterY() + sphere.getSphereRadius(),
			           sphere.getCenterZ() + sphere.getSphereRadius());
			updateCenter();
		} else if (volume instanceof ConvexHull) {
			// Hulls and any other Body type raise an Error instead of being ignored.
			throw new Error("ConvexHull not supported yet");
		} else {
			throw new Error("Unknown Body type");
		}
	}

	protected final void includePoint(Point3 p) {
		includeXYZ(p.getX(), p.getY(), p.getZ());
	}

	public final void includeCoord(Vector3 coord) {
		// This grows the box so that it contains the coordinate.
		includeXYZ(coord.getX(), coord.getY(), coord.getZ());
		updateCenter();
	}

	public final void setLower(float x, float y, float z) {
		lower.set(x, y, z);
		updateCenter();
		onBoundsChanged();
	}

	public final void setUpper(float x, float y, float z) {
		upper.set(x, y, z);
		updateCenter();
		onBoundsChanged();
	}

	/**
	 * Each axis is checked separately. The else branch relies on lower not being above upper, so a
	 * value below lower cannot also lie above upper. A value already inside the bounds changes
	 * nothing, so including the same point twice is harmless.
	 */
	protected final void includeXYZ(float x, float y, float z) {
		if (x < lower.getX()) {
			lower.setX(x);
		} else if (x > upper.getX()) {
			upper.setX(x);
		}
		if (y < lower.getY()) {
			lower.setY(y);
		} else if (y > upper.getY()) {
			upper.setY(y);
		}
		if (z < lower.getZ()) {
			lower.setZ(z);
		} else if (z > upper.getZ()) {
			upper.setZ(z);
		}
	}

	protected final void updateCenter() {
		setCenter((lower.getX() + upper.getX()) / 2.0f, (lower.getY() + upper.getY()) / 2.0f, (lower.getZ() + upper.getZ()) / 2.0f);
	}

	/**
	 * Returns the box's own corner object; changing it directly skips updateCenter and leaves the
	 * center stale.
	 */
	public final Point3 getLower() {
		return lower;
	}

	public final float getLowerX() {
		return lower.getX();
	}

	public final float getLowerY() {
		return lower.getY();
	}

	public final float getLowerZ() {
		return lower.getZ();
	}

	public final Point3 getUpper() {
		return upper;
	}

	public final float getUpperX() {
		return upper.getX();
	}

	public final float getUpperY() {
		return upper.getY();
	}

	public final float getUpperZ() {
		return upper.getZ();
	}

	public final float getSpanX() {
		return upper.getX() - lower.getX();
	}

	public final float getSpanY() {
		return upper.getY() - lower.getY();
	}

	public final float getSpanZ() {
		return upper.getZ() - lower.getZ();
	}

	@Override
	public String toString() {
		return new StringBuffer(128).append(getClass().getSimpleName()).append(" { ").append("lower: (").append(lower.getX()).append(", ").append(
		        lower.getY()).append(", ").append(lower.getZ()).append("), ").append("upper: (").append(upper.getX()).append(", ").append(upper.getY()).append(
		        ", ").append(upper.getZ()).append("), ").append("span: (").append(getSpanX()).append(", ").append(getSpanY()).append(", ").append(getSpanZ()).append(
		        ") ").append("}").toString();
	}
}
