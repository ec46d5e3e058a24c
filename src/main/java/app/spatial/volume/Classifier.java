/*
 * Culls boxes and spheres against a frustum whose planes are taken to face inward. Each per-plane
 * test gives IN_FRONT_OF, SPANNING or BEHIND. classifyBox and classifySphere test the six planes
 * in the order near, left, right, bottom, top and far, and return OUTSIDE at the first BEHIND.
 * Otherwise they give INSIDE only if all six planes were IN_FRONT_OF, and SPANNING if not.
 * classifyShape picks the sphere or box test from the shape type.
 */
package app.spatial.volume;

import app.geom.util.VectorMath;
import app.spatial.shape.Shape;
import app.spatial.shape.ShapeType;

public final class Classifier {
	//~ Static methods ===========================================================================

	public final static Containment classifyBox(Frustum f, float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
		// count tallies the planes the box is wholly in front of; six means the box is wholly
		// inside.
		int count = 0;
		Containment c = null;
		PlaneSide    r = null;

		// One plane with the whole box behind it proves the box is outside, so the later planes
		// are skipped.
		r = classifyBoxPlane(f.getNear(), minX, minY, minZ, maxX, maxY, maxZ);
		if (r == PlaneSide.BEHIND) {
			c = Containment.OUTSIDE;
		} else {
			if (r == PlaneSide.IN_FRONT_OF) {
				count++;
			}
			r = classifyBoxPlane(f.getLeft(), minX, minY, minZ, maxX, maxY, maxZ);
			if (r == PlaneSide.BEHIND) {
				c = Containment.OUTSIDE;
			} else {
				if (r == PlaneSide.IN_FRONT_OF) {
					count++;
				}
				r = classifyBoxPlane(f.getRight(), minX, minY, minZ, maxX, maxY, maxZ);
				if (r == PlaneSide.BEHIND) {
					c = Containment.OUTSIDE;
				} else {
					if (r == PlaneSide.IN_FRONT_OF) {
						count++;
					}
					r = classifyBoxPlane(f.getBottom(), minX, minY, minZ, maxX, maxY, maxZ);
					if (r == PlaneSide.BEHIND) {
						c = Containment.OUTSIDE;
					} else {
						if (r == PlaneSide.IN_FRONT_OF) {
							count++;
						}
						r = classifyBoxPlane(f.getTop(), minX, minY, minZ, maxX, maxY, maxZ);
						if (r == PlaneSide.BEHIND) {
							c = Containment.OUTSIDE;
						} else {
							if (r == PlaneSide.IN_FRONT_OF) {
								count++;
							}
							r = classifyBoxPlane(f.getFar(), minX, minY, minZ, maxX, maxY, maxZ);
							if (r == PlaneSide.BEHIND) {
								c = Containment.OUTSIDE;
							} else {
								if (r == PlaneSide.IN_FRONT_OF) {
									count++;
								}
								// Example: a box that crosses only the near plane gives count 5
								// and SPANNING.
								c = (count == 6) ? Containment.INSIDE : Containment.SPANNING;
							}
						}
					}
				}
			}
		}
		return c;
	}

	/**
	 * Classifies an axis-aligned box against the frustum.
	 *
	 * @param f frustum
	 * @param b box
	 * @return containment of the box
	 */
	public final static Containment classifyAabb(Frustum f, AABB b) {
		// Passes the lower corner as the minimum and the upper corner as the maximum, so it
		// assumes lower is not above upper.
		return (classifyBox(f, b.getLowerX(), b.getLowerY(), b.getLowerZ(), b.getUpperX(), b.getUpperY(), b.getUpperZ()));
	}

