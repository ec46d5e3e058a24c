/*
 * Root of the view tree with two fixed children: a scene layer, then an overlay layer added after
 * it. Touch goes to the overlay first and reaches the scene only when the overlay does not consume
 * it. updateMaterial and onCleanStart return the scene and overlay roots, which Culler tests
 * against the camera frustum and the shadow frustum respectively.
 */
package com.a.a.view;

import android.view.MotionEvent;

import com.privodex.launcher.drag2.DragLayer;
import com.a.a.f.layout.StackLayout;

public class RootView extends GLView {
    private GLView sceneRoot;
    private GLView overlayRoot;

    public RootView() {
        super("RootView");

        sceneRoot = new StackLayout("SceneRoot");
        sceneRoot.setLayoutParams(ChildLayoutParams.defaults());

        overlayRoot = new DragLayer();
        overlayRoot.setLayoutParams(ChildLayoutParams.defaults());

        super.add(this.sceneRoot);
        super.add(this.overlayRoot);
    }

    public void addToScene(GLView child) {
        sceneRoot.add(child);
    }

    public void addToOverlay(GLView child) {
        overlayRoot.add(child);
    }

    public void removeFromOverlay(GLView child) {
        overlayRoot.removeChild(child);
    }

    @Override
    protected boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = this.overlayRoot.dispatchTouchEvent(event);
        if (result) {
            return true;
        }
        
        return this.sceneRoot.dispatchTouchEvent(event);
    }

    public GLView updateMaterial() {
        return this.sceneRoot;
    }

    public GLView onCleanStart() {
        return this.overlayRoot;
    }

}
