/*
 * Checks the rules that the geometry code relies on. multiply(a, b) transforms by b first, invert
 * undoes a transform and leaves a singular matrix equal to zero, and writeExternal and
 * readExternal round-trip a matrix along with its hash. The pools hand back released objects,
 * reset to identity or zero.
 */
package app.geom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.vector.pool.Matrix42Pool;
import app.vector.pool.Point3Pool;
import org.junit.Test;

public class MatrixRulesTest {

    @Test
    public void multiplyAppliesRightOperandFirst() {
        Matrix42 translate = new Matrix42(Matrix42.IDENTITY).setTranslation(5, 0, 0);
        Matrix42 rotate = new Matrix42(Matrix42.ROT_Z_90);
        Point3 p = new Point3(1, 0, 0);
        // Translate times rotate: (1,0,0) is rotated to (0,1,0) first, then moved by 5 in x to
        // (5,1).
        new Matrix42(Matrix42.IDENTITY).multiply(translate, rotate).transform(p);
        assertEquals(5f, p.getX(), 1e-5f);
        assertEquals(1f, p.getY(), 1e-5f);
        p.set(1, 0, 0);
        // Reversed order: the point is moved to (6,0,0) first, then rotated to (0,6).
        new Matrix42(Matrix42.IDENTITY).multiply(rotate, translate).transform(p);
        assertEquals(0f, p.getX(), 1e-5f);
        assertEquals(6f, p.getY(), 1e-5f);
    }

    @Test
    public void invertUndoesTransformAndSingularMatrixStays() {
        Matrix42 m = new Matrix42(Matrix42.IDENTITY).multiply(new Matrix42(Matrix42.IDENTITY).setTranslation(1, 2, 3),
                new Matrix42(Matrix42.ROT_X_90));
        Matrix42 inverse = new Matrix42(m).invert();
        // m times its inverse must give the identity within 1e-5 in every cell.
        Matrix42 product = new Matrix42(Matrix42.IDENTITY).multiply(m, inverse);
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                assertEquals(r == c ? 1f : 0f, product.get(r, c), 1e-5f);
            }
        }
        Matrix42 singular = new Matrix42(Matrix42.ZERO);
        // Inverting the zero matrix must give a matrix equal to zero rather than fail.
        assertTrue(singular.invert().sameAs(Matrix42.ZERO));
    }

    @Test
    public void matrixSurvivesExternalizeRoundTrip() throws Exception {
        Matrix42 m = new Matrix42(Matrix42.IDENTITY).setTranslation(1.5f, -2f, 3f);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
            m.writeExternal(out);
        }
        Matrix42 back = new Matrix42();
        try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(
                new java.io.ByteArrayInputStream(bytes.toByteArray()))) {
            back.readExternal(in);
        }
        // Equal cells must also give equal hashes, so that matrices read back match as keys.
        assertTrue(back.sameAs(m));
        assertEquals(m.hashCode(), back.hashCode());
    }

    @Test
    public void poolsHandOutResetObjectsAndReuseReleasedOnes() {
        Matrix42Pool matrices = new Matrix42Pool(4);
        Matrix42 used = matrices.obtain().setTranslation(4, 4, 4);
        matrices.release(used);
        Matrix42 again = matrices.obtain();
        // The released matrix is handed out again, and its translation is gone, so it equals
        // identity.
        assertSame(used, again);
        assertTrue(again.sameAs(Matrix42.IDENTITY));

        Point3Pool points = new Point3Pool(4);
        Point3 p = points.obtain();
        p.set(1, 2, 3);
        points.release(p);
        Point3 q = (Point3) points.acquire();
        // acquire returns the released point with all coordinates at zero; once it has been taken,
        // obtain must give a different point.
        assertSame(p, q);
        assertEquals(0f, q.getX() + q.getY() + q.getZ(), 0f);
        assertNotSame(q, points.obtain());
    }
}
