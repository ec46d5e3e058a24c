/*
 * Gives each thread its own Tuple3Pool, created with 128 on first get.
 */
package app.geom;

import app.vector.pool.Tuple3Pool;

class Vector3Pool
  extends ThreadLocal
{
  protected Tuple3Pool create()
  {
    return new Tuple3Pool(128);
  }
  
  protected Object initialValue()
  {
    return create();
  }
}
