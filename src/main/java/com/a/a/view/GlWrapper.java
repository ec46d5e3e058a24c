package com.a.a.view;

import javax.microedition.khronos.opengles.GL;

/**
 * Wraps the GL interface of a new context, for instance to trace or check calls.
 */
public interface GlWrapper {
    GL wrap(GL gl);
}
