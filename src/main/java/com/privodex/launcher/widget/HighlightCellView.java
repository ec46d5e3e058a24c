package com.privodex.launcher.widget;

import com.lannonia.core.animation.InterpolatedAnimation;
import com.a.a.f.layout.MeasureSpecs;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.LineStrip;
import com.a.a.geometry.RenderState;
import com.a.a.view.GLView;
import com.lannonia.core.BlendState;
import com.lannonia.core.DepthState;
import com.lannonia.core.ShaderManager;
import com.lannonia.core.RenderStates;

/**
 * <p>
 * Displays a pulsing outline that highlights the cell positions of an item.
 */
public class HighlightCellView extends GLView {

	/**
	 * Set while a pulse is running, cleared by HighlightTween.onEnd; blocks a second highlight
	 * until then.
	 */
	boolean animating;
	/**
	 * RGBA passed as the u_color uniform; only the alpha slot changes during the pulse.
	 */
	private float[] color = new float[] { 1.0f, 0.0f, 0.0f, 1.0f };

	public HighlightCellView() 
	{
		super("HighLightCellView");
		
		// Five vertices so the strip closes back on its start; real coordinates are set in
		// highlightCell.
		LineStrip border = new LineStrip(5);
		border.setVertex(0,0,0,0);
		border.setVertex(1,0,0,0);
		border.setVertex(2,0,0,0);
		border.setVertex(3,0,0,0);
		border.setVertex(4,0,0,0);
		
		RenderStates states = new RenderStates();
		// Depth test off so the outline draws over the grid's cells regardless of their depth.
		states.setDepthState(DepthState.DISABLED);
		states.setBlendState(BlendState.ALPHA);
		
		RenderState renderState = new RenderState();
		renderState.setGeometry(border);
		renderState.setStates(states);
		renderState.setProgram(ShaderManager.getColorUniformProgram());
		
		setShape(renderState);
		setLayoutParams(new WidgetGridParams (0,0));
	}
	
	void onFraction(float fraction) {
		// Alpha follows the tween fraction, which HighlightTween keeps in 0..1.
		color[3] = fraction;
	}
	
	@Override
	public void onShapeAttached(RenderState material) 
	{
		material.setUniform("u_color", color);
	}

	/**
	 * Highlights the item's area in a particular grid position.
	 * 
	 * @param grid
	 * @param cellX  cell x
	 * @param cellY  cell y
	 * @param cellWidth  cell width
	 * @param cellHeight  cell height
	 * @param spanX  widget span x
	 * @param spanY  widget span y
	 * @param callback  run when the highlight animation ends
	 * @return false if a highlight is already running
	 */
	boolean highlightCell(final WidgetGrid grid, final int cellX,final int cellY, final int cellWidth, final int cellHeight, final int spanX, final int spanY,Runnable callback) {
		if (animating) {
			return false;
		}
        
		animating = true;
	
		// A view has one parent, so it must leave any earlier grid before joining this one.
		if (getParent() != grid) {
			// move the highlight into the target grid
			removeFromParent(false);
			grid.add(this);
		}

		// we first ensure the area box has correct dimensions
		final Geometry border = getShape().getGeometry();
		
		// Outline size is cell size times span, in milli-units converted by MeasureSpecs.
		final float width 	= MeasureSpecs.fromMilliUnits(cellWidth * spanX);
		final float	height2	= MeasureSpecs.fromMilliUnits(cellHeight * spanY);
		
		border.setVertex(0, 0, 0, 0);
		border.setVertex(1, width, 0, 0);
		border.setVertex(2, width, height2, 0);
		border.setVertex(3, 0, height2, 0);
		// Vertex 0 is set again here while vertex 4 keeps its constructor value of 0,0,0.
		border.setVertex(0, 0, 0, 0);

		// now place the area box
		final WidgetGridParams p = (WidgetGridParams) getLayoutParams();
		p.cellX = cellX;
		p.cellY = cellY;
		
		// Changing cellX/cellY only takes effect once the grid lays out again.
		grid.markLayoutDirty();
		
		InterpolatedAnimation animation = new InterpolatedAnimation();
		// A 2000 ms pulse; the view removes itself and runs the callback when it ends.
		animation.setDuration(2000L);
		animation.addListener(new HighlightTween(this,callback));
		sendEvent(animation);
	
		return true;
	}


}
