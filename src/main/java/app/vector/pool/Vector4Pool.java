package app.vector.pool;

import app.geom.Vector4;
import app.math.pool.ObjectPool;

/**
 * Pools Vector4 objects on ObjectPool: create() builds a new non-direct vector when the base pool
 * needs one, and acquire() and obtain() both return a pooled vector after zeroing it.
 */
public class Vector4Pool extends ObjectPool {
    public Vector4Pool(int capacity) {
        super( capacity );
    }

    @Override
    protected Object create() {
        return createVector4();
    }

    @Override
    public Object acquire() {
        return obtain();
    }

    protected Vector4 createVector4() {
        return new Vector4();
    }

    public Vector4 obtain() {
        Vector4 obj = (Vector4) super.acquire();
        obj.zero();
        return obj;
    }

}
