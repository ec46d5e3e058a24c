package com.privodex.launcher.widget;

import android.content.ComponentName;

import com.lannonia.core.Material;

/**
 * Layout data and cached content of a widget view, kept as the view's tag.
 */
public class WidgetProviderInfo {

    /**
     * The component of the widget provider.
     */
    public ComponentName provider;

    /**
     * The width measure specification. Pass this to the view's measure method.
     */
    public int widthSpec;

    /**
     * The height measure specification. Pass this to the view's measure method.
     */
    public int heightSpec;

    /**
     * The final width of the widget.
     */
    public int width;

    /**
     * The final height of the widget.
     */
    public int height;

    /**
     * The cached content to be drawn in the scene.
     */
    public Material cachedTexture;

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // Only the provider is shown; layout data is left out.
        return "provider=" + provider;
    }
}
