package com.lannonia.core.renderer;

import app.math.FastMath;
import app.geom.Matrix42;
import app.geom.Vector3;
import app.geom.Vector32;
import com.lannonia.core.util.BufferUtils;
import com.lannonia.core.util.MatrixUtils;

import java.nio.FloatBuffer;

/**
 * Wraps a 4x4 matrix and keeps a float buffer copy of it for rendering.
 */
public class Matrix implements Comparable {
    /**
     * Shared instance. Any change made through its setters or getMatrix is seen by every user of
     * IDENTITY.
     */
    public static final Matrix IDENTITY = new Matrix(null, Matrix42.IDENTITY);

    public static final Matrix ZERO = new Matrix(null, Matrix42.ZERO);

    private final Matrix42 matrix;

    /**
     * Buffer holding the 16 matrix values, created on first use.
     */
    private FloatBuffer buffer;

    private boolean dirty;

    // temp vectors for reuse
    private final Vector32 side;
    private final Vector32 up;
    private final Vector32 forward;
    private final Vector32 translation;

    /**
     * Scratch matrix, initially a copy of the wrapped matrix; reused by lookAt.
     */
    private final Matrix42 matrixCopy;

    /**
     * Initializes a new Matrix.
     */
    public Matrix() {
        this(null, null);
    }

    /**
     * Starts from identity, then copies the other's values into its own Matrix42, so the two never
     * share storage.
     */
    public Matrix(Matrix other) {
        this();

        copyFrom(other);
    }

    /**
     * A mutable matrix is wrapped as is, so outside edits to it show here. Any other matrix is
     * copied first.
     */
    private Matrix(Object type, Matrix42 matrix) {
        side = new Vector32();
        up = new Vector32();
        forward = new Vector32();
        translation = new Vector32();

        buffer = null;
        // Starts dirty, so the first getBuffer(true) writes the values into the buffer.
        dirty = true;

        if (matrix == null) {
            this.matrix = new Matrix42();
            this.matrix.identity();

            this.matrixCopy = new Matrix42();
            this.matrixCopy.identity();
        }
        else {
            if (!matrix.isReadOnly()) {
                this.matrix = matrix;
            }
            else {
                this.matrix = Matrix42.copyOf(matrix);
            }

            this.matrixCopy = Matrix42.copyOf(this.matrix);
        }
    }

    /**
     * Returns the actual matrix that this Matrix is wrapping, not a copy.
     * 
     * Callers that edit the returned matrix directly should call
     * setDirty(true) afterwards.
     */
    public final Matrix42 getMatrix() {
        return this.matrix;
    }

    /**
     * Reads the translation column (M03, M13, M23) into reuse and returns it, so no vector is
     * allocated.
     */
    public final Vector3 getTranslation(Vector3 reuse) {
        reuse.setX(this.matrix.getM03());
        reuse.setY(this.matrix.getM13());
        reuse.setZ(this.matrix.getM23());

        return reuse;
    }

    public final void rotateZ(float angle) {
        this.matrix.rotateZ(angle);

        setDirty(true);
    }

    /**
     * Sets the translation part.
     * 
     * @param x
     * @param y
     * @param z
     */
    public final void setTranslation(float x, float y, float z) {
        this.matrix.setM03(x);
        this.matrix.setM13(y);
        this.matrix.setM23(z);

        setDirty(true);
    }

    /**
     * Builds a perspective projection matrix from field of view and aspect
     * ratio.
     * 
     * @param fov
     *            The field of view, in radians.
     * @param ar
     *            The aspect ratio to use.
     */
    public final void setPerspective(float fov, float ar, float zNear, float zFar) {
        // f is the cotangent of half the field of view. For example, fov = pi/2 gives f = 1, and
        // with ar = 16/9 the first entry is 0.5625.
        float f = 1.0f / FastMath.tan(fov / 2);

        // zNear must differ from zFar, or the two depth terms divide by zero.
        this.matrix.setAll(f / ar, 0, 0, 0, 0, f, 0, 0, 0, 0, (zFar + zNear) / (zNear - zFar), (2 * zFar * zNear) / (zNear - zFar), 0, 0, -1, 0);

        setDirty(true);
    }

