/*
 * The guarded flags are shared between callers on other threads and this thread, and each setter
 * notifies the shared monitor so the loop in guardedRun checks them again. Each pass of the loop
 * makes or drops the EGL surface and context to match the flags, then leaves the lock to run one
 * queued event or draw one frame. onSurfaceDestroyed and requestStop block until this thread has
 * answered, either by dropping the surface or by exiting.
 */
package com.a.a.view;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * The thread that owns the EGL context of a GLView2. It waits until the view has a surface with a
 * size and is not paused, sets up EGL through the view's chooser and factories, then calls the
 * renderer: onSurfaceChanged when the surface is made or resized, and onDrawFrame under the view's
 * render lock, swapping after each frame. In render mode 1 it draws continuously, in mode 0 only
 * when asked. Runnables given to queueEvent run on it between frames.
 */
public class RenderThread extends Thread {
    /**
     * This is the error code eglGetError reports when the context is lost; after it, both the
     * surface and the context are rebuilt.
     */
    private static final int EGL_CONTEXT_LOST = 0x300E;

    private final GLView2 view;
    private final Renderer renderer;
    /**
     * Every access to the guarded fields synchronizes on this object, and all waits use it too, so
     * one notifyAll wakes both the loop and any blocked caller.
     */
    private final ThreadLoader lock = GLView2.defaultLoader;
    /**
     * Holds runnables from queueEvent in FIFO order; the loop takes one per pass, ahead of any
     * frame.
     */
    private final ArrayList<Runnable> eventQueue = new ArrayList<Runnable>();

    // Guarded by lock.
    private boolean shouldExit;
    private boolean exited;
    private boolean requestPaused;
    private boolean paused;
    private boolean hasSurface;
    private boolean surfaceIsBad;
    private boolean haveEglContext;
    private boolean haveEglSurface;
    private boolean sizeChanged = true;
    /**
     * Starts true so that even in render mode 0 a first frame is drawn once the surface is ready.
     */
    private boolean requestRender = true;
    private int width;
    private int height;
    /**
     * Mode 1 draws on every pass and mode 0 draws only after a request; readyToDraw checks for
     * exactly 1.
     */
    private int renderMode = 1;

    private EGL10 egl;
    private EGLDisplay eglDisplay;
    private EGLConfig eglConfig;
    private EGLContext eglContext;
    private EGLSurface eglSurface;

    RenderThread(GLView2 view, Renderer renderer) {
        super("GLThread");
        this.view = view;
        this.renderer = renderer;
    }

    @Override
    public void run() {
        try {
            guardedRun();
        }
        catch (InterruptedException e) {
            // asked to end
        }
        finally {
            // Runs on every exit path, including exceptions from startEgl or the renderer, so the
            // EGL objects are released and waiters in onSurfaceDestroyed and requestStop see
            // exited and return.
            synchronized (lock) {
                releaseSurface();
                releaseContext();
                exited = true;
                lock.notifyAll();
            }
        }
    }

    /**
     * Every condition must hold; a surface whose width is still 0 keeps the loop waiting.
     */
    private boolean readyToDraw() {
        return !paused && hasSurface && !surfaceIsBad && width > 0 && height > 0
                && (requestRender || renderMode == 1);
    }

    private void guardedRun() throws InterruptedException {
        while (true) {
            Runnable event = null;
            // These locals carry state out of the lock, so the event or renderer runs without
            // holding it and callers can change flags in the meantime.
            boolean changed = false;
            int w = 0;
            int h = 0;

            synchronized (lock) {
                while (true) {
                    // Exit is checked before the event queue, so runnables still queued on a stop
                    // never run.
                    if (shouldExit) {
                        return;
                    }
                    // Events come before drawing: one event runs per pass, and the loop then comes
                    // back for the next one.
                    if (!eventQueue.isEmpty()) {
                        event = eventQueue.remove(0);
                        break;
                    }
                    // The loop takes on the requested pause state here and wakes any waiters.
                    if (paused != requestPaused) {
                        paused = requestPaused;
                        lock.notifyAll();
                    }
                    // The window surface is dropped when paused or when the holder surface is
                    // gone; the notify lets onSurfaceDestroyed, which waits on haveEglSurface,
                    // return.
                    if ((paused || !hasSurface) && haveEglSurface) {
                        releaseSurface();
                        lock.notifyAll();
                    }
                    // The context is kept over a pause only when the view asks to preserve it.
                    if (paused && haveEglContext && !view.preserveEGLContextOnPause) {
                        releaseContext();
                    }
                    if (readyToDraw()) {
                        // The context must exist before createSurface, which makes the surface and
                        // the context current together.
                        if (!haveEglContext) {
                            startEgl();
                            haveEglContext = true;
                        }
                        if (!haveEglSurface) {
                            // A bad surface makes readyToDraw false, so the loop waits until
                            // onSurfaceCreated clears the flag.
                            if (!createSurface()) {
                                surfaceIsBad = true;
                                lock.notifyAll();
                                continue;
                            }
                            haveEglSurface = true;
                            // A new surface forces onSurfaceChanged even when the size is
                            // unchanged.
                            sizeChanged = true;
                        }
                        changed = sizeChanged;
                        sizeChanged = false;
                        // Clears the one-shot request, so in mode 0 the next frame needs another
                        // requestRender, resize or resume.
                        requestRender = false;
                        w = width;
                        h = height;
                        lock.notifyAll();
                        break;
                    }
                    // Sleeps here when nothing is ready, until a setter notifies.
                    lock.wait();
                }
            }

            if (event != null) {
                event.run();
                continue;
            }

            if (changed) {
                renderer.onSurfaceChanged(w, h);
            }
            // Holding the view's render lock keeps onDrawFrame from overlapping other code that
            // takes the same lock.
            view.lockRender();
            try {
                renderer.onDrawFrame();
            }
            finally {
                view.unlockRender();
            }
            // On a lost context, both the surface and the context are dropped so the next pass
            // rebuilds them; any other swap error marks the surface bad until onSurfaceCreated.
            if (!egl.eglSwapBuffers(eglDisplay, eglSurface)) {
                synchronized (lock) {
                    if (egl.eglGetError() == EGL_CONTEXT_LOST) {
                        releaseSurface();
                        releaseContext();
                    }
                    else {
                        surfaceIsBad = true;
                    }
                }
            }
        }
    }

