/*
 * Draws a folder on the hexagon workspace as four small preview icons plus a title label, and
 * takes drops onto it. The constructor adds the preview slots and the title, and create then binds
 * the FolderInfo, which fills the slots from the first items. A drop animates the drag view toward
 * the icon and hands animateDragView an AddAllFinish or AddItemFinish Runnable, both of which call
 * addItem. addItem updates the folder model, saves the item under the folder's id and refreshes
 * the previews. The alpha array is handed to every preview slot's u_alpha uniform, so onFraction
 * sets their fade through one shared cell.
 */
package com.privodex.launcher.drag2;

import android.view.MotionEvent;

import app.math.FastMath;
import com.privodex.launcher.IconCache;
import com.privodex.launcher.IconLabelRenderer;
import com.privodex.launcher.ItemActions;
import com.privodex.launcher.Launcher;
import com.privodex.launcher.drag.DragState;
import com.privodex.launcher.hexagon.HexagonShape;
import com.privodex.launcher.hexagon.HexagonView;
import com.privodex.launcher.model.AppInfo;
import com.privodex.launcher.model.Draggable;
import com.privodex.launcher.model.FolderInfo;
import com.privodex.launcher.model.ItemInfo;
import com.privodex.launcher.model.ShortcutInfo;
import com.privodex.launcher.workspace.Workspace;
import com.a.a.view.GLView;
import com.a.a.f.layout.MeasureSpecs;

import java.util.ArrayList;

public class FolderIcon extends GLView implements Draggable, HexagonShape {

	private FolderInfo folderInfo;
	private IconCache context;
	Workspace launcher;
	private FadingIcon titleView;
	float[] alpha = { 1 };

	/**
	 * Private, so callers go through create, which sets the workspace and binds the info; the
	 * slots and title must exist before bindFolderInfo reads them.
	 */
	private FolderIcon(IconCache context) {
		super("FolderIcon");
		this.context = context;
		addPreviewSlotsAndTitle();
		setTranslation(-0.25F, -0.25F, 0.0F);
	}

	/**
	 * Order matters: binding needs the children the constructor added, and info.setIcon links the
	 * model back to this view.
	 */
	public static FolderIcon create(FolderInfo info, IconCache context, Workspace launcher) {
		FolderIcon icon = new FolderIcon(context);
		icon.launcher = launcher;
		icon.setTag(info);
		icon.bindFolderInfo(info);
		info.setIcon(icon);
		return icon;
	}

	/**
	 * Target is this icon's world position plus the drag layer's offset, with the drag view's
	 * translation zeroed; the parent hexagon view is animated alongside.
	 */
	private void animateFolderIn(DragState dragState, FolderInfo folderInfo) {
		GLDragView dragView = dragState.dragLayer;
		DragLayer dragLayer = this.launcher.getScrollController();
		float finalX = getWorldX() + dragState.dragLayer.getOffsetX();
		float finalY = getWorldY() + dragState.dragLayer.getOffsetY();
		AddAllFinish run = new AddAllFinish(this, folderInfo, dragView);
		dragView.setTranslationX(0.0F);
		dragView.setTranslationY(0.0F);
		dragLayer.animateDragView(dragView, dragState.x, dragState.y, finalX, finalY, 0.3F, 0.3F,
				1.0F, 0, 400L, run);
		getParentLayout().animateTo(800, 0.3F);
	}

	/**
	 * Unlike the folder case, the view is translated by half its scaled size and the target pulled
	 * back by the same half; a 1.0 by 0.8 view gets translation (0.5, 0.4) and target
	 * (worldX+offsetX-0.5, worldY+offsetY-0.4).
	 */
	private void animateItemIn(DragState dragState, ShortcutInfo info) {
		GLDragView dragView = dragState.dragLayer;
		DragLayer dragLayer = this.launcher.getScrollController();
		float finalX = (getWorldX() + dragState.dragLayer.getOffsetX()) - dragView.getScaledWidth() * 0.5F;
		float finalY = (getWorldY() + dragState.dragLayer.getOffsetY()) - dragView.getScaledHeight() * 0.5F;
		AddItemFinish run = new AddItemFinish(this, info, dragView);
		dragView.setTranslationX(dragView.getScaledWidth() * 0.5F);
		dragView.setTranslationY(dragView.getScaledHeight() * 0.5F);
		dragLayer.animateDragView(dragView, dragState.x, dragState.y, finalX, finalY, 0.1F, 0.1F,
				1.0F, 0, 400L, run);
		getParentLayout().animateTo(800, 0.1F);
	}

	private void bindFolderInfo(FolderInfo info) {
		this.folderInfo = info;
		updatePreviews();
		this.titleView.setMaterial(IconLabelRenderer.getInstance().getLabelDrawable(
				info.title.toString()));
	}

