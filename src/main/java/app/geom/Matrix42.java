/*
 * Holds a 4x4 float matrix in Matrix2's row-major data array and works on it in place: per-value
 * accessors, bulk setters, products, determinant, inversion, axis rotations, point and vector
 * transforms, and export to a FloatBuffer in column-major order. The constants are read-only, and
 * the six rotation constants place the matching Matrix3 rotations in the upper-left 3x3 block with
 * M33 set to 1. setAll, multiply and scale throw an Error on a read-only matrix before writing
 * anything, and the bulk writes mark dirty[0]. Products and inversion compute every result into
 * locals before writing, so a matrix can be its own operand. Scratch matrices come from a
 * per-thread pool through obtain and release.
 */
package app.geom;

import java.io.Externalizable;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.Arrays;
import app.math.FastMath;
import app.geom.util.FloatBits;

/**
 * Contains a 4x4 matrix.
 */
public class Matrix42 extends Matrix2 implements Externalizable {


  // References to commonly used matrices (treat as final)
  public static final Matrix42 ZERO = Matrix42.fromValues(0.0f, 0.0f, 0.0f,
      0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
      0.0f);

  /**
   * Made through fromValues, so it is read-only; call copy4 on it to get a writable identity.
   */
  public static final Matrix42 IDENTITY = Matrix42.fromValues(1.0f, 0.0f,
      0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
      0.0f, 1.0f);

  /**
   * Built through the Matrix3 constructor below, which puts the 3x3 rotation in the upper-left
   * block, zeros the translation and bottom row, and sets M33 to 1.
   */
  public static final Matrix42 ROT_X_90 = new Matrix42(true, Matrix3
      .ROT_X_90);
  public static final Matrix42 ROT_X_NEG_90 = new Matrix42(true, Matrix3
      .ROT_X_NEG_90);

  public static final Matrix42 ROT_Y_90 = new Matrix42(true, Matrix3
      .ROT_Y_90);
  public static final Matrix42 ROT_Y_NEG_90 = new Matrix42(true, Matrix3
      .ROT_Y_NEG_90);

  public static final Matrix42 ROT_Z_90 = new Matrix42(true, Matrix3
      .ROT_Z_90);
  public static final Matrix42 ROT_Z_NEG_90 = new Matrix42(true, Matrix3
      .ROT_Z_NEG_90);

  /**
   * Uses the qualified name, so moving it above the ROT_X_NEG_90 declaration would make this alias
   * null.
   */
  public static final Matrix42 ROT_X_NEG_90_ALIAS = Matrix42.ROT_X_NEG_90;

  /**
   * Matrix4Pool creates one 128-capacity Matrix42Pool per thread on that thread's first get, so
   * obtain and release always work on the calling thread's own pool.
   */
  private static final ThreadLocal TEMP_POOL = new Matrix4Pool();

  /**
   * Not read or written by any method shown here.
   */
  private Matrix42 copyCache = null;

  /**
   * Constructs a new writable matrix with all values set to zero.
   */
  public Matrix42() {
    this(false);
  }

  /**
   * Constructs a new matrix and copies the passed matrix values.
   */
  public Matrix42(final Matrix42 src) {
    this(false, src);
  }

  /**
   * Constructs a new matrix w/ an optional constructor for read-only
   * matrices.
   */
  protected Matrix42(final boolean readOnly) {
    // The explicit zero fill is what gives the public no-argument constructor its all-zero matrix.
    super(readOnly, 4, 4);
    Arrays.fill(this.data, 0.0f);
  }

