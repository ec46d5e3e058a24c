package app.geom.util;

/**
 * Bit patterns of floats, for hash codes.
 */
public final class FloatBits {

    private FloatBits() {
    }

    /**
     * Every NaN gives one pattern, while 0f and -0f give different ones.
     */
    public static int toBits( float value ) {
        return Float.floatToIntBits( value );
    }
}
