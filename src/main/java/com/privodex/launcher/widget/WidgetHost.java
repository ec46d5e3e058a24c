package com.privodex.launcher.widget;

import com.a.a.geometry.Geometry;

/**
 * Describes an android widget.
 */
public interface WidgetHost {

    /**
     * Callback for drag start.
     */
    void onDragStart();

    /**
     * Callback for drag end.
     */
    void onDragEnd();
    
    /**
     * @return the geometry of the widget's shape
     */
    Geometry getTexture();

    /**
     * @return the item info of the widget
     */
    Object getItemInfo();

    /**
     * Sets the item info of the widget.
     */
    void setTag(Object tag);
}
