/*
 * A SurfaceView that owns a render thread and forwards surface lifecycle, pause, resume and render
 * requests to it. EGL setup objects are set through setters that are allowed only until
 * setRenderer starts the thread, and setRenderer fills any still unset with defaults. A
 * RenderHandler on the render engine's looper holds the content root. Touch events go to the
 * engine and then to that handler while holding glLock, the same fair lock that lockRender and
 * unlockRender expose, so touch dispatch never overlaps other work done under that lock.
 */
package com.a.a.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;


import java.util.concurrent.locks.ReentrantLock;

public class GLView2 extends SurfaceView implements SurfaceHolder.Callback, GLRenderer {
    static final ThreadLoader defaultLoader = new ThreadLoader();

    /**
     * True after the view has been detached and not yet reattached; onAttachedToWindow uses it to
     * decide whether to rebuild the render thread.
     */
    private boolean attached;
    int debugFlags;
    EglConfigChooser eglConfigChooser;
    int eglContextClientVersion;
    EglContextFactory eglContextFactory;
    EglWindowSurfaceFactory eglWindowSurfaceFactory;
    private RenderHandler handler;
    boolean initialized;
    GlWrapper glWrapper;
    boolean preserveEGLContextOnPause;
    private com.lannonia.core.GLRenderer renderEngine;
    RenderThread renderThread;
    private Renderer renderer;
    private ChildLayoutParams winLayoutParams;

    /**
     * A fair lock, so waiting threads acquire it in arrival order.
     */
    ReentrantLock glLock = new ReentrantLock(true);

    public GLView2(Context context) {
        super(context);

        this.initialized = true;

        init();
    }

    private void init() {
        getHolder().addCallback(this);

        // The version must be set before chooseConfig, because ConfigChooser reads it in its
        // constructor to add the ES 2 renderable attribute.
        setEGLContextClientVersion(2);
        setPreserveEGLContextOnPause(true);
        // Requests exactly 8 bits for each color channel and for alpha, at least 16 depth bits,
        // and no minimum stencil size.
        chooseConfig(8, 8, 8, 8, 16, 0);

        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    private void checkNotStarted() {
        // Every setter guarded by this check must run before setRenderer, since that is where the
        // render thread is created.
        if (this.renderThread != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
    }

    @Override
    public void lockRender() {
        this.glLock.lock();
    }

    public void chooseConfig(int red, int green, int blue, int alpha, int depth, int stencil) {
        setEGLConfigChooser(new SimpleConfigChooser(this, red, green, blue, alpha, depth, stencil));
    }

    @Override
    public void queueEvent(Runnable runnable) {
        this.renderThread.queueEvent(runnable);
    }

    @Override
    public void unlockRender() {
        this.glLock.unlock();
    }

    @Override
    public void requestRender() {
        // Like the other render-thread delegates, this needs setRenderer to have run first; until
        // then renderThread is null.
        this.renderThread.requestRender();
    }

    public void onResume() {
        this.renderThread.onResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Without a content view the event is dropped, yet true is still returned, so the view
        // keeps receiving the rest of the gesture.
        if (this.handler != null) {
            this.renderEngine.onTouchEvent(event);

            try {
                this.glLock.lock();

                this.handler.dispatchTouchEvent(event);
            }
            finally {
                this.glLock.unlock();
            }
        }

        return true;
    }

    public void onPause() {
        this.renderThread.onPause();
    }

    @Override
    public RootView getContentView() {
        if (this.handler != null) {
            return this.handler.getContentView();
        }
        else {
            return null;
        }
    }

    public int getDebugFlags() {
        return this.debugFlags;
    }

    public boolean getPreserveEGLContextOnPause() {
        return this.preserveEGLContextOnPause;
    }

    @Override
    public com.lannonia.core.GLRenderer getRenderEngine() {
        return this.renderEngine;
    }

    public int getRenderMode() {
        return this.renderThread.getRenderMode();
    }

    public GLView2 getSurfaceView() {
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Restart the render thread after a detach, keeping its render mode.
        if (this.attached && this.renderer != null) {
            // Mode 1 is the fallback when no earlier thread exists, and setRenderMode is called
            // only when the saved mode differs from it.
            int renderMode = 1;

            if (this.renderThread != null) {
                renderMode = this.renderThread.getRenderMode();
            }

            // A new thread is created because onDetachedFromWindow asked the old one to stop.
            this.renderThread = new RenderThread(this, this.renderer);
            if (renderMode != 1) {
                this.renderThread.setRenderMode(renderMode);
            }

            this.renderThread.start();
        }

        // Cleared on every attach, so the first attach after construction starts nothing;
        // setRenderer has already started that thread.
        this.attached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.renderThread != null) {
            this.renderThread.requestStop();
        }

        this.attached = true;

        super.onDetachedFromWindow();
    }

    public void setContentView(RootView root) {
        if (this.handler == null) {
            // setRenderEngine must run first. The handler is created only once, then reused, and
            // runs on the engine handler's looper.
            this.handler = new RenderHandler(this.renderEngine.getHandler().getLooper(), this.renderEngine, this);
        }

        // winLayoutParams replaces the handler's default params, and RenderHandler reads their
        // width, height and depth on every frame, so setWinLayoutParams must come before this
        // call.
        this.handler.setContentView(root, this.winLayoutParams);
    }

    public void setDebugFlags(int flags) {
        this.debugFlags = flags;
    }

    public void setEGLConfigChooser(EglConfigChooser config) {
        checkNotStarted();
        this.eglConfigChooser = config;
    }

    public void setEGLConfigChooser(boolean needDepth) {
        setEGLConfigChooser(new DefaultConfigChooser(this, needDepth));
    }

    public void setEGLContextClientVersion(int version) {
        checkNotStarted();

        this.eglContextClientVersion = version;
    }

    public void setEGLContextFactory(EglContextFactory factory) {
        checkNotStarted();
        this.eglContextFactory = factory;
    }

    public void setEGLWindowSurfaceFactory(EglWindowSurfaceFactory factory) {
        checkNotStarted();

        this.eglWindowSurfaceFactory = factory;
    }

    public void setGLWrapper(GlWrapper wrapper) {
        this.glWrapper = wrapper;
    }

    public void setPreserveEGLContextOnPause(boolean preserve) {
        this.preserveEGLContextOnPause = preserve;
    }

    public void setRenderEngine(com.lannonia.core.GLRenderer engine) {
        this.renderEngine = engine;
        this.renderEngine.attachSurface(this);
    }

    public void setRenderMode(int renderMode) {
        this.renderThread.setRenderMode(renderMode);
    }

    public void setRenderer(Renderer renderer) {
        checkNotStarted();

        if (this.eglConfigChooser == null) {
            // init already installs a SimpleConfigChooser, so this default applies only if
            // eglConfigChooser was later set to null.
            this.eglConfigChooser = new DefaultConfigChooser(this, true);
        }

        if (this.eglContextFactory == null) {
            this.eglContextFactory = new ContextFactoryImpl(this);
        }

        if (this.eglWindowSurfaceFactory == null) {
            this.eglWindowSurfaceFactory = new WindowSurfaceFactory();
        }

        this.renderer = renderer;

        this.renderThread = new RenderThread(this, renderer);
        this.renderThread.start();
    }

    public void setWinLayoutParams(ChildLayoutParams params) {
        this.winLayoutParams = params;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.renderThread.onWindowResized(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.renderThread.onSurfaceCreated();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.renderThread.onSurfaceDestroyed();
    }

}
