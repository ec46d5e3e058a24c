package app.spatial.visit;

import app.geom.Matrix42;
import app.geom.Point3;
import app.geom.Ray;
import app.geom.Vector3;
import app.geom.Vector32;

/**
 * One triangle of a mesh, filled by a visit, for ray picking: its three vertices and their indices.
 */
public class PointVisitor {

	/**
	 * These scratch vectors are reused on every call, so one instance must not be shared between
	 * threads.
	 */
	private final Point3 vertex1 = new Point3();
	private final Point3 vertex2 = new Point3();
	private final Point3 vertex3 = new Point3();
	private final Vector32 edge1 = new Vector32();
	private final Vector32 edge2 = new Vector32();
	private final Vector32 p = new Vector32();
	private final Vector32 q = new Vector32();
	private final Vector32 s = new Vector32();
	private int index1;
	private int index2;
	private int index3;

	public Vector3 getVertex1() {
		return vertex1;
	}

	public Vector3 getVertex2() {
		return vertex2;
	}

	public Vector3 getVertex3() {
		return vertex3;
	}

	public void setIndices(int i1, int i2, int i3) {
		index1 = i1;
		index2 = i2;
		index3 = i3;
	}

	/**
	 * Moves the vertices by the given transform, e.g. from model into world space.
	 */
	public void transform(Matrix42 matrix) {
		matrix.transform(vertex1);
		matrix.transform(vertex2);
		matrix.transform(vertex3);
	}

	/**
	 * Möller-Trumbore test against both faces of the triangle.
	 *
	 * @return the distance along the ray in units of its direction, or -1 on a miss
	 */
	public float intersect(Ray ray) {
		Vector32 dir = ray.getDirection();
		edge1.sub(vertex2, vertex1);
		edge2.sub(vertex3, vertex1);
		p.cross(dir, edge2);
		float det = edge1.dot(p);
		// A determinant near zero means the ray runs parallel to the plane; abs lets back faces
		// through.
		if (Math.abs(det) < 1e-9f) {
			return -1f;
		}
		float inv = 1f / det;
		s.sub(ray.getOrigin(), vertex1);
		float u = s.dot(p) * inv;
		// u and v are barycentric; the hit is inside only when u >= 0, v >= 0 and u + v <= 1.
		if (u < 0f || u > 1f) {
			return -1f;
		}
		q.cross(s, edge1);
		float v = dir.dot(q) * inv;
		if (v < 0f || u + v > 1f) {
			return -1f;
		}
		float t = edge2.dot(q) * inv;
		// Hits behind the origin count as misses; with a direction of length 0.5, a t of 2 means 1
		// scene unit.
		return t >= 0f ? t : -1f;
	}
}
