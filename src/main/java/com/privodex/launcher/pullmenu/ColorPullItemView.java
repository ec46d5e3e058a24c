/*
 * A colored tile in the pull menu: it draws a flat shape in one RGBA color and holds a
 * horizontally centered FadingIcon that carries the menu entry's image, view id and click
 * listener. The shape is rebuilt from the measured size in needsRemeasure, and the color array is
 * handed to the shader's u_color uniform when the shape is attached.
 */
package com.privodex.launcher.pullmenu;

import android.graphics.Color;

import com.a.a.view.ClickListener;
import com.a.a.view.GLView;
import com.a.a.geometry.GeometryUtils;
import com.a.a.geometry.RenderState;
import com.a.a.geometry.ShapeParams;
import com.a.a.f.layout.MeasureSpecs;
import com.lannonia.core.Material;
import com.lannonia.core.ShaderManager;
import com.lannonia.core.shape.ShapeFactory;
import com.privodex.launcher.drag2.FadingIcon;

class ColorPullItemView extends GLView {
    private float[] color = new float[4];
    private FadingIcon content;

    public ColorPullItemView(int color1) {
        super("PullItemView");
        // Converts each 0–255 channel to 0–1; Color.argb(255, 140, 195, 24) gives about 0.549,
        // 0.765, 0.094 and 1.0.
        color[0] = Color.red(color1) / 255f;
        color[1] = Color.green(color1) / 255f;
        color[2] = Color.blue(color1) / 255f;
        color[3] = Color.alpha(color1) / 255f;
        content = new FadingIcon(0.3f, 0.3f, null);
        add(content);
    }

    /**
     * Changes only the alpha channel; red, green and blue keep their constructor values.
     */
    public void onFraction(float alpha) {
        this.color[3] = alpha;
    }

    @Override
    public void onShapeAttached(RenderState renderState) {
        renderState.setUniform("u_color", color);
    }

    /**
     * Forwards to the icon's performClick; PullContainer calls this when a pull on the tile is
     * completed.
     */
    public void updateMaterial() {
        content.performClick();
    }

    public void setTouchListener(ClickListener listener) {
        content.setClickListener(listener);
    }

    @Override
    protected boolean needsRemeasure(int speicalParam, int hfactor, int fromTime) {
        ShapeParams params = new ShapeParams(1, MeasureSpecs.fromMilliUnits(speicalParam),
                                                MeasureSpecs.fromMilliUnits(hfactor), 0, false);
        setShape(ShapeFactory.create(null, GeometryUtils.getShape(params),
                ShaderManager.getColorUniformProgram()));
        return super.needsRemeasure(speicalParam, hfactor, fromTime);
    }

    public void setIcon(Material material) {
        content.setMaterial(material);
    }

    public void setPageCount(int androidId) {
        content.setViewId(androidId);
    }

    @Override
    protected void onLayout() {
        float scaledWidth = getScaledWidth();
        content.setOrigin((scaledWidth - content.getScaledWidth()) * 0.5f, 0.05f, 0.1f);
    }
}
