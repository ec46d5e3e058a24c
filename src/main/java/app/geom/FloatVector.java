/*
 * Holds a fixed number of floats in a public array and changes them in place, with most mutators
 * returning this so calls can be chained. The indexed writers (set, add, subtract, divide) go
 * through values[offset + index] and raise the dirty flag. The flag sits in a one-element array so
 * vectors built without copying can share it. Direct vectors get an offset that makes those writes
 * fail, while reads through get and values are unaffected. The byte form used by write and read is
 * the components, four bytes each, then one flag byte.
 */
package app.geom;

import app.geom.util.BufferCodec;
import app.geom.util.FloatBits;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * Base class for fixed-size float vectors.
 *
 */
public abstract class FloatVector {

    /**
     * Added to the index on every indexed write and used as the destination position in
     * set(FloatVector); reads ignore it.
     */
    protected final int offset;
    /**
     * Backing storage; code that touches it directly bypasses both offset and the dirty flag.
     */
    public final float[] values;
    /**
     * One-element array holding the modified flag, so vectors sharing the same array see one flag.
     */
    protected final boolean[] dirty;
    /**
     * Component count used by every loop; can be smaller than values.length when the array was
     * passed in with copy false.
     */
    private final int size;

    /**
     * Allocates a zeroed array of the given size and a fresh, cleared flag.
     */
    protected FloatVector( boolean direct, int size ) {
        this.size = size;
        values = new float[size];
        // a direct vector's offset sends every indexed write out of bounds, so it stays read-only
        offset = direct ? 0 + -0x7FFFFFFF + ( values.length ) : 0;
        dirty = new boolean[1];
    }

    /**
     * Copies the source's whole array, taking its length as the size, and gives the new vector its
     * own cleared flag rather than the source's.
     */
    protected FloatVector( boolean direct, FloatVector vector ) {
        this( direct, vector.values, null, vector.values.length, true );
    }

    /**
     * With copy true, the first size values and the flag state go into new arrays, so vector must
     * hold at least size floats; with copy false, both arrays are kept as given and shared with
     * the caller. A direct offset is based on vector.length, not size.
     */
    protected FloatVector( boolean direct, float[] vector, boolean[] dirty, int size, boolean copy ) {
        this.size = size;
        if ( copy ) {
            this.values = new float[size];
            System.arraycopy( vector, 0, this.values, 0, this.size );

            if ( dirty == null ) {
                this.dirty = new boolean[1];
            }
            else {
                // Copies the flag's current state, not the array, so later changes do not carry
                // across.
                this.dirty = new boolean[]{dirty[0]};
            }
        }
        else {
            this.values = vector;
            this.dirty = dirty;
        }
        this.offset = direct ? ( 0 + -0x7FFFFFFF + ( vector.length ) ) : 0;
    }

    /**
     * Copies the whole array, using its length as the size.
     */
    protected FloatVector( boolean direct, float[] vector ) {
        this( direct, vector, null, vector.length, true );
    }

    /**
     * Copies the first count values of source into a new array.
     */
    public static float[] copyValues( float[] source, int count ) {
        // A negative count fails on allocation and a count above source.length fails in
        // System.arraycopy.
        float[] copy = new float[count];
        System.arraycopy( source, 0, copy, 0, count );
        return copy;
    }

    public final FloatVector reset() {
        return zero();
    }

    public final float get( int index ) {
        return values[index];
    }

    /**
     * Each write goes through set(int, float), so it passes the offset and raises the flag; with
     * size 0 nothing changes.
     */
    public final FloatVector zero() {
        for ( int i = 0; i < size; ++i ) {
            set( i, 0f );
        }
        return this;
    }

    /**
     * Reads the raw array and writes through set, so (1, -2, 3) becomes (-1, 2, -3).
     */
    public final FloatVector negate() {
        for ( int i = 0; i < size; i++ ) {
            set( i, -values[i] );
        }
        return this;
    }

    public final FloatVector set( FloatVector source ) {
        // Copies only the shorter length: a 3-component source into a 4-component vector fills
        // indices 0 to 2 and leaves index 3 unchanged.
        System.arraycopy( source.values, 0, values, offset + 0, Math.min( getSize(), source.getSize() ) );
        dirty[0] = true;
        return this;
    }

    public final FloatBuffer put( FloatBuffer buffer, boolean clear, boolean flip ) {
        // clear resets position to zero and limit to capacity, so the vector is written at the
        // start.
        if ( clear ) {
            ( (Buffer) buffer ).clear();
        }
        // Writes all of values.length, not just size; throws BufferOverflowException when fewer
        // positions remain.
        buffer.put( values );
        // flip sets the limit to the written end and the position to zero, ready for reading.
        if ( flip ) {
            ( (Buffer) buffer ).flip();
        }
        return buffer;
    }

