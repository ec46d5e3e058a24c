package app.spatial.volume;

import app.geom.Point3;
import app.geom.Vector2;
import app.geom.Vector3;
import app.geom.Vector32;

/**
 * {@code BoxSweep} offers ray vs. rectangular bounding box intersection.
 *
 */
public final class BoxSweep {

	//~ methods ==========================================================

	/**
	 * Ray vs AABB trace.
	 *
	 * @param x         box lower x
	 * @param y         box lower y
	 * @param z         box lower z
	 * @param dx        box upper x
	 * @param dy        box upper y
	 * @param dz        box upper z
	 * @param ray       path origin
	 * @param direction path direction
	 * @param point     collision point
	 *
	 * @return {@code true} if there is a hit, otherwise {@code false}
	 */
	public static boolean sweepBox(float x, float y, float z, float dx, float dy, float dz, Point3 ray, Vector32 direction, Vector3 point) {
		// Clips the parameter interval [near, far] against the six half-spaces of the box. A ray
		// missing any one slab means there is no hit.
		final float fx = ray.getX();
		final float fy = ray.getY();
		final float fz = ray.getZ();

		final float tx = direction.getX();
		final float ty = direction.getY();
		final float tz = direction.getZ();
		boolean     clipOk;
		float       near;
		float       far;

		Vector2 clip;

		/*
		 * optimised entry and exit
		 */
		clip = Vector2.of(-Float.MAX_VALUE, Float.MAX_VALUE);
		{
			// clip to each side
			clipOk = clipSlab(clip, -tx, x  - fx)
			         && clipSlab(clip, -ty, y  - fy)
			         && clipSlab(clip, -tz, z  - fz)
			         && clipSlab(clip, tx, -dx  + fx)
			         && clipSlab(clip, ty, -dy  + fy)
			         && clipSlab(clip, tz, -dz  + fz);
		}
		near = clip.getX();
		far  = clip.getY();
		// clip is returned to its pool here. It must not be read after this line, which is why
		// near and far are copied out first.
		Vector2.release(clip);
		if (!clipOk) {
			return false;
		}

		if (!((near >= 0) || (far >= 0))) {
			return false;    // box lies behind the origin
		}
		// A negative near means the origin lies inside the box, so the exit distance is used
		// instead.
		if (!(near >= 0)) {
			// line starts inside clip
			near = far;
		}

		// point may be null when only a hit or miss answer is wanted.
		if (point != null)	{
			point.mulAdd(near, direction, ray);
		}
		return true;
	}

	private static boolean clipSlab(Vector2 clip, float denominator, float numerator) {
		boolean  clipOk = false;

		// Near-zero denominators are treated as parallel, which avoids a huge or infinite t.
		if (Math.abs(denominator) < 1.0e-5f) {
			/*
			 * parallel to the slab: passes only if the numerator is not positive
			 */
			clipOk = (numerator > 0) ? false : true;
		} else {
			float t = -numerator / denominator;

			/*
			 * near-far
			 */
			if (denominator < 0) {
				// check for empty set
				if (t > clip.getY()) {
					// do not set clipOk since is is already initialized as false
				} else {
					if (t > clip.getX()) {
						clip.setX(t);
					}

					// check for clipping the line
					clipOk = true;
				}
			} else {
				// check for empty set
				if (t < clip.getX()) {
					// do not set clipOk since is is already initialized as false
				} else {
					if (t < clip.getY()) {
						clip.setY(t);
					}

					// check for clipping the line
					clipOk = true;
				}
			}
		}
		return clipOk;
	}

	/**
	 * Ray vs AABB trace.
	 *
	 * @param center lower corner of the box
	 * @param size upper corner of the box
	 * @param ray path origin
	 * @param direction path direction
	 * @param point collision point
	 *
	 * @return {@code true} if there is a hit, otherwise {@code false}
	 */
	public static boolean sweepBox(Vector3 center, Vector3 size, Point3 ray, Vector32 direction, Vector3 point) {
		// The parameter names say center and size, but the values are passed on as the lower and
		// upper corners.
		return sweepBox(center.getX(), center.getY(), center.getZ(),
		                size.getX(), size.getY(), size.getZ(),
		                ray, direction, point);
	}
}