  /**
   * Constructs a new matrix w/ an optional constructor for read-only
   * matrices. Shared matrix data is copied to the new instance.
   *
   * @param readOnly True for read-only instances.
   * @param m00 M00
   * @param m01 M01
   * @param m02 M02
   * @param m03 M03
   * @param m10 M10
   * @param m11 M11
   * @param m12 M12
   * @param m13 M13
   * @param m20 M20
   * @param m21 M21
   * @param m22 M22
   * @param m23 M23
   * @param m30 M30
   * @param m31 M31
   * @param m32 M32
   * @param m33 M33
   */
  protected Matrix42(final boolean readOnly, final float m00, final float m01,
      final float m02, final float m03, final float m10, final float m11,
      final float m12, final float m13, final float m20, final float m21,
      final float m22, final float m23, final float m30, final float m31,
      final float m32, final float m33) {
    // Calls super directly and skips the zero fill, because all sixteen values are written just
    // below.
    super(readOnly, 4, 4);
    // Row-major layout: the value at (row, column) sits at 4 * row + column, so row 3 fills
    // data[12] to data[15].
    this.data[this.colCount() * 0 + 0] = m00;
    this.data[this.colCount() * 0 + 1] = m01;
    this.data[this.colCount() * 0 + 2] = m02;
    this.data[this.colCount() * 0 + 3] = m03;
    this.data[this.colCount() * 1 + 0] = m10;
    this.data[this.colCount() * 1 + 1] = m11;
    this.data[this.colCount() * 1 + 2] = m12;
    this.data[this.colCount() * 1 + 3] = m13;
    this.data[this.colCount() * 2 + 0] = m20;
    this.data[this.colCount() * 2 + 1] = m21;
    this.data[this.colCount() * 2 + 2] = m22;
    this.data[this.colCount() * 2 + 3] = m23;
    this.data[this.colCount() * 3 + 0] = m30;
    this.data[this.colCount() * 3 + 1] = m31;
    this.data[this.colCount() * 3 + 2] = m32;
    this.data[this.colCount() * 3 + 3] = m33;
  }

  protected Matrix42(final boolean readOnly, final Matrix3 src) {
    // The Matrix3 fills the upper-left 3x3 block, the column 3 values M03, M13 and M23 and the
    // bottom row M30 to M32 are zero, and M33 is 1, giving a rotation with no translation.
    this(readOnly, src.getM00(), src.getM01(), src.getM02(), 0.0f,
        src.getM10(), src.getM11(), src.getM12(), 0.0f, src.getM20(), src
        .getM21(), src.getM22(), 0.0f, 0.0f, 0.0f, 0.0f, 1.0f);
  }

  protected Matrix42(final boolean readOnly, final Matrix42 src) {
    this(readOnly, src.getM00(), src.getM01(), src.getM02(), src.getM03(),
        src.getM10(), src.getM11(), src.getM12(), src.getM13(), src.getM20(),
        src.getM21(), src.getM22(), src.getM23(), src.getM30(), src.getM31(),
        src.getM32(), src.getM33());
  }

  /**
   * Creates a new read-only matrix4 with the values passed as parameters.
   */
  public static Matrix42 fromValues(final float m00, final float m01,
      final float m02, final float m03, final float m10, final float m11,
      final float m12, final float m13, final float m20, final float m21,
      final float m22, final float m23, final float m30, final float m31,
      final float m32, final float m33) {
    // Every factory result is read-only; writes then throw an Error, either from setAll or from
    // whatever set does.
    return new Matrix42(true, m00, m01, m02, m03, m10, m11, m12, m13, m20,
        m21, m22, m23, m30, m31, m32, m33);
  }

  /**
   * Creates a new read-only matrix4 by copying another (shared matrix data is
   * copied to the new instance.)
   *
   * @param src The source matrix4.
   */
  public static Matrix42 copyOf(final Matrix42 src) {
    // Unlike copy4, the copy is read-only, even when src is writable.
    return new Matrix42(true, src);
  }

  /**
   * Returns a matrix to the current thread's pool.
   */
  public static void release(final Matrix42 matrix) {
    ((app.vector.pool.Matrix42Pool) Matrix42.TEMP_POOL.get()).release(matrix);
  }

  /**
   * Takes a matrix from the current thread's pool.
   */
  public static Matrix42 obtain() {
    // Returns whatever this thread's pool hands out; a matrix given to release goes back into the
    // pool of the thread that calls release.
    return ((app.vector.pool.Matrix42Pool) Matrix42.TEMP_POOL.get()).obtain();
  }

  /**
   * The getters take row then column; the setters return this so calls can be chained.
   */
  public final float getM00() {
    return this.get(0, 0);
  }

  public final Matrix42 setM00(final float value) {
    this.set(0, 0, value);
    return this;
  }

  public final float getM01() {
    return this.get(0, 1);
  }

