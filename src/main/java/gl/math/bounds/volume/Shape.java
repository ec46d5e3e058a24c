package gl.math.bounds.volume;

import app.geom.Matrix42;
import app.geom.Point3;
import app.geom.Ray;
import app.geom.Vector3;
import app.spatial.VertexSource;
import app.spatial.volume.AABB;
import app.spatial.volume.BoxSweep;

/**
 * Axis-aligned bounds of a geometry or a view: computed from the vertices, copied, carried into
 * world space by a matrix and hit-tested against the picking ray.
 */
public class Shape extends AABB {

	/**
	 * The box of all vertices; a source without vertices gives an empty box at the origin.
	 */
	public void computeFrom(VertexSource source) {
		int count = source.vertexCount();
		if (count == 0) {
			setLower(0, 0, 0);
			setUpper(0, 0, 0);
			return;
		}
		Vector3 v = new Vector3();
		source.fillVertex(0, v);
		// Both corners start at the first vertex, so includeXYZ only ever widens the box from a
		// real point.
		lower.set(v.getX(), v.getY(), v.getZ());
		upper.set(v.getX(), v.getY(), v.getZ());
		for (int i = 1; i < count; i++) {
			source.fillVertex(i, v);
			includeXYZ(v.getX(), v.getY(), v.getZ());
		}
		updateCenter();
	}

	public void set(Shape other) {
		setLower(other.getLowerX(), other.getLowerY(), other.getLowerZ());
		setUpper(other.getUpperX(), other.getUpperY(), other.getUpperZ());
	}

	/**
	 * Moves the eight corners by the matrix and keeps the box around them.
	 */
	public void transform(Matrix42 matrix) {
		// The old corners are read into locals first, because the loop overwrites lower and upper.
		float x0 = getLowerX(), y0 = getLowerY(), z0 = getLowerZ();
		float x1 = getUpperX(), y1 = getUpperY(), z1 = getUpperZ();
		Point3 p = Point3.acquire();
		for (int i = 0; i < 8; i++) {
			// Bits 0, 1 and 2 of i pick lower or upper on x, y and z, so i from 0 to 7 visits each
			// corner once.
			p.set((i & 1) == 0 ? x0 : x1, (i & 2) == 0 ? y0 : y1, (i & 4) == 0 ? z0 : z1);
			matrix.transform(p);
			// The first moved corner seeds the box, since the old bounds no longer apply once any
			// corner has moved.
			if (i == 0) {
				lower.set(p.getX(), p.getY(), p.getZ());
				upper.set(p.getX(), p.getY(), p.getZ());
			}
			else {
				includeXYZ(p.getX(), p.getY(), p.getZ());
			}
		}
		// The pooled point goes back to the pool once all eight corners are done.
		Point3.release(p);
		updateCenter();
	}

	/**
	 * True when the ray (the picking camera's ray through the touch point) meets the box.
	 */
	public boolean intersects(Ray ray) {
		// The hit point argument is null because only whether the ray meets the box is wanted.
		return BoxSweep.sweepBox(getLower(), getUpper(), ray.getOrigin(), ray.getDirection(), null);
	}
}
