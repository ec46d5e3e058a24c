/*
 * Memory-cleaner widget drawn as a textured box whose lower body fills and reddens with memory
 * usage, with a lid above it and a percentage label. The usage fraction that ProcessManager pushes
 * through onCleanProgress drives setProgress, which rescales body and lid and redraws the label. A
 * click starts a clean and runs CleanerRewindAnimation to drain the gauge to zero over 2 s. The
 * end of that animation calls updateMaterial, which runs CleanerSpinAnimation up to the target
 * usage set by the clean task over 1.5 s. Registration with the ProcessManager happens in
 * onDragStart.
 */
package com.privodex.launcher.widget.utility;

import android.view.MotionEvent;

import app.math.FastMath;
import com.privodex.launcher.IconLabelRenderer;
import com.privodex.launcher.Launcher;
import com.privodex.launcher.R;
import com.privodex.launcher.widget.WidgetHost;
import com.privodex.launcher.drag2.FadingIcon;
import com.privodex.launcher.hexagon.HexagonShape;
import com.privodex.launcher.hexagon.HexagonView;
import com.privodex.launcher.workspace.Workspace;
import com.lannonia.core.BlendState;
import com.lannonia.core.DepthState;
import com.lannonia.core.Material;
import com.lannonia.core.ShaderManager;
import com.lannonia.core.RenderStates;
import com.lannonia.core.TextureManager;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.GeometryUtils;
import com.a.a.geometry.RenderState;
import com.a.a.view.ClickListener;
import com.a.a.view.GLView;
import com.a.a.view.LongClickListener;
import com.a.a.f.layout.MeasureSpecs;

public class MemoryCleaner extends GLView implements ClickListener, WidgetHost, HexagonShape, CleanListener {
	Workspace launcher;
	/**
	 * Upper part of the box; scales to 1 − progress and moves up as the body grows.
	 */
	TintedSprite lid;
	/**
	 * 20% of the cell height; the base vertical origin for both body and lid.
	 */
	private float lidOffset;
	/**
	 * Usage fraction last passed to setProgress; the animations start from it.
	 */
	private float progress;
	/**
	 * Usage measured after the last clean; the refill animation ends at this value.
	 */
	private float targetProgress;
	/**
	 * Zero radians; the base value both animations add their turn to.
	 */
	static final float initialAngle = FastMath.toRadians(0f);
	TintedSprite body;
	private FadingIcon cleanLabel;
	/**
	 * Shows progress as a whole percentage; its initial text is replaced on the first setProgress.
	 */
	FadingIcon percentLabel;
	public MemoryCleaner(Workspace launcher) {
		super("MemoryCleaner");
		this.launcher = launcher;
		RenderState renderState = new RenderState();
		// One box geometry is shared by body and lid; only their textures, scales, alpha and
		// origins differ.
		Geometry box = GeometryUtils.createBox(0, 0.225f, 0, 0.45f, 0.45f, 0.2f, 9, 0.8f);
		RenderStates states = new RenderStates();
		states.setDepthState(DepthState.ENABLED);
		states.setBlendState(BlendState.ALPHA);
		states.setMaterial(TextureManager.getInstance().loadTexture(
				R.drawable.memory_box_face, false));
		renderState.setGeometry(box);
		renderState.setStates(states);
		renderState.setProgram(ShaderManager.getTextureMulColorProgram());
		float width = MeasureSpecs.fromMilliUnits(Launcher.getCellWidth());
		float height = MeasureSpecs.fromMilliUnits(Launcher.getCellHeight());
		lidOffset = height * 0.2f;
		body = new TintedSprite(renderState);
		// Body and lid both start at half scale, which matches what setProgress(0.5) would
		// produce.
		body.setScaleY(0.5f);
		body.setPivotX(initialAngle);
		body.setOrigin(0, lidOffset, 0);
		add(body);
		RenderState lidState = new RenderState();
		RenderStates lidStates = new RenderStates();
		lidStates.setDepthState(DepthState.ENABLED);
		lidStates.setBlendState(BlendState.ALPHA);
		lidStates.setMaterial(TextureManager.getInstance().loadTexture(
				R.drawable.memory_box_face_upper, false));
		lidState.setGeometry(box);
		lidState.setStates(lidStates);
		lidState.setProgram(ShaderManager.getTextureMulColorProgram());
		lid = new TintedSprite(lidState);

		lid.setScaleY(0.5f);
		// With base alpha 0.8, the lid's fades peak at 80% of full opacity.
		lid.setBaseAlpha(.8f);
		lid.setPivotX(initialAngle);
		lid.setOrigin(0, lidOffset + 0.225f, 0);

		add(lid);

		cleanLabel = new FadingIcon(width,
				0.3f * height, IconLabelRenderer.getInstance().getLabelDrawable("一键清理"));
		cleanLabel.unmarkHitTestable();
		cleanLabel.setOrigin(-width * 0.5f, -(height * 0.2f) * 0.5f, 0.1f);
		add(cleanLabel);

		percentLabel = new FadingIcon(0.6f, 0.2f, IconLabelRenderer.getInstance().getLabelDrawable("30%"));
		percentLabel.unmarkHitTestable();
		percentLabel.setTranslationX(0.6f * 0.5f);
		percentLabel.setTranslationY(0.2f * 0.5f);
		percentLabel.setOrigin(-0.6f * 0.5f, 0.225f, 0.2f);
		add(percentLabel);
		setClickListener(this);
	}

