/*
 * Runnable that performs a click on the view it was created with.
 */
package com.a.a.view;

class TapRunnable implements Runnable {
    final GLView view;

    TapRunnable(GLView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.performClick();
    }
}
