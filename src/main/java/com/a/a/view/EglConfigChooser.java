package com.a.a.view;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the EGL frame-buffer configuration the render thread draws with.
 */
public interface EglConfigChooser {
    /**
     * Called on the render thread each time EGL is started.
     */
    EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
