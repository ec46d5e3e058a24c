/*
 * Holds a 3x3 float matrix on top of Matrix2's storage, with each value stored at data[colCount *
 * row + column], and offers a named getter and setter for each of the nine values; the setters
 * return the matrix so calls can be chained. The shared constants are built once as read-only
 * instances. ZERO and IDENTITY come from fromValues, and the six quarter-turn rotations come from
 * filling one scratch matrix with Rotations.axisAngle and copying it into a new read-only matrix
 * after each fill. Equality compares the nine values, the hash XORs their bit patterns, and copy2
 * gives a writable copy.
 */
package app.geom;

import java.io.Externalizable;
import app.geom.util.FloatBits;
import app.geom.util.Rotations;

/**
 * Contains a 3x3 matrix.
 */
public class Matrix3 extends Matrix2 implements Externalizable, Cloneable {


    // References to commonly used matrices (treat as final)
    public static final Matrix3 ZERO = Matrix3.fromValues(0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);

    /**
     * Made through fromValues, so it is read-only like ZERO.
     */
    public static final Matrix3 IDENTITY = Matrix3.fromValues(1.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f);

    /**
     * Blank finals assigned in the static block below; the Matrix42 rotation constants are built
     * from these six.
     */
    public static final Matrix3 ROT_X_90;
    public static final Matrix3 ROT_X_NEG_90;

    public static final Matrix3 ROT_Y_90;
    public static final Matrix3 ROT_Y_NEG_90;

    public static final Matrix3 ROT_Z_90;
    public static final Matrix3 ROT_Z_NEG_90;

    static {
        // rotations of +/- 90 degrees (PI / 2) about each axis, built in one reused matrix
        Matrix3 temp = Rotations.axisAngle(Vector32.UNIT_X, 1.5707964f);
        // The read-only constant copies the values out of temp through the copy constructor, so
        // refilling temp for the next axis leaves this constant unchanged.
        ROT_X_90 = new Matrix3(true, temp);
        Rotations.axisAngle(Vector32.UNIT_X, -1.5707964f, temp);
        ROT_X_NEG_90 = new Matrix3(true, temp);

        Rotations.axisAngle(Vector32.UNIT_Y, 1.5707964f, temp);
        ROT_Y_90 = new Matrix3(true, temp);
        Rotations.axisAngle(Vector32.UNIT_Y, -1.5707964f, temp);
        ROT_Y_NEG_90 = new Matrix3(true, temp);

        Rotations.axisAngle(Vector32.UNIT_Z, 1.5707964f, temp);
        ROT_Z_90 = new Matrix3(true, temp);
        Rotations.axisAngle(Vector32.UNIT_Z, -1.5707964f, temp);
        ROT_Z_NEG_90 = new Matrix3(true, temp);
    }

    /**
     * Static initializers run in textual order, and the name here is qualified, so this line
     * compiles anywhere; it must stay below the static block, or it would read ROT_X_NEG_90 while
     * that field is still null.
     */
    public static final Matrix3 ROT_X_NEG_90_ALIAS = Matrix3.ROT_X_NEG_90;

    private static final ThreadLocal TEMP_POOL = new Matrix3Pool();

    private Matrix3 copyCache = null;

    /**
     * Constructs a new writable matrix.
     */
    public Matrix3() {
        this(false);
    }

    /**
     * Constructs a new matrix and copies the passed matrix values.
     */
    public Matrix3(final Matrix3 src) {
        this(false, src);
    }

    /**
     * Constructs a new matrix w/ an optional constructor for read-only
     * matrices.
     */
    protected Matrix3(final boolean readOnly) {
        // Only the 3x3 shape is set here; the other constructors write every one of the nine
        // values themselves.
        super(readOnly, 3, 3);
    }

    /**
     * Constructs a new matrix w/ an optional constructor for read-only
     * matrices. Shared matrix data is copied to the new instance.
     */
    protected Matrix3(final boolean readOnly, final float m00, final float m01, final float m02, final float m10,
                      final float m11, final float m12, final float m20, final float m21, final float m22) {
        this(readOnly);
        // The flat index is colCount * row + column; for example, m12 lands at 3 * 1 + 2 = 5.
        this.data[this.colCount() * 0 + 0] = m00;
        this.data[this.colCount() * 0 + 1] = m01;
        this.data[this.colCount() * 0 + 2] = m02;
        this.data[this.colCount() * 1 + 0] = m10;
        this.data[this.colCount() * 1 + 1] = m11;
        this.data[this.colCount() * 1 + 2] = m12;
        this.data[this.colCount() * 2 + 0] = m20;
        this.data[this.colCount() * 2 + 1] = m21;
        this.data[this.colCount() * 2 + 2] = m22;
    }

