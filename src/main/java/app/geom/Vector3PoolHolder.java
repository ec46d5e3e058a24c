package app.geom;

import app.vector.pool.Vector3Pool;

/**
 * A {@link ThreadLocal} wrapper class that holds an object cache
 * for concurrent thread access.
 *
 */
class Vector3PoolHolder extends ThreadLocal{
    protected Vector3Pool create() {
        return new Vector3Pool( 128 );
    }

    @Override
    protected Object initialValue() {
        return create();
    }
}
