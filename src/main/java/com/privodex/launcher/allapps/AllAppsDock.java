/*
 * Builds a row of four textured icon buttons for the all-apps view, places them across its width
 * in onLayout, and turns their clicks into calls on the controlling AllAppsView, chosen by view
 * id. onFraction passes one fade value to every child. The 600 ms animations started by
 * updateShapeBounds and onCleanStart drive layoutButtons, which tilts each button by a multiple of
 * the animation fraction. createButton runs before each add, so every icon already has its id and
 * click listener when it is attached.
 */
package com.privodex.launcher.allapps;

import com.privodex.launcher.R;
import com.privodex.launcher.drag2.FadingIcon;
import com.privodex.launcher.theme.ThemeResources;
import com.lannonia.core.BlendState;
import com.lannonia.core.DepthState;
import com.lannonia.core.Material;
import com.lannonia.core.TextureManager;
import com.lannonia.core.RenderStates;
import com.lannonia.core.ShaderManager;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.GeometryUtils;
import com.a.a.geometry.RenderState;
import com.a.a.geometry.ShapeParams;
import com.a.a.view.ClickListener;
import com.a.a.view.GLView;

public class AllAppsDock extends GLView implements ClickListener {
	private FadingIcon addButton;
	private FadingIcon removeButton;
	private FadingIcon homeButton;
	private FadingIcon menuButton;
	
	private AllAppsView controller;

	public AllAppsDock(AllAppsView controller) {
		super("AllAppsDock");
		this.controller = controller;
		
		// All four buttons share this one 0.4 by 0.4 shape, and onLayout uses the same 0.4 as the
		// button size.
		Geometry geom = GeometryUtils.getShape(new ShapeParams(1, 0.4f, 0.4f, 0, false));
		
		TextureManager ml = TextureManager.getInstance();
		Material material = ml.loadTexture(R.drawable.ic_add, false);
		addButton = createButton(1001, material, geom);
		
		material = ml.loadTexture(R.drawable.ic_remove, false);
		removeButton = createButton(1004, material, geom);
		
		// The home icon is the only one whose bitmap comes from the theme, which is what lets
		// updateMaterial swap that bitmap in place later.
		material = new Material(ThemeResources.loadBitmapDefault("icon_home"));
		homeButton = createButton(1002, material, geom);
		
		material = ml.loadTexture(R.drawable.ic_menu, false);
		menuButton = createButton(1003, material, geom);

		add(addButton);
		add(removeButton);
		add(homeButton);
		add(menuButton);		
	}
	
	/**
	 * Each button gets its own render state with depth testing off and alpha blending, so the
	 * transparent parts of its texture let what is behind show through.
	 */
	private FadingIcon createButton(int id, Material mat, Geometry geom) {
		RenderState rs = new RenderState();
		rs.setGeometry(geom);
		RenderStates states = new RenderStates();
		states.setDepthState(DepthState.DISABLED);
		states.setBlendState(BlendState.ALPHA);
		states.setMaterial(mat);
		rs.setStates(states);	
		rs.setProgram(ShaderManager.getTextureProgram());
		
		FadingIcon icon = new FadingIcon(rs);
		icon.setViewId(id);
		icon.setClickListener(this);

		return icon;
	}
	
	public void onFraction(float fraction) {
		// Casts every child to FadingIcon, which holds because the constructor adds only
		// createButton results.
		for (int i = 0, len = childCount; i < len; i++) {
			FadingIcon icon = (FadingIcon) getChild(i);
			icon.onFraction(fraction);
		}
	}	

	@Override
	public void onClick(GLView button) {
		// The ids are the ones given in the constructor: 1001 add, 1002 home, 1003 menu, 1004
		// remove. Any other id is ignored.
		switch (button.getViewId()) {
		case 1001:
			controller.getLauncher().getLauncher().showTip(R.string.tip_add_batch_apps);			
			controller.toggleEditMode();
			break;
			
		case 1002:
			controller.exitEditMode();				
			break;
			
		case 1003:
			controller.updateShapeBounds();
			break;
			
		case 1004:
			controller.enterDeleteMode();
			break;
			
		}
	}

	public void updateShapeBounds() {
		setVisible();
		
		InterpolatedAnimation a = new InterpolatedAnimation();
		a.setDuration(600);
		a.addListener(new DockHideAnimation(this));
		sendEvent(a);		
	}

	public void updateMaterial() {
		homeButton.getMaterial().setBitmap(ThemeResources.loadBitmapDefault("icon_home"));
		invalidate();
	}

	public void layoutButtons(float fraction) {
		// Rotation scales linearly with fraction. At 0.5 the add button gets -1 on X and -0.5 on
		// Y, and at 0 every angle set here is 0.
		addButton.setRotationX(fraction * -2);
		addButton.setRotationY(fraction * -1);

		removeButton.setRotationX(fraction * -2);
		removeButton.setRotationY(fraction * -1);

		homeButton.setRotationY(fraction * -1);

		menuButton.setRotationX(fraction * 2);
		menuButton.setRotationY(fraction * -1);
		
		invalidateTransform();
	}
	
	@Override
	protected void onLayout() {
		final float width = getScaledWidth();
		final float height = 0.4f;
		
		// The buttons are centred vertically. With a scaled height of 1.0, top = (1.0 - 0.4) * 0.5
		// = 0.3. Add sits at the left edge, remove right after it, home is centred and menu is
		// flush with the right edge.
		float top = (getScaledHeight() - height) * 0.5f;
		addButton.setOrigin(0, top, 0);
		removeButton.setOrigin(height, top, 0);
		homeButton.setOrigin(width * 0.5f - height * 0.5f, top, 0);
		menuButton.setOrigin(width - height, top, 0);
	}

	public void onCleanStart() {
		InterpolatedAnimation a = new InterpolatedAnimation();
		a.setDuration(600);
		a.addListener(new DockShowAnimation(this));
		sendEvent(a);
		
	}
}
