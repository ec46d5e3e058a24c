/*
 * Holds one info button and animates it around drags: a drag start runs a 600 ms overshoot hide
 * and a drag end a matching show. Each animation is a new InterpolatedAnimation sent as an event,
 * with a listener driving the button's rotation from scaleX and scaleY. updateMaterial and
 * onCleanStart run expand and collapse without overshoot; expand hides the button when it ends,
 * while onCleanStart makes it visible before collapsing.
 */
package com.privodex.launcher.drag2;

import android.view.animation.OvershootInterpolator;

import com.privodex.launcher.drag.DragListener;
import com.privodex.launcher.drag.DropResultListener;
import com.privodex.launcher.workspace.Workspace;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.a.a.view.ClickListener;
import com.a.a.view.GLView;

public class OperateZone extends GLView implements ClickListener,
		DragListener {

	OperateZoneButton button;
	private Workspace launcher;
	/**
	 * Maximum rotation, 1 on both axes; the listeners scale it by the fraction or by 1 minus it.
	 */
	float scaleX;
	float scaleY;

	public OperateZone(Workspace launcher) {
		super("OperateZone");
		this.scaleX = 1.0F;
		this.scaleY = 1.0F;
		this.launcher = launcher;
		createButton();
	}

	private void createButton() {
		this.button = new OperateZoneButton(this);
		this.button.setClickListener(this);
		add(this.button);
	}

	@Override
	public void onDragEnd() {
		InterpolatedAnimation animation = new InterpolatedAnimation();
		animation.setDuration(600L);
		animation.setInterpolator(new OvershootInterpolator());
		animation.addListener(new OperateZoneShowAnimation(this));
		sendEvent(animation);
	}

	/**
	 * Fraction 0.25 rotates the button by 0.75 on both axes and fraction 1 leaves it at 0; both
	 * the drawing and the transform are invalidated.
	 */
	public void onFraction(float fraction) {
		this.button.setRotationX(this.scaleX * (1 - fraction));
		this.button.setRotationY(this.scaleY * (1 - fraction));
		invalidate();
		invalidateTransform();
	}

	@Override
	public void onClick(GLView view) {
		// Only the zone's own button opens the widget panel, with state 1.
		if (view == this.button)
			this.launcher.setWidgetPanelState(1);
	}

	@Override
	public void onDragStart(DropResultListener source, Object info, int action) {
		InterpolatedAnimation animation = new InterpolatedAnimation();
		animation.setDuration(600L);
		animation.setInterpolator(new OvershootInterpolator());
		animation.addListener(new OperateZoneHideAnimation(this));
		sendEvent(animation);
	}

	public void updateMaterial() {
		InterpolatedAnimation animation = new InterpolatedAnimation();
		animation.setDuration(600L);
		animation.addListener(new OperateZoneExpandAnimation(this));
		sendEvent(animation);
	}

	public void onCleanStart() {
		this.button.setVisible();

		InterpolatedAnimation animation = new InterpolatedAnimation();
		animation.setDuration(600L);
		animation.addListener(new OperateZoneCollapseAnimation(this));
		sendEvent(animation);
	}
}
