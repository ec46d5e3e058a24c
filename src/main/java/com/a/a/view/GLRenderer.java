/*
 * Host operations that views need: posting work, the content root, the render engine, redraw
 * requests and the render lock.
 */
package com.a.a.view;


public interface GLRenderer {
    public boolean post(Runnable runnable);

    public RootView getContentView();

    public com.lannonia.core.GLRenderer getRenderEngine();

    public void requestRender();

    public void lockRender();

    public void unlockRender();

    public void queueEvent(Runnable runnable);

}
