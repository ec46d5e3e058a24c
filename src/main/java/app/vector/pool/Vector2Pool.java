/*
 * Pools Vector2 objects on ObjectPool: create() builds a new vector when the base pool needs one,
 * and each hand-out resets the pooled object first.
 */
package app.vector.pool;

import app.geom.Vector2;
import app.math.pool.ObjectPool;

public class Vector2Pool extends ObjectPool {
    public Vector2Pool(int capacity) {
        super( capacity );
    }

    @Override
    protected Object create() {
        return createVector2();
    }

    @Override
    public Object acquire() {
        return obtain();
    }

    protected Vector2 createVector2() {
        return new Vector2();
    }

    /**
     * Fills the pooled vector with x and y instead of zeroing it.
     */
    public Vector2 obtain(float x, float y) {
        Vector2 obj = (Vector2) super.acquire();
        obj.set(x, y);
        return obj;
    }

    /**
     * Also reached through acquire(), which gives a zeroed vector.
     */
    public Vector2 obtain() {
        Vector2 obj = (Vector2) super.acquire();
        obj.zero();
        return obj;
    }

}
