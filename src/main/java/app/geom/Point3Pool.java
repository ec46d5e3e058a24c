package app.geom;

import app.geom.pool.Point3Cache;

/**
 * Gives each thread its own cache of 128 points, so no locking is needed.
 */
class Point3Pool
  extends ThreadLocal
{
  protected Point3Cache create()
  {
    return new Point3Cache(128);
  }
  
  protected Object initialValue()
  {
    return create();
  }
}
