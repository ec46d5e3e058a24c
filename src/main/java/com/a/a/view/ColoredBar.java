/*
 * Draws one two-vertex line from the origin along x, with depth testing off, alpha blending on and
 * a uniform color. The ARGB color is split into normalized floats once and handed to the shader as
 * u_color when the shape is attached. setAlpha scales that alpha, and hasShape reports false once
 * the alpha is zero, which stops Culler from submitting the shape. onFraction moves the line's end
 * vertex and the measured width together.
 */
package com.a.a.view;

import android.graphics.Color;

import com.lannonia.core.BlendState;
import com.lannonia.core.DepthState;
import com.lannonia.core.RenderStates;
import com.lannonia.core.ShaderManager;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.LineList;
import com.a.a.geometry.RenderState;
import com.a.a.f.layout.MeasureSpecs;

public class ColoredBar extends GLView {
    private float[] colorArray;

    private float lineWidth;
    private float lineLength;
    private int lineColor;

    public ColoredBar(float a, float b, int color) {
        super("Line");

        colorArray = new float[4];
        this.lineWidth = a;
        this.lineLength = b;
        this.lineColor = color;

        Geometry geo = new LineList(2);
        geo.setVertex(0, 0, 0, 0);
        geo.setVertex(1, a, 0, 0);

        RenderStates rs = new RenderStates();
        rs.setDepthState(DepthState.DISABLED);
        rs.setBlendState(BlendState.ALPHA);

        RenderState state = new RenderState();
        state.setGeometry(geo);
        state.setStates(rs);
        state.setProgram(ShaderManager.getColorUniformProgram());

        // Example: color 0x80FF0000 gives {1, 0, 0, about 0.502}.
        colorArray[0] = (float)Color.red(color) / 255f;
        colorArray[1] = (float)Color.green(color) / 255f;
        colorArray[2] = (float)Color.blue(color) / 255f;
        colorArray[3] = (float)Color.alpha(color) / 255f;

        this.setShape(state);
    }

    public void onFraction(float fraction) {
        this.lineWidth = fraction;

        getShape().getGeometry().setVertex(1, fraction, 0, 0);
    }

    @Override
    protected void measure(int w, int h, int d) {
        setMeasuredDimensions(MeasureSpecs.toMilliUnits(this.lineWidth), MeasureSpecs.toMilliUnits(this.lineLength), 0);
    }

    @Override
    public void onShapeAttached(RenderState state) {
        state.setUniform("u_color", colorArray);
    }

    @Override
    protected boolean hasShape() {
        return colorArray[3] > 0f;
    }

    /**
     * Always scales the color's own alpha rather than the current value, so repeated calls do not
     * compound; 0.5 applied to alpha 0x80 gives about 0.251.
     */
    public void setAlpha(float alpha) {
        colorArray[3] = (float)Color.alpha(lineColor) / 255f * alpha;
    }

}
