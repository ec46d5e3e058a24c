/*
 * Pools Matrix42 objects on ObjectPool: create() builds a new one when the base pool needs it, and
 * acquire() and obtain() both return a pooled instance after calling identity() on it.
 */
package app.vector.pool;

import app.geom.Matrix42;
import app.math.pool.ObjectPool;

public class Matrix42Pool extends ObjectPool {
    public Matrix42Pool( int capacity ) {
        super( capacity );
    }

    @Override
    protected Object create() {
        return createMatrix42();
    }

    @Override
    public Object acquire() {
        return obtain();
    }

    protected Matrix42 createMatrix42() {
        return new Matrix42();
    }

    public Matrix42 obtain() {
        Matrix42 obj = (Matrix42) super.acquire();
        obj.identity();
        return obj;
    }
}
