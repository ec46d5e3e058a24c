package com.a.a.view;

import android.view.MotionEvent;

/**
 * Ends the touch stream of a child that was removed while it held it: the parent gets a cancel
 * stamped with the removal time, passes it to the old target and forgets it.
 */
class DelayedPressRunnable implements Runnable {
    final GLView parent;
    final long uptime;

    DelayedPressRunnable(GLView parent, long uptime) {
        this.parent = parent;
        this.uptime = uptime;
    }

    @Override
    public void run() {
        // Down and event time are both the removal time; recycling returns the event to
        // MotionEvent's pool.
        MotionEvent event = MotionEvent.obtain(uptime, uptime, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        parent.dispatchTouchEvent(event);
        event.recycle();
    }
}
