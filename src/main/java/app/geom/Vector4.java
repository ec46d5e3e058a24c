/*
 * Four-component float vector with a per-thread pool, a direct ZERO constant and a bulk setter.
 * The constructor and set(float, float, float, float) write the backing array directly, so they
 * also work on direct vectors, while the inherited indexed writers go through the offset.
 */
package app.geom;

import app.vector.pool.Vector4Pool;
import java.io.Externalizable;

public class Vector4 extends FloatVector implements Externalizable {

    public final static Vector4 ZERO = Vector4.of(0,0,0,0);
    private static final ThreadLocal POOL = new Vector4PoolHolder();

    private Vector4 cachedCopy = null;

    public Vector4() {
        this( false );
    }

    public Vector4( Vector4 src ) {
        this( false, src );
    }

    protected Vector4(boolean direct ) {
        this(direct, 0, 0, 0, 0);
    }
    
    protected Vector4 (boolean direct, float x, float y, float z, float w ) {
        // Components are written into values after super has allocated them, skipping the offset.
        super(direct, 4);
        values[0] = x;
        values[1] = y;
        values[2] = z;
        values[3] = w;
    }

    protected Vector4 (boolean direct, Vector4 src ) {
        super(direct, src);
    }

    public static void release( Vector4 p ){
        ((Vector4Pool)POOL.get()).release( p );
    }

    public static Vector4 obtain(){
        // Returns a zeroed vector from the calling thread's pool.
        return ((Vector4Pool)POOL.get()).obtain();
    }

    public static Vector4 of (float x, float y, float z, float w ){
        return new Vector4( true, x, y, z, w );
    }

    public final Vector4 set( float vx, float vy, float vz, float vw ) {
        values[0] = vx;
        values[1] = vy;
        values[2] = vz;
        values[3] = vw;
        dirty[0] = true;
        return this;
    }

    public Vector4 copy(){
        // Returns a non-direct copy; clone delegates here.
        return new Vector4( this );
    }

    @Override
    public Object clone(){
        return copy();
    }

    @Override
    public boolean equals( Object o ) {
        // The instanceof test already rejects null, and arguments that are not a Vector4 are
        // unequal without reaching isEqualTo.
        return (o != null && o instanceof Vector4) && isEqualTo( (Vector4)o );
    }

}
