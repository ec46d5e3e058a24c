/*
 * Pools Ray objects on ObjectPool: create() builds a new ray when the base pool needs one, and
 * acquire() and obtain() both return a pooled ray after calling reset() on it.
 */
package app.vector.pool;

import app.geom.Ray;
import app.math.pool.ObjectPool;

public class RayPool extends ObjectPool {
    public RayPool(int capacity) {
        super(capacity);
    }

    @Override
    protected Object create() {
        return createRay();
    }

    @Override
    public Object acquire() {
        return obtain();
    }

    protected Ray createRay() {
        return new Ray();
    }

    public Ray obtain() {
        Ray obj = (Ray) super.acquire();
        obj.reset();
        return obj;
    }
}
