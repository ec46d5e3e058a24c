/*
 * On each click, if the view has a renderer, subtracts the view's world position from the camera's
 * projected touch point to get the touch offset inside the view. If there is no renderer, nothing
 * is computed.
 */
package com.privodex.launcher.widget;

import com.a.a.view.ClickListener;
import com.a.a.view.GLRenderer;
import com.a.a.view.GLView;

/**
 * 计算touch点相对于view的偏移(结果目前未被使用)
 */
public class CellPositionUpdater implements ClickListener{
	@Override
	public void onClick(GLView view) {
		GLRenderer renderer = view.getRenderer();
		if(renderer != null)
		{
			float x = view.getWorldX();
			float y = view.getWorldY();
			float touchX = renderer.getRenderEngine().getCamera().getProjectedX();
			float touchY = renderer.getRenderEngine().getCamera().getProjectedY();
			float offsetX = touchX - x;
			float offsetY = touchY - y;
		}
	}
}
