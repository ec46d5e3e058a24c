/*
 * Checks that WidgetGrid.findSpace tests every cell of a requested area against the occupied
 * array, skipping areas with any taken cell and writing the chosen origin into the passed array.
 */
package com.privodex.launcher.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetGridTest {

    @Test
    public void findSpaceChecksEveryColumnAndRowOfTheArea() {
        // The grid is built with null, so these results come from the occupied array alone.
        WidgetGrid grid = new WidgetGrid(null);
        int[] cell = new int[2];
        // the second column of the first 2x2 area is taken, so the next area to the right is used
        grid.occupied[1][4] = true;
        assertTrue(grid.findSpace(cell, 2, 2));
        assertArrayEquals(new int[] { 2, 3 }, cell);
        // a one column area needs both of its rows free
        grid.occupied[0][3] = true;
        // The same cell array is reused; the expected origin is unchanged from the 2x2 case.
        assertTrue(grid.findSpace(cell, 1, 2));
        assertArrayEquals(new int[] { 2, 3 }, cell);
    }
}
