/*
 * Pools Matrix3 objects on ObjectPool: create() builds a new matrix when the base pool needs one,
 * and acquire() and obtain() both return a pooled matrix after calling identity() on it.
 */
package app.vector.pool;

import app.geom.Matrix3;
import app.math.pool.ObjectPool;

public class Matrix3Pool extends ObjectPool {
    public Matrix3Pool( final int capacity ) {
        super( capacity );
    }

    @Override
    protected Object create() {
        return createMatrix3();
    }

    @Override
    public Object acquire() {
        return obtain();
    }

    protected Matrix3 createMatrix3() {
        return new Matrix3();
    }

    public Matrix3 obtain() {
        Matrix3 obj = (Matrix3) super.acquire();
        obj.identity();
        return obj;
    }
}
