/*
 * Full-screen folder panel. It holds a hexagon grid of AppIcons for the folder's shortcuts, plus a
 * divider, a title label and an add button built during measurement. DragLayer.showFolder measures
 * it, then calls bindFolder to fill a 5 by 4 grid. The add button opens an app chooser with this
 * view as listener. canConfirm replaces the folder's items with a selection, registers them
 * through ItemActions and rebuilds the icons with a scale-in animation.
 */
package com.privodex.launcher.drag2;

import android.view.Gravity;
import android.view.ViewGroup;

import com.lannonia.core.Material;
import com.lannonia.core.ShaderManager;
import com.lannonia.core.TextureManager;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.a.a.geometry.Geometry;
import com.a.a.geometry.GeometryUtils;
import com.a.a.geometry.RenderState;
import com.a.a.geometry.ShapeParams;
import com.lannonia.core.shape.ShapeFactory;
import com.a.a.view.ClickListener;
import com.a.a.view.ColoredBar;
import com.a.a.view.GLView;
import com.a.a.f.layout.GravityLayoutParams;
import com.a.a.f.layout.MeasureSpecs;
import com.a.a.f.layout.StackLayout;
import com.privodex.launcher.IconCache;
import com.privodex.launcher.ItemActions;
import com.privodex.launcher.Launcher;
import com.privodex.launcher.R;
import com.privodex.launcher.StateChecker;
import com.privodex.launcher.apps.Alignment;
import com.privodex.launcher.apps.AppChooserListener;
import com.privodex.launcher.apps.TextLabel;
import com.privodex.launcher.ui.grid.HexagonDropTarget;
import com.privodex.launcher.icon.AppIcon;
import com.privodex.launcher.model.FolderInfo;
import com.privodex.launcher.model.ItemInfo;
import com.privodex.launcher.model.ShortcutInfo;
import com.privodex.launcher.workspace.Workspace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Full screen user folder for showing contents.
 */