  public final Matrix42 setM01(final float value) {
    this.set(0, 1, value);
    return this;
  }

  public final float getM02() {
    return this.get(0, 2);
  }

  public final Matrix42 setM02(final float value) {
    this.set(0, 2, value);
    return this;
  }

  public final float getM03() {
    return this.get(0, 3);
  }

  public final Matrix42 setM03(final float value) {
    this.set(0, 3, value);
    return this;
  }

  public final float getM10() {
    return this.get(1, 0);
  }

  public final Matrix42 setM10(final float value) {
    this.set(1, 0, value);
    return this;
  }

  public final float getM11() {
    return this.get(1, 1);
  }

  public final Matrix42 setM11(final float value) {
    this.set(1, 1, value);
    return this;
  }

  public final float getM12() {
    return this.get(1, 2);
  }

  public final Matrix42 setM12(final float value) {
    this.set(1, 2, value);
    return this;
  }

  public final float getM13() {
    return this.get(1, 3);
  }

  public final Matrix42 setM13(final float value) {
    this.set(1, 3, value);
    return this;
  }

  public final float getM20() {
    return this.get(2, 0);
  }

  public final Matrix42 setM20(final float value) {
    this.set(2, 0, value);
    return this;
  }

  public final float getM21() {
    return this.get(2, 1);
  }

  public final Matrix42 setM21(final float value) {
    this.set(2, 1, value);
    return this;
  }

  public final float getM22() {
    return this.get(2, 2);
  }

  public final Matrix42 setM22(final float value) {
    this.set(2, 2, value);
    return this;
  }

  public final float getM23() {
    return this.get(2, 3);
  }

  public final Matrix42 setM23(final float value) {
    this.set(2, 3, value);
    return this;
  }

  public final float getM30() {
    return this.get(3, 0);
  }

  public final Matrix42 setM30(final float value) {
    this.set(3, 0, value);
    return this;
  }

  public final float getM31() {
    return this.get(3, 1);
  }

  public final Matrix42 setM31(final float value) {
    this.set(3, 1, value);
    return this;
  }

  public final float getM32() {
    return this.get(3, 2);
  }

  public final Matrix42 setM32(final float value) {
    this.set(3, 2, value);
    return this;
  }

  public final float getM33() {
    return this.get(3, 3);
  }

  public final Matrix42 setM33(final float value) {
    this.set(3, 3, value);
    return this;
  }

  /**
   * Sets the translation column (M03, M13, M23).
   */
  public final Matrix42 setTranslation(final float x, final float y,
      final float z) {
    // Only the column 3 values are written; the rotation block and the bottom row keep their
    // values.
    this.set(0, 3, x);
    this.set(1, 3, y);
    this.set(2, 3, z);
    return this;
  }

  /**
   * Sets the translation column (M03, M13, M23) from the given vector.
   */
  public final Matrix42 setTranslation(final Vector3 translation) {
    // Takes x, y and z in that order into M03, M13 and M23.
    this.set(0, 3, translation.getX());
    this.set(1, 3, translation.getY());
    this.set(2, 3, translation.getZ());
    return this;
  }

  /**
   * Sets all sixteen values in row major order.
   */
  public final Matrix42 setAll(final float m00, final float m01,
      final float m02, final float m03, final float m10, final float m11,
      final float m12, final float m13, final float m20, final float m21,
      final float m22, final float m23, final float m30, final float m31,
      final float m32, final float m33) {
    // The check comes before any write, so a read-only matrix is never left half updated.
    if (this.isReadOnly()) {
      throw new Error("This is a read-only Matrix");
    }
    // In a dense matrix the values go straight into data and the change is marked once in
    // dirty[0]; in a sub-matrix each value goes through its own setter instead.
    if (!this.isSubMatrix()) {
      // The indices follow 4 * row + column, the same layout the constructor uses.
      this.data[0] = m00;
      this.data[1] = m01;
      this.data[2] = m02;
      this.data[3] = m03;
      this.data[4] = m10;
      this.data[5] = m11;
      this.data[6] = m12;
      this.data[7] = m13;
      this.data[8] = m20;
      this.data[9] = m21;
      this.data[10] = m22;
      this.data[11] = m23;
      this.data[12] = m30;
      this.data[13] = m31;
      this.data[14] = m32;
      this.data[15] = m33;
      this.dirty[0] = true;
    } else {
      // go through the single-value setters
      this.setM00(m00);
      this.setM01(m01);
      this.setM02(m02);
      this.setM03(m03);
      this.setM10(m10);
      this.setM11(m11);
      this.setM12(m12);
      this.setM13(m13);
      this.setM20(m20);
      this.setM21(m21);
      this.setM22(m22);
      this.setM23(m23);
      this.setM30(m30);
      this.setM31(m31);
      this.setM32(m32);
      this.setM33(m33);
    }
    return this;
  }

