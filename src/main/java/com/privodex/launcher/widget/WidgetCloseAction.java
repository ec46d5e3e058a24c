package com.privodex.launcher.widget;

import com.privodex.launcher.hexagon.HexagonTile;
import com.privodex.launcher.hexagon.HexagonView;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.NoOpAnimationListener;

/**
 * Animation listener that grows a widget out of a hexagon tile.
 */
class WidgetCloseAction extends NoOpAnimationListener {

    /**
     * The parent widget container.
     */
    final WidgetContainer parent;

    /**
     * The target widget.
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
    WidgetCloseAction(WidgetContainer widgetContainer, WidgetHostCell target,
            HexagonTile source, float startX, float startY, float endX,
            float endY, HexagonView listener) {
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
        // Clamped to 0.1, the same floor as the starting scale, so the widget never collapses to
        // zero size.
        fraction = Math.max(0.1f, fraction);
        target.onFraction(fraction);
        target.setScaleX(fraction);
        target.setScaleY(fraction);
        target.invalidateTransform();
        // The container is invalidated each frame so the scale change is redrawn.
        parent.invalidate();
    }

    /** {@inheritDoc} */
    @Override
    public void onStart(Animation animation) {
        // The start position is the source tile's world position minus the offsets. The steps here
        // are the same as in WidgetOpenAction, so this also grows from the tile.
        target.setTranslationX(source.getWorldX() - startX);
        target.setTranslationY(source.getWorldY() - startY);
        target.setScaleX(0.1f);
        target.setScaleY(0.1f);
        target.invalidateTransform();
    }

    /** {@inheritDoc} */
    @Override
    public void onEnd(Animation animation) {
        // On end the widget jumps to the end position and the hexagon view's panel background is
        // switched on.
        target.setTranslationX(endX);
        target.setTranslationY(endY);
        listener.setPanelBackground(true);
    }
}
