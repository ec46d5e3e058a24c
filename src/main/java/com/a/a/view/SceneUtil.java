/*
 * Static pass-throughs that set a view's measured dimensions from a position, or dispatch a touch
 * event to a view.
 */
package com.a.a.view;

import android.view.MotionEvent;

public class SceneUtil {
    static public void setPosition(GLView target, int x, int y, int z) {
        target.setMeasuredDimensions(x, y, z);
    }

    static public boolean dispatchEvent(GLView target, MotionEvent event) {
        return target.dispatchTouchEvent(event);
    }
}