  /**
   * Multiplies this matrix by the given one (this = this * other).
   */
  public final Matrix42 multiply(final Matrix42 other) {
    // Passing this as left is allowed because the other multiply reads every input into locals
    // before setAll writes anything.
    this.multiply(this, other);
    return this;
  }

  /**
   * Sets this matrix to the product left * right.
   */
  public Matrix42 multiply(final Matrix42 left, final Matrix42 right) {
    if (this.isReadOnly()) {
      throw new Error("This is a read-only Matrix");
    }
    // Only dense operands take the unrolled path; when either operand is a sub-matrix, nothing is
    // written and this is returned unchanged.
    if (!left.isSubMatrix() && !right.isSubMatrix()) {
      // Each result value is the dot product of a left row and a right column, for example m00 =
      // row 0 of left times column 0 of right (data 0, 4, 8 and 12). With an identity left matrix,
      // every mXY equals the matching value of right.
      final float m00 = left.data[3] * right.data[12] + (left.data[0]
          * right.data[0] + left.data[1] * right.data[4] + left.data[2]
          * right.data[8]);
      final float m01 = left.data[3] * right.data[13] + (left.data[0]
          * right.data[1] + left.data[1] * right.data[5] + left.data[2]
          * right.data[9]);
      final float m02 = left.data[3] * right.data[14] + (left.data[0]
          * right.data[2] + left.data[1] * right.data[6] + left.data[2]
          * right.data[10]);
      final float m03 = left.data[3] * right.data[15] + (left.data[0]
          * right.data[3] + left.data[1] * right.data[7] + left.data[2]
          * right.data[11]);
      final float m10 = left.data[7] * right.data[12] + (left.data[4]
          * right.data[0] + left.data[5] * right.data[4] + left.data[6]
          * right.data[8]);
      final float m11 = left.data[7] * right.data[13] + (left.data[4]
          * right.data[1] + left.data[5] * right.data[5] + left.data[6]
          * right.data[9]);
      final float m12 = left.data[7] * right.data[14] + (left.data[4]
          * right.data[2] + left.data[5] * right.data[6] + left.data[6]
          * right.data[10]);
      final float m13 = left.data[7] * right.data[15] + (left.data[4]
          * right.data[3] + left.data[5] * right.data[7] + left.data[6]
          * right.data[11]);
      final float m20 = left.data[11] * right.data[12] + (left.data[8]
          * right.data[0] + left.data[9] * right.data[4] + left.data[10]
          * right.data[8]);
      final float m21 = left.data[11] * right.data[13] + (left.data[8]
          * right.data[1] + left.data[9] * right.data[5] + left.data[10]
          * right.data[9]);
      final float m22 = left.data[11] * right.data[14] + (left.data[8]
          * right.data[2] + left.data[9] * right.data[6] + left.data[10]
          * right.data[10]);
      final float m23 = left.data[11] * right.data[15] + (left.data[8]
          * right.data[3] + left.data[9] * right.data[7] + left.data[10]
          * right.data[11]);
      final float m30 = left.data[15] * right.data[12] + (left.data[12]
          * right.data[0] + left.data[13] * right.data[4] + left.data[14]
          * right.data[8]);
      final float m31 = left.data[15] * right.data[13] + (left.data[12]
          * right.data[1] + left.data[13] * right.data[5] + left.data[14]
          * right.data[9]);
      final float m32 = left.data[15] * right.data[14] + (left.data[12]
          * right.data[2] + left.data[13] * right.data[6] + left.data[14]
          * right.data[10]);
      final float m33 = left.data[15] * right.data[15] + (left.data[12]
          * right.data[3] + left.data[13] * right.data[7] + left.data[14]
          * right.data[11]);
      // Writing only after all sixteen values are computed keeps the inputs intact when this is
      // also left or right.
      this.setAll(m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23,
          m30, m31, m32, m33);
    }
    return this;
  }