	private void addPreviewSlotsAndTitle() {
		float angle = FastMath.toRadians(135.0F);
		// four preview slots placed diagonally, starting top-left and turning by a quarter
		for (int i = 0; i < 4; i++) {
			FolderPreviewItem item = new FolderPreviewItem(this, 0.2F, this);
			// Slots start hidden until updatePreviews fills them from the items.
			item.setVisibility(2);
			add(item);
			// Radius 0.15: the angles run 135, 45, -45 and -135 degrees, so slot 0 sits at about
			// (-0.106, 0.106) and slot 1 at (0.106, 0.106).
			item.setOrigin(0.15F * FastMath.cos(angle), 0.15F * FastMath.sin(angle), 0.0F);
			angle += -1.5707964F;
		}
		// Title strip is one cell wide and 0.3 of a cell tall, shifted left by half its width to
		// center it, at -0.65 cell heights on y and z 0.1.
		float pw = MeasureSpecs.fromMilliUnits(Launcher.getCellWidth());
		float ph = MeasureSpecs.fromMilliUnits(Launcher.getCellHeight()) * 0.3F;
		this.titleView = new FadingIcon(pw, ph, null);
		this.titleView.setOrigin(-pw * 0.5F,
				-MeasureSpecs.fromMilliUnits(Launcher.getCellHeight()) * 0.65F, 0.1F);
		add(this.titleView);
	}

	/**
	 * For 2 items, slots 0 and 1 get those icons and become visible while slots 2 and 3 are
	 * hidden; an empty folder hides all four, and items past the fourth never show.
	 */
	private void updatePreviews() {
		ArrayList el = this.folderInfo.items;
		int maxpv = 4;
		int es = Math.min(maxpv, el.size());
		for (int i = 0; i < es; i++) {
			ShortcutInfo v = (ShortcutInfo) el.get(i);
			// Relies on the first four children being the preview slots added in addPreviewSlotsAndTitle.
			FolderChildIcon vx = (FolderChildIcon) getChild(i);
			vx.setMaterial(v.loadIcon(this.context));
			vx.setVisibility(0);
		}
		for (int i = es; i < maxpv; i++) {
			getChild(i).setVisibility(2);
		}
	}

	public void refreshChildren() {
		updatePreviews();
	}

	/**
	 * Writes the shared alpha cell the preview slots use and passes the same fraction to the
	 * title's own fade.
	 */
	public void onFraction(float fraction) {
		this.alpha[0] = fraction;
		this.titleView.onFraction(fraction);
	}

	protected void measure(int widthPolicy, int heightPolicy, int sizePolicy) {
		measureChildren(widthPolicy, heightPolicy, sizePolicy);
		// Children are measured, but the icon always reports a fixed 0.5 by 0.5 size in
		// milli-units.
		setMeasuredDimensions(MeasureSpecs.toMilliUnits(0.5F), MeasureSpecs.toMilliUnits(0.5F), 0);
	}

	/**
	 * A dropped FolderInfo merges all its items; an AppInfo is first converted to a ShortcutInfo;
	 * any other type reaches animateItemIn as null.
	 */
	public void onDrop(DragState dragState) {
		ItemInfo info = (ItemInfo) dragState.dragView.getItemInfo();

		if (info instanceof FolderInfo)
			animateFolderIn(dragState, (FolderInfo) info);
		else {
			if (info instanceof AppInfo) {
				info = ((AppInfo) info).toShortcutInfo();
			} else if (info instanceof ShortcutInfo) {
				info = (ShortcutInfo) info;
			} else {
				info = null;
			}
			animateItemIn(dragState, (ShortcutInfo) info);
		}
	}

	public void onItemAdded(ShortcutInfo item) {
		refreshChildren();
	}

	public void onItemRemoved(ShortcutInfo item) {
		refreshChildren();
	}

	public void setTitle(CharSequence title) {
		this.titleView.setMaterial(IconLabelRenderer.getInstance().getLabelDrawable(
				title.toString()));
		invalidate();
	}

	public boolean acceptsItem(ItemInfo info) {
		// Only item types 0, 1 and 2 are accepted.
		return (info.itemType == 0) || (info.itemType == 1) || (info.itemType == 2);
	}

	public float getHalfHeight() {
		return 0.0F;
	}

	public float getHalfHeightSpan() {
		return 0.0F;
	}

	/**
	 * Requires the grandparent to be a HexagonView, or the cast throws.
	 */
	public HexagonView getParentLayout() {
		return (HexagonView) getParent().getParent();
	}

	public float getHalfWidth() {
		return 0.0F;
	}

	public float getHalfWidthSpan() {
		return 0.0F;
	}

	/**
	 * The four half-size getters all return 0, and both layout conversions halve the value, so 0.8
	 * maps to 0.4.
	 */
	public float toLayoutX(float x) {
		return x * 0.5F;
	}

	public float toLayoutY(float y) {
		return y * 0.5F;
	}

	protected boolean onTouchIntercept(MotionEvent motionEvent) {
		return true;
	}

	/**
	 * The in-memory folder is updated first, then the item is saved with the folder's id and its
	 * own cellX and cellY, then the previews are redrawn.
	 */
	public void addItem(ShortcutInfo info) {
		this.folderInfo.add(info);
		ItemActions.addItem(Launcher.getInstance(), info, folderInfo.id, 0, info.cellX,
				info.cellY, false);
		updatePreviews();
	}
}
