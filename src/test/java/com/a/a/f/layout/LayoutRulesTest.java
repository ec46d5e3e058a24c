/*
 * Checks the measure and layout arithmetic of GLView, LinearLayout, StackLayout and
 * GridCellParams. Each test builds a small view tree, measures it with hand-made specs, and reads
 * back sizes in milli-units and origins in units. Specs are built only through
 * MeasureSpecs.addSizes, so expected and actual values share one encoding. The layout tests always
 * call doMeasure before performLayoutPass.
 */
package com.a.a.f.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.view.Gravity;

import com.a.a.view.GLView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The measure and layout rules the launcher's screens rest on. Sizes are in milli-units; origins
 * are in units, y growing upward.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutRulesTest {
    /**
     * These are the same mode bits as Android's View.MeasureSpec. 2 << 30 wraps to the sign bit,
     * so an AT_MOST spec is a negative int. A spec of 0 has neither bit set, and the resolve tests
     * treat it as having no limit.
     */
    private static final int EXACTLY = 1 << 30;
    private static final int AT_MOST = 2 << 30;

    private static int exactly(int size) {
        return MeasureSpecs.addSizes(size, EXACTLY);
    }

    private static int atMost(int size) {
        return MeasureSpecs.addSizes(size, AT_MOST);
    }

    /**
     * Adds a child 1000 wide with the given height and weight. A height of 0 with weight 1 leaves
     * the child's whole height to its weight share.
     */
    private static GLView weighted(LinearLayout column, int height, float weight) {
        GLView child = new GLView("row");
        WeightedLayoutParams lp = new WeightedLayoutParams(1000, height, 100);
        lp.weight = weight;
        child.setLayoutParams(lp);
        column.add(child);
        return child;
    }

    @Test
    public void columnSharesItsHeightByWeightAndStacksUpward() {
        LinearLayout column = new LinearLayout("column");
        column.setOrientation(1);
        GLView a = weighted(column, 0, 1);
        GLView b = weighted(column, 0, 1);
        GLView c = weighted(column, 0, 1);

        // The column shares 100 milli-units. The first child takes 100 / 3 = 33, the second takes
        // 67 / 2 = 33 of what is left, and the last takes the remaining 34.
        column.doMeasure(exactly(1000), exactly(100), exactly(100));
        column.performLayoutPass();

        // each share comes out of what is left, so the rounding goes to the last
        assertEquals(33, a.getHeight());
        assertEquals(33, b.getHeight());
        assertEquals(34, c.getHeight());
        // Origins grow upward, so the first child sits at the bottom. Each next child starts 0.033
        // units higher, which is its predecessor's 33 milli-units.
        assertEquals(0f, a.getOriginY(), 1e-6f);
        assertEquals(0.033f, b.getOriginY(), 1e-6f);
        assertEquals(0.066f, c.getOriginY(), 1e-6f);
    }

    @Test
    public void weightedChildTakesWhatFixedChildrenLeave() {
        LinearLayout column = new LinearLayout("column");
        column.setOrientation(1);
        GLView fixed = weighted(column, 1000, 0);
        GLView rest = weighted(column, 0, 1);

        // Measuring alone sets the heights, so no layout pass is needed here. The weighted child
        // gets 3000 - 1000 = 2000, and the column keeps the exact 3000.
        column.doMeasure(exactly(1000), exactly(3000), exactly(100));

        assertEquals(1000, fixed.getHeight());
        assertEquals(2000, rest.getHeight());
        assertEquals(3000, column.getHeight());
    }

    @Test
    public void stackPlacesByGravityInsideTheChildMargins() {
        StackLayout stack = new StackLayout("stack");
        GLView child = new GLView("child");
        // The -1 width is the matching width that the comment below relies on.
        GravityLayoutParams lp = new GravityLayoutParams(-1, 400, 100);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.marginLeft = 100;
        lp.marginRight = 200;
        lp.marginTop = 50;
        child.setLayoutParams(lp);
        stack.add(child);

        stack.doMeasure(exactly(1000), exactly(1000), exactly(100));
        // The stack is 1 unit tall. With top gravity, the child's top is at 1 - 0.05 = 0.95. Its
        // origin is its bottom edge, at 0.95 - 0.4 = 0.55.
        stack.performLayoutPass();

        // a matching width is the parent's less the child's margins
        assertEquals(700, child.getWidth());
        // 0.1 units is the 100 milli-unit left margin.
        assertEquals(0.1f, child.getOriginX(), 1e-6f);
        // top gravity: the child's top sits the top margin below the parent's top
        assertEquals(0.55f, child.getOriginY(), 1e-6f);
    }

    @Test
    public void gridCellsRunAcrossPagesAndReversedRowsCountFromTheTop() {
        // row 5 with 4 rows a page is on the second page: its second row from the bottom, or
        // counted from the top when reversed
        GridCellParams cell = new GridCellParams(2, 5);

        // Read against the inputs: 5 / 4 puts the cell on page 1, which adds the 5000 offset once.
        // Column 2 steps 2 × (300 + 10). Row 5 % 4 = 1 steps 1 × (200 + 20).
        cell.layoutNormal(300, 200, 10, 20, 1, 4, 5000, 40, 60);
        assertEquals(40 + 2 * 310 + 5000, cell.left);
        assertEquals(60 + 220, cell.top);

        // Reversed, the row within the page counts from the other end: 4 - 1 - 1 = 2 steps of 220.
        // The left edge is unchanged.
        cell.layoutReversed(300, 200, 10, 20, 4, 5000, 40, 60);
        assertEquals(40 + 2 * 310 + 5000, cell.left);
        assertEquals(60 + 2 * 220, cell.top);
    }

    @Test
    public void resolveSizeTakesTheSpecSizeWhileTheClampRuleCapsIt() {
        // Under an AT_MOST spec, resolveSize takes the spec size whether the wanted size is larger
        // or smaller. Under a spec of 0 it takes the wanted size.
        assertEquals(200, GLView.resolveSize(300, atMost(200)));
        assertEquals(300, GLView.resolveSize(100, atMost(300)));
        assertEquals(100, GLView.resolveSize(100, 0));

        // resolveSizeDefault instead keeps the wanted size up to an AT_MOST cap, and takes an
        // EXACTLY size as given.
        assertEquals(100, GLView.resolveSizeDefault(100, atMost(300)));
        assertEquals(200, GLView.resolveSizeDefault(300, atMost(200)));
        assertEquals(500, GLView.resolveSizeDefault(100, exactly(500)));
    }

    @Test
    public void childSpecsFollowTheParentMode() {
        // The child gets the parent size less 300 of padding. A -1 size keeps the parent's mode, a
        // -2 turns EXACTLY into AT_MOST, and a positive size such as 50 is exact even under an
        // AT_MOST parent.
        assertEquals(exactly(700), GLView.makeChildMeasureSpec(exactly(1000), 300, -1));
        assertEquals(atMost(700), GLView.makeChildMeasureSpec(exactly(1000), 300, -2));
        assertEquals(atMost(700), GLView.makeChildMeasureSpec(atMost(1000), 300, -1));
        assertEquals(exactly(50), GLView.makeChildMeasureSpec(atMost(1000), 300, 50));
        // A 0 parent spec with a -1 child gives 0 back.
        assertEquals(0, GLView.makeChildMeasureSpec(0, 0, -1));
        // padding larger than the parent leaves no room rather than a negative size
        assertEquals(exactly(0), GLView.makeChildMeasureSpec(exactly(100), 300, -1));
    }

    @Test
    public void measureMustSetTheMeasuredSize() {
        GLView broken = new GLView("broken") {
            @Override
            protected void measure(int widthSpec, int heightSpec, int depthSpec) {
            }
        };
        // doMeasure must throw here. fail() raises an AssertionError, which the
        // IllegalStateException catch does not swallow, so a doMeasure that returns normally fails
        // the test.
        try {
            broken.doMeasure(exactly(100), exactly(100), exactly(100));
            fail();
        }
        catch (IllegalStateException expected) {
        }
    }
}
