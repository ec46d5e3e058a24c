package com.a.a.view;

/**
 * A GL call wrapper (tracing, checking) that the view can be given and keeps. The ES 2 render
 * thread draws through the GLES20 statics, so no GL object passes through it.
 */
public interface GlWrapper {
}
