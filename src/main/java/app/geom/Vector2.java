/*
 * Holds a two-float vector on FloatVector storage, with x and y accessors at indexes 0 and 1. of
 * takes an instance set to x and y from the calling thread's pool, and release hands one back.
 */
package app.geom;

import java.io.Externalizable;

public class Vector2
  extends FloatVector
  implements Externalizable
{
  private static final ThreadLocal pool = new Vector2Pool();
  private Vector2 spare = null;
  
  public Vector2()
  {
    this(false, 0.0F, 0.0F);
  }
  
  public Vector2(Vector2 source)
  {
    this(false, source);
  }
  
  protected Vector2(boolean readOnly, float x, float y)
  {
    // The base sizes the storage to 2, then the components are stored directly into values.
    super(readOnly, 2);
    this.values[0] = x;
    this.values[1] = y;
  }
  
  protected Vector2(boolean readOnly, Vector2 source)
  {
    super(readOnly, source);
  }
  
  public static void release(Vector2 vector)
  {
    ((app.vector.pool.Vector2Pool)pool.get()).release(vector);
  }
  
  public static Vector2 of(float x, float y)
  {
    return ((app.vector.pool.Vector2Pool)pool.get()).obtain(x, y);
  }
  
  public final float getX()
  {
    return get(0);
  }
  
  public final Vector2 setX(float x)
  {
    set(0, x);
    return this;
  }
  
  public final Vector2 set(float x, float y)
  {
    setX(x);
    setY(y);
    return this;
  }
  
  public final float getY()
  {
    return get(1);
  }
  
  public final Vector2 setY(float y)
  {
    set(1, y);
    return this;
  }
  
  public Vector2 copy()
  {
    // Returns a new writable Vector2, even when this one is read-only.
    return new Vector2(this);
  }
  
  public Object clone()
  {
    return copy();
  }
  
  public boolean equals(Object obj)
  {
    // Only Vector2 instances can match; their values are compared by the inherited isEqualTo.
    return (obj != null) && ((obj instanceof Vector2)) && (isEqualTo((Vector2)obj));
  }
}
