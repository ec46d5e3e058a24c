/*
 * GL panel that holds an AppsContainer of app buttons next to a checkmark OK button. The expanded
 * flag decides what an OK click does. When expanded, it confirms: with an empty container it just
 * animates closed, otherwise it swaps back handlers and runs LaunchAnimation. When collapsed, it
 * runs the close sequence through isEnabled. Animations are sent as InterpolatedAnimation events
 * whose listeners call back into scrollBy or the container, and onCleanStart reports room while
 * fewer than maxItems buttons are held.
 */
package com.privodex.launcher.apps;

import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;

import com.privodex.launcher.R;
import com.privodex.launcher.StateChecker;
import com.privodex.launcher.drag.DragState;
import com.privodex.launcher.drag.DropResultListener;
import com.privodex.launcher.drag2.DeleteZone;
import com.privodex.launcher.drag2.Dockbar;
import com.privodex.launcher.drag2.DragLayer;
import com.privodex.launcher.drag2.GLDragView;
import com.privodex.launcher.drag2.OperateZone;
import com.privodex.launcher.drag2.ZoomView;
import com.privodex.launcher.allapps.AllAppsView;
import com.privodex.launcher.icon.AppIcon;
import com.privodex.launcher.pullmenu.PullContainer;
import com.privodex.launcher.workspace.Workspace;
import com.lannonia.core.CullState;
import com.lannonia.core.DepthState;
import com.lannonia.core.ShaderManager;
import com.lannonia.core.RenderStates;
import com.lannonia.core.TextureManager;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.lannonia.core.picking.Camera;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.GeometryUtils;
import com.a.a.geometry.RenderState;
import com.a.a.geometry.ShapeParams;
import com.a.a.view.ClickListener;
import com.a.a.view.GLView;
import com.a.a.f.layout.GravityLayoutParams;
import com.a.a.f.layout.StackLayout;

import app.geom.Point3;

