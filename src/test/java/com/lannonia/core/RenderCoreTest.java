/*
 * Unit tests, run under Robolectric, for the core render engine. They check depth-ordered drawing
 * from render bins, picking with a touch ray, frustum culling, animation fractions and listener
 * calls, and how the task queue runs tasks. The render tests build a GLRenderer on a 480x800
 * surface and derive expected positions from its default projection, so they hold whatever visible
 * width that projection gives.
 */
package com.lannonia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.math.projection.size.ProjectionSize;
import app.spatial.volume.AABB;
import app.spatial.volume.Classifier;
import app.spatial.volume.Containment;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.GeometryUtils;
import com.a.a.geometry.RenderState;
import com.a.a.view.GLView;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.lannonia.core.animation.NoOpAnimationListener;
import com.lannonia.core.queue.RenderBins;
import com.lannonia.core.renderer.Matrix;
import com.lannonia.core.renderer.Renderer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RenderCoreTest {

    /**
     * Multiplier for the millisecond values passed to queue.update, making them a million times
     * finer (nanoseconds); 1250 * MS is 1,250,000,000.
     */
    private static final long MS = 1000000L;

    /** A view that records when the renderer draws its shape. */
    private static class Item extends GLView {
        /**
         * Log shared by every Item in a test, so its order is the order the shapes were handled.
         */
        private final List<String> drawn;
        private final float distanceZ;

        Item(String name, float distanceZ, List<String> drawn) {
            super(name);
            this.distanceZ = distanceZ;
            this.drawn = drawn;
        }

        @Override
        public float getDistanceZ() {
            return distanceZ;
        }

        @Override
        public void onShapeAttached(RenderState shape) {
            // Records this item's name, which is how the bins test observes drawing order.
            drawn.add(name);
        }
    }

    /**
     * Builds a render state around the geometry and sets the view as its material, so the drawn
     * shape can be traced back to the Item that records it.
     */
    private static RenderState shapeOf(GLView view, Geometry geometry) {
        RenderState shape = new RenderState();
        shape.setGeometry(geometry);
        shape.setStates(new RenderStates());
        shape.setProgram(new ShaderProgram("p", "shaders/color_shader_vertex.vsh", "shaders/color_shader_fragment.fsh"));
        shape.setMaterial(view);
        return shape;
    }

    @Test
    public void binsDrawNearerItemsLastAndKeepSubmissionOrderForEqualDepth() {
        // The context holder is set to the Robolectric application before any shape or shader
        // program is built.
        ContextHolder.init(RuntimeEnvironment.getApplication());
        List<String> drawn = new ArrayList<>();
        Geometry quad = GeometryUtils.createQuad(1, 1, 0, false);
        RenderBins bins = new RenderBins(4, 4, 0);
        bins.submit(shapeOf(new Item("overlay", 100f, drawn), quad), null, 0L);
        bins.submit(shapeOf(new Item("first", 0f, drawn), quad), null, 0L);
        bins.submit(shapeOf(new Item("second", 0f, drawn), quad), null, 0L);
        bins.submit(shapeOf(new Item("behind", -5f, drawn), quad), null, 0L);

        new Renderer(new Scene(), new GLState()).renderOpaque(bins);

        // Sorting by distanceZ ascending gives -5, 0, 0, 100, so the nearest item (overlay) comes
        // last, and the two items at 0 stay in submission order.
        assertEquals(List.of("behind", "first", "second", "overlay"), drawn);
    }

    @Test
    public void touchRayFromTheEngineCameraPicksTheBoxUnderTheFinger() {
        GLRenderer engine = new GLRenderer(RuntimeEnvironment.getApplication());
        engine.onSurfaceResized(480, 800);
        ProjectionSize visible = engine.computeDefaultProjection();

        // The right edge of the screen lands on the right edge of the visible z=0 plane.
        long t = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 480, 400, 0));
        assertEquals(visible.getWidth() / 2, engine.getCamera().getProjectedX(), 0.01f);
        // A y of 400 is half of the 800-pixel height, so the touch lies on the horizontal centre
        // line and projects to Y = 0.
        assertEquals(0f, engine.getCamera().getProjectedY(), 0.01f);

        // A touch at the centre hits a box at the origin and misses one moved aside.
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 400, 0));
        Geometry box = GeometryUtils.createBox(0, 0, 0, 0.5f, 0.5f, 0.5f, 1, 1f);
        Matrix aside = new Matrix();
        // Moving the box by half the visible width puts its centre on the right edge of the
        // visible plane. While that half width exceeds the box's 0.5 half-size, the box no longer
        // covers x = 0, where the centre ray passes.
        aside.setTranslation(visible.getWidth() / 2, 0, 0);
        // An identity matrix leaves the box at the origin, straddling the centre ray.
        assertTrue(engine.getPool().intersects(box, engine.getCamera(), new Matrix()));
        assertFalse(engine.getPool().intersects(box, engine.getCamera(), aside));
    }

    @Test
    public void sceneFrustumsKeepTheVisiblePlaneAndDropWhatLiesBesideIt() {
        GLRenderer engine = new GLRenderer(RuntimeEnvironment.getApplication());
        engine.onSurfaceResized(480, 800);
        Scene scene = engine.getScene();
        float halfWidth = engine.computeDefaultProjection().getWidth() / 2;

        AABB centre = new AABB(-0.2f, -0.2f, -0.1f, 0.2f, 0.2f, 0.1f);
        // The box starts 0.1 beyond halfWidth, so it lies wholly right of the visible z=0 plane,
        // while the centre box fits well inside it.
        AABB beside = new AABB(halfWidth + 0.1f, -0.2f, -0.1f, halfWidth + 0.5f, 0.2f, 0.1f);
        assertEquals(Containment.INSIDE, Classifier.classifyAabb(scene.getFrustum(), centre));
        assertEquals(Containment.OUTSIDE, Classifier.classifyAabb(scene.getFrustum(), beside));
        assertEquals(Containment.INSIDE, Classifier.classifyAabb(scene.getShadowFrustum(), centre));
        assertEquals(Containment.OUTSIDE, Classifier.classifyAabb(scene.getShadowFrustum(), beside));
    }

    @Test
    public void animationReachesItsEndValueAndTellsItsListener() {
        final List<Float> fractions = new ArrayList<>();
        // Single-element arrays let the anonymous listener change the counts, because captured
        // locals must be effectively final.
        final int[] ends = new int[1];
        final int[] starts = new int[1];
        InterpolatedAnimation animation = new InterpolatedAnimation();
        animation.setDuration(500);
        animation.addListener(new NoOpAnimationListener() {
            @Override
            public void onStart(Animation a) {
                starts[0]++;
            }

            @Override
            public void onFraction(float fraction) {
                fractions.add(fraction);
            }

            @Override
            public void onEnd(Animation a) {
                ends[0]++;
            }
        });
        SynchronizedTaskQueue queue = new SynchronizedTaskQueue();
        queue.add(animation);

        // First update at 1000 ms starts the animation and reports fraction 0.
        queue.update(1000 * MS, 0);
        // 250 ms into a 500 ms run gives 250 / 500 = 0.5.
        queue.update(1250 * MS, 0);
        // 600 ms passes the 500 ms duration, so the fraction is clamped to 1 and the end is
        // reported once.
        queue.update(1600 * MS, 0);
        // The finished animation reports no further fraction, so the list keeps three entries.
        queue.update(1700 * MS, 0);

        assertEquals(List.of(0f, 0.5f, 1f), fractions);
        assertEquals(1, ends[0]);

        // A reset animation run again starts again.
        animation.reset();
        queue.add(animation);
        queue.update(2000 * MS, 0);
        assertEquals(2, starts[0]);
    }

    @Test
    public void taskQueueRunsPersistentTasksInOrderAndDropsInactiveOnes() {
        final List<String> ran = new ArrayList<>();
        class Step extends BasicTask {
            final String name;

            Step(String name, boolean persistent) {
                super(persistent);
                this.name = name;
            }

            @Override
            public void update(long time, long tpf) {
                ran.add(name);
            }
        }
        SynchronizedTaskQueue queue = new SynchronizedTaskQueue();
        Step a = new Step("a", true);
        queue.add(a);
        queue.add(new Step("b", true));
        queue.add(new Step("once", false));
        // a is added a second time, yet the expected result has a running only once on the first
        // update.
        queue.add(a);

        queue.update(0, 0);
        a.setActive(false);
        queue.update(1, 1);

        // The first update records a and b, with nothing from the non-persistent step. After a is
        // made inactive, the second update records only b.
        assertEquals(List.of("a", "b", "b"), ran);
    }
}