public class FolderView extends StackLayout implements ClickListener,
		AppChooserListener, StateChecker {

	private TextLabel titleView;
	private GLView addIcon;
	private Workspace launcher;
	private FolderInfo folderInfo;

	/**
	 * Grid holding the icons. Its left and right margins of 100 also set the left margin of the
	 * divider and title and narrow the width they are given.
	 */
	HexagonDropTarget contents;

	/**
	 * Called from needsRemeasure, which GLView.doMeasure calls once per view, so the divider, title
	 * and add icon are added once.
	 */
	private void createChildren(float size, float depth) {
		// Divider
		final ColoredBar divider = new ColoredBar(size, 0.01f, 0xffffffff);
		GravityLayoutParams dividerParams = new GravityLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dividerParams.gravity = Gravity.TOP | Gravity.LEFT;
		dividerParams.depth = 320;
		dividerParams.marginLeft = contents.getMarginLeft();
		divider.setLayoutParams(dividerParams);
		add(divider);

		// Title
		final float height = 0.3f;
		// Starts with a fixed default caption that bindFolder overwrites with the folder's title.
		titleView = new TextLabel(size, height, "文件夹", Alignment.CENTER, 25, 35);
		GravityLayoutParams layoutParams = new GravityLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		layoutParams.marginLeft = contents.getMarginLeft();
		titleView.setLayoutParams(layoutParams);
		titleView.setClickListener(this);
		add(titleView);

		// The add button is a 0.3 by 0.3 textured quad from a drawable resource, pinned top-right
		// with a top margin of 200.
		Geometry geometry = GeometryUtils.getShape(new ShapeParams(1, 0.3f, 0.3f, 0, false));
		
		int resId = R.drawable.folder_app_add_default;
		TextureManager textureMng = TextureManager.getInstance();
		Material textureKey = textureMng.loadTexture(resId, false);
		
		RenderState shape = ShapeFactory.create(textureKey, geometry, ShaderManager.getTextureProgram());
				
		addIcon = new GLView(shape);
		GravityLayoutParams iconParams = new GravityLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		iconParams.gravity = Gravity.TOP | Gravity.RIGHT;
		iconParams.marginTop = 200;
		addIcon.setLayoutParams(iconParams);
		addIcon.setClickListener(this);
		add(addIcon);
	}

	/**
	 * Only the contents grid is created here; the other children need the measured width and are
	 * built in needsRemeasure.
	 */
	public FolderView(Workspace context) {
		super("Folder");
		launcher = context;

		contents = new HexagonDropTarget(context);
		GravityLayoutParams params = new GravityLayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		params.depth = 400;
		contents.setLayoutParams(params);

		contents.setMarginLeft(100);
		contents.setMarginRight(100);
		add(contents);

	}

	/**
	 * Rebuilds the grid from a list of ShortcutInfo; any other item type fails the cast. Each icon
	 * is offset by half a cell, then every icon is animated up from zero scale over 600 ms. Unlike
	 * bindFolder, it does not reset the grid size or the title.
	 */
	void addIcons(ArrayList list) {
		contents.removeAllChildren();
		float width = MeasureSpecs.fromMilliUnits(Launcher.getCellWidth());
		float height = MeasureSpecs.fromMilliUnits(Launcher.getCellHeight());

		IconCache iconCache = launcher.getLauncher().getIconCache();
		ArrayList<ItemInfo> infos = list;
		for (int i = 0; i < infos.size(); i++) {
			ShortcutInfo info = (ShortcutInfo) infos.get(i);
			Material icon = info.loadIcon(iconCache);

			AppIcon child = new AppIcon(width, height, info.title.toString(), icon);
			// e.g. a 0.8 by 1.0 cell moves its icon by 0.4 and 0.5.
			child.setTranslationX(width * 0.5f);
			child.setTranslationY(height * 0.5f);
			child.setTag(info);
			child.setClickListener(launcher.getLauncher());
			child.setLongClickListener(contents);
			contents.add(child);
		}

		InterpolatedAnimation animation = new InterpolatedAnimation();
		animation.setDuration(600L);
		animation.addListener(new FolderAnimation(this));
		// sendEvent queues the animation; FolderAnimation then scales every icon on each fraction.
		sendEvent(animation);
	}

	/**
	 * Needs titleView, which exists only after a measure pass; showFolder measures first for this
	 * reason. A null folder title becomes an empty string. Icons made here get no half-cell offset
	 * and no animation, unlike those from addIcons.
	 */
	public void bindFolder(FolderInfo folderInfo) {
		final ArrayList<ItemInfo> children = folderInfo.items;

		this.folderInfo = folderInfo;
		
		titleView.setText(folderInfo.title == null ? "" : folderInfo.title.toString());
		
		final int nchild = children.size();
		IconCache iconCache = launcher.getLauncher().getIconCache();

		float width = MeasureSpecs.fromMilliUnits(Launcher.getCellWidth());
		float height = MeasureSpecs.fromMilliUnits(Launcher.getCellHeight());

		// 5 by 4 gives 20 cells, the same as the 20-item limit in canConfirm.
		contents.setGridSize(5, 4);
		contents.removeAllChildren();

		final Launcher launcher = this.launcher.getLauncher();
		for (int i = 0; i < nchild; i++) {
			ShortcutInfo info = (ShortcutInfo) children.get(i);
			AppIcon child = new AppIcon(width, height, info.title.toString(),
					info.loadIcon(iconCache));
			child.setTag(info);
			child.setClickListener(launcher);
			child.setLongClickListener(contents);
			contents.add(child);
		}
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	/**
	 * Accepts up to 20 items. On success it detaches the current items, clears the list and adds
	 * each selection under the folder's id. It then rebuilds the icons, relays out the workspace
	 * and returns true. With 21 or more items it posts a message with the limit and count, changes
	 * nothing and returns false.
	 */
	@Override
	public boolean canConfirm(Collection selection) {
		System.out.println("app.size=" + selection.size());
		int MAX_ITEM_NUM = 20;

		if (selection.size() <= MAX_ITEM_NUM) {

			final Launcher launcher = this.launcher.getLauncher();

			ArrayList<ItemInfo> items = this.folderInfo.items;
			// Runs before the clear below, while folderInfo.items still holds the old items.
			ItemActions.detachItems(launcher, this.folderInfo, false);
			items.clear();

			Iterator itr = selection.iterator();
			while (itr.hasNext()) {
				ItemInfo item = (ItemInfo) itr.next();
				// Each selection is wrapped in a new ShortcutInfo object, so the folder holds new
				// instances rather than the selected ones.
				ShortcutInfo shortInfo = new ShortcutInfo(item);
				this.folderInfo.add(shortInfo);
				ItemActions.addItem(launcher, shortInfo, this.folderInfo.id, -1, 0, 0, false);
			}

			addIcons(this.folderInfo.items);

			this.launcher.relayoutIcons();

			return true;

		} else {
			String info = "文件夹能存放的图标个数最多为:" + MAX_ITEM_NUM + " 当前个数是:"
					+ selection.size();
			this.launcher.getLauncher().postMessage(info);
			return false;
		}
	}

	@Override
	public void onClick(GLView child) {
		if (child == addIcon) { // launch app chooser
			launcher.showFolder(folderInfo.items, this);

		} else if (child == titleView) {
			// Renames the workspace's selected item, not folderInfo directly.
			launcher.getMainLayer().renameFolder(launcher.getSelectedItem());
		}
	}

	@Override
	public void onItemSelected(ItemInfo item) {}

	/**
	 * The lock applies to the contents grid, not to the folder view.
	 */
	public void lockContents() {
		contents.setLocked(true);
	}

	public void unlockContents() {
		contents.setLocked(false);
	}

	@Override
	public void onItemDeselected(ItemInfo item) {}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public FolderInfo getFolderInfo() {
		return folderInfo;
	}

	/**
	 * Passes the child width minus both content margins, e.g. 1200 minus 100 and 100 leaves 1000
	 * before conversion; super still decides whether to remeasure.
	 */
	@Override
	protected boolean needsRemeasure(int childWidth, int childHeight, int depth) {
		createChildren(MeasureSpecs.fromMilliUnits(childWidth - contents.getMarginLeft() - contents.getMarginRight()), 
				MeasureSpecs.fromMilliUnits(childHeight));
		
		return super.needsRemeasure(childWidth, childHeight, depth);
	}
}
