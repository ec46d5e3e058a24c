/*
 * Pools Point2 objects on ObjectPool: create() builds a new point when the base pool needs one,
 * and acquire() and obtain() both return a pooled point after calling reset() on it.
 */
package app.vector.pool;

import app.geom.Point2;
import app.math.pool.ObjectPool;

public class Point2Pool extends ObjectPool {
    public Point2Pool( final int capacity ) {
        super( capacity );
    }

    @Override
    protected Object create() {
        return createPoint2();
    }

    @Override
    public Object acquire() {
        return obtain();
    }

    protected Point2 createPoint2() {
        return new Point2();
    }

    public Point2 obtain() {
        Point2 obj = (Point2) super.acquire();
        obj.reset();
        return obj;
    }

}
