/*
 * Gives each thread its own Point3 pool, created with 128 on first get.
 */
package app.geom;

class Point3Pool
  extends ThreadLocal
{
  protected app.vector.pool.Point3Pool create()
  {
    return new app.vector.pool.Point3Pool(128);
  }
  
  protected Object initialValue()
  {
    return create();
  }
}
