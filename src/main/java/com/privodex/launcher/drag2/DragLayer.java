/*
 * Hosts the launcher's drag visuals as a stack layout and splits touches between them and the drag
 * controller. On a down event, onTouchIntercept first tries handleDragTouch, which may claim the
 * gesture for the widget panel, a popup icon drag, or closing the folder or overlay; otherwise the
 * controller decides. The dragging flag and pendingAction carry that choice through handleTouch
 * until up or cancel. The swap indicator, transition icon and folder are created lazily and placed
 * by onLayout from their milli-unit DragLayoutParams. initialize must run before any touch, since
 * workspace and dragController are used unchecked.
 */
package com.privodex.launcher.drag2;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import app.geom.Point3;
import app.geom.Vector3;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.lannonia.core.picking.Camera;
import com.a.a.geometry.Geometry;
import com.a.a.view.GLView;
import com.a.a.view.SceneUtil;
import com.a.a.f.layout.MeasureSpecs;
import com.a.a.f.layout.StackLayout;
import com.privodex.launcher.apps.AppsTransportPanel;
import com.privodex.launcher.drag.DragController;
import com.privodex.launcher.icon.AppIcon;
import com.privodex.launcher.quicksettings.shortcut.ShortcutPanel;
import com.privodex.launcher.model.FolderInfo;
import com.privodex.launcher.workspace.Workspace;

public class DragLayer extends StackLayout {

	private DragController dragController;
	private Workspace workspace;
	/**
	 * Value 10 makes handleTouch forward every event of the gesture to the widget panel; -1 means
	 * nothing is pending.
	 */
	private int pendingAction = -1;
	/**
	 * True while this layer owns the current gesture itself; while set, handleTouch consumes every
	 * event and none reach the drag controller.
	 */
	private boolean dragging;
	private FolderView folder;

	private TransitionIconView dragView;
	private PortalRingView swapIndicator;

	public DragLayer() {
		super("GLDragLayer");
	}

	/**
	 * True only when the workspace overlay exists and accepts touches.
	 */
	private boolean hasActiveDrag() {
		ShortcutPanel panel = workspace.getOverlay();
		return (panel != null && panel.isTouchEnabled());
	}

	private boolean hasFolderDrag() {
		return (folder != null && folder.isTouchEnabled());
	}

	/**
	 * Branches are checked in order and only the first match acts. The widget panel branch always
	 * consumes. The popup branch consumes only when a touched AppIcon starts a drag. The folder
	 * branch consumes when the touch misses the folder. The overlay branch hides the overlay on a
	 * miss but returns false.
	 */
	private boolean handleDragTouch(MotionEvent event) {
		boolean consumed = false;
		// When hasIcons is true nothing is claimed, so the event falls through to the drag
		// controller.
		if (workspace.hasIcons()) {
			return false;
		}

		Camera camera = getRenderer().getRenderEngine().getCamera();
		AppsTransportPanel popup = workspace.getPopup();

		if (workspace.getWidgetPanel().onCleanStart()) {
			dragging = true;
			// The hit test is given the camera rather than the event's coordinates.
			if (workspace.getWidgetPanel().containsPoint(camera)) {
				SceneUtil.dispatchEvent(workspace.getWidgetPanel(), event);
				// the rest of this gesture goes to the widget panel
				pendingAction = 10;
			} else {
				// A touch outside the panel dismisses it but still sets dragging and consumes the
				// event.
				workspace.getWidgetPanel().dismiss(null);
			}
			consumed = true;
		} else if (popup != null && popup.isTouchEnabled() && !popup.updateShapeBounds()) {
			// The cast assumes every button the popup returns is an AppIcon.
			AppIcon icon = (AppIcon) popup.findButtonAt(camera);
			if (icon != null) {
				dragController.startDragWithOffset(icon, popup, icon.getItemInfo());
				consumed = true;
			}
		} else if (hasFolderDrag()) {
			if (!folder.hitTest(camera)) {
				// A tap outside the open folder claims the gesture and opens the main layer's
				// menu.
				dragging = true;
				workspace.getMainLayer().openMenu();
				consumed = true;
			}
		} else if (hasActiveDrag()) {
			if (!workspace.getOverlay().hitTest(camera)) {
				dragging = true;
				workspace.getOverlay().hide(null);
				// consumed stays false, so onTouchIntercept still asks the drag controller;
				// dragging is set anyway, so handleTouch swallows later events routed here.
				consumed = false;
			}
		}

		return consumed;
	}

