/*
 * A GLView that draws a flat shape of the given radius with the supplied material, alpha blending,
 * no depth test and a u_color uniform. It serves as a HexagonShape whose half sizes and spans are
 * all zero.
 */
package com.privodex.launcher.hexagon;

import com.a.a.geometry.Geometry;
import com.a.a.geometry.GeometryUtils;
import com.a.a.geometry.RenderState;
import com.a.a.geometry.ShapeParams;
import com.a.a.view.GLView;
import com.lannonia.core.BlendState;
import com.lannonia.core.DepthState;
import com.lannonia.core.Material;
import com.lannonia.core.RenderStates;
import com.lannonia.core.ShaderManager;

public class HexagonBackground extends GLView implements HexagonShape {
    /**
     * Starts as opaque white; setColor writes into this array in place.
     */
    private float[] color = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
    private float yOffset = -0.15f;

    public HexagonBackground(float radius, Material material) {
        super("HexagonTexture");
        Geometry shape = GeometryUtils.getShape(new ShapeParams(1, radius, radius, 0.0f, true));
        RenderStates states = new RenderStates();
        states.setDepthState(DepthState.DISABLED);
        states.setBlendState(BlendState.ALPHA);
        states.setMaterial(material);
        RenderState state = new RenderState();
        state.setStates(states);
        state.setGeometry(shape);
        state.setProgram(ShaderManager.getTrashcanProgram());
        setShape(state);
        // Shifts the origin by half the radius on both axes, so radius 2 gives origin (-1, -1).
        setOrigin((-radius) * 0.5f, (-radius) * 0.5f, 0.0f);
    }

    @Override
    public void onFraction(float fraction) {
    }

    public void setColor(float r, float g, float b, float a) {
        this.color[0] = r;
        this.color[1] = g;
        this.color[2] = b;
        this.color[3] = a;
    }

    @Override
    public void onShapeAttached(RenderState state) {
        state.setUniform("u_color", this.color);
    }

    @Override
    public float getHalfHeight() {
        return 0.0f;
    }

    @Override
    public float getHalfWidth() {
        return 0.0f;
    }

    @Override
    public float getHalfHeightSpan() {
        return 0.0f;
    }

    @Override
    public HexagonView getParentLayout() {
        if (getParent() != null) {
            // Returns the grandparent, which must be a HexagonView; a view without a parent yields
            // null.
            return (HexagonView) getParent().getParent();
        }
        return null;
    }

    @Override
    public float getHalfWidthSpan() {
        return 0.0f;
    }

    @Override
    public float toLayoutX(float x) {
        // Halves x and adds no offset, unlike toLayoutY.
        return 0.5f * x;
    }

    @Override
    public float toLayoutY(float y) {
        // Halves y and adds yOffset, so y = 1 gives 0.5 - 0.15 = 0.35.
        return (0.5f * y) + this.yOffset;
    }
}
