/*
 * Moves launcher items around a GL scene by touch. A start method lifts an item onto one shared
 * drag view, either reparenting the item's view or copying its texture, fills the single reused
 * DragState and notifies drag listeners. onTouchEvent then feeds moves to onDragMove, which
 * repositions the drag view from the renderer's camera and sends enter, over and exit calls to the
 * drop target under it. ACTION_UP runs finishDrop and endDrag, and ACTION_CANCEL runs cancelDrag.
 * setWorkspace must be called before the first start, since initDragLayer adds the drag view to
 * that layer.
 */
package com.privodex.launcher.drag;

import app.geom.Point3;

import android.view.MotionEvent;

import com.lannonia.core.animation.InterpolatedAnimation;
import com.lannonia.core.picking.Camera;
import com.a.a.view.GLView;
import com.privodex.launcher.Launcher;
import com.privodex.launcher.StateChecker;
import com.privodex.launcher.drag2.DragLayer;
import com.privodex.launcher.drag2.DragLayoutParams;
import com.privodex.launcher.drag2.GLDragView;
import com.privodex.launcher.hexagon.HexagonCellInfo;
import com.privodex.launcher.hexagon.HexagonView;
import com.privodex.launcher.icon.AppIcon;
import com.privodex.launcher.widget.WidgetHost;
import com.privodex.launcher.widget.WidgetHostCell;
import com.privodex.launcher.workspace.Workspace;
import com.lannonia.core.GLRenderer;

import java.util.ArrayList;
import java.util.Iterator;

public class DragController {
	/**
	 * Mode handed to onDragStart; every start method here passes MODE_NORMAL.
	 */
	public static int MODE_NORMAL = 0;
	public static int MODE_ALTERNATE = 1;
	
	private Launcher launcher;
	private DragLayer workspace;
	/**
	 * Built once by initDragLayer and reused for every drag; it holds or draws the lifted item and
	 * follows the pointer.
	 */
	private GLDragView dragLayer;
	/**
	 * Ordered list: findDropTarget returns the first enabled target that is hit, so earlier
	 * entries win where targets overlap.
	 */
	private ArrayList dropTargets = new ArrayList();
	/**
	 * Notified by every start method and by endDrag.
	 */
	private ArrayList dragListeners = new ArrayList();
	/**
	 * Target that last received onDragEnter; onDragMove and cancelDrag send it onDragExit, and
	 * ACTION_DOWN in onInterceptTouch clears it.
	 */
	private DropTarget currentTarget;
	
	private boolean dragging = false;
	
	/**
	 * Supplies the camera used both for the pointer position and for hit tests. It is switched to
	 * high fill rate while dragging and back to low power in endDrag.
	 */
	private GLRenderer motionSource;
	
	private DragState dragState;
	
	/**
	 * When set at ACTION_UP, the drag is cancelled instead of dropped; endDrag cancels and clears
	 * it.
	 */
	private InterpolatedAnimation touchHandler;
	
	/**
	 * True from ACTION_UP or ACTION_CANCEL until the next ACTION_DOWN; the start methods that
	 * check it return false without starting a drag while it is set.
	 */
	private boolean touchUp = false;
	
	public DragController(Launcher launcher, GLRenderer renderer) {
		this.launcher = launcher;
		motionSource = renderer;
	}
	
	private float[] tmpCoords = new float[3];
	
	/**
	 * Scratch point refilled by every onDragMove, so move events allocate no new point.
	 */
	private Point3 tmpPoint = new Point3();
	
	/**
	 * Scans dropTargets in order and returns the child found by findChildTarget when there is one,
	 * else the hit target itself. Returns null when no enabled target is hit or the list is empty.
	 * With A and B both hit and A first, A or its child is returned.
	 */
	private DropTarget findDropTarget(Camera camera) {
		ArrayList targets = dropTargets;
	    DropTarget target;
	    int n = targets.size();
	    for (int i=0; i<n; i++) {
	        target = (DropTarget)targets.get(i);
	        if (target.isEnabled2() && target.hitTest(camera)) {
	        	DropTarget subTarget = target.findChildTarget(dragState);
	        	return subTarget != null ? subTarget : target;
	        }
	    }
	    return null;
	}
	
