/*
 * Holds a one-element alpha array that onFraction overwrites and onShapeAttached binds as the
 * u_alpha uniform before the base class attaches the shape; an alpha of exactly zero makes
 * hasShape report no shape.
 */
package com.privodex.launcher.drag2;

import com.a.a.geometry.RenderState;
import com.a.a.view.GLView;

public class AlphaView extends GLView {

    protected float[] alpha = new float[] { 1.0f };

    public AlphaView() {
    }

    public AlphaView(RenderState state) {
        super(state);
    }

    /**
     * Sets the alpha used when drawing.
     */
    public void onFraction(float pageFraction) {
        alpha[0] = pageFraction;
    }

    @Override
    public void onShapeAttached(RenderState state) {
        // pass in the alpha.
        state.setUniform("u_alpha", alpha);
        super.onShapeAttached(state);
    }

    @Override
    protected boolean hasShape() {
        return alpha[0] != 0.0f;
    }
}
