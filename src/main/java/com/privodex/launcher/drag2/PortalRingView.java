/*
 * Draws two textured ring child views and a two-vertex line strip as its own shape, coloured
 * through the u_color uniform. setTouchOrigin must come before beginDrag, which places the view
 * relative to that origin and takes a snapshot of the world positions of the host's main-layer
 * cells. dragTo then moves the line's free end toward the finger, snapping it to any cell within
 * snapRadius. playHideAnimation shrinks the view through PortalFadeAnimation, and setInvisible
 * clears the snapshot.
 */
package com.privodex.launcher.drag2;

import android.view.animation.DecelerateInterpolator;

import app.geom.Point3;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.a.a.f.layout.MeasureSpecs;
import com.a.a.geometry.ShapeParams;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.GeometryUtils;
import com.a.a.geometry.LineStrip;
import com.a.a.geometry.RenderState;
import com.a.a.view.GLView;
import com.lannonia.core.RenderStates;
import com.lannonia.core.BlendState;
import com.lannonia.core.DepthState;
import com.lannonia.core.TextureManager;
import com.lannonia.core.ShaderManager;
import com.privodex.launcher.R;
import com.privodex.launcher.workspace.Workspace;

import java.util.ArrayList;

/**
 * A ring that follows the finger and snaps to the cells of the host's layout,
 * with a line drawn from the point where the drag started.
 * 
 */
public class PortalRingView extends GLView {
	
	private GLView ringView;
	private GLView glowView;
	/**
	 * World translations (Point3) of the host's cells, taken in beginDrag and cleared on hide.
	 */
	private ArrayList pointPositions;
	private Geometry pointSet;
	private Workspace host;
	private float[] ringColor = { 0.31f, 0.72f, 0.86f, 1.0f };
	/**
	 * Tolerance per axis, so the snap area is a square of side 2*snapRadius around each cell.
	 */
	private float snapRadius = 0.2f;
	/**
	 * Finger position at beginDrag; dragTo measures the line's end from it.
	 */
	private float lastX;
	private float lastY;
	private float touchStartX;
	private float touchStartY;
	
	public PortalRingView(Workspace canvas) {
		this.host = canvas;
        initRingAndLine();
	}
	
	private void initRingAndLine() {
		ShapeParams params = new ShapeParams(1, 
				0.3f, 0.3f, 0, true);
		Geometry geometry = GeometryUtils.getShape(params);
		RenderStates outApp = new RenderStates();
		outApp.setDepthState(DepthState.DISABLED);
		outApp.setBlendState(BlendState.ALPHA);
		outApp.setMaterial(TextureManager.getInstance().loadTexture(
				R.drawable.portal_ring_outer_holo, false));
		RenderState baseState = new RenderState();
		baseState.setStates(outApp);
		baseState.setGeometry(geometry);
		baseState.setProgram(ShaderManager.getTextureProgram());
		ringView = new GLView(baseState);
		// The glow ring is built from a copy of the outer ring's render state.
		RenderState copy = baseState.copy();
		glowView = new GLView(copy);
		add(ringView);
		add(glowView);
		unmarkHitTestable();
		// 缓存
		setCached(true);
		// 线
		pointSet = new LineStrip(2);
		// Vertex 0 stays at the view origin; beginDrag and dragTo move only vertex 1.
		pointSet.setVertex(0, 0.0f, 0.0f, 0.0f);
		// 材质
		RenderStates backApp = new RenderStates();
		backApp.setDepthState(DepthState.DISABLED);
		backApp.setBlendState(BlendState.ALPHA);
		RenderState plainState = new RenderState();
		plainState.setStates(backApp);
		plainState.setGeometry(pointSet);
		plainState.setProgram(ShaderManager.getColorUniformProgram());
		setShape(plainState);
	}
	
    public void setTouchOrigin(float x, float y) {
        touchStartX = x;
        touchStartY = y;
    }
	