  /**
   * Sets this matrix to second * first, then marks it changed.
   */
  public final Matrix42 multiplyReversed(final Matrix42 first,
      final Matrix42 second) {
    // Swaps the operands, so a.multiplyReversed(b, c) stores c * b; it marks dirty[0] again after
    // the product.
    this.multiply(second, first);
    this.dirty[0] = true;
    return this;
  }

  /**
   * Writes the values into the buffer in column major order.
   */
  public FloatBuffer toBuffer(final FloatBuffer buffer, final boolean clear,
      final boolean flip) {
    // Clearing resets the position to zero, so the sixteen values start at the beginning of the
    // buffer.
    if (clear) {
      ((Buffer) buffer).clear();
    }
    // Column-major order: data 0, 4, 8 and 12 form column 0, so the translation values data 3, 7
    // and 11 end up at buffer positions 12, 13 and 14. The buffer needs at least sixteen free
    // places.
    buffer.put(this.data[0]).put(this.data[4]).put(this.data[8])
        .put(this.data[12]).put(this.data[1]).put(this.data[5])
        .put(this.data[9]).put(this.data[13]).put(this.data[2])
        .put(this.data[6]).put(this.data[10]).put(this.data[14])
        .put(this.data[3]).put(this.data[7]).put(this.data[11])
        .put(this.data[15]);
    // Flipping sets the limit to the current position and the position back to zero, ready for the
    // buffer to be read.
    if (flip) {
      ((Buffer) buffer).flip();
    }
    return buffer;
  }

  /**
   * Copies the given column into dest.
   */
  public final void getColumn(final int column, final Vector4 dest) {
    if (column < 0 || column > 4) {
      throw new ArrayIndexOutOfBoundsException(
          "column must be 0 to 4 and is " + column);
    }
    // Reads down the column by steps of 4; for column 3 it gives data 3, 7, 11 and 15, which are
    // the translation and M33.
    dest.set(this.data[column + 0], this.data[column + 4],
        this.data[column + 8], this.data[column + 12]);
  }

  /**
   * Compares the values of this matrix with those of the given matrix.
   */
  public boolean sameAs(final Matrix42 obj) {
    // Matrix2 does the comparison; the Matrix42 parameter only narrows what callers may pass in.
    return super.sameAs(obj);
  }

  /**
   * Calls {@link #sameAs}.
   */
  @Override
  public boolean equals(final Object obj) {
    // Only another Matrix42 can be equal, so a Matrix3 with matching values is not.
    return obj != null && obj instanceof Matrix42 && this
        .sameAs((Matrix42) obj);
  }

  @Override
  public int hashCode() {
    // XOR of all sixteen bit patterns, so swapping any two values, as in a transpose, keeps the
    // hash the same.
    return FloatBits.toBits(this.getM00()) ^ FloatBits.toBits(this.getM01())
        ^ FloatBits.toBits(this.getM02()) ^ FloatBits.toBits(this.getM03())
        ^ FloatBits.toBits(this.getM10()) ^ FloatBits.toBits(this.getM11())
        ^ FloatBits.toBits(this.getM12()) ^ FloatBits.toBits(this.getM13())
        ^ FloatBits.toBits(this.getM20()) ^ FloatBits.toBits(this.getM21())
        ^ FloatBits.toBits(this.getM22()) ^ FloatBits.toBits(this.getM23())
        ^ FloatBits.toBits(this.getM30()) ^ FloatBits.toBits(this.getM31())
        ^ FloatBits.toBits(this.getM32()) ^ FloatBits.toBits(this.getM33());
  }

