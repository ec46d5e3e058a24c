/*
 * Picks the first EGL config whose red, green, blue and alpha sizes equal the requested ones and
 * whose depth and stencil sizes are at least the requested ones. The requested sizes also form the
 * EGL_NONE-terminated attribute list handed to ConfigChooser, which may extend it for ES 2 before
 * EGL filters the candidates.
 */
package com.a.a.view;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class SimpleConfigChooser extends ConfigChooser {
    /**
     * A one-element out array reused by every attribute query.
     */
    private int[] attribValue;

    protected int blueSize;
    protected int alphaSize;
    protected int depthSize;
    protected int greenSize;
    protected int redSize;
    protected int stencilSize;
    final GLView2 surfaceView;

    public SimpleConfigChooser(GLView2 surfaceView, int red, int green, int blue, int alpha, int depth, int stencil) {
        super(surfaceView, new int[]{EGL10.EGL_RED_SIZE, red, EGL10.EGL_GREEN_SIZE, green, EGL10.EGL_BLUE_SIZE, blue, EGL10.EGL_ALPHA_SIZE, alpha, EGL10.EGL_DEPTH_SIZE,
                depth,
                EGL10.EGL_STENCIL_SIZE, stencil, EGL10.EGL_NONE});

        this.attribValue = new int[1];

        this.surfaceView = surfaceView;

        this.redSize = red;
        this.greenSize = green;
        this.blueSize = blue;
        this.alphaSize = alpha;
        this.depthSize = depth;
        this.stencilSize = stencil;
    }

    /**
     * A failed query yields def. Callers pass 0, so a failed depth or stencil query rejects the
     * config only when a nonzero minimum was requested.
     */
    private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attr, int def) {
        if (egl.eglGetConfigAttrib(display, config, attr, this.attribValue)) {
            return this.attribValue[0];
        }

        return def;
    }

    @Override
    public EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        int r;
        int g;
        int b;
        int a;
        int d;
        int s;
        int len = configs.length;

        for (int i = 0; i < len; i++) {
            EGLConfig config = configs[i];
            d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
            // Depth and stencil are checked first, so configs that fail them skip the four color
            // queries. With 8,8,8,8,16,0, a config with 24 depth bits and 8 stencil bits passes
            // here and is returned only if its colors are exactly 8,8,8,8.
            if ((d < this.depthSize) || (s < this.stencilSize)) {
                continue;
            }

            r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
            g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
            b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
            a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
            if ((r == this.redSize) && (g == this.greenSize) && (b == this.blueSize) && (a == this.alphaSize)) {
                return config;
            }
        }

        // Returning null makes ConfigChooser.chooseConfig throw.
        return null;
    }
}
