/*
 * Gives each thread its own ray pool, created with 128 on first get.
 */
package app.geom;

class RayPool
  extends ThreadLocal
{
  protected app.vector.pool.RayPool create()
  {
    return new app.vector.pool.RayPool(128);
  }
  
  protected Object initialValue()
  {
    return create();
  }
}