    protected Matrix3(final boolean readOnly, final Matrix3 src) {
        // Reads src through its getters, so any Matrix3 works as a source and the new matrix
        // shares no array with it.
        this(readOnly, src.getM00(), src.getM01(), src.getM02(), src.getM10(),
                src.getM11(), src.getM12(), src.getM20(), src.getM21(),
                src.getM22());
    }

    /**
     * Creates a new read-only matrix3 with the values passed as parameters.
     *
     */
    public static Matrix3 fromValues(final float m00, final float m01,
                                     final float m02, final float m10, final float m11, final float m12,
                                     final float m20, final float m21, final float m22) {
        // The result is read-only, which is how ZERO and IDENTITY are protected.
        return new Matrix3(true, m00, m01, m02, m10, m11, m12, m20, m21, m22);
    }

    /**
     * The getters take row then column, so M01 is row 0, column 1.
     */
    public final float getM00() {
        return get(0, 0);
    }

    /**
     * Setters return this so that calls can be chained, for example m.setM00(1f).setM11(1f).
     */
    public final Matrix3 setM00(final float value) {
        set(0, 0, value);
        return this;
    }

    public final float getM01() {
        return get(0, 1);
    }

    public final Matrix3 setM01(final float value) {
        set(0, 1, value);
        return this;
    }

    public final float getM02() {
        return get(0, 2);
    }

    public final Matrix3 setM02(final float value) {
        set(0, 2, value);
        return this;
    }

    public final float getM10() {
        return get(1, 0);
    }

    public final Matrix3 setM10(final float value) {
        set(1, 0, value);
        return this;
    }

    public final float getM11() {
        return get(1, 1);
    }

    public final Matrix3 setM11(final float value) {
        set(1, 1, value);
        return this;
    }

    public final float getM12() {
        return get(1, 2);
    }

    public final Matrix3 setM12(final float value) {
        set(1, 2, value);
        return this;
    }

    public final float getM20() {
        return get(2, 0);
    }

    public final Matrix3 setM20(final float value) {
        set(2, 0, value);
        return this;
    }

    public final float getM21() {
        return get(2, 1);
    }

    public final Matrix3 setM21(final float value) {
        set(2, 1, value);
        return this;
    }

    public final float getM22() {
        return get(2, 2);
    }

    public final Matrix3 setM22(final float value) {
        set(2, 2, value);
        return this;
    }

    /**
     * Returns true if all nine values of this matrix equal those of the given
     * matrix.
     */
    public boolean sameAs(final Matrix3 obj) {

        // A null argument returns false below, before o is ever read.
        final Matrix3 o = obj;

        if (obj == null) {
            return false;
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Float != treats 0.0f and -0.0f as equal, and it makes a NaN value never match,
                // so a matrix holding NaN is not sameAs itself.
                if (this.get(row, column) != o.get(row, column)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Calls {@link #sameAs}.
     */
    @Override
    public boolean equals(final Object obj) {
        // A Matrix42 or any other non-Matrix3 object is never equal.
        return obj != null && obj instanceof Matrix3 && this.sameAs((Matrix3) obj);
    }

    @Override
    public int hashCode() {
        // XOR ignores the position of each value, so a matrix and its transpose always get the
        // same hash.
        return FloatBits.toBits(this.getM00()) ^ FloatBits.toBits
                (this.getM01()) ^ FloatBits.toBits(this.getM02()) ^
                FloatBits.toBits(this.getM10()) ^ FloatBits.toBits
                        (this.getM11()) ^ FloatBits.toBits(this.getM12()) ^
                FloatBits.toBits(this.getM20()) ^ FloatBits.toBits
                        (this.getM21()) ^ FloatBits.toBits(this.getM22());
    }

    public Matrix3 copy2() {
        // The copy constructor passes readOnly false, so copying a read-only constant such as
        // IDENTITY gives a matrix that can be written.
        return new Matrix3(this);
    }

    @Override
    public Matrix2 copy() {
        // Keeps the Matrix2 return type of the override and hands the work to copy2.
        return this.copy2();
    }
}