	@Override
	public void onShapeAttached(RenderState renderState) {
		renderState.setUniform("u_color", ringColor);
	}
	
    public void playHideAnimation(final Runnable onComplete) {
		InterpolatedAnimation hideAnim = new InterpolatedAnimation();
		hideAnim.setInterpolator(new DecelerateInterpolator());
		hideAnim.setDuration(400);
		PortalFadeAnimation realhideAnim = 
				new PortalFadeAnimation(this, onComplete);
		// Reads the line-end offset that dragTo stored in the glow's rotation fields and moves the
		// whole view by half of it before shrinking.
		float coarseTransX = glowView.getRotationX() * 0.5f;
		float coarseTransY = glowView.getRotationY() * 0.5f;
		setTranslationX(coarseTransX);
		setTranslationY(coarseTransY);
		hideAnim.addListener(realhideAnim);
		sendEvent(hideAnim);
	}

	public void updateMaterial() {
		resetAnimation();
		setVisible();
	}
	
    /**
     * Start following the finger.
     */
	public void beginDrag(float fineTransX, float fineTransY) {
		// Layout position is the finger minus the touch origin, in milli-units; the host's scroll
		// controller is marked dirty so the new position is laid out.
		float coarseTransX = fineTransX - touchStartX;
		float coarseTransY = fineTransY - touchStartY;
		DragLayoutParams layoutParams = (DragLayoutParams) getLayoutParams();
		layoutParams.posX = MeasureSpecs.toMilliUnits(coarseTransX);
		layoutParams.posY = MeasureSpecs.toMilliUnits(coarseTransY);

		host.getScrollController().markLayoutDirty();
		lastX = fineTransX;
		lastY = fineTransY;
		// The line starts at zero length.
		pointSet.setVertex(1, 0.0f, 0.0f, 0);

		com.privodex.launcher.hexagon.Workspace cellLayout = host.getMainLayer();
		int cellCount = cellLayout.getChildCount();
		// The list is created on the first drag and reused; clearing it drops cells from an
		// earlier drag.
		if (pointPositions == null) {
			pointPositions = new ArrayList(cellCount);
		}
		pointPositions.clear();
		for (int i = 0; i < cellCount; i++) {
			Point3 pt = new Point3();
			cellLayout.getHexagon(i).getWorldTransform().getTranslation(pt);
			pointPositions.add(pt);
		}
	}
	
	/**
     * Follow the finger with an absolute position.
     * 
     * @param x
     *            the x position
     * @param y
     *            the y position
     */
	public void dragTo(float x, float y) {
		// The first cell within snapRadius on both axes wins, so list order settles ties: with
		// radius 0.2, a finger at (1.15, 0.9) snaps to a cell at (1.0, 1.0). Needs a prior
		// beginDrag, as the list is null until then.
		ArrayList<Point3> positions = PortalRingView.this.pointPositions;
		int size = positions.size();
		for (int k = 0; k < size; ++k) {
			Point3 pos = positions.get(k);
			if ((Math.abs(pos.getX() - x) <= snapRadius)
					&& (Math.abs(pos.getY() - y) <= snapRadius)) {
				x = pos.getX();
				y = pos.getY();
				break;
			}
		}

		// The end offset is relative to the finger position at beginDrag.
		float coarseDeltaX = x - lastX;
		float coarseDeltaY = y - lastY;
		pointSet.setVertex(1, coarseDeltaX, coarseDeltaY, 0.0f);
		// The same offset is stored in the glow's rotation X and Y, which playHideAnimation reads
		// back.
		glowView.setRotationX(coarseDeltaX);
		glowView.setRotationY(coarseDeltaY);
		glowView.invalidateTransform();
	}
	
	@Override
	public void setInvisible() {
		super.setInvisible();
		// The list is still null if the view is hidden before any beginDrag.
		if (pointPositions != null) {
			pointPositions.clear();
		}
		// Reset the glowView
		glowView.resetAnimation();
	}
}
