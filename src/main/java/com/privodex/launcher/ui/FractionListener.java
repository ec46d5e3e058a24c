package com.privodex.launcher.ui;

/**
 * Receives the progress of an animation.
 */
public interface FractionListener {
    /**
     * Called on each step of an animation with its progress at that step.
     */
    public void onFraction(float fraction);
}
