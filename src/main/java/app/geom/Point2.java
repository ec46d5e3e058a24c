/*
 * Holds a two-float point on FloatVector storage. The public constructors make writable instances,
 * while of and the four constants built through it pass true for the read-only flag.
 */
package app.geom;

import java.io.Externalizable;

/**
 * Two-component point backed by FloatVector; the constants are read-only shared instances.
 */
public class Point2
  extends FloatVector
  implements Externalizable
{
  private static final ThreadLocal pool = new Point2Pool();
  public static final Point2 ZERO = of(0.0F, 0.0F);
  public static final Point2 UNIT_X = of(1.0F, 0.0F);
  public static final Point2 UNIT_Y = of(0.0F, 1.0F);
  public static final Point2 ONE = of(1.0F, 1.0F);
  
  public Point2()
  {
    this(false);
  }
  
  public Point2(float x, float y)
  {
    this(false, x, y);
  }
  
  public Point2(FloatVector source)
  {
    this(false, source);
  }
  
  protected Point2(boolean readOnly)
  {
    this(readOnly, 0.0F, 0.0F);
  }
  
  protected Point2(boolean readOnly, float x, float y)
  {
    super(readOnly, new float[] { x, y });
  }
  
  protected Point2(boolean readOnly, FloatVector source)
  {
    // Takes its values from FloatVector.copyValues applied to source.values with length 2.
    super(readOnly, FloatVector.copyValues(source.values, 2));
  }
  
  public static final Point2 of(float x, float y)
  {
    return new Point2(true, x, y);
  }
  
  public Point2 duplicate()
  {
    // Calls the public constructor, so the result is writable even when this point is one of the
    // constants.
    return new Point2(this);
  }
  
  public Object clone()
  {
    return duplicate();
  }
  
  public boolean equals(Object obj)
  {
    // Only Point2 instances can match; their values are compared by the inherited isEqualTo.
    return (obj != null) && ((obj instanceof Point2)) && (isEqualTo((Point2)obj));
  }
}