	@Override
	public void onFraction(float fraction) {
		// Every child fades with the same fraction.
		cleanLabel.onFraction(fraction);
		body.onFraction(fraction);
		lid.onFraction(fraction);
		percentLabel.onFraction(fraction);
	}

	@Override
	public void onClick(GLView source) {
		if (!launcher.getLauncher().getWidgetLoader().isCleaning()) {
			launcher.getLauncher().getWidgetLoader().startClean();
			// Drains the gauge while spinning; the refill starts when it ends.
			InterpolatedAnimation progressAnim = new InterpolatedAnimation();
			// Captured at click time, so the drain starts from the value currently shown.
			float currentProgress = progress;
            progressAnim.setDuration(2000l);
			progressAnim.addListener(new CleanerRewindAnimation(
					this, currentProgress));

					sendEvent(progressAnim);
		}
	}

	@Override
	public float getHalfHeight() {
		return 0f;
	}

	@Override
	public float getHalfWidth() {
		return 0f;
	}

	@Override
	public float getHalfHeightSpan() {
		return 0f;
	}

	@Override
	public HexagonView getParentLayout() {
		return null;
	}

	@Override
	public void onDragStart() {
		// The first listener added starts the manager's periodic monitoring.
		launcher.getLauncher().getWidgetLoader().addListener(this);
		setLongClickListener((LongClickListener) launcher.getLauncher());
	}

	@Override
	public void onDragEnd() {
	}

	@Override
	public Geometry getTexture() {
		return null;
	}

	@Override
	public float getHalfWidthSpan() {
		return 0f;
	}

	@Override
	public float toLayoutX(float x) {
		// x maps to half its value; y always maps to 0.
		return 0.5f * x;
	}

	@Override
	public float toLayoutY(float y) {
		return 0;
	}

	void updateMaterial() {
		// Refills from the current progress (zero after a full drain) toward targetProgress, e.g.
		// 0 → 0.45 gives a delta of 0.45; if no new target has been set yet, the animation goes to
		// the previous target, initially 0.
		InterpolatedAnimation progressAnim = new InterpolatedAnimation();
		float currentProgress = progress;
		float delta = targetProgress - progress;
		progressAnim.setDuration(1500L);
		progressAnim.addListener(new CleanerSpinAnimation(
				this, currentProgress, delta));
		sendEvent(progressAnim);
	}

	@Override
	public Material getMaterial() {
		return null;
	}

	@Override
	protected boolean onTouchIntercept(MotionEvent ev) {
		// Always true, so the widget takes touches rather than its children.
		return true;
	}

	public void setProgress(float p) {
			// Example: p 0.25 gives a red channel of 1.0, body scale 0.25, lid scale 0.75 with its
			// origin raised by 0.1125, and the label "25%" (the cast truncates, so 0.257 also
			// shows 25%).
			progress = p;
			// Red is 4 × p, so it reaches 1 at 25% usage and is set above 1 beyond that.
			body.setRedChannel(4f * p);
			body.setScaleY(p);
			body.invalidateTransform();
			lid.setScaleY(1 - p);
			lid.setOrigin(0, lidOffset + 0.45f * p, 0);
			lid.invalidateTransform();
			// Fetches a label drawable on every call, which means on every animation frame.
			percentLabel.setMaterial(IconLabelRenderer.getInstance().getLabelDrawable((int) (p * 100) + "%"));
	}

	@Override
	public void onCleanStart() {

	}

	@Override
	public void onCleanProgress(float progress) {
		// Periodic reports arrive here through ProgressNotifyTask on the surface view's queue;
		// notifyMemoryUsage stops them while a clean runs.
		setProgress(progress);
		invalidate();
	}

	@Override
	public void setTargetProgress(float progress) {
		// Only stores the value; nothing animates until updateMaterial reads it.
		this.targetProgress = progress;
	}
}
