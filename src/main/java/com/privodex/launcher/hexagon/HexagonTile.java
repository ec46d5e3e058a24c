/*
 * An AppIcon that acts as a HexagonShape. It takes its half sizes and spans from its scaled size
 * and maps coordinates relative to that size.
 */
package com.privodex.launcher.hexagon;

import com.privodex.launcher.icon.AppIcon;
import com.lannonia.core.Material;

public class HexagonTile extends AppIcon implements HexagonShape {
    private float xOffset;
    private float yOffset;

    public HexagonTile(float selectionRadius, float margin, Material material, String label) {
        super(selectionRadius, margin, label, material);
    }

    @Override
    public float getHalfHeight() {
        return getScaledHeight() * 0.5f;
    }

    @Override
    public float getHalfWidth() {
        return getScaledWidth() * 0.5f;
    }

    @Override
    public float getHalfHeightSpan() {
        return getScaledHeight() * 0.5f;
    }

    @Override
    public HexagonView getParentLayout() {
        // Requires an attached tile whose grandparent is a HexagonView; there is no null check.
        return (HexagonView) getParent().getParent();
    }

    @Override
    public float getHalfWidthSpan() {
        return getScaledWidth() * 0.5f;
    }

    @Override
    public float toLayoutX(float x) {
        // x 4 with a scaled width of 2 and an xOffset of 0 gives 1.
        return xOffset + (0.5f * (x - getScaledWidth()));
    }

    @Override
    public float toLayoutY(float y) {
        // Halves y, then subtracts the updateShapeBounds() value and half the getTexture() value
        // before adding yOffset.
        return y * 0.5f - updateShapeBounds() - getTexture() * 0.5f + yOffset;
    }
}
