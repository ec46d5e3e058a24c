package com.a.a.view;

/**
 * Told when a view is tapped.
 */
public interface ClickListener {
    /**
     * view is the one tapped, so one listener can serve several views.
     */
    void onClick(GLView view);
}
