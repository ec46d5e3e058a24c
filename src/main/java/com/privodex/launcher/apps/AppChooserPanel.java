/*
 * Stacked GL panel that wraps an AppsGridView and records the items the user toggles, keyed by
 * component name in insertion order. onItemSelected converts AppInfo to ShortcutInfo, adds or
 * removes the entry and notifies the AppChooserListener. The OK label (id 100) passes the selected
 * values to canConfirm and closes the host folder only on true. Any other click, or the isEnabled
 * hook, clears the selection and closes the folder. setHost must be called before clicks,
 * visibility changes or isEnabled, because all of them use the Workspace host.
 */
package com.privodex.launcher.apps;

import android.content.ComponentName;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;

import com.privodex.launcher.R;
import com.privodex.launcher.StateChecker;
import com.privodex.launcher.model.AppInfo;
import com.privodex.launcher.model.ItemInfo;
import com.privodex.launcher.model.ShortcutInfo;
import com.privodex.launcher.touch.ResourceTextures;
import com.privodex.launcher.workspace.Workspace;
import com.lannonia.core.CullState;
import com.lannonia.core.DepthState;
import com.lannonia.core.ShaderManager;
import com.lannonia.core.RenderStates;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.GeometryUtils;
import com.a.a.geometry.RenderState;
import com.a.a.geometry.ShapeParams;
import com.a.a.view.ClickListener;
import com.a.a.view.ColoredBar;
import com.a.a.view.GLView;
import com.a.a.f.layout.GravityLayoutParams;
import com.a.a.f.layout.LinearLayout;
import com.a.a.f.layout.MeasureSpecs;
import com.a.a.f.layout.StackLayout;
import com.a.a.f.layout.WeightedLayoutParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Popup panel that lets the user pick applications from a grid and confirm
 * or cancel the selection.
 */