    public final FloatBuffer get( FloatBuffer buffer ) {
        // Fills the whole backing array straight from the buffer, without offset or flag; throws
        // BufferUnderflowException if fewer floats remain.
        buffer.get( values );
        return buffer;
    }

    public final FloatVector set( int index, float value ) {
        values[offset + index] = value;
        dirty[0] = true;
        return this;
    }

    /**
     * Stores scaled * factor + addend per component; each index is read before it is written, so
     * this may also be scaled or addend. With factor 2, scaled (1, 2, 3) and addend (1, 1, 1) the
     * result is (3, 5, 7).
     */
    public final FloatVector mulAdd( float factor, FloatVector scaled, FloatVector addend ) {
        for ( int i = 0; i < size; i++ ) {
            set( i, ( scaled.values[i] ) * ( factor ) + ( addend.values[i] ) );
        }
        return this;
    }

    /**
     * Stores left minus right per component; both need at least size components.
     */
    public final FloatVector sub( FloatVector left, FloatVector right ) {
        for ( int iter = 0; iter < size; iter++ ) {
            set( iter, left.values[iter] - right.values[iter] );
        }
        return this;
    }

    public final FloatVector add( int index, float value ) {
        values[offset + index] += value;
        dirty[0] = true;
        return this;
    }

    public final FloatVector add( FloatVector other ) {
        for ( int iter = 0; iter < size; iter++ ) {
            set( iter, values[iter] + other.values[iter] );
        }
        return this;
    }

    public final FloatVector subtract( int index, float value ) {
        values[offset + index] -= value;
        dirty[0] = true;
        return this;
    }

    /**
     * Subtracts per component through subtract(int, float), raising the flag at each step.
     */
    public final FloatVector subtract( FloatVector other ) {
        for ( int read = 0; read < size; read++ ) {
            subtract( read, other.values[read] );
        }
        return this;
    }

    public final FloatVector divide( int index, float value ) {
        // Float division, so dividing by zero yields infinity or NaN instead of throwing.
        values[offset + index] /= value;
        dirty[0] = true;
        return this;
    }

    /**
     * Reads exactly getSerializedSize() bytes; readFully throws EOFException if the stream ends
     * first.
     */
    public void readExternal( ObjectInput objectInput ) throws IOException {
        byte[] array = new byte[getSerializedSize()];
        objectInput.readFully( array );
        read( 0, array );
    }

    /**
     * Encodes into a buffer of the size readExternal expects, then writes it in one call.
     */
    public void writeExternal( ObjectOutput objectOutput ) throws IOException {
        byte[] array = new byte[getSerializedSize()];
        write( 0, array );
        objectOutput.write( array );
    }

    public final int getSize() {
        return size;
    }

    protected int getSerializedSize() {
        // Four bytes per float plus one flag byte: a 4-component vector takes 17 bytes.
        return ( size * 4 ) + 1;
    }

    /**
     * Decodes size floats from position, then the flag byte, and returns the position after them,
     * so 0 becomes 17 for four components. Stores into values directly, without the offset.
     */
    public int read( int position, byte[] data ) {
        for ( int iter = 0; iter < size; iter++ ) {
            values[iter] = BufferCodec.readFloat( position, data );
            position += 4;
        }
        dirty[0] = BufferCodec.readFlag( position, data );
        return position + 1;
    }

    /**
     * Mirrors read and returns the next free position.
     */
    public int write( int position, byte[] data ) {
        for ( int iter = 0; iter < size; iter++ ) {
            BufferCodec.writeFloat( values[iter], position, data );
            position += 4;
        }
        BufferCodec.writeFlag( dirty, position, data );
        return position + 1;
    }

    @Override
    public boolean equals( Object other ) {
        try {
            // An argument that is not a FloatVector fails the cast and is reported as unequal.
            return other != null && isEqualTo( (FloatVector) other );
        }
        catch ( ClassCastException e ) {
            return false;
        }
    }

    public boolean isEqualTo( FloatVector other ) {
        // Vectors of different sizes never compare equal.
        if ( other == null || size != other.size ) {
            return false;
        }
        for ( int iter = 0; iter < size; iter++ ) {
            // Uses float ==, so NaN components never match and 0.0 matches -0.0.
            if ( get( iter ) != other.get( iter ) ) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for ( int iter = 0; iter < size; iter++ ) {
            int bits = FloatBits.toBits( get( iter ) );
            hash ^= bits ^ ( bits >> 32 );
        }
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.setLength( 0 );
        ret.append( "( " );
        // Expects at least one component; the last is appended after the loop without a separator,
        // giving for example "Vector4( 1.0, 2.0, 3.0, 4.0 )".
        for ( int iter = 0; iter < size - 1; iter++ ) {
            ret.append( get( iter ) ).append( ", " );
        }
        ret.append( get( size - 1 ) ).append( " )" );
        return getClass().getSimpleName() + ret.toString();
    }

}