  /**
   * Returns the determinant of this matrix.
   *
   * @return The determinant of this matrix.
   */
  public final float determinant() {
    // A Laplace expansion over the first two rows: each 2x2 minor from rows 0 and 1 is multiplied
    // by the complementary minor from rows 2 and 3, with the signs + - + + - +. For diag(2,3,4,5),
    // only the first pair is non-zero: (2*3)*(4*5) = 120.
    return (this.getM00() * this.getM11() - this.getM01()
        * this.getM10())
        * (this.getM22() * this.getM33() - this.getM23()
        * this.getM32())
        - (this.getM00() * this.getM12() - this.getM02()
        * this.getM10())
        * (this.getM21() * this.getM33() - this.getM23()
        * this.getM31())
        + (this.getM00() * this.getM13() - this.getM03()
        * this.getM10())
        * (this.getM21() * this.getM32() - this.getM22()
        * this.getM31())
        + (this.getM01() * this.getM12() - this.getM02()
        * this.getM11())
        * (this.getM20() * this.getM33() - this.getM23()
        * this.getM30())
        - (this.getM01() * this.getM13() - this.getM03()
        * this.getM11())
        * (this.getM20() * this.getM32() - this.getM22()
        * this.getM30())
        + (this.getM02() * this.getM13() - this.getM03()
        * this.getM12())
        * (this.getM20() * this.getM31() - this.getM21()
        * this.getM30());
  }

  @Override
  public Matrix2 copy() {
    // Returns a writable copy through copy4, even when this matrix is read-only.
    return this.copy4();
  }

  public Matrix42 copy4() {
    return new Matrix42(this);
  }

  /**
   * @param radians Radians amount to rotate.
   * @return This matrix, set to a rotation about the X axis.
   */
  public final Matrix42 rotateX(final float radians) {
    // The sine and cosine are computed once and reused for all four values they fill.
    final float c =
        FastMath.cos(radians), s = FastMath.sin(radians);
    // Overwrites every value except M03, M13 and M23, so the existing translation survives. At
    // radians = PI/2, c is about 0 and s about 1, so the point (0,1,0) maps to (0,0,1).
    this.setM00(1.0f);
    this.setM01(0.0f);
    this.setM02(0.0f);
    this.setM10(0.0f);
    this.setM11(c);
    this.setM12(-s);
    this.setM20(0.0f);
    this.setM21(s);
    this.setM22(c);
    this.setM30(0.0f);
    this.setM31(0.0f);
    this.setM32(0.0f);
    this.setM33(1.0f);
    return this;
  }

  /**
   * Transforms the given point in place.
   */
  public final void transform(final Point3 copy) {
    // Passing the same point as source and destination works because Java evaluates all three
    // arguments of dest.set before set runs.
    this.transform(copy, copy);
  }

  public final void transform(final Point3 src, final Point3 dest) {
    // Treats the point as having w = 1: the translation column is added and the bottom row is
    // ignored, so there is no perspective divide. With translation (5,0,0) and identity rotation,
    // (1,2,3) becomes (6,2,3).
    dest.set(this.getM00() * src.getX() + this.getM01() * src.getY()
        + this.getM02() * src.getZ() + this.getM03(),
        this.getM10() * src.getX() + this.getM11() * src.getY()
            + this.getM12() * src.getZ() + this.getM13(),
        this.getM20() * src.getX() + this.getM21() * src.getY()
            + this.getM22() * src.getZ() + this.getM23());
  }

  /**
   * Transforms a vector by the upper 3x3 part only, ignoring translation.
   */
  public final void transform(final Vector32 src, final Vector32 dest) {
    // The same matrix leaves the vector (1,2,3) as (1,2,3), because column 3 is not added.
    dest.set(this.getM00() * src.getX() + this.getM01() * src.getY()
        + this.getM02() * src.getZ(),
        this.getM10() * src.getX() + this.getM11() * src.getY()
            + this.getM12() * src.getZ(),
        this.getM20() * src.getX() + this.getM21() * src.getY()
            + this.getM22() * src.getZ());
  }

