package com.lannonia.core.gl;

import com.a.a.view.RenderThread;

/**
 * Tells whether the calling code runs on a render thread, where GL state may be touched directly.
 */
public final class GLThread {
    private GLThread() {
    }

    public static boolean isCurrent() {
        return Thread.currentThread() instanceof RenderThread;
    }
}
