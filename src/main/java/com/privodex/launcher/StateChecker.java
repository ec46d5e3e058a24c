package com.privodex.launcher;

/**
 * A back-key handler on the launcher's stack: asked in turn, it returns true when it has taken
 * the key (closed its panel, left its mode).
 */
public interface StateChecker {
    /**
     * True when this handler has taken the back key.
     */
    boolean isEnabled();
}