	/**
	 * Does nothing until showSwapIndicator has created the indicator.
	 */
	public void moveSwapIndicator(float touchX, float touchY) {
		if (swapIndicator != null) {
			swapIndicator.dragTo(touchX, touchY);
			invalidate();
		}
	}

	public void applyDragOffset(Vector3 offset) {
		dragController.getLauncher().applyDragOffset(offset);
	}

	/**
	 * The indicator is created on first use and reused afterwards. Its touch origin is taken from
	 * this layer's world position only at creation.
	 */
	public void showSwapIndicator(GLView dragView) {
		if (swapIndicator == null) {
			swapIndicator = new PortalRingView(workspace);
			Point3 point = new Point3();
			point.set(getWorldX(), getWorldY(), getWorldZ());
			swapIndicator.setTouchOrigin(point.getX(), point.getY());
			DragLayoutParams params = new DragLayoutParams(1000, 1000, 0);
			swapIndicator.setLayoutParams(params);

			add(swapIndicator);
		}
		System.out.println("ShowSwapIndicator........");
		// The indicator starts at the dragged view's world position, not at the touch point.
		float x = dragView.getWorldX();
		float y = dragView.getWorldY();

		swapIndicator.beginDrag(x, y);
		swapIndicator.updateMaterial();
	}

	/**
	 * Overload with no completion callback.
	 */
	public void startDrag(GLView source, float[] bitmap, Geometry mesh, float x, float y, float z,
			float duration) {
		startDrag(source, bitmap, mesh, x, y, z, duration, null);
	}

	public void startDrag(GLView source, float[] bitmap, Geometry mesh, float x, float y, float z,
			float duration, Runnable onDragComplete) {
		// One TransitionIconView is created lazily and reused for every later drag.
		if (dragView == null) {
			dragView = new TransitionIconView();
			DragLayoutParams params = new DragLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dragView.setLayoutParams(params);
			add(dragView);
		}

		dragView.transitionTo(source, bitmap, mesh, x, y, z, duration, onDragComplete);
	}

	/**
	 * Creates the folder view once. Each call re-measures it to exactly width by height with depth
	 * 0, stores the specs and posX/posY for onLayout, binds the data and shows it. Measuring must
	 * come before bindFolder, because the folder's title label is only created during measurement.
	 */
	public void showFolder(FolderInfo folderInfo, int width, int height, int posX, int posY) {
		if (folder == null) {
			folder = new FolderView(workspace);
			DragLayoutParams params = new DragLayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, 0);
			folder.setLayoutParams(params);
			add(folder);
		}

		DragLayoutParams params = (DragLayoutParams) folder.getLayoutParams();
		// These specs carry the EXACTLY mode, and the specs, not the raw sizes, end up in
		// params.width and params.height.
		int w = MeasureSpecs.addSizes(width, View.MeasureSpec.EXACTLY);
		int h = MeasureSpecs.addSizes(height, View.MeasureSpec.EXACTLY);
		int d = MeasureSpecs.addSizes(0, View.MeasureSpec.EXACTLY);

		folder.doMeasure(w, h, d);
		params.width = w;
		params.height = h;
		params.posX = posX;
		params.posY = posY;

