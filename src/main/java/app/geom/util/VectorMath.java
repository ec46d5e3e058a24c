/*
 * Computes vector length and dot product straight from loose x, y, z floats, with no vector
 * objects built.
 */
package app.geom.util;

import app.math.FastMath;

/**
 * Vector arithmetic on loose components.
 */
public final class VectorMath {

    private VectorMath() {
    }

    public static float length( float x, float y, float z ) {
        return FastMath.sqrt( x * x + y * y + z * z );
    }

    /**
     * Sums the component products, so (1, 2, 3) with (4, 5, 6) gives 4 + 10 + 18 = 32.
     */
    public static float dot( float ax, float ay, float az, float bx, float by, float bz ) {
        return ax * bx + ay * by + az * bz;
    }
}