  /**
   * @param radians Amount of radians to rotate.
   * @return This matrix, set to a rotation about the Y axis.
   */
  public final Matrix42 rotateY(final float radians) {
    // Same layout as rotateX: the translation column is kept and the bottom row is reset to 0, 0,
    // 0, 1.
    final float c =
        FastMath.cos(radians), s = FastMath.sin(radians);
    // In this axis the sine sits at M02 and its negative at M20, the reverse of rotateX and
    // rotateZ.
    this.setM00(c);
    this.setM01(0.0f);
    this.setM02(s);
    this.setM10(0.0f);
    this.setM11(1.0f);
    this.setM12(0.0f);
    this.setM20(-s);
    this.setM21(0.0f);
    this.setM22(c);
    this.setM30(0.0f);
    this.setM31(0.0f);
    this.setM32(0.0f);
    this.setM33(1.0f);
    return this;
  }

  public Matrix42 invert() {
    // An exactly zero determinant skips the whole body and returns the matrix unchanged, with no
    // signal to the caller; a tiny non-zero one is still inverted.
    final float den = this.determinant();
    if (den != 0f) {
      // The reciprocal is taken once; scale applies it to all sixteen adjugate values at the end.
      final float idet = 1f / den;

      if (this.isReadOnly()) {
        throw new Error("This is a read-only Matrix");
      }

      // adjugate values, scaled by 1 / determinant afterwards
      float b1 =
          (this.data[5] * (this.data[10] * this.data[15] - this.data
              [11] * this.data[14]) + this.data[6] * (this.data[11] *
              this.data[13] - this.data[9] * this.data[15]) + this.data[7]
              * (this.data[9] * this.data[14] - this.data[10] * this
              .data[13]));
      float b2 =
          (this.data[9] * (this.data[2] * this.data[15] - this.data[3]
              * this.data[14]) + this.data[10] * (this.data[3] * this.data
              [13] - this.data[1] * this.data[15]) + this.data[11] * (this
              .data[1] * this.data[14] - this.data[2] * this.data[13]));
      float b3 =
          (this.data[13] * (this.data[2] * this.data[7] - this.data[3] *
              this.data[6]) + this.data[14] * (this.data[3] * this.data[5]
              - this.data[1] * this.data[7]) + this.data[15] * (this.data[1]
              * this.data[6] - this.data[2] * this.data[5]));
      float b4 =
          (this.data[1] * (this.data[7] * this.data[10] - this.data[6] *
              this.data[11]) + this.data[2] * (this.data[5] * this.data[11]
              - this.data[7] * this.data[9]) + this.data[3] * (this.data[6]
              * this.data[9] - this.data[5] * this.data[10]));
      float b5 =
          (this.data[6] * (this.data[8] * this.data[15] - this.data[11] *
              this.data[12]) + this.data[7] * (this.data[10] * this.data[12]
              - this.data[8] * this.data[14]) + this.data[4] * (this.data[11]
              * this.data[14] - this.data[10] * this.data[15]));
      float b6 =
          (this.data[10] * (this.data[0] * this.data[15] - this.data[3] *
              this.data[12]) + this.data[11] * (this.data[2] * this.data[12]
              - this.data[0] * this.data[14]) + this.data[8] * (this.data[3] *
              this.data[14] - this.data[2] * this.data[15]));
      float b7 =
          (this.data[14] * (this.data[0] * this.data[7] - this.data[3] *
              this.data[4]) + this.data[15] * (this.data[2] * this.data[4] -
              this.data[0] * this.data[6]) + this.data[12] * (this.data[3] *
              this.data[6] - this.data[2] * this.data[7]));
      float b8 =
          (this.data[2] * (this.data[7] * this.data[8] - this.data[4] *
              this.data[11]) + this.data[3] * (this.data[4] * this.data[10] -
              this.data[6] * this.data[8]) + this.data[0] * (this.data[6] *
              this.data[11] - this.data[7] * this.data[10]));
      float b9 =
          (this.data[7] * (this.data[8] * this.data[13] - this.data[9] *
              this.data[12]) + this.data[4] * (this.data[9] * this.data[15] -
              this.data[11] * this.data[13]) + this.data[5] * (this.data[11] *
              this.data[12] - this.data[8] * this.data[15]));
      float b10 =
          (this.data[11] * (this.data[0] * this.data[13] - this
              .data[1] * this.data[12]) + this.data[8] * (this.data[1] * this
              .data[15] - this.data[3] * this.data[13]) + this.data[9] * (this
              .data[3] * this.data[12] - this.data[0] * this.data[15]));
      float b11 =
          (this.data[15] * (this.data[0] * this.data[5] - this.data[1] *
              this.data[4]) + this.data[12] * (this.data[1] * this.data[7] -
              this.data[3] * this.data[5]) + this.data[13] * (this.data[3] *
              this.data[4] - this.data[0] * this.data[7]));
      float b12 =
          (this.data[3] * (this.data[5] * this.data[8] - this.data[4] *
              this.data[9]) + this.data[0] * (this.data[7] * this.data[9] -
              this.data[5] * this.data[11]) + this.data[1] * (this.data[4] *
              this.data[11] - this.data[7] * this.data[8]));
      float b13 =
          (this.data[4] * (this.data[10] * this.data[13] - this
              .data[9] * this.data[14]) + this.data[5] * (this.data[8] * this
              .data[14] - this.data[10] * this.data[12]) + this.data[6] * (this
              .data[9] * this.data[12] - this.data[8] * this.data[13]));
      float b14 =
          (this.data[8] * (this.data[2] * this.data[13] - this.data[1] *
              this.data[14]) + this.data[9] * (this.data[0] * this.data[14] -
              this.data[2] * this.data[12]) + this.data[10] * (this.data[1] *
              this.data[12] - this.data[0] * this.data[13]));
      float b15 =
          (this.data[12] * (this.data[2] * this.data[5] - this.data[1] *
              this.data[6]) + this.data[13] * (this.data[0] * this.data[6] -
              this.data[2] * this.data[4]) + this.data[14] * (this.data[1] *
              this.data[4] - this.data[0] * this.data[5]));
      float b16 =
          (this.data[0] * (this.data[5] * this.data[10] - this.data[6] *
              this.data[9]) + this.data[1] * (this.data[6] * this.data[8] -
              this.data[4] * this.data[10]) + this.data[2] * (this.data[4] *
              this.data[9] - this.data[5] * this.data[8]));

      // All sixteen cofactors are read from the old data before this call overwrites it, so the
      // inversion can run in place.
      this.setAll(b1, b2, b3, b4, b5, b6, b7, b8, b9, b10, b11, b12, b13,
          b14, b15, b16);

      // Scaling the adjugate by 1 / determinant gives the inverse.
      this.scale(idet);
    }
    return this;
  }