	/**
	 * Refreshes the drag view and dragState from the camera's current pointer position, then
	 * updates which target is under it.
	 */
	private void onDragMove(MotionEvent ev) {
		final Camera c = motionSource.getCamera();
		
		// Move the icon
		c.accept(GLRenderer.defaultState, tmpPoint);
		dragLayer.updatePosition(tmpPoint.getX(), tmpPoint.getY(), tmpPoint.getZ());
		dragState.x = tmpPoint.getX();
		dragState.y = tmpPoint.getY();
		dragState.z = tmpPoint.getZ();
		
		// findChildTarget is asked once more on the result, and a null answer keeps that result.
		DropTarget newTarget = findDropTarget(c);
		if (newTarget != null) {
	        DropTarget subTarget = newTarget.findChildTarget(dragState);
	        if (subTarget == null) subTarget = newTarget;
	        // Enter fires only on a change and follows the old target's exit; over fires on every
	        // move. Moving from A onto B gives A.onDragExit, B.onDragEnter, then B.onDragOver.
	        if (currentTarget != subTarget) {
	        	if (currentTarget != null) {
	        		currentTarget.onDragExit(dragState);
	        	}
	        	subTarget.onDragEnter(dragState);
	        }
	        subTarget.onDragOver(dragState);
	        newTarget = subTarget;
	    } else {
	    	if (currentTarget != null) {
	    		currentTarget.onDragExit(dragState);
	    	}
	    	newTarget = null;
	    }
		
		currentTarget = newTarget;		
	}
	
	/**
	 * Does work only while dragLayer is null, so the first start creates the drag view and the
	 * single DragState together and later drags reuse them. workspace must be set by then because
	 * the view is added to it.
	 */
	private void initDragLayer() {
		if (dragLayer == null) {
			dragLayer = new GLDragView();
			dragLayer.setVisibility(2);
			DragLayoutParams llp = new DragLayoutParams(-2, -2, -2);
			dragLayer.setLayoutParams(llp);
			Point3 point = new Point3();
			launcher.addAppItem(point);
			dragLayer.setOrigin(point);
			dragLayer.setDragLayer(workspace);
			workspace.add(dragLayer);
			dragState = new DragState();
		}		
	}
	
	/**
	 * Hit-tests at the final pointer position, marks the state dropped, sends exit, and calls
	 * onDrop only when acceptsDrop agrees. The source is told in every case, with the target or
	 * null, false as the third argument and whether onDrop ran as the fourth. A non-null target
	 * must also be a GLView for the cast.
	 */
	private void finishDrop() {
		boolean ok = false;
		Camera camera = motionSource.getCamera();
		DropTarget dropTarget = findDropTarget(camera);
		if (dropTarget != null) {
			DropTarget subTarget = dropTarget.findChildTarget(dragState);
			if (subTarget != null) dropTarget = subTarget;
			// Set before onDragExit, so the target's exit handler sees that this exit comes from a
			// drop.
			dragState.dropped = true;
			dropTarget.onDragExit(dragState);
			if (dropTarget.acceptsDrop(dragState)) {
				dropTarget.onDrop(dragState);
				ok = true;
			}
		}
		dragState.dragSource.onDropResult((GLView) dropTarget, dragState, false, ok);
	}
	
