/*
 * Builds a square textured quad, textSize on each side, drawn with depth testing, alpha blending
 * and the texture-alpha shader.
 */
package com.privodex.launcher.drag2;

import com.lannonia.core.DepthState;
import com.lannonia.core.Material;
import com.lannonia.core.ShaderManager;
import com.lannonia.core.BlendState;
import com.lannonia.core.RenderStates;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.GeometryUtils;
import com.a.a.geometry.RenderState;
import com.a.a.geometry.ShapeParams;
import com.a.a.view.GLView;

class FolderChildIcon extends GLView {

	public FolderChildIcon(float textSize) {
		super("FolderChildIcon");

		boolean is2DTexture = true;
		Geometry geometry = GeometryUtils.getShape(new ShapeParams(
				1, textSize, textSize, 0.0f, is2DTexture));

		RenderStates states = new RenderStates();
		states.setDepthState(DepthState.ENABLED);
		states.setBlendState(BlendState.ALPHA);
		
		RenderState shape = new RenderState();
		shape.setGeometry(geometry);
		shape.setStates(states);
		shape.setProgram(ShaderManager.getTextureAlphaProgram());

		setShape(shape);
	}
	
	/**
	 * Stores the material in the render states of the shape built in the constructor, so it is
	 * drawn with that shape's depth and blend settings.
	 */
	@Override
	public void setMaterial(Material material) {
		getShape().getStates().setMaterial(material);
	}
}
