package com.a.a.view;

/**
 * Told when a view is held down; true when it handled the long press, which then stops the tap.
 */
public interface LongClickListener {
    /**
     * Return false to let the release still count as a tap.
     */
    boolean onLongClick(GLView view);
}
