package app.geom.util;

/**
 * Packs floats (four bytes, big-endian) and one-byte flags into byte arrays for the
 * Externalizable vectors and matrices.
 */
public final class BufferCodec {

    private BufferCodec() {
    }

    /**
     * Writes the float's bit pattern high byte first, so data needs room from position to position
     * + 3.
     */
    public static void writeFloat( float value, int position, byte[] data ) {
        int bits = Float.floatToIntBits( value );
        data[position] = (byte) ( bits >>> 24 );
        data[position + 1] = (byte) ( bits >>> 16 );
        data[position + 2] = (byte) ( bits >>> 8 );
        data[position + 3] = (byte) bits;
    }

    public static float readFloat( int position, byte[] data ) {
        // The & 0xFF stops sign extension; without it a byte of 0x80 or more would set every
        // higher bit of bits.
        int bits = ( data[position] & 0xFF ) << 24 | ( data[position + 1] & 0xFF ) << 16
                | ( data[position + 2] & 0xFF ) << 8 | ( data[position + 3] & 0xFF );
        return Float.intBitsToFloat( bits );
    }

    /**
     * Writes the first flag of the array as one byte.
     */
    public static void writeFlag( boolean[] flags, int position, byte[] data ) {
        // Only flags[0] is stored, and an empty array throws.
        data[position] = (byte) ( flags[0] ? 1 : 0 );
    }

    public static boolean readFlag( int position, byte[] data ) {
        // Any non-zero byte reads as true.
        return data[position] != 0;
    }
}
