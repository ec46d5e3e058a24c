package com.a.a.view;

/**
 * RGB 888 with no alpha, a 16-bit depth buffer or none, and no stencil.
 */
class DefaultConfigChooser extends SimpleConfigChooser {
    public DefaultConfigChooser(GLView2 surfaceView, boolean needDepth) {
        // Red, green, blue, alpha, depth and stencil sizes in bits.
        super(surfaceView, 8, 8, 8, 0, needDepth ? 16 : 0, 0);
    }
}
