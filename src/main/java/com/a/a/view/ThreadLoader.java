package com.a.a.view;

/**
 * The one monitor that every render thread and its GLView2 wait and notify on, so a state change
 * asked for from the UI thread (surface, size, pause, stop) is seen and answered in turn.
 */
class ThreadLoader {
}
