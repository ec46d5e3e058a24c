/*
 * Holds a textured AlphaView whose quad is this view's scaled width divided by the page count.
 * measure and setPageCount rebuild the quad only when the size or page count changes. zoomIn and
 * zoomOut share one InterpolatedAnimation, cancelling it and dropping its old listener before each
 * start, and both begin from the current zoomProgress, so a reversed zoom carries on from where
 * the other stopped.
 */
package com.privodex.launcher.drag2;

import app.geom.Point3;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.a.a.f.layout.MeasureSpecs;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.GeometryUtils;
import com.a.a.geometry.RenderState;
import com.a.a.view.GLView;
import com.a.a.view.SceneUtil;
import com.lannonia.core.RenderStates;
import com.lannonia.core.BlendState;
import com.lannonia.core.DepthState;
import com.lannonia.core.Material;
import com.lannonia.core.ShaderManager;

/**
 * A screen that can zoom.
 *
 *
 */
public class ZoomView extends GLView implements PageListener {
	/**
	 * 0 to 1, written by the zoom listeners and read as the starting point of the next zoom.
	 */
	float zoomProgress;

	private AlphaView scene;
	private int widthPx;
	private int heightPx;
	private float scaleFactor = 1f;
	private int pageCount = 1;
	private InterpolatedAnimation animation2;

	public ZoomView(Material material) {
		initScene(material);
	}

	private void updateShapeBounds() {	
		RenderState state = scene.getShape();
		// One page's width: a scaled width of 1080 with 3 pages gives 360.
		float newWidth = getScaledWidth() / pageCount;
		float newHeight = getScaledHeight();
		Geometry line = state.getGeometry();
		// The first call creates the quad; later calls rewrite its four corners in place.
		if(line == null) {
			line = GeometryUtils.createQuad(newWidth, newHeight, 0.0f, false);
			SceneUtil.setPosition(scene, MeasureSpecs.toMilliUnits(newWidth),
					MeasureSpecs.toMilliUnits(newHeight), 0);
		}else {
			Point3 Vertex0 = new Point3(0, newHeight, 0);
			Point3 Vertex1 = new Point3(newWidth, newHeight, 0);
			Point3 Vertex2 = new Point3(0, 0, 0);
			Point3 Vertex3 = new Point3(newWidth, 0, 0);
			line.setCoordinate(0, Vertex0);
			line.setCoordinate(1, Vertex1);
			line.setCoordinate(2, Vertex2);
			line.setCoordinate(3, Vertex3);
			SceneUtil.setPosition(scene, MeasureSpecs.toMilliUnits(newWidth),
					MeasureSpecs.toMilliUnits(newHeight), 0);
		}
		state.setGeometry(line);
	}

	private void initScene(Material material) {
		RenderStates papearance = new RenderStates();
		papearance.setDepthState(DepthState.DISABLED);
		papearance.setBlendState(BlendState.ALPHA);
		papearance.setMaterial(material);
		RenderState state = new RenderState();
		state.setStates(papearance);
		state.setProgram(ShaderManager.getTextureAlphaProgram());
		scene = new AlphaView(state);
		add(scene);
	}

	@Override
	public void onFraction(float f) {
		float halfAngle = f * scene.getScaledWidth();
		scene.setRotationX(halfAngle);
		scene.invalidateTransform();
	}

	@Override
	protected void measure(int widthMI, int heightMI, int childStateMask) {
		int width = MeasureSpecs.getSize(widthMI);
		int height = MeasureSpecs.getSize(heightMI);
		measureChildren(widthMI, heightMI, childStateMask);
		setMeasuredDimensions(width, height, 0);
		// The quad is rebuilt only when the measured size actually changes.
		if(width != widthPx || height != heightPx) {
			widthPx = width;
			heightPx = height;
			updateShapeBounds();
		}
	}
	
	public void zoomIn(Runnable onFinish) {
		if (animation2 == null) {
			animation2 = new InterpolatedAnimation();
		}

		// Stops any running zoom and removes its listener, so two zoom listeners never drive the
		// scene at once.
		animation2.cancel();
		animation2.reset();
		animation2.clearListeners();
		// zoomIn sets visibility 0 before animating; zoomOut leaves visibility to its listener's
		// onEnd.
		setVisibility(0);       
		ZoomInAnimation mZoomInAnim = 
				new ZoomInAnimation(this, zoomProgress, onFinish);
		animation2.addListener(mZoomInAnim);
		sendEvent(animation2);
	}
	
	public void updateMaterial() {
		zoomIn(null);
	}

	public void zoomOut(Runnable onFinish) {
		if (animation2 == null) {
			animation2 = new InterpolatedAnimation();
		}

		animation2.cancel();
		animation2.reset();
		animation2.clearListeners();
		ZoomOutAnimation mZoomOutAnim = 
				new ZoomOutAnimation(this, zoomProgress, onFinish);
		animation2.addListener(mZoomOutAnim);
		sendEvent(animation2);
	}

	public void applyZoom(float progress) {
		scene.onFraction(progress);
	}

	public void onCleanStart() {
		zoomOut(null);
	}

	@Override
	public void setPageCount(int newPageCount) {
		if (newPageCount != pageCount) {
			pageCount = newPageCount;
			updateShapeBounds();
		}
	}
}
