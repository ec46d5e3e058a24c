package com.a.a.view;

import android.view.ViewConfiguration;

/**
 * Runs once a press has lasted the tap timeout: from then on the press is timed as a possible
 * long press.
 */
class PressCheckRunnable implements Runnable {
    final GLView view;

    PressCheckRunnable(GLView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The tap timeout is handed on because that much of the press has already passed.
        view.scheduleLongPressCheck(ViewConfiguration.getTapTimeout());
    }
}
