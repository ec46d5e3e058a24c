package app.geom;

import app.geom.pool.RayCache;

/**
 * Gives each thread its own cache of 128 rays.
 */
class RayPool
  extends ThreadLocal
{
  protected RayCache create()
  {
    return new RayCache(128);
  }
  
  protected Object initialValue()
  {
    return create();
  }
}
