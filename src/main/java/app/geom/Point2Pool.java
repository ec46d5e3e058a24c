/*
 * Gives each thread its own Point2 pool, created with 128 on first get.
 */
package app.geom;

class Point2Pool
  extends ThreadLocal
{
  protected app.vector.pool.Point2Pool create()
  {
    return new app.vector.pool.Point2Pool(128);
  }
  
  protected Object initialValue()
  {
    return create();
  }
}
