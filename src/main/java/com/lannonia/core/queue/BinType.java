/*
 * Kinds of render bin, each flagged as holding transparent items or not.
 */
package com.lannonia.core.queue;

public enum BinType {

    MAIN_OPAQUE(false),

    MAIN_TRANSPARENT(true),

    SHADOWS(false);

    private final boolean transparent;

    private BinType(boolean transparent) {
        this.transparent = transparent;
    }
}
