/*
 * GLView that draws a shape with a u_color uniform array: onShapeAttached passes the array to the
 * shape, onFraction writes the fade alpha into its fourth slot, and setRedChannel writes its first
 * slot.
 */
package com.privodex.launcher.widget.utility;

import com.a.a.geometry.RenderState;
import com.a.a.view.GLView;

class TintedSprite
        extends GLView {
    private float alpha = 1.0F;
    private float[] alphaUniform = {this.alpha};
    private float[] colorUniform = {1.0F, 1.0F, 1.0F, 1.0F};

    public TintedSprite(RenderState shape) {
        super(shape);
        unmarkHitTestable();
    }

    public void onFraction(float fraction) {
        // Both alphas are base alpha × fraction, e.g. base 0.8 at fraction 0.5 gives 0.4.
        this.alphaUniform[0] = (this.alpha * fraction);
        this.colorUniform[3] = (fraction * this.alpha);
    }

    @Override
    public void onShapeAttached(RenderState shape) {
        shape.setUniform("u_color", this.colorUniform);
    }

    public void setBaseAlpha(float alpha) {
        // Takes effect on the next onFraction call, not immediately.
        this.alpha = alpha;
    }

    public void setRedChannel(float red) {
        // Values above 1 are stored as given; MemoryCleaner passes 4 × progress.
        this.colorUniform[0] = red;
    }
}
