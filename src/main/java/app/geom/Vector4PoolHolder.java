package app.geom;

import app.vector.pool.Vector4Pool;

/**
 * A {@link ThreadLocal} wrapper class that holds an object cache
 * for concurrent thread access.
 *
 */
class Vector4PoolHolder extends ThreadLocal{
    protected Vector4Pool create() {
        return new Vector4Pool( 128 );
    }

    @Override
    protected Object initialValue() {
        return create();
    }
}
