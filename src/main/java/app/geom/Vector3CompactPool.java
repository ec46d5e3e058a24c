/*
 * Gives each thread its own compact-vector pool, created with 128 on first get.
 */
package app.geom;

class Vector3CompactPool
  extends ThreadLocal
{
  protected app.vector.pool.Vector3CompactPool create()
  {
    return new app.vector.pool.Vector3CompactPool(128);
  }
  
  protected Object initialValue()
  {
    return create();
  }
}
