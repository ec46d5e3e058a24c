package com.privodex.launcher.drag2;

import com.lannonia.core.DepthState;
import com.lannonia.core.Material;
import com.lannonia.core.ShaderManager;
import com.lannonia.core.StateFlag;
import com.lannonia.core.StateSet;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.GeometryUtils;
import com.a.a.geometry.RenderState;
import com.a.a.geometry.ShapeParams;
import com.a.a.view.GLView;

/**
 * Square textured quad of side textSize drawn with depth testing and the alpha texture program.
 */
class FolderChildIcon extends GLView {

	public FolderChildIcon(float textSize) {
		super("FolderChildIcon");

		boolean is2DTexture = true;
		Geometry geometry = GeometryUtils.createShape(new ShapeParams(
				1, textSize, textSize, 0.0f, is2DTexture));

		StateSet states = new StateSet();
		states.add(DepthState.ENABLED);
		states.add(StateFlag.DEFAULT);
		
		RenderState shape = new RenderState();
		shape.setGeometry(geometry);
		shape.setStates(states);
		shape.setProgram(ShaderManager.getTextureAlphaProgram());

		setShape(shape);
	}
	
	@Override
	public void setMaterial(Material material) {
		getShape().getStates().add(material);
	}
}