    /**
     * Gets the default display, initializes it, then asks the view's chooser for a config and the
     * view's factory for a context; a failure throws out of guardedRun into the finally block in
     * run.
     */
    private void startEgl() {
        egl = (EGL10) EGLContext.getEGL();
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed");
        }
        // The call needs this array for the EGL version, and its contents are not read.
        if (!egl.eglInitialize(eglDisplay, new int[2])) {
            throw new RuntimeException("eglInitialize failed");
        }
        eglConfig = view.eglConfigChooser.chooseConfig(egl, eglDisplay);
        eglContext = view.eglContextFactory.createContext(egl, eglDisplay, eglConfig);
        if (eglContext == null || eglContext == EGL10.EGL_NO_CONTEXT) {
            eglContext = null;
            throw new RuntimeException("createContext failed: 0x" + Integer.toHexString(egl.eglGetError()));
        }
    }

    private boolean createSurface() {
        // The view's SurfaceHolder is passed as the native window.
        eglSurface = view.eglWindowSurfaceFactory.createWindowSurface(egl, eglDisplay, eglConfig, view.getHolder());
        if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
            eglSurface = null;
            return false;
        }
        // A surface that cannot be made current is destroyed at once rather than kept.
        if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            view.eglWindowSurfaceFactory.destroySurface(egl, eglDisplay, eglSurface);
            eglSurface = null;
            return false;
        }
        return true;
    }

    private void releaseSurface() {
        if (haveEglSurface) {
            // Detaches the surface and the context from this thread before the surface is
            // destroyed.
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            view.eglWindowSurfaceFactory.destroySurface(egl, eglDisplay, eglSurface);
            eglSurface = null;
            haveEglSurface = false;
        }
    }

    private void releaseContext() {
        if (haveEglContext) {
            view.eglContextFactory.destroyContext(egl, eglDisplay, eglContext);
            // The display is terminated as well, so the next startEgl initializes it again.
            egl.eglTerminate(eglDisplay);
            eglContext = null;
            haveEglContext = false;
        }
    }

    public int getRenderMode() {
        synchronized (lock) {
            return renderMode;
        }
    }

    /**
     * The notify makes a waiting loop check readyToDraw again with the new mode.
     */
    public void setRenderMode(int renderMode) {
        synchronized (lock) {
            this.renderMode = renderMode;
            lock.notifyAll();
        }
    }

    public void requestRender() {
        synchronized (lock) {
            requestRender = true;
            lock.notifyAll();
        }
    }

    /**
     * A caller on any thread can queue a runnable; it runs on the render thread before the next
     * frame.
     */
    public void queueEvent(Runnable r) {
        synchronized (lock) {
            eventQueue.add(r);
            lock.notifyAll();
        }
    }

    public void onSurfaceCreated() {
        synchronized (lock) {
            hasSurface = true;
            // Clearing surfaceIsBad gives a newly created holder surface another try.
            surfaceIsBad = false;
            lock.notifyAll();
        }
    }

    /**
     * Waits until the thread has let the surface go, as the holder's callback must.
     */
    public void onSurfaceDestroyed() {
        synchronized (lock) {
            hasSurface = false;
            lock.notifyAll();
            // Waiting also ends when the thread has exited or the caller is interrupted; the
            // interrupt flag is set again so the caller still sees it.
            while (haveEglSurface && !exited && !Thread.currentThread().isInterrupted()) {
                try {
                    lock.wait();
                }
                catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void onWindowResized(int width, int height) {
        synchronized (lock) {
            this.width = width;
            this.height = height;
            // Setting both flags means the next frame calls onSurfaceChanged with the new size,
            // even in mode 0.
            sizeChanged = true;
            requestRender = true;
            lock.notifyAll();
        }
    }

    public void onPause() {
        synchronized (lock) {
            // Only the request is set here; the loop applies it and releases the surface.
            requestPaused = true;
            lock.notifyAll();
        }
    }

    public void onResume() {
        synchronized (lock) {
            requestPaused = false;
            // Requesting a render makes a frame appear after resume, even in mode 0.
            requestRender = true;
            lock.notifyAll();
        }
    }

    /**
     * Ends the thread and waits for it; it is not started again.
     */
    public void requestStop() {
        // Polls with a 100 ms timeout as well as waiting for a notify, and stops once the thread
        // is no longer alive; an interrupt sets the flag again and returns without waiting
        // further.
        synchronized (lock) {
            shouldExit = true;
            lock.notifyAll();
            while (!exited && isAlive()) {
                try {
                    lock.wait(100);
                }
                catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
