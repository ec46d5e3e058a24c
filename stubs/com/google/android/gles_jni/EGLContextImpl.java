/*
 * GPU stand-in (test class path only), with EGLImpl: an EGL context handle. The device's version
 * makes a native GL10 object with every handle (EGL10's own EGL_NO_CONTEXT among them); this one
 * is only the handle, since the project draws through GLES20 and asks for no GL10 object.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        throw new UnsupportedOperationException("no GL10 object in the stand-in; draw with GLES20");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mEGLContext);
    }
}
