/*
 * Handler that dispatches every message while holding the renderer's render lock; message 2
 * triggers a render request.
 */
package com.a.a.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ScopedHandler extends Handler {
    private GLRenderer renderer;

    public ScopedHandler(GLRenderer renderer, Looper looper) {
        super(looper);

        this.renderer = renderer;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Wrapping dispatchMessage rather than handleMessage also covers posted Runnables, which
        // never reach handleMessage.
        this.renderer.lockRender();
        try {
            super.dispatchMessage(msg);
        }
        finally {
            this.renderer.unlockRender();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // render request
            case 2:
                this.renderer.requestRender();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

}