  /**
   * @param radians Radians to rotate.
   * @return This matrix, set to a rotation about the Z axis.
   */
  public final Matrix42 rotateZ(final float radians) {
    // Same layout as rotateX: M03, M13 and M23 are left as they are. At PI/2 the point (1,0,0)
    // maps to about (0,1,0).
    final float c =
        FastMath.cos(radians), s = FastMath.sin(radians);
    this.setM00(c);
    this.setM01(-s);
    this.setM02(0.0f);
    this.setM10(s);
    this.setM11(c);
    this.setM12(0.0f);
    this.setM20(0.0f);
    this.setM21(0.0f);
    this.setM22(1.0f);
    this.setM30(0.0f);
    this.setM31(0.0f);
    this.setM32(0.0f);
    this.setM33(1.0f);
    return this;
  }

  /**
   * Multiplies every value by the given factor.
   */
  public Matrix42 scale(final float factor) {
    // The check comes before any write, so a read-only matrix is left untouched.
    if (this.isReadOnly()) {
      throw new Error("This is a read-only Matrix");
    }
    // All sixteen values are multiplied, including the translation and the bottom row, so this is
    // not a geometric scale; invert relies on it to divide by the determinant.
    this.data[0] *= factor;
    this.data[1] *= factor;
    this.data[2] *= factor;
    this.data[3] *= factor;
    this.data[4] *= factor;
    this.data[5] *= factor;
    this.data[6] *= factor;
    this.data[7] *= factor;
    this.data[8] *= factor;
    this.data[9] *= factor;
    this.data[10] *= factor;
    this.data[11] *= factor;
    this.data[12] *= factor;
    this.data[13] *= factor;
    this.data[14] *= factor;
    this.data[15] *= factor;
    // The values are written straight into data, so the change is marked in dirty[0] here.
    this.dirty[0] = true;
    return this;
  }


}
