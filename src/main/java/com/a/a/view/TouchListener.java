/*
 * Callback for a touch event, given the event and a view.
 */
package com.a.a.view;

import android.view.MotionEvent;

public interface TouchListener {
    public abstract boolean onTouch(MotionEvent event, GLView context);
}
