/*
 * Draws a tinted quad sized from the launcher's drag threshold, or hosts a dropped view as a child
 * in its place. Moves go through updatePosition, which turns world coordinates into the
 * DragLayoutParams that DragLayer.onLayout reads. Positions are relative to the origin and offset
 * set beforehand. onCleanStart resets all of this for the next drag.
 */
package com.privodex.launcher.drag2;

import app.geom.Point3;
import com.lannonia.core.DepthState;
import com.lannonia.core.Material;
import com.lannonia.core.ShaderManager;
import com.lannonia.core.BlendState;
import com.lannonia.core.RenderStates;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.GeometryUtils;
import com.a.a.geometry.RenderState;
import com.a.a.view.GLView;
import com.a.a.f.layout.MeasureSpecs;
import com.privodex.launcher.Launcher;

/**
 * During drag and drop, a GLView which acts as a proxy object for the
 * dragged item.
 * 
 */
public class GLDragView extends GLView {
	
	/**
	 * Handed to the shader as u_color when the shape attaches; setTint writes into this same
	 * array.
	 */
	private float[] color = new float[] { 1, 1, 1, 1 };
	
	/**
	 * Touch offset in world units, subtracted from every position in updatePosition.
	 */
	private float offsetX;
	private float offsetY;

	/**
	 * Origin subtracted in updatePosition, set through setOrigin.
	 */
	private float originX2;
	private float originY2;
	private float originZ2;
	private DragLayer dragLayer;
	private GLView dropView;
	private boolean dropViewAttached;

	public GLDragView() {
		super("GLDragView");

		int shadowSize = Launcher.getDragThreshold(); 
		Geometry mesh = GeometryUtils.createQuad(MeasureSpecs.fromMilliUnits(shadowSize), MeasureSpecs.fromMilliUnits(shadowSize), 0, false);

		RenderStates states = new RenderStates();
		states.setDepthState(DepthState.DISABLED);  
		states.setBlendState(BlendState.ALPHA);
		
		RenderState shape = new RenderState();
		shape.setGeometry(mesh);
		shape.setStates(states);
		shape.setProgram(ShaderManager.getTrashcanProgram());

		setShape(shape);
		setHitTestEnabled(true);
	}

	public void setOffset(float offsetX, float offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public void setTint(float r, float g, float b, float alpha) {
	    color[0] = r;
	    color[1] = g;
	    color[2] = b;
	    color[3] = alpha;
	}
	
	public void setPosition(Point3 point) {
		updatePosition(point.getX(), point.getY(), point.getZ());
	}

	public void setGraphic(Geometry mesh) {
		getShape().setGeometry(mesh);
	}
	
	@Override
	public void onShapeAttached(RenderState shapeState) {
	    shapeState.setUniform("u_color", color);
	}
	
	@Override
	public float getDistanceZ() {
		return 100f;
	}
	
	/**
	 * While a drop view is attached, hasShape returns false.
	 */
	public void accept(GLView child) {
		dropView = child;
		dropViewAttached = true;

		add(child);
	}

	public void setDragLayer(DragLayer dragLayer) {
		this.dragLayer = dragLayer;
	}

	@Override
	protected boolean hasShape() {
		return !dropViewAttached;
	}
	
	public float getOffsetX() {
		return offsetX;
	}
	
	public float getOffsetY() {
		return offsetY;
	}

	/**
	 * Removes and returns the drop view but leaves dropViewAttached set; only onCleanStart clears
	 * it.
	 */
	public GLView releaseDropView() {
		removeChild(dropView);
		return dropView;
	}

	public void setOrigin(Point3 bounds) {
		originX2 = bounds.getX();
		originY2 = bounds.getY();
		originZ2 = bounds.getZ();
	}

	/**
	 * Resets the view for another drag. It clears the drop view and animation, sets visibility 1,
	 * restores an opaque white tint and removes every child.
	 */
	public void onCleanStart() {
		dropView = null;
		dropViewAttached = false;

		resetAnimation();

		setVisibility(1);
		setTint(1f, 1f, 1f, 1f);

		removeAllChildren();
	}

	/**
	 * Does nothing until layout params are set, and the cast requires DragLayoutParams. E.g. newX
	 * 2.0 with origin 0.5 and offset 0.25 gives 1.25, stored in milli units; newZ is ignored.
	 */
	public void updatePosition(float newX, float newY, float newZ) {
		if (getLayoutParams() != null) {
			DragLayoutParams lp = (DragLayoutParams) getLayoutParams();
			lp.posX = MeasureSpecs.toMilliUnits(newX - originX2 - offsetX);
			lp.posY = MeasureSpecs.toMilliUnits(newY - originY2 - offsetY);

			requestLayout();
			invalidate();
		}
	}

	public void setRenderOptions(Material option) {
		getShape().getStates().setMaterial(option);
	}

}
