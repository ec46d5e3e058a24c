package com.a.a.view;

/**
 * What the render thread calls, with its context current: when the surface gets its size, and
 * for every frame. Drawing goes through GLES20.
 */
public interface Renderer {
    /**
     * Called before the first frame of each new surface and on every resize.
     */
    void onSurfaceChanged(int width, int height);

    void onDrawFrame();
}
