/*
 * Keeps a three-float vector in a new array passed to FloatVector. The public constructors build
 * writable instances, and the protected ones take the read-only flag.
 */
package app.geom;

import java.io.Externalizable;

/**
 * Three floats kept in FloatVector's values array.
 */
public class Vector3Compact
  extends FloatVector
  implements Externalizable
{
  private static final ThreadLocal pool = new Vector3CompactPool();
  
  public Vector3Compact()
  {
    this(false);
  }
  
  public Vector3Compact(float x, float y, float z)
  {
    this(false, x, y, z);
  }
  
  public Vector3Compact(FloatVector source)
  {
    this(false, source);
  }
  
  protected Vector3Compact(boolean readOnly)
  {
    this(readOnly, 0.0F, 0.0F, 0.0F);
  }
  
  protected Vector3Compact(boolean readOnly, float x, float y, float z)
  {
    super(readOnly, new float[] { x, y, z });
  }
  
  protected Vector3Compact(boolean readOnly, FloatVector source)
  {
    // Builds its array with FloatVector.copyValues from source.values at length 3.
    super(readOnly, FloatVector.copyValues(source.values, 3));
  }
  
  public Vector3Compact duplicate()
  {
    // Uses the public constructor, so the duplicate is writable even when this vector is
    // read-only.
    return new Vector3Compact(this);
  }
  
  public Object clone()
  {
    return duplicate();
  }
  
  public boolean equals(Object obj)
  {
    // Only Vector3Compact instances can match.
    return (obj != null) && ((obj instanceof Vector3Compact)) && (isEqualTo((Vector3Compact)obj));
  }
}
