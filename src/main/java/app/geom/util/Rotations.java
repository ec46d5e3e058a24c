package app.geom.util;

import app.geom.Matrix3;
import app.geom.Vector32;

/**
 * Rotation matrices about an axis (Rodrigues' formula), row-major.
 */
public final class Rotations {

    private Rotations() {
    }

    /**
     * Allocates a new matrix on each call; pass out to reuse one.
     */
    public static Matrix3 axisAngle( Vector32 axis, float radians ) {
        return axisAngle( axis, radians, new Matrix3() );
    }

    /**
     * Fills out with the rotation of radians about the unit vector axis and returns it.
     */
    public static Matrix3 axisAngle( Vector32 axis, float radians, Matrix3 out ) {
        // The axis is not normalised here; a non-unit axis gives a scaled matrix, not a rotation.
        float x = axis.getX();
        float y = axis.getY();
        float z = axis.getZ();
        float c = (float) Math.cos( radians );
        float s = (float) Math.sin( radians );
        // t is the 1 - cos term, so at radians 0 it is 0 and out becomes the identity.
        float t = 1f - c;
        out.setM00( t * x * x + c ).setM01( t * x * y - s * z ).setM02( t * x * z + s * y );
        out.setM10( t * x * y + s * z ).setM11( t * y * y + c ).setM12( t * y * z - s * x );
        out.setM20( t * x * z - s * y ).setM21( t * y * z + s * x ).setM22( t * z * z + c );
        return out;
    }
}