	/**
	 * Returns false without doing anything once the finger is up. dragObject must be a
	 * HexagonCellInfo and dragView's grandparent a HexagonView, or the casts throw; the view
	 * itself is reparented into the drag view.
	 */
	public boolean startDrag(GLView dragView, DropResultListener source, Object dragObject) {
		if (!touchUp) {
			Iterator iter = dragListeners.iterator();
	        while (iter.hasNext()) {
				((DragListener)iter.next()).onDragStart(source, dragObject, MODE_NORMAL);
			}
	        
	        HexagonCellInfo cellInfo = (HexagonCellInfo) dragObject;
	        HexagonView hexagonView = (HexagonView) dragView.getParent().getParent();
	        	        
	        initDragLayer();
	        
	        // Paired with setLowPowerMode in endDrag.
	        motionSource.setHighFillRateMode();
	        
	        Camera c = motionSource.getCamera();
			Point3 point = new Point3();
			c.accept(GLRenderer.defaultState, point);
			
			// Offsets come from the cell info rather than from the pointer, unlike the
			// pointer-relative start methods.
			float offsetX = cellInfo.scaleX;
			float offsetY = cellInfo.scaleY;
			
			// dragState is reused across drags, so the per-drag fields are overwritten here.
			dragState.dropped = false;
			dragState.dragSource = source;
			dragState.dragObject = dragObject;
			dragState.dragLayer = dragLayer;
			dragState.dragView = dragView;
			// kind is 1 only here and in startDragFromView; the other start methods set 0.
			dragState.kind = 1;
			dragState.offsetX = offsetX;
			dragState.offsetY = offsetY;
			dragState.x = point.getX();
			dragState.y = point.getY();
			dragState.z = point.getZ();
			
			dragLayer.setVisibility(0);
			// The lifted item is drawn 10% larger.
			dragLayer.setScaleX(1.1f);
			dragLayer.setScaleY(1.1f);
			dragLayer.invalidateTransform();
			dragLayer.setOffset(offsetX, offsetY);
			
			hexagonView.accept(dragView);
			
			// Remember where the view sat before it is moved onto the drag layer
			cellInfo.height = dragView.getOriginX();
			cellInfo.width = dragView.getOriginY();
			cellInfo.rotation = dragView.getOriginZ();
			
			// Zeroed because the view's placement now comes from the drag view it joins next; its
			// old origin is kept in cellInfo.
			dragView.setOrigin(0, 0, 0);
			
			dragLayer.accept(dragView);
			
			dragLayer.setPosition(point);
			
			workspace.markLayoutDirty();
			
			dragging = true;
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns false once the finger is up. The cell is hidden, and its texture and material are
	 * copied onto the drag view instead of moving the cell. The offset is the pointer minus the
	 * cell's world position: projected x 120 with the cell at world x 100 gives offsetX 20, and z
	 * stays 0.
	 */
	public boolean startDragFromCell(WidgetHostCell cellView, DropResultListener source, Object dragObject, int dragAction) {
		if (!touchUp) {
			Iterator iter = dragListeners.iterator();
	        while (iter.hasNext()) {
				((DragListener)iter.next()).onDragStart(source, dragObject, MODE_NORMAL);
			}
	        	        
	        initDragLayer();
	        
	        motionSource.setHighFillRateMode();
	        
	        Camera c = motionSource.getCamera();
			
			float offsetX = c.getProjectedX() - cellView.getWorldX();
			float offsetY = c.getProjectedY() - cellView.getWorldY();
			
			dragState.dropped = false;
			dragState.dragSource = source;
			dragState.dragObject = dragObject;
			dragState.dragLayer = dragLayer;
			dragState.dragView = cellView;
			dragState.kind = 0;
			dragState.offsetX = offsetX;
			dragState.offsetY = offsetY;
			dragState.x = c.getProjectedX();
			dragState.y = c.getProjectedY();
			dragState.z = 0;
			
			cellView.setVisibility(2);
			
			dragLayer.setVisibility(0);
			dragLayer.setScaleX(1.1f);
			dragLayer.setScaleY(1.1f);
			dragLayer.invalidateTransform();
			dragLayer.setOffset(offsetX, offsetY);
			dragLayer.setGraphic(cellView.getTexture());
			dragLayer.setRenderOptions(cellView.getMaterial());			
			dragLayer.updatePosition(c.getProjectedX(), c.getProjectedY(), 0);
			
			workspace.markLayoutDirty();
			
			dragging = true;
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns false once the finger is up. hostView must also be a GLView. It is detached from its
	 * parent and reparented into the drag view, with offsets taken from the pointer as in
	 * startDragFromCell.
	 */
	public boolean startDragFromView(WidgetHost hostView, DropResultListener source, Object dragObject) {
		if (!touchUp) {
			GLView dragView = (GLView) hostView;
			Iterator iter = dragListeners.iterator();
	        while (iter.hasNext()) {
				((DragListener)iter.next()).onDragStart(source, dragObject, MODE_NORMAL);
			}
			
			initDragLayer();
			
			motionSource.setHighFillRateMode();
			
			Camera c = motionSource.getCamera();
			
			float offsetX = c.getProjectedX() - dragView.getWorldX();
			float offsetY = c.getProjectedY() - dragView.getWorldY();
			
			dragState.dropped = false;
			dragState.dragSource = source;
			dragState.dragObject = dragObject;
			dragState.dragLayer = dragLayer;
			dragState.dragView = dragView;
			dragState.kind = 1;
			dragState.offsetX = offsetX;
			dragState.offsetY = offsetY;
			dragState.x = c.getProjectedX();
			dragState.y = c.getProjectedY();
			dragState.z = 0;
			
			dragView.removeFromParent(false);
			
			dragLayer.setVisibility(0);
			dragLayer.setScaleX(1.1f);
			dragLayer.setScaleY(1.1f);
			dragLayer.invalidateTransform();
			dragLayer.setOffset(offsetX, offsetY);
			
			dragView.setOrigin(0, 0, 0);
			
			dragLayer.accept(dragView);
			
			dragLayer.updatePosition(c.getProjectedX(), c.getProjectedY(), 0);
			
			workspace.markLayoutDirty();
			
			dragging = true;
			
			return true;
		} else {
			return false;
		}
	}
		
	/**
	 * Returns false once the finger is up. hexagonView.updateShapeBounds must return an AppIcon,
	 * and dragObject must be a HexagonCellInfo. The icon is hidden and its texture region is drawn
	 * on the drag view.
	 */
	public boolean startDragFromItem(HexagonView hexagonView, DropResultListener source, Object dragObject) {
		if (!touchUp) {
			Iterator iter = dragListeners.iterator();
	        while (iter.hasNext()) {
				((DragListener)iter.next()).onDragStart(source, dragObject, MODE_NORMAL);
			}
	        
	        AppIcon appIcon = (AppIcon) hexagonView.updateShapeBounds();
	        	        
	        HexagonCellInfo cellInfo = (HexagonCellInfo) dragObject;
	        	        
	        initDragLayer();
	        
	        motionSource.setHighFillRateMode();
	        
	        Camera c = motionSource.getCamera();
			Point3 point = new Point3();
			c.accept(GLRenderer.defaultState, point);
			
			float offsetX = cellInfo.scaleX;
			float offsetY = cellInfo.scaleY;
			
			dragState.dropped = false;
			dragState.dragSource = source;
			dragState.dragObject = dragObject;
			dragState.dragLayer = dragLayer;
			dragState.dragView = appIcon;
			dragState.kind = 0;
			// The dragState offsets add the icon's own terms to the cell offsets, while the drag
			// view gets the cell offsets alone. Cell scaleX 5 with an origin x of 30 from onCancel
			// gives dragState.offsetX 35 but a drag view offset of 5.
			dragState.offsetX = appIcon.onCancel().getOriginX() + offsetX;
			dragState.offsetY = appIcon.updateShapeBounds() + offsetY;
			dragState.x = point.getX();
			dragState.y = point.getY();
			dragState.z = point.getZ();
			
			appIcon.setVisibility(2);
			
			dragLayer.setVisibility(0);
			dragLayer.setScaleX(1.1f);
			dragLayer.setScaleY(1.1f);
			dragLayer.invalidateTransform();
			dragLayer.setOffset(offsetX, offsetY);
			dragLayer.setGraphic(appIcon.getTextureRegion());
			dragLayer.setRenderOptions(appIcon.getTexture2());
			
			dragLayer.setPosition(point);

			workspace.markLayoutDirty();
			
			dragging = true;
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Has no touchUp check, always returns true and leaves the icon visible. After starting, it
	 * animates the workspace out and pops the back handler, whose grid layer must be a
	 * StateChecker.
	 */
	public boolean startDragFromItemView(AppIcon appIcon, DropResultListener source, Object appInfo) {
		initDragLayer();
		
		motionSource.setHighFillRateMode();
		
        Iterator iter = dragListeners.iterator();
        while (iter.hasNext()) {
			((DragListener)iter.next()).onDragStart(source, appInfo, MODE_NORMAL);
		}
        	        		
		Camera c = motionSource.getCamera();
		Point3 point = new Point3();
		c.accept(GLRenderer.defaultState, point);
		
		// Pointer position minus the world position of the view returned by onCancel.
		float offsetX = point.getX() - appIcon.onCancel().getWorldX();
		float offsetY = point.getY() - appIcon.onCancel().getWorldY();
		
		dragState.dropped = false;
		dragState.dragSource = source;
		dragState.dragObject = appInfo;
		dragState.dragLayer = dragLayer;
		dragState.dragView = appIcon;
		dragState.kind = 0;
		dragState.offsetX = appIcon.onCancel().getOriginX() + offsetX;
		dragState.offsetY = appIcon.updateShapeBounds() + offsetY;
		dragState.x = point.getX();
		dragState.y = point.getY();
		dragState.z = point.getZ();
		
		dragLayer.setVisibility(0);
		dragLayer.setScaleX(1.1f);
		dragLayer.setScaleY(1.1f);
		dragLayer.invalidateTransform();
		dragLayer.setOffset(offsetX, offsetY);
		dragLayer.setGraphic(appIcon.getTextureRegion());
		dragLayer.setRenderOptions(appIcon.getTexture2());
		
		dragLayer.setPosition(point);

		workspace.markLayoutDirty();	
		
		dragging = true;
		
		launcher.getWorkspace().animateOut();
		launcher.popBackHandler((StateChecker) launcher.getWorkspace().getGridLayer());
		
		return true;
	}
	
	/**
	 * Works like startDragFromItemView but hides the icon and leaves the workspace alone; it too
	 * has no touchUp check and always returns true.
	 */
	public boolean startDrag(AppIcon appIcon, DropResultListener source, Object appInfo) {
		initDragLayer();
		
		motionSource.setHighFillRateMode();
		
		Camera c = motionSource.getCamera();
		Point3 point = new Point3();
		c.accept(GLRenderer.defaultState, point);
		
		float offsetX = point.getX() - appIcon.onCancel().getWorldX();
		float offsetY = point.getY() - appIcon.onCancel().getWorldY();
		
        Iterator iter = dragListeners.iterator();
        while (iter.hasNext()) {
			((DragListener)iter.next()).onDragStart(source, appInfo, MODE_NORMAL);
		}
		
		dragState.dropped = false;
		dragState.dragSource = source;
		dragState.dragObject = appInfo;
		dragState.dragLayer = dragLayer;
		dragState.dragView = appIcon;
		dragState.kind = 0;
		dragState.offsetX = appIcon.onCancel().getOriginX() + offsetX;
		dragState.offsetY = appIcon.updateShapeBounds() + offsetY;
		dragState.x = point.getX();
		dragState.y = point.getY();
		dragState.z = point.getZ();
		
		appIcon.setVisibility(2);
		
		dragLayer.setVisibility(0);
		dragLayer.setScaleX(1.1f);
		dragLayer.setScaleY(1.1f);
		dragLayer.invalidateTransform();
		dragLayer.setOffset(offsetX, offsetY);
		dragLayer.setGraphic(appIcon.getTextureRegion());
		dragLayer.setRenderOptions(appIcon.getTexture2());
		
		dragLayer.setPosition(point);

		workspace.markLayoutDirty();	
		
		dragging = true;
		return true;
	}
	
	public void addDragListener(DragListener listener) {
		dragListeners.add(listener);
	}
	
	public void addDropTarget(DropTarget target) {
		addDropTargetAt(target, false);
	}
	
	/**
	 * front inserts at index 0, so the target is hit-tested before all others. Adding a target
	 * twice keeps two entries, and removeDropTarget takes out only the first.
	 */
	public void addDropTargetAt(DropTarget target, boolean front) {
		if (front) {
			dropTargets.add(0, target);
		} else {
			dropTargets.add(target);
		}
	}
	
	public void removeDropTarget(DropTarget target) {
		dropTargets.remove(target);
	}
	
	public boolean isDragging() {
		return dragging;
	}
	
	public void setWorkspace(DragLayer alignedGestureLayer) {
		this.workspace = alignedGestureLayer;
	}
	
	/**
	 * Intercepts only while dragging; a new ACTION_DOWN forgets the previous target.
	 */
	public boolean onInterceptTouch(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			currentTarget = null;
			break;
		}
		return dragging;
	}
	
	/**
	 * touchUp is tracked before the dragging test, so it follows the finger even when no drag
	 * runs; this is what makes the guarded start methods refuse after lift. Returns false when no
	 * drag runs and consumes every event while one does.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
        	touchUp = true;
        } else if (action == MotionEvent.ACTION_DOWN){
        	touchUp = false;
        }
		
        if (!dragging) return false;
        
		switch (action) {
			case MotionEvent.ACTION_MOVE:
				onDragMove(ev);
				break;
			
			case MotionEvent.ACTION_DOWN:
				break;
				
			case MotionEvent.ACTION_OUTSIDE:
				break;
				
			// A final move places the item and the target at the lift point before dropping or
			// cancelling.
			case MotionEvent.ACTION_UP:				
				onDragMove(ev);
				if (touchHandler != null) {
					cancelDrag();
				} else {
					if (dragging) finishDrop();
					endDrag();
				}
				break;				
				
			case MotionEvent.ACTION_CANCEL:
				cancelDrag();
				break;
		}
		
		return true;
	}
	
	/**
	 * Returns the workspace's scroll controller, not the layer given to setWorkspace.
	 */
	public DragLayer getWorkspace() {
		return launcher.getWorkspace().getScrollController();
	}
	
	public GLDragView getDragLayer() {
		return dragLayer;
	}
	
	public Workspace getLauncherContext() {
		return launcher.getWorkspace();
	}
	
	public Launcher getLauncher() {
		return launcher;
	}
	
	/**
	 * During a drag, the source hears onDropResult with a null target and both flags false.
	 * Calling it with no drag running still runs endDrag, which puts the renderer in low power
	 * mode.
	 */
	public void cancelDrag() {
		if (dragging) {
			if (currentTarget != null) currentTarget.onDragExit(dragState);
            dragState.animateBack = false;
            dragState.cancelled = true;
            dragState.dropped = true;
            dragState.dragSource.onDropResult(null, dragState, false, false);
        }
        endDrag();
	}
	
	/**
	 * Guarded by dragging, so listeners hear onDragEnd once per drag even if this is called twice.
	 * Clearing dragState.dragLayer drops the state's reference to the drag view.
	 */
	public void endDrag() {
        if (dragging) {
            dragging = false;
            
            dragState.dragLayer = null;
            
            Iterator iter = dragListeners.iterator();
            while (iter.hasNext()) {
    			((DragListener)iter.next()).onDragEnd();
    		}
            
            if (touchHandler != null) {
            	touchHandler.cancel();
            	touchHandler = null;
            }
        }
        
        // Runs even when no drag was active.
        motionSource.setLowPowerMode();
    }
	
	/**
	 * Has no touchUp check and always returns true. The pointer is read before initDragLayer, the
	 * offset is measured from the icon's getIconX and getIconY, and the icon stays visible.
	 */
	public boolean startDragWithOffset(AppIcon touchView, DropResultListener source, Object dragInfo) {
		Iterator iter = dragListeners.iterator();
        while (iter.hasNext()) {
			((DragListener)iter.next()).onDragStart(source, dragInfo, MODE_NORMAL);
		}
        
		touchView.onFraction(0.5f);
		
		Camera c = motionSource.getCamera();
		Point3 point = new Point3();
		c.accept(GLRenderer.defaultState, point);
		
		initDragLayer();
		
		motionSource.setHighFillRateMode();
		
		float offsetX = point.getX() - touchView.getIconX();
		float offsetY = point.getY() - touchView.getIconY();
		
		dragState.dropped = false;
		dragState.dragSource = source;
		dragState.dragObject = dragInfo;
		dragState.dragLayer = dragLayer;
		dragState.dragView = touchView;
		dragState.kind = 0;
		dragState.offsetX = touchView.onCancel().getOriginX() + offsetX;
		dragState.offsetY = touchView.updateShapeBounds() + offsetY;
		dragState.x = point.getX();
		dragState.y = point.getY();
		dragState.z = point.getZ();
		
		dragLayer.setVisibility(0);
		dragLayer.setScaleX(1.1f);
		dragLayer.setScaleY(1.1f);
		dragLayer.invalidateTransform();
		dragLayer.setOffset(offsetX, offsetY);
		dragLayer.setGraphic(touchView.getTextureRegion());
		dragLayer.setRenderOptions(touchView.getTexture2());
		
		dragLayer.setPosition(point);

		workspace.markLayoutDirty();
		
		dragging = true;
		return true;
	}
	
	/**
	 * Returns false once the finger is up. Works like startDragFromCell but measures from the
	 * icon's getIconX and getIconY, hides the icon and draws its texture region on the drag view.
	 */
	public boolean startDragFromIcon(AppIcon appIcon, DropResultListener source, Object dragObject) {
		if (!touchUp) {
			Iterator iter = dragListeners.iterator();
	        while (iter.hasNext()) {
				((DragListener)iter.next()).onDragStart(source, dragObject, MODE_NORMAL);
			}
	        
	        initDragLayer();
	        
	        motionSource.setHighFillRateMode();
	        
	        Camera c = motionSource.getCamera();
			
			float offsetX = c.getProjectedX() - appIcon.getIconX();
			float offsetY = c.getProjectedY() - appIcon.getIconY();
			
			dragState.dropped = false;
			dragState.dragSource = source;
			dragState.dragObject = dragObject;
			dragState.dragLayer = dragLayer;
			dragState.dragView = appIcon;
			dragState.kind = 0;
			dragState.offsetX = offsetX;
			dragState.offsetY = offsetY;
			dragState.x = c.getProjectedX();
			dragState.y = c.getProjectedY();
			dragState.z = 0;
			
			appIcon.setVisibility(2);
			
			dragLayer.setVisibility(0);
			dragLayer.setScaleX(1.1f);
			dragLayer.setScaleY(1.1f);
			dragLayer.invalidateTransform();
			dragLayer.setOffset(offsetX, offsetY);
			dragLayer.setGraphic(appIcon.getTextureRegion());
			dragLayer.setRenderOptions(appIcon.getTexture2());
			dragLayer.updatePosition(c.getProjectedX(), c.getProjectedY(), 0);
			
			workspace.markLayoutDirty();
			
			dragging = true;
			return true;
		} else {
			return false;
		}
	}
}
