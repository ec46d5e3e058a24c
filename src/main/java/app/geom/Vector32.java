/*
 * Three-component vector on top of Vector3 that adds length, dot and cross products, copying and a
 * per-thread pool. The constants are built by of, which passes direct as true. obtain and release
 * go through the calling thread's own Vector3Pool of capacity 128, so an object should be released
 * on the thread that obtained it.
 */
package app.geom;

import app.math.FastMath;
import app.vector.pool.Vector3Pool;
import java.io.Externalizable;

public class Vector32  extends Vector3 implements Externalizable {

    public final static Vector32 ZERO       = Vector32.of(0,0,0);
    public final static Vector32 UNIT_X     = Vector32.of(1, 0, 0 );
    public final static Vector32 NEG_UNIT_X = Vector32.of(-1, 0, 0 );
    public final static Vector32 UNIT_Y     = Vector32.of(0, 1, 0 );
    public final static Vector32 NEG_UNIT_Y = Vector32.of(0, -1, 0 );
    public final static Vector32 UNIT_Z     = Vector32.of(0, 0, 1 );
    public final static Vector32 NEG_UNIT_Z = Vector32.of(0, 0, -1 );

    /**
     * Each thread gets its own pool, created on its first get by the holder's initialValue.
     */
    private static final ThreadLocal POOL = new Vector3PoolHolder();
    private Vector32 cachedCopy = null;

    public Vector32(  ) {
        this( false );
    }

    public Vector32(float x, float y, float z) {
        this( false, x, y, z );
    }

    public Vector32(Vector3 src) {
        this( false, src );
    }

    protected Vector32( boolean direct ) {
        this( direct, 0, 0, 0 );
    }

    protected Vector32( boolean direct, Vector3 vector ) {
        this( direct, vector.getX(), vector.getY(), vector.getZ() );
    }

    protected Vector32( boolean direct, float x, float y, float z ) {
        super(direct, x, y, z);
    }

    /**
     * Sums the squares of all components: (1, 2, 2) gives 9.
     */
    public final float lengthSquared(){
        float sum = 0f;
        for( int i = 0; i < getSize(); i++ ){
            sum += ( get( i ) * get( i ) );
        }
        return sum;
    }

    public static void release(Vector32 p){
        ((Vector3Pool)POOL.get()).release( p );
    }

    public static Vector32 obtain(){
        // Returns a zeroed Vector32 from the current thread's pool.
        return ((Vector3Pool)POOL.get()).obtain();
    }

    @Override
    public Vector3 copy(){
        return copy4();
    }

    public Vector32 copy4(){
        // Copies through Vector32(Vector3), which passes direct as false, so a copy of a constant
        // is not direct.
        return new Vector32( this );
    }

    public final float dot( Vector32 vec ) {
        return ( getX() * vec.getX() + getY() * vec.getY() + getZ() * vec.getZ() );
    }

    public final float length() {
        // For (1, 2, 2) this gives 3.
        return FastMath.sqrt( lengthSquared() );
    }

    /**
     * All three results are computed into locals before set, so this may also be left or right.
     * UNIT_X crossed with UNIT_Y gives (0, 0, 1).
     */
    public final Vector32 cross( Vector32 left, Vector32 right ) {
        float vector = ( left.getY() * right.getZ() - left.getZ() * right.getY() );
        float value1 = ( left.getZ() * right.getX() - left.getX() * right.getZ() );
        float value2 = ( left.getX() * right.getY() - left.getY() * right.getX() );
        set( vector, value1, value2 );
        return this;
    }

    public final Vector32 normalize() {
        float len = length();
        withX( len );
        withY( len );
        withZ( len );
        return this;
    }

    public static Vector32 of( float x, float y, float z ){
        return new Vector32( true, x, y, z );
    }

}
