package com.privodex.launcher.ui;

/**
 * Receives an animation or transition fraction, from 0 to 1.
 */
public interface FractionListener {
    void onFraction(float fraction);
}
