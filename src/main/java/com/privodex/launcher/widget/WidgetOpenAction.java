package com.privodex.launcher.widget;

import com.privodex.launcher.hexagon.HexagonTile;
import com.privodex.launcher.hexagon.HexagonView;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

/**
 * Animation listener that grows a widget out of a hexagon tile.
 */
class WidgetOpenAction extends NoOpAnimationListener {

    /**
     * The parent container.
     */
    final WidgetContainer parent;

    /**
     * The widget view.
     */
    private final WidgetHostCell target;

    /**
     * The source hexagon.
     */
    private final HexagonTile source;

    /**
     * Offset subtracted from the tile's x position at the start.
     */
    private final float startX;

    /**
     * Offset subtracted from the tile's y position at the start.
     */
    private final float startY;

    /**
     * End position x.
     */
    private final float endX;

    /**
     * End position y.
     */
    private final float endY;

    /**
     * The hexagon view updated when the animation ends.
     */
    private final HexagonView listener;

    /**
     * @param widgetContainer the parent container
     * @param target the widget
     * @param source the hexagon tile
     * @param startX start offset x
     * @param startY start offset y
     * @param endX end position x
     * @param endY end position y
     * @param listener the hexagon view updated after the animation
     */
    WidgetOpenAction(WidgetContainer widgetContainer, WidgetHostCell target,
            HexagonTile source, float startX, float startY,
            float endX, float endY, HexagonView listener) {
        parent = widgetContainer;
        this.target = target;
        this.source = source;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.listener = listener;
    }

    /** {@inheritDoc} */
    @Override
    public void onFraction(float fraction) {
        // Clamping to 0.1 matches the starting scale set in onStart, so an early frame never
        // shrinks the widget below its first size.
        fraction = Math.max(0.1f, fraction);
        target.onFraction(fraction);
        target.setScaleX(fraction);
        target.setScaleY(fraction);
        target.invalidateTransform();
        // The parent is invalidated as well as the widget, so the container redraws on every frame
        // of the growth.
        parent.invalidate();
    }

    /** {@inheritDoc} */
    @Override
    public void onStart(Animation animation) {
        // Starts at the tile's world position minus the given offsets, so the widget appears to
        // grow out of the tile.
        target.setTranslationX(source.getWorldX() - startX);
        target.setTranslationY(source.getWorldY() - startY);
        // Starts at one tenth of full size; onFraction then grows the scale up to the animation
        // fraction.
        target.setScaleX(0.1f);
        target.setScaleY(0.1f);
        target.invalidateTransform();
    }

    /** {@inheritDoc} */
    @Override
    public void onEnd(Animation animation) {
        // The final position is set only when the animation ends, so during the animation the
        // widget stays at its start translation and only its scale changes.
        target.setTranslationX(endX);
        target.setTranslationY(endY);
        target.invalidateTransform();
        parent.invalidate();
        listener.setPanelBackground(true);
    }
}
