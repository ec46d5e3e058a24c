/*
 * Pools Vector3 objects on ObjectPool: create() builds a new vector when the base pool needs one,
 * and acquire() and obtain() both return a pooled vector after calling zero() on it.
 */
package app.vector.pool;

import app.geom.Vector3;
import app.math.pool.ObjectPool;

public class Tuple3Pool extends ObjectPool {
    public Tuple3Pool(int capacity) {
        super( capacity );
    }

    @Override
    protected Object create() {
        return createTuple3();
    }

    @Override
    public Object acquire() {
        return obtain();
    }

    protected Vector3 createTuple3() {
        return new Vector3();
    }

    public Vector3 obtain() {
        Vector3 obj = (Vector3) super.acquire();
        obj.zero();
        return obj;
    }

}
