/*
 * GPU stand-in (test class path only). Under Robolectric there is no EGL library: the
 * javax.microedition.khronos classes are loaded outside Robolectric's sandbox, and
 * EGLContext.getEGL() makes this class, whose real version is all native. This plain version
 * stands in for the device: one display offering one frame-buffer configuration with exactly the
 * sizes asked for, contexts and window surfaces handed out as handles, eglMakeCurrent and
 * eglSwapBuffers that succeed while the handles are alive. It draws nothing; it lets the
 * project's render thread set up EGL, run its frames and swap. GLES20 calls are answered by
 * Robolectric itself (most return 0).
 */
package com.google.android.gles_jni;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
    private final EGLDisplay display = new EGLDisplayImpl(1);
    private final Map<EGLConfig, int[]> configs = new HashMap<EGLConfig, int[]>();
    private final Set<Object> alive = new HashSet<Object>();
    private final ThreadLocal<EGLContext> currentContext = new ThreadLocal<EGLContext>();
    private final ThreadLocal<EGLSurface> currentSurface = new ThreadLocal<EGLSurface>();
    private final ThreadLocal<Integer> error = new ThreadLocal<Integer>();
    private boolean initialized;
    private long nextHandle = 2;

    private synchronized long handle() {
        return nextHandle++;
    }

    private boolean fail(int code) {
        error.set(code);
        return false;
    }

    private synchronized boolean isAlive(Object handle) {
        return alive.contains(handle);
    }

    public synchronized EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return display;
    }

    public synchronized boolean eglInitialize(EGLDisplay display, int[] version) {
        if (display != this.display) {
            return fail(EGL_BAD_DISPLAY);
        }
        initialized = true;
        if (version != null) {
            // Always reports version 1.4, whatever the caller's device would offer.
            version[0] = 1;
            version[1] = 4;
        }
        return true;
    }

    /**
     * Ignores the display argument, where a device's EGL fails with EGL_BAD_DISPLAY for a display
     * that is not valid.
     */
    public synchronized boolean eglTerminate(EGLDisplay display) {
        initialized = false;
        return true;
    }

    /**
     * The one configuration on offer has exactly the sizes the spec asks for, 0 for the rest.
     */
    public synchronized boolean eglChooseConfig(EGLDisplay display, int[] spec, EGLConfig[] out, int size, int[] count) {
        if (display != this.display || !initialized) {
            return fail(EGL_NOT_INITIALIZED);
        }
        count[0] = 1;
        if (out != null && size > 0) {
            EGLConfig config = new EGLConfigImpl(handle());
            configs.put(config, spec.clone());
            out[0] = config;
        }
        return true;
    }

    /**
     * Lists no configurations, unlike a device, which reports those of the display; only
     * eglChooseConfig hands one out here.
     */
    public synchronized boolean eglGetConfigs(EGLDisplay display, EGLConfig[] out, int size, int[] count) {
        count[0] = 0;
        return true;
    }

    public synchronized boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        int[] spec = configs.get(config);
        if (spec == null) {
            return fail(EGL_BAD_CONFIG);
        }
        value[0] = 0;
        for (int i = 0; i + 1 < spec.length && spec[i] != EGL_NONE; i += 2) {
            if (spec[i] == attribute) {
                value[0] = spec[i + 1];
            }
        }
        return true;
    }

    public synchronized EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) {
        if (!configs.containsKey(config)) {
            fail(EGL_BAD_CONFIG);
            return EGL_NO_CONTEXT;
        }
        EGLContext context = new EGLContextImpl(handle());
        alive.add(context);
        return context;
    }

    public synchronized boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return alive.remove(context) || fail(EGL_BAD_CONTEXT);
    }

    /**
     * Like the device, a window surface needs a native window (the view's SurfaceHolder).
     */
    public synchronized EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribs) {
        if (nativeWindow == null || !configs.containsKey(config)) {
            fail(EGL_BAD_NATIVE_WINDOW);
            return EGL_NO_SURFACE;
        }
        EGLSurface surface = new EGLSurfaceImpl(handle());
        alive.add(surface);
        return surface;
    }

    /**
     * Accepts any config, even one never chosen, and ignores the attributes, where a device fails
     * with EGL_BAD_CONFIG for a config that is not valid.
     */
    public synchronized EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) {
        EGLSurface surface = new EGLSurfaceImpl(handle());
        alive.add(surface);
        return surface;
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) {
        fail(EGL_BAD_NATIVE_PIXMAP);
        return EGL_NO_SURFACE;
    }

    public synchronized boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return alive.remove(surface) || fail(EGL_BAD_SURFACE);
    }

    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        if (context == EGL_NO_CONTEXT) {
            currentContext.remove();
            currentSurface.remove();
            return true;
        }
        if (!isAlive(context)) {
            return fail(EGL_BAD_CONTEXT);
        }
        if (!isAlive(draw)) {
            return fail(EGL_BAD_SURFACE);
        }
        currentContext.set(context);
        currentSurface.set(draw);
        return true;
    }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        if (!isAlive(surface) || currentSurface.get() != surface) {
            return fail(EGL_BAD_SURFACE);
        }
        return true;
    }

    public EGLContext eglGetCurrentContext() {
        EGLContext context = currentContext.get();
        return context != null ? context : EGL_NO_CONTEXT;
    }

    public EGLDisplay eglGetCurrentDisplay() {
        return currentContext.get() != null ? display : EGL_NO_DISPLAY;
    }

    public EGLSurface eglGetCurrentSurface(int readdraw) {
        EGLSurface surface = currentSurface.get();
        return surface != null ? surface : EGL_NO_SURFACE;
    }

    public int eglGetError() {
        Integer code = error.get();
        error.remove();
        return code != null ? code : EGL_SUCCESS;
    }

    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        value[0] = 0;
        return isAlive(context) || fail(EGL_BAD_CONTEXT);
    }

    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        value[0] = 0;
        return isAlive(surface) || fail(EGL_BAD_SURFACE);
    }

    /**
     * Gives an empty string for every name, where a device gives its vendor, version and extension
     * strings.
     */
    public String eglQueryString(EGLDisplay display, int name) {
        return "";
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object target) {
        return fail(EGL_BAD_NATIVE_PIXMAP);
    }

    public boolean eglReleaseThread() {
        currentContext.remove();
        currentSurface.remove();
        return true;
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
