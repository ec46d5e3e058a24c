package app.vector.pool;

import app.geom.Vector3Compact;
import app.math.pool.ObjectPool;

/**
 * Pools Vector3Compact objects on ObjectPool: create() builds a new instance when the base pool
 * needs one, and acquire() and obtain() both return a pooled instance after calling reset() on it.
 */
public class Vector3CompactPool extends ObjectPool {
    public Vector3CompactPool( final int capacity ) {
        super( capacity );
    }

    @Override
    protected Object create() {
        return createVector3Compact();
    }

    @Override
    public Object acquire() {
        return obtain();
    }

    protected Vector3Compact createVector3Compact() {
        return new Vector3Compact();
    }

    public Vector3Compact obtain() {
        // super.acquire() goes straight to the base pool, so the acquire() override does not call
        // back into obtain.
        Vector3Compact obj = (Vector3Compact) super.acquire();
        obj.reset();
        return obj;
    }
}
