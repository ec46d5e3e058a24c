package app.vector.pool;

import app.geom.Vector32;
import app.math.pool.ObjectPool;

/**
 * Pools Vector32 objects on ObjectPool: create() builds a new non-direct vector when the base pool
 * needs one, and acquire() and obtain() both return a pooled vector after zeroing it.
 */
public class Vector3Pool extends ObjectPool {
    public Vector3Pool(int capacity) {
        super( capacity );
    }

    @Override
    protected Object create() {
        return createVector3();
    }

    @Override
    public Object acquire() {
        return obtain();
    }

    protected Vector32 createVector3() {
        return new Vector32();
    }

    public Vector32 obtain() {
        Vector32 obj = (Vector32) super.acquire();
        obj.zero();
        return obj;
    }

}
