/*
 * Represents a plane as A x + B y + C z + D = 0, with A, B and C in x, y and z and D in offset.
 * Every constructor and setter ends with normalize, which divides all four values by the length of
 * the normal. signedDistance therefore returns the real distance, positive on the side the normal
 * points to. The ray tests build on signedDistance, and the four floats are written and read in
 * the same order for externalization.
 */
package app.spatial.volume;

import app.geom.Point3;
import app.geom.Ray;
import app.geom.Vector3;
import app.geom.Vector32;
import app.geom.util.VectorMath;
import app.math.pool.ObjectPool;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Mathematical model of plane.
 * <p>Holds the plane equation: normal (A, B, C) and offset D, kept normalized.</p>
 *
 */
public final class Plane implements Externalizable {
	//~ static fields/initializers =======================

	private final static ObjectPool pool = new PlanePool((32));


	//~  instance fields/initializers =======================

	private final        Vector32   normal = new Vector32();
	private              float     offset   = 0.0f;
	private              float     x;
	private              float     y;
	private              float     z;


	//~ constructors =====================================

	public Plane() {
		// The default is the plane x = 0, with its normal along +x.
		this(1.0f, 0.0f, 0.0f, 0.0f);
	}

	public Plane(float x, float y, float z, float d) {
		this.x = x;
		this.y = y;
		this.z = z;
		offset = d;
		normalize();
	}

	public Plane(Vector32 normal, float d) {
		this(normal.getX(), normal.getY(), normal.getZ(), d);
	}

	//~ methods ==========================================

	public final float signedDistance(float px, float py, float pz) {
		// Example: set(0,0,2,-4) normalizes to (0,0,1,-2), the plane z = 2; point (0,0,5) gives 3
		// and point (0,0,0) gives -2.
		return (x * px + y * py + z * pz + offset);
	}

	/**
	 * Intersects a ray with this plane.
	 *
	 * @return distance along the ray, or {@code NaN} if the ray is parallel to the plane
	 */
	public float intersect(Point3 rayOrigin, Vector32 rayDirection, Vector3 collision) {
		float distance;

		// A direction almost perpendicular to the normal never meets the plane, so the result is
		// NaN and collision is left untouched.
		if ((Math.abs(rayDirection.dot(getNormal()))) < 1.0e-6f) {
			distance = Float.NaN;
		} else {
			// Solves signedDistance(origin + t * direction) = 0 for t. Example: plane z = 2 with
			// origin (0,0,0) and direction (0,0,1) gives t = 2. A negative t means the plane lies
			// behind the origin.
			distance = -(signedDistance(rayOrigin)) / getNormal().dot(rayDirection);
			if (collision != null) {
				collision.mulAdd(distance, rayDirection, rayOrigin);
			}
		}
		return distance;
	}

	public final float signedDistance(Vector3 c) {
		return signedDistance(c.getX(), c.getY(), c.getZ());
	}

	/**
	 * Copies the components into one shared vector and returns it. Each call overwrites what an
	 * earlier caller holds, and writing into the vector does not change the plane.
	 */
	public final Vector32 getNormal() {
		normal.set(x, y, z);
		return normal;
	}

	/**
	 * Normalizing again divides by the current normal length, which is already about 1.
	 */
	public final void setOffset(float constant) {
		offset = constant;
		normalize();
	}

	public final void set(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		offset = w;
		normalize();
	}

	public final void setNormal(Vector32 normal) {
		this.x = normal.getX();
		this.y = normal.getY();
		this.z = normal.getZ();
		normalize();
	}

	public boolean intersects(Ray ray, Vector3 collision) {
		return isHit(ray.getOrigin(), ray.getDirection(), collision);
	}

	public float getNormalX() {
		return x;
	}

	public float getNormalY() {
		return y;
	}

	public float getNormalZ() {
		return z;
	}

	public float getOffset() {
		return offset;
	}

	public boolean isHit(Point3 rayOrigin, Vector32 rayDirection, Vector3 collision) {
		// NaN compares false, so parallel rays miss, and so do planes behind the origin.
		return intersect(rayOrigin, rayDirection, collision) >= 0;
	}

	public final Plane normalize() {
		float magnitude;

		// The normal must not be zero; a zero length turns the components into NaN or infinity.
		magnitude = VectorMath.length(x, y, z);
		x         /= magnitude;
		y         /= magnitude;
		z         /= magnitude;
		offset     /= magnitude;
		return this;
	}

	//~ Inherited methods ========================================================================

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void readExternal(ObjectInput oin) throws IOException {
		// Reads in the order writeExternal writes. No normalize is needed because the stored
		// values were already normalized.
		this.x = oin.readFloat();
		this.y = oin.readFloat();
		this.z = oin.readFloat();
		offset = oin.readFloat();
	}

	@Override
	public String toString() {
		StringBuffer sb;

		sb = new StringBuffer(64);
		sb.append(getClass().getSimpleName()).append(" { ").append("A:").append(x).append(", ").append("B:").append(y).append(", ").append("C:").append(z).append(
		        ", ").append("D:").append(offset).append(" }");
		return sb.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeExternal(ObjectOutput oout) throws IOException {
		oout.writeFloat(x);
		oout.writeFloat(y);
		oout.writeFloat(z);
		oout.writeFloat(offset);
	}
}
