/*
 * Pools Matrix4 objects on ObjectPool: create() builds a new matrix when the base pool needs one,
 * and acquire() and obtain() both return a pooled matrix after calling setIdentity() on it.
 */
package app.vector.pool;

import app.geom.Matrix4;
import app.math.pool.ObjectPool;

public class MatrixPool extends ObjectPool {
    public MatrixPool( final int capacity ) {
        super( capacity );
    }

    @Override
    protected Object create() {
        return createMatrix();
    }

    @Override
    public Object acquire() {
        return obtain();
    }

    protected Matrix4 createMatrix() {
        return new Matrix4();
    }

    public Matrix4 obtain() {
        Matrix4 obj = (Matrix4) super.acquire();
        obj.setIdentity();
        return obj;
    }

}
