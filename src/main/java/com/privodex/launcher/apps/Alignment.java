/*
 * Horizontal alignment choices that TextLabel passes to TextPainter when drawing.
 */
package com.privodex.launcher.apps;

public enum Alignment {
    LEFT, CENTER, RIGHT
}
