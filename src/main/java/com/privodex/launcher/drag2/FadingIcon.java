/*
 * Draws a textured quad whose alpha is driven by animations. fadeIn and fadeOut reuse one lazily
 * created InterpolatedAnimation and swap in a ShowAnimation or HideAnimation listener, which calls
 * onFraction on every frame. onFraction scales the value by maxAlpha, stores it in the array bound
 * as u_alpha, and chooses between the alpha and opaque texture programs. The listeners also write
 * the progress field, so a fade started midway begins from the current level.
 */
package com.privodex.launcher.drag2;

import com.lannonia.core.ShaderManager;
import com.lannonia.core.ShaderProgram;
import com.lannonia.core.Material;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.a.a.geometry.GeometryUtils;
import com.a.a.geometry.RenderState;
import com.a.a.geometry.ShapeParams;
import com.lannonia.core.shape.ShapeFactory;
import com.a.a.view.GLView;

public class FadingIcon extends GLView implements ProgressListener {

    private static ShaderProgram textureProgram = ShaderManager.getTextureProgram();

    private static ShaderProgram textureAlphaProgram = ShaderManager.getTextureAlphaProgram();

    private InterpolatedAnimation animation;

    private float[] alpha = new float[] { 1.0f };

    private float maxAlpha = 1.0f;

    float progress;

    /**
     * Sets the alpha and switches to the alpha shader while the icon is translucent.
     */
    @Override
    public void onFraction(float pageFraction) {
        alpha[0] = maxAlpha * pageFraction;
        // Below 0.98 the alpha program is used, and at 0.98 or above the plain texture program;
        // the program is replaced only when it differs. For example, maxAlpha 1 and fraction 0.5
        // give alpha 0.5, which selects the alpha program.
        if (alpha[0] < 0.98f && getShape().getProgram() != textureAlphaProgram) {
            getShape().setProgram(textureAlphaProgram);
        }
        else if (alpha[0] >= 0.98f && getShape().getProgram() != textureProgram) {
            getShape().setProgram(textureProgram);
        }
    }

    @Override
    public void onShapeAttached(RenderState state) {
        // pass in the alpha.
        state.setUniform("u_alpha", alpha);
    }

    /**
     * Fades the icon in.
     */
    public void fadeIn(Runnable reaction, int duration) {
        if (animation == null) {
            animation = new InterpolatedAnimation();
        }
        animation.setDuration(duration);
        // Any running fade is cancelled and reset before its listener is replaced.
        animation.cancel();
        animation.reset();
        animation.clearListeners();
        // The icon is made visible first because HideAnimation sets its visibility to 2 when a
        // fade out ends.
        setVisibility(0);
        animation.addListener(new ShowAnimation(this, progress, reaction));
        sendEvent(animation);
    }

    /**
     * Fades the icon out over 500 ms.
     */
    public void fadeOutDefault() {
        fadeOut(null, 500);
    }

    @Override
    protected boolean hasShape() {
        // Only a positive alpha reports a shape, so a fully faded icon reports none.
        return alpha[0] > 0.0f;
    }

    /**
     * Fades the icon out and hides it.
     */
    public void fadeOut(Runnable reaction, int duration) {
        if (animation == null) {
            animation = new InterpolatedAnimation();
        }
        animation.cancel();
        animation.reset();
        animation.setDuration(duration);
        animation.clearListeners();
        animation.addListener(new HideAnimation(this, progress, reaction));
        sendEvent(animation);
    }

    /**
     * Fades in over the given duration.
     */
    public void fadeIn(int duration) {
        fadeIn(null, duration);
    }

    /**
     * Fades out over the given duration.
     */
    public void fadeOut(int duration) {
        fadeOut(null, duration);

    }

    public FadingIcon(float width, float height, Material texture) {
        setShape(ShapeFactory.create(texture, GeometryUtils.getShape(new ShapeParams(1, width, height, 0.0f, false)),
                textureProgram));
    }

    public FadingIcon(RenderState state) {
        super(state);
    }

}
