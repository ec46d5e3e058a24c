/*
 * Checks the culling and picking primitives on hand-worked cases: frustum classification of boxes,
 * a ray against a plane, a ray swept through a box, and a ray against a triangle moved by a
 * matrix.
 */
package app.spatial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.geom.Matrix42;
import app.geom.Point3;
import app.geom.Ray;
import app.geom.Vector3;
import app.geom.Vector32;
import app.spatial.visit.PointVisitor;
import app.spatial.volume.BoxSweep;
import app.spatial.volume.Classifier;
import app.spatial.volume.Containment;
import app.spatial.volume.Frustum;
import app.spatial.volume.Plane;
import org.junit.Test;

public class SpatialRulesTest {

    /** 90 degree perspective, aspect 1, near 1, far 100, camera at the origin looking down -z. */
    private static Frustum frustum() {
        // Rows of an OpenGL perspective matrix: cot(45°) = 1 on x and y, with (f+n)/(n-f) =
        // -101/99 and 2fn/(n-f) = -200/99 for near 1 and far 100.
        Matrix42 projection = new Matrix42().setAll(1, 0, 0, 0, 0, 1, 0, 0,
                0, 0, -101f / 99f, -200f / 99f, 0, 0, -1, 0);
        Frustum frustum = new Frustum();
        frustum.update(projection, new Matrix42(Matrix42.IDENTITY));
        return frustum;
    }

    @Test
    public void frustumClassifiesBoxesInsideSpanningAndOutside() {
        Frustum f = frustum();
        // Between z -9 and -11 the side planes lie at |x| from 9 to 11, so x -1..1 is inside,
        // 8..12 crosses them and 20..22 lies beyond them; boxes behind the camera (z 4..6) or past
        // far (z -200..-300) are outside.
        assertEquals(Containment.INSIDE, Classifier.classifyBox(f, -1, -1, -11, 1, 1, -9));
        assertEquals(Containment.SPANNING, Classifier.classifyBox(f, 8, -1, -11, 12, 1, -9));
        assertEquals(Containment.OUTSIDE, Classifier.classifyBox(f, 20, -1, -11, 22, 1, -9));
        assertEquals(Containment.OUTSIDE, Classifier.classifyBox(f, -1, -1, 4, 1, 1, 6));
        assertEquals(Containment.OUTSIDE, Classifier.classifyBox(f, -1, -1, -300, 1, 1, -200));
    }

    @Test
    public void rayMeetsPlaneAtItsDistanceAndParallelRayMisses() {
        Plane floor = new Plane(Vector32.UNIT_Y, 2f);
        Vector3 hit = new Vector3();
        float distance = floor.intersect(new Point3(0, 5, 0), new Vector32(0, -1, 0), hit);
        // Normal +y with distance 2 puts the plane at y = -2, as the hit shows, so a ray going
        // down from y 5 travels 7.
        assertEquals(7f, distance, 1e-5f);
        assertEquals(-2f, hit.getY(), 1e-5f);
        // A ray parallel to the plane gives NaN instead of a distance.
        assertTrue(Float.isNaN(floor.intersect(new Point3(0, 5, 0), new Vector32(1, 0, 0), hit)));
    }

    @Test
    public void boxSweepFindsEntryPointAndMissesBoxBehind() {
        Vector3 hit = new Vector3();
        assertTrue(BoxSweep.sweepBox(new Point3(-1, -1, -11), new Point3(1, 1, -9),
                new Point3(0, 0, 0), new Vector32(0, 0, -1), hit));
        // The entry point is the near face, z -9, nine units along the ray.
        assertEquals(-9f, hit.getZ(), 1e-4f);
        // A box behind the origin is missed, because the sweep only goes forward along the
        // direction.
        assertFalse(BoxSweep.sweepBox(new Point3(-1, -1, 9), new Point3(1, 1, 11),
                new Point3(0, 0, 0), new Vector32(0, 0, -1), hit));
    }

    @Test
    public void triangleRecordGivesDistanceInWorldSpaceAndMisses() {
        PointVisitor triangle = new PointVisitor();
        triangle.getVertex1().set(-1, -1, 0);
        triangle.getVertex2().set(1, -1, 0);
        triangle.getVertex3().set(0, 1, 0);
        // The translation moves the triangle to z -4, so a ray from the origin pointing down -z
        // meets it at distance 4.
        triangle.transform(new Matrix42(Matrix42.IDENTITY).setTranslation(0, 0, -4));
        Ray ray = new Ray().setOrigin(0, 0, 0).setDirection(0, 0, -1);
        assertEquals(4f, triangle.intersect(ray), 1e-5f);
        // From x 3 the ray passes beside the triangle, which spans x -1 to 1; any negative value
        // counts as a miss.
        ray.setOrigin(3, 0, 0);
        assertTrue(triangle.intersect(ray) < 0);
        // From z -6 the triangle lies behind the ray's origin, so this is also a miss.
        ray.setOrigin(0, 0, -6);
        assertTrue(triangle.intersect(ray) < 0);
    }
}
