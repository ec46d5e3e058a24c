package app.geom;

import app.geom.pool.Vector3CompactCache;

/**
 * Gives each thread its own cache of 128 compact vectors.
 */
class Vector3CompactPool
  extends ThreadLocal
{
  protected Vector3CompactCache create()
  {
    return new Vector3CompactCache(128);
  }
  
  protected Object initialValue()
  {
    return create();
  }
}