public class AppsTransportPanel extends StackLayout implements ClickListener,
		DropResultListener, StateChecker {

	/**
	 * Package-visible, like appList and expanded, so the animation listeners in this package can
	 * reach it.
	 */
	Workspace host;

	AppsContainer appList;

	/**
	 * Capacity reported by onCleanStart; addButton itself does not check it.
	 */
	private int maxItems = 16;

	/**
	 * confirmSelection clears this, OpenAnimationListener sets it when opening ends, onClick sets
	 * it after closing, and updateShapeBounds reports it.
	 */
	boolean expanded = true;


	private GLView okButton;


	public AppsTransportPanel(Workspace host) {
		super("AppsTransport");

		this.host = host;

	
		buildLayout();

	}

	private void buildLayout() {
		Geometry g = GeometryUtils.getShape(new ShapeParams(
				1, 0.5f, 0.5f, 0, false));
		RenderStates s = new RenderStates();
		s.setDepthState(DepthState.DISABLED);
		s.setCullState(CullState.NONE);
		s.setMaterial(TextureManager.getInstance().loadTexture(
				R.drawable.ic_checkmark_holo_light, false));

		RenderState rs = new RenderState();
		rs.setStates(s);
		rs.setGeometry(g);
		rs.setProgram(ShaderManager.getTextureProgram());

		okButton = new GLView("ButtonOk", rs);
		GravityLayoutParams lp = new GravityLayoutParams(-2, -2);
		lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

		okButton.setLayoutParams(lp);
		okButton.setClickListener(this);

		appList = new AppsContainer(this);
		GravityLayoutParams lp2 = new GravityLayoutParams(-1, -1);
		lp2.gravity = Gravity.LEFT;
		lp2.marginLeft = 500;
		 lp2.marginFront = -150;

		appList.setLayoutParams(lp2);

		add(appList);
		add(okButton);
	}

	private void confirmSelection() {

		// Cleared first, so the next OK click takes the isEnabled close path.
		expanded = false;
		final AllAppsView grid = host.getGridLayer();
		final com.privodex.launcher.hexagon.Workspace scrollView = host.getMainLayer();

		grid.setEditMode(false);
		host.getLauncher().clearTouchInterceptor();

		// With an empty container, the panel only animates closed and hides the grid hint; back
		// handlers are left unchanged.
		if (appList.getChildCount() == 0) {
			animateClose();
			grid.hideHint();
		} else {

			// Two pops of the grid's back-handler entries, then this panel is pushed, so the next
			// back press reaches the panel instead of the grid.
			host.getLauncher().popBackHandler((StateChecker) grid);
			host.getLauncher().popBackHandler((StateChecker) grid); // twice
			host.getLauncher().pushBackHandler(this);
			InterpolatedAnimation a = new InterpolatedAnimation();
			a.setDuration(500);
			// The main layer and drop target are made visible before the 500-long animation is
			// sent to LaunchAnimation.
			scrollView.setVisible();

			host.getDropTarget().setVisible();

			final PullContainer bottomBar = host.getWidgetPanel();

			final ZoomView pageDots = host.getPageDots();

			a.addListener(new LaunchAnimation(this, grid, bottomBar,
					scrollView, pageDots));
			sendEvent(a);

		}

	}

	/**
	 * Rotation is -fract: OpenAnimationListener passes 1 - fract, so opening moves from -1 to 0,
	 * and CloseAnimationListener passes fract, so closing moves from 0 to -1.
	 */
	void scrollBy(float fract) {

		setRotationY(-1.0f * fract);
		appList.fadeItems(fract);
		invalidateTransform();
	}



	public void onFraction(float fract) {
		appList.onFraction(fract);
	}

	public void setDecoration(Point3 point) {
		appList.applyTransform(point);
	}

	@Override
	public void onClick(GLView view) {
		if (expanded)
			confirmSelection();
		else {
			// Starts the close animation; its return value is ignored.
			isEnabled();
			expanded = true;
			// Pops this panel, matching the push made in confirmSelection's non-empty path.
			host.getLauncher().popBackHandler(this);
		}
	}



	@Override
	public void onDropResult(GLView source, DragState dragState,
			boolean dropAvailable, boolean cancelled) {

		DragLayer dragLayer2 = host.getScrollController();

		GLDragView dragViewGLRoot = dragState.dragLayer;

		// A completed drop animates the drag view from the drop point to its world position plus
		// the drag offset, with a DelayedFinish built for the icon as the last argument.
		if (!cancelled) {

			float animatedX = dragState.dragView.getWorldX() + dragState.offsetX;
			float animatedY = dragState.dragView.getWorldY() + dragState.offsetY;

			// The dragged view must be an AppIcon, or this cast throws.
			AppIcon item = (AppIcon) dragState.dragView;



			DelayedFinish dl = new DelayedFinish(this, item);

			dragLayer2.animateDragView(dragViewGLRoot, dragState.x,
					dragState.y, animatedX, animatedY, 1, 1, 1, 2, 400, dl);

		} else {
			// A cancelled drop from the delete zone removes the dragged view; every cancel then
			// plays the short cancel animation.
			if (source instanceof DeleteZone) {
				dragState.dragView.removeFromParent(false);

			}
			this.animateCancel();
		}

	}

	/**
	 * Close path: it shows the page dock, fades out the grid's removed views, and sends a 500-long
	 * animation driven by CloseAnimation; it always returns true.
	 */
	@Override
	public boolean isEnabled() {
		AllAppsView grid = host.getGridLayer();

		final Dockbar pager = host.getPageLayer();
		final OperateZone shelf = host.getShelf();
		final com.privodex.launcher.hexagon.Workspace scrollView = host.getMainLayer();
		
		pager.setVisible();

		grid.fadeOutRemovedViews();
		InterpolatedAnimation a = new InterpolatedAnimation();
		a.setDuration(500);

		a.addListener(new CloseAnimation(this, pager, shelf, scrollView));
		sendEvent(a);
		return true;
	}



	/**
	 * A 600-long decelerating close; CloseAnimationListener rotates the panel out and hides it at
	 * the end.
	 */
	public void animateClose() {

		InterpolatedAnimation a = new InterpolatedAnimation();
		a.setDuration(600);
		a.setInterpolator(new DecelerateInterpolator());
		a.addListener(new CloseAnimationListener(this));
		sendEvent(a);
	}

	/**
	 * A 200-long decelerating animation; CancelAnimationListener refreshes the container at start
	 * and forwards each fraction to it.
	 */
	public void animateCancel() {
		InterpolatedAnimation a = new InterpolatedAnimation();
		a.setDuration(200);
		a.setInterpolator(new DecelerateInterpolator());
		a.addListener(new CancelAnimationListener(this));
		sendEvent(a);
	}

	/**
	 * Despite the name, nothing is removed; only the container's material is refreshed.
	 */
	public void clearItems() {

		appList.updateMaterial();

	}

	/**
	 * Despite the name, this only reports expanded and resizes nothing.
	 */
	public boolean updateShapeBounds() {

		return expanded;
	}

	/**
	 * Despite the name, this returns nothing and only asks the container to update its shape
	 * bounds.
	 */
	public void getTexture() {
		appList.updateShapeBounds();
	}


	/**
	 * Makes the panel visible and plays the open animation.
	 */
	public void open() {

		// The panel becomes visible before the 600-long animation starts; expanded is set only
		// when it ends.
		InterpolatedAnimation a = new InterpolatedAnimation();
		this.setVisible();
		a.setDuration(600);
		a.setInterpolator(new DecelerateInterpolator());
		a.addListener(new OpenAnimationListener(this));
		sendEvent(a);
	}



	public void refreshItems() {
		appList.onCleanStart();
	}

	/**
	 * Walks children from last to first, so the most recently added button wins where hits
	 * overlap; returns null if none is hit.
	 */
	public GLView findButtonAt(Camera c) {
		int childCount = appList.getChildCount();
		for (int i = childCount - 1; i >= 0; --i) {
			GLView child = appList.getChild(i);
			if (child.hitTest(c)) {
				return child;
			}
		}
		return null;
	}

	public void addButton(GLView button) {
		// Offsets the button by half its scaled size before adding it, then lays out the
		// container.
		button.setTranslationX(button.getScaledWidth() * 0.5f);
		button.setTranslationY(button.getScaledHeight() * 0.5f);

		appList.add(button);
		appList.layoutItems(true);
	}

	public void removeButton(GLView button) {

		appList.removeChild(button);

	}

	/**
	 * Despite the name, this reports whether there is room: 15 buttons gives true, 16 gives false.
	 */
	public boolean onCleanStart() {
		return appList.getChildCount() < maxItems;
	}

}
