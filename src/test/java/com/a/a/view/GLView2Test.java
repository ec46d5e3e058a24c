package com.a.a.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.a.a.f.layout.GravityLayoutParams;
import com.lannonia.core.GLRenderer;

import gl.math.bounds.volume.TextMetrics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A tree of GLViews shown in a GLView2, driven the way a window system drives it: the surface is
 * created and sized, the render thread runs frames, the tree is laid out, and touches on the
 * screen reach the view under them. The 480x800 surface shows the z=0 plane from x -1.49 to 1.49
 * and y -2.49 to 2.49, about 161 pixels a unit, with the origin at the screen's centre.
 */
@RunWith(RobolectricTestRunner.class)
public class GLView2Test {
    private GLView2 view;
    private GLView left;
    private GLView right;

    private static GLView cell(int gravity) {
        GLView v = new GLView("cell");
        // An 800 by 800 milli-unit cell is 0.8 units square.
        GravityLayoutParams lp = new GravityLayoutParams(800, 800, 100);
        lp.gravity = gravity;
        v.setLayoutParams(lp);
        // hit-tested with its whole box, not its origin only
        v.setSkipTransform(true);
        return v;
    }

    @Before
    public void show() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GLRenderer engine = new GLRenderer(context);
        view = new GLView2(context);
        view.setRenderEngine(engine);
        view.setRenderer(engine);
        // The window is 2 units square. Bottom-left gravity puts the left cell at 0 to 0.8, and
        // bottom-right puts the right cell at 2.0 − 0.8 = 1.2 to 2.0.
        view.setWinLayoutParams(new ChildLayoutParams(2000, 2000, 100));

        // The root's overlay is the launcher's drag layer, which needs the launcher's workspace to
        // take a touch; this tree has no launcher, so touches go to the scene only.
        RootView root = new RootView() {
            @Override
            protected boolean dispatchTouchEvent(MotionEvent event) {
                return updateMaterial().dispatchTouchEvent(event);
            }
        };
        left = cell(Gravity.BOTTOM | Gravity.LEFT);
        right = cell(Gravity.BOTTOM | Gravity.RIGHT);
        root.addToScene(left);
        root.addToScene(right);
        view.setContentView(root);

        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 480, 800);

        // The boxes move to their laid-out places only in a frame, after the layout pass.
        long deadline = SystemClock.uptimeMillis() + 10000;
        // Waits for the right cell's x to pass 1.1, short of its laid-out 1.2 so float rounding
        // can't stall the loop. Setup fails if no frame places it within 10 seconds.
        while (((TextMetrics) right.getBoundingBox()).getMin().getX() < 1.1f) {
            assertTrue("no frame placed the laid-out views", SystemClock.uptimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    @After
    public void hide() {
        view.surfaceDestroyed(view.getHolder());
    }

    /**
     * Lets the given time pass on the clock the handlers run by, a little at a time so the
     * engine's handler thread can act on each step, until the latch opens.
     */
    private static boolean holdFor(long millis, CountDownLatch latch) throws InterruptedException {
        // Moves the looper clock 20 ms per step with 5 ms of real sleep between steps. It stops
        // early once the latch opens, then gives the latch up to one more real second.
        for (long t = 0; t < millis && latch.getCount() > 0; t += 20) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        return latch.await(1, TimeUnit.SECONDS);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled right after dispatch, so nothing may hold on to it.
        event.recycle();
    }

    @Test
    public void framesLayOutTheTree() {
        TextMetrics box = (TextMetrics) left.getBoundingBox();
        assertEquals(0f, box.getMin().getX(), 1e-4f);
        assertEquals(0f, box.getMin().getY(), 1e-4f);
        assertEquals(0.8f, box.getMax().getX(), 1e-4f);
        assertEquals(0.8f, box.getMax().getY(), 1e-4f);

        box = (TextMetrics) right.getBoundingBox();
        assertEquals(1.2f, box.getMin().getX(), 1e-4f);
        assertEquals(2.0f, box.getMax().getX(), 1e-4f);
    }

    @Test
    public void tapReachesTheChildUnderIt() throws Exception {
        final CountDownLatch clicked = new CountDownLatch(1);
        final GLView[] who = new GLView[1];
        ClickListener listener = new ClickListener() {
            @Override
            public void onClick(GLView v) {
                who[0] = v;
                clicked.countDown();
            }
        };
        left.setClickListener(listener);
        right.setClickListener(listener);

        // (460, 320) is the world point (1.37, 0.5), on the right cell only
        touch(MotionEvent.ACTION_DOWN, 460, 320);
        // The up lands where the down did, so it reads as a tap. The point is (460 − 240) / 161 ≈
        // 1.37 across and (400 − 320) / 161 ≈ 0.50 up, since screen y grows downward. That lies
        // only in the right cell's 1.2 to 2.0.
        touch(MotionEvent.ACTION_UP, 460, 320);

        assertTrue(clicked.await(5, TimeUnit.SECONDS));
        // Checks identity: the listener must be called with the right cell itself.
        assertTrue(who[0] == right);
    }

    @Test
    public void holdingReachesTheLongClickListenerAndDropsTheTap() throws Exception {
        final CountDownLatch longClicked = new CountDownLatch(1);
        final CountDownLatch clicked = new CountDownLatch(1);
        left.setLongClickListener(new LongClickListener() {
            @Override
            public boolean onLongClick(GLView v) {
                longClicked.countDown();
                return true;
            }
        });
        left.setClickListener(new ClickListener() {
            @Override
            public void onClick(GLView v) {
                clicked.countDown();
            }
        });

        // (320, 320) is the world point (0.5, 0.5), on the left cell
        touch(MotionEvent.ACTION_DOWN, 320, 320);
        // Holds the press 200 ms past the long-press timeout on the looper clock, and the long
        // click must fire before the finger lifts.
        assertTrue(holdFor(ViewConfiguration.getLongPressTimeout() + 200, longClicked));
        // Because onLongClick returned true, this up must not produce a click.
        touch(MotionEvent.ACTION_UP, 320, 320);

        // Waits half a second for a click that must never come.
        assertFalse(clicked.await(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void aPressLongerThanTheTapTimeoutButShortOfALongPressStillClicks() throws Exception {
        final CountDownLatch clicked = new CountDownLatch(1);
        left.setClickListener(new ClickListener() {
            @Override
            public void onClick(GLView v) {
                clicked.countDown();
            }
        });

        touch(MotionEvent.ACTION_DOWN, 320, 320);
        // This latch never opens, so holdFor runs the full time: past the tap timeout but short of
        // a long press.
        holdFor(ViewConfiguration.getTapTimeout() + 150, new CountDownLatch(1));
        touch(MotionEvent.ACTION_UP, 320, 320);

        assertTrue(clicked.await(5, TimeUnit.SECONDS));
    }
}
