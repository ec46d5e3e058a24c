/*
 * Renders a string into a bitmap and shows it as a textured, alpha-blended quad, tinted by a
 * four-float colour array. The constructor sizes the bitmap from the label's world size and the
 * screen width, draws the text with TextPainter, and builds the render state. setText draws into a
 * new bitmap on the same material. The colour array is passed to the shader as u_color when a
 * shape is attached.
 */
package com.privodex.launcher.apps;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.a.a.view.GLView;
import com.privodex.launcher.Launcher;
import com.lannonia.core.BlendState;
import com.lannonia.core.DepthState;
import com.lannonia.core.ShaderManager;
import com.lannonia.core.RenderStates;
import com.lannonia.core.text.TextPainter;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.GeometryUtils;
import com.a.a.geometry.RenderState;
import com.a.a.geometry.ShapeParams;

public class TextLabel extends GLView {
    private int bitmapWidth;
    private int bitmapHeight;
    protected String text = "";
    /**
     * RGBA tint, starting as opaque white. onFraction changes only the alpha; setColor changes all
     * four channels.
     */
    private float[] color = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
    private float width2;
    private float height2;
    private Paint paint;
    private Alignment alignment;
    private float textSize;

    public TextLabel(float paramFloat1, float paramFloat2, String paramString, Alignment alignment, float paramFloat3, float textSize) {
        super(paramString);
        this.width2 = paramFloat1;
        this.height2 = paramFloat2;
        // Flag 1 is Paint's anti-alias flag, and colour -1 is opaque white.
        this.paint = new Paint(1);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(0.5F);
        // paramFloat3 sets the paint's text size, while the separate textSize goes to TextPainter.
        this.paint.setTextSize(paramFloat3);
        this.paint.setColor(-1);
        this.paint.setShadowLayer(16.0F, 4.0F, 8.0F, -587202560);

        this.alignment = alignment;
        this.textSize = textSize;
        updateSize(paramString);
        Bitmap bitmap = Bitmap.createBitmap(this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_8888);
        TextPainter.draw(bitmap, paramString, this.paint, this.textSize, alignment);
        Geometry geometry = GeometryUtils.getShape(new ShapeParams(1, paramFloat1, paramFloat2, 0.0F, false));
        RenderStates stateSet = new RenderStates();
        // With depth testing off and alpha blending on, the transparent pixels around the text
        // show what lies behind the label.
        stateSet.setDepthState(DepthState.DISABLED);
        stateSet.setBlendState(BlendState.ALPHA);
        stateSet.setMaterial(new com.lannonia.core.Material(bitmap));

        RenderState shape = new RenderState();
        shape.setStates(stateSet);
        shape.setGeometry(geometry);
        shape.setProgram(ShaderManager.getTextureMulColorProgram());

        setShape(shape);
    }

    private void updateSize(String paramString) {
        // Bitmap width is the label width times a third of the screen width, and the height keeps
        // the aspect ratio. A width of 1.5 on a 1080-pixel screen gives 540, and a height of 0.5
        // then gives 180. The text itself does not affect the size.
        this.bitmapWidth = (int) (this.width2 / 3.0F * Launcher.getScreenWidth());
        this.bitmapHeight = (int) (this.bitmapWidth * (this.height2 / this.width2));
    }

    public void onFraction(float paramFloat) {
        this.color[3] = paramFloat;
    }

    @Override
    public void onShapeAttached(RenderState paramTransformable) {
        paramTransformable.setUniform("u_color", this.color);
    }

    public void setText(String paramString) {
        // text starts empty and the constructor never sets it, so the first call redraws even for
        // the constructor's string, and a call with an empty string does nothing. Without a shape,
        // nothing changes.
        if ((!this.text.equals(paramString)) && (getShape() != null)) {
            this.text = paramString;
            updateSize(paramString);
            Bitmap bitmap = Bitmap.createBitmap(this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_8888);
            TextPainter.draw(bitmap, paramString, this.paint, this.textSize, this.alignment);
            getShape().getStates().getMaterial().setBitmap(bitmap);
        }
    }

    /**
     * Sets the tint colour from an ARGB int, each channel scaled to 0..1.
     */
    public void setColor(int color) {
        // Example: 0x80FF0000 gives 1, 0, 0 and 128 / 255 = 0.502.
        float[] arrayOfFloat = this.color;
        arrayOfFloat[0] = (Color.red(color) / 255.0F);
        arrayOfFloat[1] = (Color.green(color) / 255.0F);
        arrayOfFloat[2] = (Color.blue(color) / 255.0F);
        arrayOfFloat[3] = (Color.alpha(color) / 255.0F);
    }
}