	/**
	 * Classifies a sphere against the frustum.
	 *
	 * @param f frustum
	 * @param s sphere
	 * @return containment of the sphere
	 */
	public final static Containment classifySphere(Frustum f, Sphere s) {
		// This follows the same plane order and counting as classifyBox, with the sphere test
		// applied to each plane.
		int count = 0;
		Containment c = null;
		PlaneSide    r = null;

		r = classifySpherePlane(s, f.getNear());
		if (r == PlaneSide.BEHIND) {
			c = Containment.OUTSIDE;
		} else {
			if (r == PlaneSide.IN_FRONT_OF) {
				count++;
			}
			r = classifySpherePlane(s, f.getLeft());
			if (r == PlaneSide.BEHIND) {
				c = Containment.OUTSIDE;
			} else {
				if (r == PlaneSide.IN_FRONT_OF) {
					count++;
				}
				r = classifySpherePlane(s, f.getRight());
				if (r == PlaneSide.BEHIND) {
					c = Containment.OUTSIDE;
				} else {
					if (r == PlaneSide.IN_FRONT_OF) {
						count++;
					}
					r = classifySpherePlane(s, f.getBottom());
					if (r == PlaneSide.BEHIND) {
						c = Containment.OUTSIDE;
					} else {
						if (r == PlaneSide.IN_FRONT_OF) {
							count++;
						}
						r = classifySpherePlane(s, f.getTop());
						if (r == PlaneSide.BEHIND) {
							c = Containment.OUTSIDE;
						} else {
							if (r == PlaneSide.IN_FRONT_OF) {
								count++;
							}
							r = classifySpherePlane(s, f.getFar());
							if (r == PlaneSide.BEHIND) {
								c = Containment.OUTSIDE;
							} else {
								if (r == PlaneSide.IN_FRONT_OF) {
									count++;
								}
								c = (count == 6) ? Containment.INSIDE : Containment.SPANNING;
							}
						}
					}
				}
			}
		}
		return c;
	}

	/**
	 * Shape types other than SPHERE and AABB give null, so callers must handle a null result.
	 */
	public static Containment classifyShape(Frustum f, Shape s) {
		if (s.getShapeType() == ShapeType.SPHERE) {
			return (classifySphere(f, (Sphere) s));
		} else if (s.getShapeType() == ShapeType.AABB) {
			return (classifyAabb(f, (AABB) s));
		}
		return null;
	}

	/**
	 * Classifies an axis-aligned box against a plane.
	 *
	 * @param p plane
	 * @return {@code IN_FRONT_OF}, {@code SPANNING} or {@code BEHIND}
	 */
	public static PlaneSide classifyBoxPlane(Plane p, float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
		float px;
		float py;
		float pz;
		float nx;
		float ny;
		float nz;

		// X axis
		if (p.getNormalX() >= 0.0f) {
			// On each axis the choice makes px,py,pz the corner with the lowest signed distance
			// and nx,ny,nz the corner with the highest. Testing these two corners stands for all
			// eight.
			px = minX;
			nx = maxX;
		} else {
			px = maxX;
			nx = minX;
		}

		//Y axis
		if (p.getNormalY() >= 0.0f) {
			py = minY;
			ny = maxY;
		} else {
			py = maxY;
			ny = minY;
		}

		// Z axis
		if (p.getNormalZ() >= 0.0f) {
			pz = minZ;
			nz = maxZ;
		} else {
			pz = maxZ;
			nz = minZ;
		}
		float pd = VectorMath.dot(p.getNormalX(), p.getNormalY(), p.getNormalZ(), px, py, pz) + p.getOffset();
		float nd = VectorMath.dot(p.getNormalX(), p.getNormalY(), p.getNormalZ(), nx, ny, nz) + p.getOffset();

		// Example with the plane x = 5, which has normal (1,0,0) and offset -5: a box spanning x
		// 6..8 gives pd 1 and IN_FRONT_OF; x 4..8 gives pd -1 and nd 3, so SPANNING; x 1..3 gives
		// nd -2 and BEHIND. A box touching the plane from the front counts as SPANNING.
		if (pd > 0.0f) {
			return PlaneSide.IN_FRONT_OF;
		} else if (nd >= 0.0f) {
			return PlaneSide.SPANNING;
		} else {
			return PlaneSide.BEHIND;
		}
	}

	/**
	 * Classifies a sphere against a plane.
	 *
	 * @param volume sphere
	 * @param plane plane
	 * @return {@code IN_FRONT_OF}, {@code SPANNING} or {@code BEHIND}
	 */
	public static PlaneSide classifySpherePlane(Sphere volume, Plane plane) {
		// Reads the center fields directly. The result is a true distance because Plane keeps its
		// normal at unit length.
		float d   = plane.signedDistance(volume.centerX, volume.centerY, volume.centerZ);
		// squared distance that keeps the sign of d
		float dSq = (d < 0.0f) ? d * -d : d * d;
		float rSq = volume.getRadiusSquared();

		// Squared values with the sign kept avoid a square root. Example with radius 2 (rSq 4): d
		// = 3 gives 9 and IN_FRONT_OF; d = -3 gives -9 and BEHIND; d = 1 gives 1 and SPANNING.
		if (dSq >= rSq) {
			return PlaneSide.IN_FRONT_OF;
		} else if (dSq <= -rSq) {
			return PlaneSide.BEHIND;
		} else {
			return PlaneSide.SPANNING;
		}
	}
}
