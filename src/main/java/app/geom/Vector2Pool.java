package app.geom;

import app.geom.pool.Vector2Cache;

/**
 * Gives each thread its own cache of 128 two-component vectors.
 */
class Vector2Pool
  extends ThreadLocal
{
  protected Vector2Cache create()
  {
    return new Vector2Cache(128);
  }
  
  protected Object initialValue()
  {
    return create();
  }
}
