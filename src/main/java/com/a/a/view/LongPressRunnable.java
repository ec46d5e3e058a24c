package com.a.a.view;

/**
 * Runs when a press has lasted the long-press timeout. If the view is still pressed and its long
 * click is handled, the tap that the release would give is dropped.
 */
class LongPressRunnable implements Runnable {
    final GLView view;

    LongPressRunnable(GLView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The flag is set only when the press is still held and performLongClick reports it
        // handled.
        if (view.isPressed() && view.getRenderer() != null && view.performLongClick()) {
            view.longPressTriggered = true;
        }
    }
}
