/*
 * Creates and destroys the render thread's EGL context, asking for the client version held on the
 * owning GLView2 through an attribute list.
 */
package com.a.a.view;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Makes a context of the client version the view asks for (2 for ES 2).
 */
class ContextFactoryImpl implements EglContextFactory {
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    private final GLView2 view;

    ContextFactoryImpl(GLView2 view) {
        this.view = view;
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        // The list is key, value, terminator: the client-version attribute, then the view's
        // version number, closed by EGL_NONE.
        int[] attribs = {EGL_CONTEXT_CLIENT_VERSION, view.eglContextClientVersion, EGL10.EGL_NONE};

        // A version of 0 passes no attribute list, so the context gets EGL's defaults, and
        // EGL_NO_CONTEXT means nothing is shared.
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                view.eglContextClientVersion != 0 ? attribs : null);
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        // A failure throws, with the EGL error code in hex.
        if (!egl.eglDestroyContext(display, context)) {
            throw new RuntimeException("eglDestroyContext failed: 0x" + Integer.toHexString(egl.eglGetError()));
        }
    }
}
