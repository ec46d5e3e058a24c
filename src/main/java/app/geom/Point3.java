/*
 * Treats a Vector3 as a point, adding distance queries and borrowing from a per-thread pool.
 * acquire takes an instance from the calling thread's pool and release hands one back. of and ZERO
 * give read-only points, and the public constructors give writable ones.
 */
package app.geom;

import app.math.FastMath;
import java.io.Externalizable;

public class Point3
  extends Vector3
  implements Externalizable
{
  public static final Point3 ZERO = of(0.0F, 0.0F, 0.0F);
  private static final ThreadLocal pool2 = new Point3Pool();
  private Point3 spare = null;
  
  public Point3()
  {
    this(false);
  }
  
  public Point3(float x, float y, float z)
  {
    this(false, x, y, z);
  }
  
  public Point3(Vector3 source)
  {
    this(false, source);
  }
  
  protected Point3(boolean readOnly)
  {
    this(readOnly, 0.0F, 0.0F, 0.0F);
  }
  
  protected Point3(boolean readOnly, float x, float y, float z)
  {
    super(readOnly, x, y, z);
  }
  
  protected Point3(boolean readOnly, Vector3 source)
  {
    this(readOnly, source.getX(), source.getY(), source.getZ());
  }
  
  /**
   * Uses the calling thread's pool, so a point released on another thread goes into that thread's
   * pool.
   */
  public static void release(Point3 point)
  {
    ((app.vector.pool.Point3Pool)pool2.get()).release(point);
  }
  
  public static Point3 acquire()
  {
    return ((app.vector.pool.Point3Pool)pool2.get()).obtain();
  }
  
  public static Point3 of(float x, float y, float z)
  {
    return new Point3(true, x, y, z);
  }
  
  public final float squaredDistanceTo(float x, float y, float z)
  {
    // Example: from (1, 2, 3) to (4, 6, 3), dx=-3, dy=-4 and dz=0, so the sum is 9 + 16 + 0 = 25.
    float dx = getX() - x;float dy = getY() - y;float dz = getZ() - z;
    float sum = 0.0F;
    sum += dx * dx;
    sum += dy * dy;
    return sum + dz * dz;
  }
  
  public Point3 duplicate()
  {
    return new Point3(this);
  }
  
  public final float distanceTo(float x, float y, float z)
  {
    // Takes the square root of squaredDistanceTo through FastMath.sqrt.
    return FastMath.sqrt(squaredDistanceTo(x, y, z));
  }
  
  public Vector3 copy()
  {
    // Returns a new writable Point3, so copying ZERO gives a point that can be changed.
    return duplicate();
  }
}
