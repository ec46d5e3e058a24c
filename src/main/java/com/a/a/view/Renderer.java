package com.a.a.view;

/**
 * What the render thread calls, with its context current: once the surface is made, when its size
 * changes, and for every frame. Drawing goes through GLES20.
 */
public interface Renderer {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onDrawFrame();
}
