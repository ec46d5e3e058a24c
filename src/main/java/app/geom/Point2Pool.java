package app.geom;

import app.geom.pool.Point2Cache;

/**
 * Gives each thread its own cache of 128 two-component points.
 */
class Point2Pool
  extends ThreadLocal
{
  protected Point2Cache create()
  {
    return new Point2Cache(128);
  }
  
  protected Object initialValue()
  {
    return create();
  }
}
