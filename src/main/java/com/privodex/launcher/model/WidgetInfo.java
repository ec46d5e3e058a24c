package com.privodex.launcher.model;

/**
 * A built-in widget on a widget page; itemType is its widget type (10001 cleaner 1x1, 10002
 * switcher 4x1, 10003 clock 4x2).
 */
public class WidgetInfo extends ItemInfo {
}