public class AppChooserPanel extends StackLayout implements ClickListener,
		StateChecker {

	/**
	 * Owning workspace, used to close the folder, update or relayout icons, and push or pop back
	 * handlers.
	 */
	private Workspace host;
	private AppChooserListener selectionListener;
	/**
	 * Maps ComponentName to the selected ShortcutInfo; insertion order is the order in which
	 * canConfirm receives the values.
	 */
	private LinkedHashMap selectedItems = new LinkedHashMap();
	private float barHeight = 0.015f;

	/**
	 * Kept so updateShapeBounds can re-apply the clip after onCleanStart has removed it.
	 */
	private Rect bounds;

	/**
	 * Never reassigned in this class, so showing and hiding always update the host's icons.
	 */
	private boolean animated = true;

	/**
	 * Package-visible so PanelSlideAnimator can scale its items.
	 */
	AppsGridView panel;
	
	public AppChooserPanel(int cols, int rows, int spacingX, int spacingY) {
		super("AppChooser");

		setMarginBottom(130);
		
		 panel = new AppsGridView(cols, rows, spacingX, spacingY);
		 panel.setListener(this);
		 panel.setMargins(200, 200, 200, 400, 0, 0);

		GravityLayoutParams lp = new GravityLayoutParams(-1, -1);
		lp.marginTop = 500;
		lp.marginFront = 250;
		panel.setLayoutParams(lp);
		 
		panel.setRootParentChildren(this);
		add(panel);

		setUpBackground();
	
	}

	/**
	 * Gives the shape its states and program but no geometry; needsRemeasure supplies geometry
	 * sized to the measured bounds.
	 */
	private void setUpBackground() {
		RenderStates states = new RenderStates();
		// With depth testing off and no culling, the flat background draws regardless of depth and
		// from either face.
		states.setDepthState(DepthState.DISABLED);
		states.setCullState(CullState.NONE);
		states.setMaterial(ResourceTextures.fromDrawable(
				R.drawable.help_popup_bg, 256,256));
	
		RenderState rs = new RenderState();
		rs.setStates(states);
		rs.setProgram(ShaderManager.getTextureProgram());
		this.setShape(rs);
	}

	/**
	 * Listeners get no onItemDeselected calls for the entries dropped here.
	 */
	private void clearSelection() {
		selectedItems.clear();
		panel.restoreNormalItems();
	}

	/**
	 * Adds a bottom row holding cancel (id 101), a dark divider and OK (id 100), then a top title;
	 * each label is given half of the container width after fromMilliUnits.
	 */
	private void addButtonRowAndTitle(int containerWidth) {

		LinearLayout ll = new LinearLayout();
		ll.setOrientation(0);
		GravityLayoutParams lp = new GravityLayoutParams(-1,
				MeasureSpecs.toMilliUnits(0.4f));
		lp.gravity = Gravity.BOTTOM;
		ll.setLayoutParams(lp);

		float availWidth = 0.5f * MeasureSpecs.fromMilliUnits(containerWidth);
		
		TextLabel cancel = new TextLabel(availWidth, 0.4f, "取消",
				Alignment.CENTER, 20, 40);

		WeightedLayoutParams lp2 = new WeightedLayoutParams(-2, -2);

		// onClick treats any id other than 100 as cancel, so 101 only has to differ from 100.
		cancel.setViewId(101);
		cancel.setClickListener(this);
		cancel.setLayoutParams(lp2);
		cancel.setRootParentChildren(this);
		ll.add(cancel);

		ColoredBar cb = new ColoredBar(0.01f, 0.4f, Color.DKGRAY);
		cb.setRootParentChildren(this);
		ll.add(cb);

		TextLabel ok = new TextLabel(availWidth, 0.4f, "确定",
				Alignment.CENTER, 20, 40);
		WeightedLayoutParams lp3 = new WeightedLayoutParams(-2, -2);
		ok.setViewId(100);
		ok.setClickListener(this);
		ok.setLayoutParams(lp3);
		ok.setRootParentChildren(this);
		ll.add(ok);

		// The row lies in the grid panel's bottom margin: with the panel's depth it is tried
		// before the panel, which was added first.
		ll.setRootParentChildren(this);
		add(ll);

		//
		// Title
		//
		TextLabel title = new TextLabel(
				MeasureSpecs.fromMilliUnits(containerWidth), 0.35f, "请选择",
				Alignment.CENTER, 30, 50);
		GravityLayoutParams lp1 = new GravityLayoutParams(-2, -2);
		lp1.gravity = Gravity.TOP;
		lp1.marginTop = 80;
		title.setLayoutParams(lp1);
		title.setRootParentChildren(this);
		add(title);

	}

	@Override
	public void onClick(GLView view) {

		// OK pressed with no listener set falls through to the else branch and acts as cancel.
		if (view.getViewId() == 100 && selectionListener != null) {
			// If canConfirm returns false, the panel stays open and the selection is kept.
			if (selectionListener.canConfirm(selectedItems.values())) {
				host.closeFolder();
				clearSelection();
			}

		} else {

			host.closeFolder();
			clearSelection();

		}

	}

	public void setDataSource(AppListProvider source) {
		panel.setDataSource(source);
	}

	public void setSelectionListener(AppChooserListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	public void setHost(Workspace host) {
		this.host = host;
	}



	public void setItems(ArrayList appInfos) {
		panel.setAppInfos(appInfos);
	}

	/**
	 * Despite its name, this has side effects: it clears the selection and closes the host folder,
	 * then always returns true.
	 */
	@Override
	public boolean isEnabled() {
		clearSelection();
		host.closeFolder();
		return true;
	}

	/**
	 * Toggles the selection state of the given item.
	 * 
	 * @param item {@link ShortcutInfo} or {@link AppInfo}
	 * @return true if the item is selected afterwards
	 */
	boolean onItemSelected(ItemInfo item) {
		ComponentName name;

		boolean selected;
		// AppInfo is keyed by its component and then converted, so the map and listeners only ever
		// hold ShortcutInfo.
		if (item instanceof AppInfo) {
			name = ((AppInfo) item).component;
			item = ((AppInfo) item).toShortcutInfo();
		} else {
			// Any other ItemInfo type fails this cast; shortcuts whose intent has no component get
			// a null key, which LinkedHashMap accepts, so all such shortcuts share one slot.
			name = ((ShortcutInfo) item).intent.getComponent();
		}
		// Toggling the same app twice stores it and returns true, then removes it and returns
		// false; onItemDeselected gets the freshly converted item, not the stored one.
		if (selectedItems.containsKey(name)) {
			selectedItems.remove(name);
			if (selectionListener != null)
				selectionListener.onItemDeselected(item);
			selected = false;
		} else {
			selectedItems.put(name, item);
			if (selectionListener != null)
				selectionListener.onItemSelected(item);
			selected = true;
		}

		return selected;
	}	

	/**
	 * Despite the name, this shows the panel: it makes it visible, re-applies the stored clip,
	 * resets the grid to page 0 and sends a 400-long decelerating animation whose fractions
	 * PanelSlideAnimator uses to scale the items.
	 */
	public void updateShapeBounds() {

		setVisible();
		panel.setClipRect(bounds);
		InterpolatedAnimation a = new InterpolatedAnimation();
		a.setDuration(400);
		a.setInterpolator(new DecelerateInterpolator());
		// The page is reset before the animation is sent, so scaling plays on the first page.
		panel.setCurrentPage(0);
		 a.addListener(new PanelSlideAnimator(this));
		sendEvent(a);

	}

	/**
	 * The rect is stored for later showings as well as being applied to the grid now.
	 */
	public void setBounds(Rect bounds) {
		this.bounds = bounds;
		panel.setClipRect(bounds);
	}

	/**
	 * setInvisible calls this; updateShapeBounds and setBounds re-apply the clip.
	 */
	public void onCleanStart() {
		panel.clearClipRect();
	}

	/**
	 * Builds the background and adds the bars and buttons; GLView.doMeasure calls this once per
	 * view, so they are added once.
	 */
	@Override
	protected boolean needsRemeasure(int w, int h, int gap) {

		// sizes the background shape to the measured bounds
		Geometry g = GeometryUtils.getShape(new ShapeParams(1,
				MeasureSpecs.fromMilliUnits(w), MeasureSpecs.fromMilliUnits(h),
				0, false));
		this.getShape().setGeometry(g);

		// Both bars span 92% of the measured width; for example, a converted width of 2.0 gives aw
		// 1.84.
		float aw = MeasureSpecs.fromMilliUnits(w) * 0.92f;

		ColoredBar cb = new ColoredBar(aw, barHeight, Color.WHITE);
		GravityLayoutParams lp = new GravityLayoutParams(
				MeasureSpecs.toMilliUnits(aw), -2,0);
		lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		lp.marginTop = 500;
		cb.setLayoutParams(lp);
		cb.setRootParentChildren(this);
		add(cb);

		ColoredBar cb2 = new ColoredBar(aw, 0.01f, Color.DKGRAY);
		GravityLayoutParams lp1 = new GravityLayoutParams(
				MeasureSpecs.toMilliUnits(aw), -2,0);
		lp1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		lp1.marginFront = 420;
		cb2.setLayoutParams(lp1);
		cb2.setRootParentChildren(this);
		add(cb2);

		// Passing w keeps the button row and title sized to the measured width.
		addButtonRowAndTitle(w);
		
		return true;
	}
	
	@Override
	public float getDistanceZ() {
		return 100.0f;
	}


	/**
	 * Order: relayout host icons, reset the animation, clear the clip, set visibility 2 and gone,
	 * then pop this panel from the launcher's back handlers to undo setVisible's push.
	 */
	@Override
	public void setInvisible() {
		if (animated) {
			host.relayoutIcons();
		}
		resetAnimation();
		onCleanStart();
		this.setVisibility(2);
		this.setGone();
		
		host.getLauncher().popBackHandler(this);
	}

	/**
	 * Each call pushes this panel as a back handler again; only setInvisible pops it.
	 */
	@Override
	public void setVisible() {
		if (animated) {
			host.updateIcons();
		}
		panel.setRootParentChildren(this);
		this.setVisibility(0);	
		host.getLauncher().pushBackHandler(this);
	}	

}
