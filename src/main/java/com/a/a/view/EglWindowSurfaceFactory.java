package com.a.a.view;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Makes and frees the EGL window surface over the SurfaceView's holder.
 */
public interface EglWindowSurfaceFactory {
    /**
     * Returning null or EGL_NO_SURFACE marks the surface bad until a new one is created.
     */
    EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow);

    void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface);
}
