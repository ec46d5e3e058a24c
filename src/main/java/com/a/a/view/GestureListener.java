/*
 * Callbacks for double-tap detection, each given the event and a view.
 */
package com.a.a.view;

import android.view.MotionEvent;

public interface GestureListener {
    public boolean onDoubleTap(MotionEvent event, GLView context);

    public boolean onDoubleTapEvent(MotionEvent event, GLView context);
}