    public final void setOrtho(float left, float right, float bottom, float top, float nearZ, float farZ) {
        // Equal left and right, top and bottom, or near and far divide by zero. For example, left
        // = -1 and right = 1 give mM00 = 1 and mM30 = 0.
        float mM00 = 2f / (right - left);
        float mM30 = -(right + left) / (right - left);
        float mM11 = 2f / (top - bottom);
        float mM31 = -(top + bottom) / (top - bottom);
        float mM22 = -2f / (farZ - nearZ);
        float mM32 = -(farZ + nearZ) / (farZ - nearZ);

        this.matrix.setAll(mM00, 0, 0, mM30, 0, mM11, 0, mM31, 0, 0, mM22, mM32, 0, 0, 0, 1);
        setDirty(true);
    }

    /**
     * Builds a lookAt transform matrix.
     * 
     * @param ex
     *            The x-pos
     * @param ey
     *            The y-pos
     * @param ez
     *            The z-pos
     * @param cx
     *            The x to view
     * @param cy
     *            The y to view
     * @param cz
     *            The z to view
     * @param ux
     *            The x-up
     * @param uy
     *            The y-up
     * @param uz
     *            The z-up
     */
    public final void lookAt(float ex, float ey, float ez, float cx, float cy, float cz, float ux, float uy, float uz) {
        // Forward points from the target back to the eye and becomes the third row.
        forward.setX(ex - cx);
        forward.setY(ey - cy);
        forward.setZ(ez - cz);
        forward.normalize();

        up.set(ux, uy, uz);

        // The up vector is rebuilt from forward and side, so the three axes are perpendicular even
        // when the given up is not. An up parallel to forward makes side zero.
        side.cross(up, forward);
        up.cross(forward, side);

        side.normalize();
        up.normalize();

        this.matrix.identity();
        this.matrix.setM00(side.getX());
        this.matrix.setM01(side.getY());
        this.matrix.setM02(side.getZ());
        this.matrix.setM10(up.getX());
        this.matrix.setM11(up.getY());
        this.matrix.setM12(up.getZ());
        this.matrix.setM20(forward.getX());
        this.matrix.setM21(forward.getY());
        this.matrix.setM22(forward.getZ());

        translation.set(ex, ey, ez);
        translation.negate();

        // The scratch matrix is reused as a translation by the negated eye position and combined
        // with the rotation rows.
        this.matrixCopy.identity();
        this.matrixCopy.setTranslation(translation);

        this.matrix.multiply(this.matrix, this.matrixCopy);
        setDirty(true);
    }

    public final void setMatrix(Matrix42 matrix) {
        this.matrix.copyFrom(matrix);
        setDirty(true);
    }

    /**
     * Passing false never clears the flag. It only calls invalidate on the wrapped matrix. Only
     * getBuffer(true) clears the flag.
     */
    public final void setDirty(final boolean dirty) {
        if (!dirty) {
            this.matrix.takeDirty();
        }

        if (dirty) {
            this.dirty = dirty;
        }
    }

    /**
     * Gets a buffer containing the matrix values.
     * 
     * @param refresh
     *            true to copy the matrix into the buffer if it has changed
     *            since the last copy
     * 
     * @return A float buffer containing the matrix.
     */
    public final FloatBuffer getBuffer(boolean refresh) {
        // Allocated once with 16 floats, then reused for every call.
        if (this.buffer == null) {
            this.buffer = BufferUtils.createFloatBuffer(16);
        }

        // With refresh false, the buffer may hold stale values and the flag stays set.
        if (dirty && refresh) {
            this.matrix.toBuffer(this.buffer, true, true);

            dirty = false;
        }

        return buffer;
    }

    /**
     * Sets this matrix to the identity matrix.
     */
    public final void setIdentity() {
        this.matrix.identity();
        setDirty(true);
    }

    public final void invert() {
        this.matrix.invert();
        setDirty(true);
    }

    public final void copyFrom(Matrix m) {
        // Copies the raw value array and skips set, so the wrapped matrix's first dirty flag is
        // raised by hand. A null m throws.
        System.arraycopy(m.matrix.data, 0, this.matrix.data, 0, m.matrix.data.length);
        this.matrix.dirty[0] = true;
        setDirty(true);
    }

    public int compareTo(Matrix m) {
        return MatrixUtils.compare(this.matrix, m.matrix);
    }

    @Override
    public int compareTo(Object o) {
        return compareTo((Matrix) o);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Matrix && ((Matrix) other).matrix.sameAs(this.matrix);
    }

    @Override
    public int hashCode() {
        return this.matrix.hashCode();
    }

    @Override
    public String toString() {
        return super.toString() + "\n Matrix:\n " + getMatrix();
    }

}