		// Shifts the folder by half its converted width and height.
		folder.setTranslationX(MeasureSpecs.fromMilliUnits(width) * 0.5f);
		folder.setTranslationY(MeasureSpecs.fromMilliUnits(height) * 0.5f);
		folder.bindFolder(folderInfo);
		// Visibility 0 reverses hideFolder, which sets 2.
		folder.setVisibility(0);
	}

	/**
	 * The end scale comes from targetScaleX and targetScaleY. The start scale is read from the
	 * view at call time, so an earlier scale change becomes the animation's start.
	 */
	public void animateDragView(GLDragView dragView, float fromX, float fromY, float toX,
			float toY, float targetScaleX, float targetScaleY, float toScaleX, int fromOrientation,
			long duration, final Runnable onComplete) {
		System.out.println(String.format("fromX=%f formY=%f toX=%f toY=%f duration=%d", fromX,
				fromY, toX, toY, duration));

		float startScaleX = dragView.getScaleX();
		float startScaleY = dragView.getScaleY();

		DragAnimationListener l = new DragAnimationListener(this, fromX, toX, fromY, toY,
				dragView, startScaleX, targetScaleX, startScaleY, targetScaleY, onComplete);

		InterpolatedAnimation animation = new InterpolatedAnimation();
		animation.addListener(l);
		animation.setDuration(duration);
		animation.setInterpolator(new DecelerateInterpolator());
		// The animation goes into the render engine's event queue instead of running here; the
		// listener then moves the view on each fraction.
		getRenderer().getRenderEngine().queueEvent(animation);
	}

	/**
	 * setWorkspace registers this layer with the controller, linking the two both ways.
	 */
	public void initialize(DragController dragController, Workspace workspace) {
		this.workspace = workspace;
		this.dragController = dragController;
		this.dragController.setWorkspace(this);
	}

	/**
	 * Plays the hide animation but keeps the instance, so the next showSwapIndicator reuses it.
	 */
	public void hideSwapIndicator() {
		if (swapIndicator != null) {
			swapIndicator.playHideAnimation(null);
		}
	}

	/**
	 * The folder instance survives hiding, and hasFolderDrag gates on isTouchEnabled rather than
	 * on null.
	 */
	public void hideFolder() {
		if (folder != null) {
			folder.setVisibility(2);
		}
	}

	public FolderView getFolder() {
		return folder;
	}

	@Override
	protected boolean onTouchIntercept(MotionEvent event) {
		// Only down events can be claimed here; later events of a claimed gesture are handled
		// through the dragging flag in handleTouch.
		if (event.getAction() == MotionEvent.ACTION_DOWN && handleDragTouch(event)) {
			return true;
		}

		return dragController.onInterceptTouch(event);
	}

	/**
	 * Returns the same field as getFolder, whether or not the folder is visible.
	 */
	public FolderView getOpenFolder() {
		return folder;
	}

	@Override
	protected boolean handleTouch(MotionEvent event) {
		boolean consumed = false;

		if (dragging) {
			int eventAction = event.getAction();
			// Forwarding happens before the up or cancel check, so the panel also receives the
			// final event.
			if (pendingAction == 10) {
				SceneUtil.dispatchEvent(workspace.getWidgetPanel(), event);
			}

			// Up or cancel ends the claimed gesture and clears the pending forward, so the next
			// gesture reaches the drag controller again.
			if (eventAction == MotionEvent.ACTION_CANCEL || eventAction == MotionEvent.ACTION_UP) {
				pendingAction = -1;
				dragging = false;
			}
			consumed = true;
		} else {
			consumed = dragController.onTouchEvent(event);
		}

		return consumed;
	}

	@Override
	protected void onLayout() {
		// Super lays out all children first; the loop then overrides the origin only for children
		// using DragLayoutParams.
		super.onLayout();

		int N = childCount;
		for (int i = 0; i < N; i++) {
			GLView child = getChild(i);

			if (child.getLayoutParams() instanceof DragLayoutParams) {
				// skip GONE view
				if (child.getVisibility() == 2)
					continue;

				DragLayoutParams layoutParams = (DragLayoutParams) child.getLayoutParams();

				// 1500 milli units become 1.5 world units.
				float x = MeasureSpecs.fromMilliUnits(layoutParams.posX);
				float y = MeasureSpecs.fromMilliUnits(layoutParams.posY);
				float z = MeasureSpecs.fromMilliUnits(layoutParams.posZ);

				// GLDragView.updatePosition writes posX and posY and requests layout, which leads
				// back here.
				child.setOrigin(x, y, z);
			}
		}
	}

}
