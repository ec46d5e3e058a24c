/*
 * A flat shape drawn with the uniform-colour program; its color array is bound as u_color in
 * onShapeAttached, so setColor and onFraction change what is drawn by editing that array in place.
 * transitionTo swaps in the given geometry and colour and plays a 300 ms accelerating
 * TransitionIconAnimation. setPosition turns world coordinates into layout coordinates relative to
 * a DragLayer parent.
 */
package com.privodex.launcher.drag2;

import android.view.animation.AccelerateInterpolator;

import app.geom.Point3;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.a.a.f.layout.MeasureSpecs;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.RenderState;
import com.a.a.view.GLView;
import com.lannonia.core.RenderStates;
import com.lannonia.core.BlendState;
import com.lannonia.core.DepthState;
import com.lannonia.core.ShaderManager;

public class TransitionIconView extends GLView {
	/**
	 * The same array instance stays bound as the uniform, so it is edited in place and never
	 * replaced.
	 */
	private float[] color = { 1.0f, 1.0f, 1.0f, 1.0f };

	public TransitionIconView() {
		super("TransitionIcon");
		
		RenderStates appearance = new RenderStates();
		appearance.setDepthState(DepthState.DISABLED);
		appearance.setBlendState(BlendState.ALPHA);
		RenderState form = new RenderState();
		form.setStates(appearance);
		form.setProgram(ShaderManager.getColorUniformProgram());
		setShape(form);
		
		setVisibility(2);
	}

	public void onFraction(float f) {
		// Alpha is half the fraction, so it never exceeds 0.5; because the animation's onStart
		// calls this with 1, any alpha passed to setColor is overridden.
		color[3] = 0.5f * f;
	}

	@Override
	public void onShapeAttached(RenderState state) {
		state.setUniform("u_color", color);
	}

	public void transitionTo(GLView targetView, float[] newColor,
			Geometry drawable, final float iconOffsetX, final float iconOffsetY,
			final float scaleX, final float scaleY, final Runnable onComplete) {
		InterpolatedAnimation birdFlyWaitAnim = new InterpolatedAnimation();
		birdFlyWaitAnim.setDuration(300);
		birdFlyWaitAnim.setInterpolator(new AccelerateInterpolator());
		getShape().setGeometry(drawable);
		setColor(newColor);
		TransitionIconAnimation mTransIconAnim = new TransitionIconAnimation(
				this, targetView, iconOffsetX, iconOffsetY, onComplete);
		birdFlyWaitAnim.addListener(mTransIconAnim);
		sendEvent(birdFlyWaitAnim);
	}
	
	/**
	 * Copies the first four entries, so the array needs at least four values.
	 */
	public void setColor(float[] colors) {
		color[0] = colors[0];
		color[1] = colors[1];
		color[2] = colors[2];
		color[3] = colors[3];
	}
	
	/**
     * 设置图标位置
     * @param x
     * @param y
     * @param z
     */
	public void setPosition(float x, float y, float z) {
		// The parent must be a DragLayer and the layout params DragLayoutParams, or the casts
		// throw.
		DragLayer parent = (DragLayer) getParent();
		DragLayoutParams param = (DragLayoutParams) getLayoutParams();
		Point3 parentOrigin = new Point3();
		parentOrigin.set(parent.getWorldX(), parent.getWorldY(), parent.getWorldZ());
		// x and y become offsets from the parent's world origin, while z is stored as given.
		param.posX = MeasureSpecs.toMilliUnits(x - parentOrigin.getX());
		param.posY = MeasureSpecs.toMilliUnits(y - parentOrigin.getY());
		param.posZ = MeasureSpecs.toMilliUnits(z);
		parent.markLayoutDirty();
	}
}
