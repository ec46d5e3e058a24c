/*
 * Holds three floats at indexes 0, 1 and 2 of FloatVector's values. The getters read the array
 * directly, and setX, setY and setZ delegate to the inherited set(index, value). set(x, y, z)
 * instead writes all three itself and raises the dirty flag once.
 */
package app.geom;

import java.io.Externalizable;

public class Vector3
  extends FloatVector
  implements Externalizable
{
  private static final ThreadLocal pool = new Vector3Pool();
  private Vector3 spare = null;
  
  public Vector3()
  {
    this(false, 0.0F, 0.0F, 0.0F);
  }
  
  public Vector3(Vector3 source)
  {
    this(false, source);
  }
  
  protected Vector3(boolean readOnly, float x, float y, float z)
  {
    // The base sizes the storage to 3, then the components are written straight into values.
    super(readOnly, 3);
    this.values[0] = x;
    this.values[1] = y;
    this.values[2] = z;
  }
  
  protected Vector3(boolean readOnly, Vector3 source)
  {
    super(readOnly, source);
  }
  
  public final Vector3 setX(float value)
  {
    set(0, value);
    return this;
  }
  
  public final Vector3 setY(float value)
  {
    set(1, value);
    return this;
  }
  
  public Vector3 copy()
  {
    // Returns a new writable Vector3; Point3 overrides it to return a Point3.
    return new Vector3(this);
  }
  
  public final Vector3 setZ(float value)
  {
    set(2, value);
    return this;
  }
  
  public Object clone()
  {
    return copy();
  }
  
  public final float getX()
  {
    // Reads the array directly; getY and getZ do the same for indexes 1 and 2.
    return this.values[0];
  }
  
  /**
   * Adds the value to the x component.
   */
  public final Vector3 addX(float value)
  {
    add(0, value);
    return this;
  }
  
  public final float getY()
  {
    return this.values[1];
  }
  
  public final Vector3 setYQuiet(float value)
  {
    add(1, value);
    return this;
  }
  
  public final float getZ()
  {
    return this.values[2];
  }
  
  public final Vector3 setZQuiet(float value)
  {
    add(2, value);
    return this;
  }
  
  public final Vector3 set(float x, float y, float z)
  {
    // Stores all three values directly, then raises dirty[0] once for the whole update.
    this.values[0] = x;
    this.values[1] = y;
    this.values[2] = z;
    this.dirty[0] = true;
    return this;
  }
  
  public final Vector3 setQuiet(float x, float y, float z)
  {
    add(0, x);
    add(1, y);
    add(2, z);
    return this;
  }
  
  public boolean equals(Object obj)
  {
    // Only Vector3 instances, including subclasses such as Point3, can match.
    return (obj != null) && ((obj instanceof Vector3)) && (isEqualTo((Vector3)obj));
  }
  
  public final Vector3 withX(float value)
  {
    divide(0, value);
    return this;
  }
  
  public final Vector3 withY(float value)
  {
    divide(1, value);
    return this;
  }
  
  public final Vector3 withZ(float value)
  {
    divide(2, value);
    return this;
  }
}
