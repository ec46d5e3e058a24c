/*
 * Pools Point3 objects on ObjectPool: create() builds a new point when the base pool needs one,
 * and acquire() and obtain() both return a pooled point after calling zero() on it.
 */
package app.vector.pool;

import app.geom.Point3;
import app.math.pool.ObjectPool;

public class Point3Pool extends ObjectPool {
    public Point3Pool(int capacity) {
        super(capacity);
    }

    @Override
    protected Object create() {
        return createPoint3();
    }

    @Override
    public Object acquire() {
        return obtain();
    }

    protected Point3 createPoint3() {
        return new Point3();
    }

    public Point3 obtain() {
        Point3 obj = (Point3) super.acquire();
        obj.zero();
        return obj;
    }

}
