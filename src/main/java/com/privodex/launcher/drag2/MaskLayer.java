/*
 * Dark overlay: a four-vertex triangle strip covering width by height, each corner black at 0.85
 * alpha, drawn with the color shader.
 */
package com.privodex.launcher.drag2;

import com.lannonia.core.BlendState;
import com.lannonia.core.Color2;
import com.lannonia.core.DepthState;
import com.lannonia.core.RenderStates;
import com.lannonia.core.ShaderManager;
import com.a.a.geometry.RenderState;
import com.a.a.geometry.TriangleStrip2;
import com.a.a.view.GLView;

public class MaskLayer extends GLView {
	
	/**
	 * getDistanceZ always reports this 90, whatever the width and height.
	 */
	private float height3 = 90.0F;
	public MaskLayer(float width, float height) {
		super("MaskLayer");
		TriangleStrip2 strip = new TriangleStrip2(4, null);
	    // Vertices go (0,h), (w,h), (0,0), (w,0), so the strip forms two triangles that cover the
	    // whole rectangle.
	    strip.setVertex(0, 0.0F, height, 0.0F);
	    strip.setVertex(1, width, height, 0.0F);
	    strip.setVertex(2, 0.0F, 0.0F, 0.0F);
	    strip.setVertex(3, width, 0.0F, 0.0F);
	    Color2 color = new Color2(0.0F, 0.0F, 0.0F, 0.85F);
	    strip.setColor(0, new Color2(color));
	    strip.setColor(1, new Color2(color));
	    strip.setColor(2, new Color2(color));
	    strip.setColor(3, new Color2(color));
	    RenderStates rs = new RenderStates();
	    // With depth off it always draws over; alpha blending lets the scene show through, dimmed.
	    rs.setDepthState(DepthState.DISABLED);
	    rs.setBlendState(BlendState.ALPHA);
	    RenderState renderState = new RenderState();
	    renderState.setGeometry(strip);
	    renderState.setStates(rs);
	    renderState.setProgram(ShaderManager.getColorProgram());
	    setShape(renderState);
	}
	
	public float getDistanceZ() {
		return this.height3;
	}
}
