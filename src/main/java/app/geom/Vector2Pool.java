/*
 * Gives each thread its own Vector2 pool, created with 128 on first get.
 */
package app.geom;

class Vector2Pool
  extends ThreadLocal
{
  protected app.vector.pool.Vector2Pool create()
  {
    return new app.vector.pool.Vector2Pool(128);
  }
  
  protected Object initialValue()
  {
    return create();
  }
}
