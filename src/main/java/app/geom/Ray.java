/*
 * Pairs an origin point with a direction vector, each owned by the ray, with components copied in
 * at construction and read-only state taken from the constructor's flag. Setters change the owned
 * objects in place. The getters hand out those same objects, so changes made through them alter
 * the ray. pack and unpack handle the origin then the direction back to back, byteLength is the
 * sum of their sizes, and the Externalizable methods move exactly that many bytes.
 */
package app.geom;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class Ray
  implements Externalizable
{
  private static final ThreadLocal pool = new RayPool();
  private final Point3 origin;
  private final Vector32 direction;
  
  public Ray()
  {
    this(false);
  }
  
  public Ray(Ray other)
  {
    this(false, other);
  }
  
  protected Ray(boolean readOnly)
  {
    this(readOnly, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
  }
  
  protected Ray(boolean readOnly, float originX, float originY, float originZ, float directionX, float directionY, float directionZ)
  {
    // Fresh objects are built here, so a ray never shares its origin or direction with the values
    // it was made from.
    this.origin = new Point3(readOnly, originX, originY, originZ);
    this.direction = new Vector32(readOnly, directionX, directionY, directionZ);
  }
  
  protected Ray(boolean readOnly, Point3 start, Vector32 heading)
  {
    this(readOnly, start.getX(), start.getY(), start.getZ(), heading.getX(), heading.getY(), heading.getZ());
  }
  
  protected Ray(boolean readOnly, Ray other)
  {
    this(readOnly, other.getOrigin(), other.getDirection());
  }
  
  public int pack(int offset, byte[] buffer)
  {
    this.origin.write(offset, buffer);
    // The origin's size places the direction right after it, and unpack advances by the same sizes
    // in the same order.
    offset += this.origin.getSerializedSize();
    this.direction.write(offset, buffer);
    return offset + this.direction.getSerializedSize();
  }
  
  public final Ray setOrigin(float x, float y, float z)
  {
    this.origin.set(x, y, z);
    return this;
  }
  
  public final Ray setDirection(Vector3 vector)
  {
    return setDirection(vector.getX(), vector.getY(), vector.getZ());
  }
  
  public boolean isEqualTo(Ray other)
  {
    // other must not be null, since its fields are read directly; equals guards this with
    // instanceof.
    return (this.origin.isEqualTo(other.origin)) && (this.direction.isEqualTo(other.direction));
  }
  
  public int unpack(int offset, byte[] buffer)
  {
    this.origin.read(offset, buffer);
    offset += this.origin.getSerializedSize();
    this.direction.read(offset, buffer);
    return offset + this.direction.getSerializedSize();
  }
  
  public final Ray setDirection(float x, float y, float z)
  {
    this.direction.set(x, y, z);
    return this;
  }
  
  public Object clone()
  {
    return copy();
  }
  
  public final void reset()
  {
    this.origin.zero();
    this.direction.zero();
  }
  
  public final Point3 getOrigin()
  {
    // Returns the ray's own point, not a copy.
    return this.origin;
  }
  
  public boolean equals(Object obj)
  {
    // instanceof is false for null, so equals(null) returns false before isEqualTo runs.
    return ((obj instanceof Ray)) && (isEqualTo((Ray)obj));
  }
  
  public final Vector32 getDirection()
  {
    return this.direction;
  }
  
  public Ray copy()
  {
    // Returns a new writable ray, even when this one is read-only.
    return new Ray(this);
  }
  
  protected int byteLength()
  {
    return this.origin.getSerializedSize() + this.direction.getSerializedSize();
  }
  
  /**
   * Reads exactly byteLength bytes before unpacking them.
   */
  public void readExternal(ObjectInput in)
    throws IOException
  {
    byte[] bytes = new byte[byteLength()];
    in.readFully(bytes);
    unpack(0, bytes);
  }
  
  public String toString()
  {
    String name = getClass().getSimpleName();
    // The output reads like "Ray: origin=(0.0, 0.0, 0.0), direction=(0.0, 0.0, 1.0)", and a
    // subclass shows its own simple name.
    return name + ": " + "origin=(" + this.origin.getX() + ", " + this.origin.getY() + ", " + this.origin.getZ() + "), " + "direction=(" + this.direction.getX() + ", " + this.direction.getY() + ", " + this.direction.getZ() + ")";
  }
  
  public void writeExternal(ObjectOutput out)
    throws IOException
  {
    // Writes one block of byteLength bytes, matching what readExternal reads.
    byte[] bytes = new byte[byteLength()];
    pack(0, bytes);
    out.write(bytes);
  }
}
