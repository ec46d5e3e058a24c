/*
 * Holds one WidgetGrid page per main-layer page and puts widgets into those pages. It is the drop
 * target while a widget is dragged, shows one or two pages to follow the workspace scroll, and
 * turns swipes into page flips or a panel-state change. Adding goes through addItem, which uses
 * the stored cell or finds a vacant one; a taken stored cell is highlighted and retried later
 * through ScreenAddRunnable and postAddItem. scrollToOffset sets currentPageIndex and onDragEnter
 * sets currentPage, which the drag-over, drop and place steps read, so a drag must enter before it
 * moves or drops.
 */
package com.privodex.launcher.widget;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.lannonia.core.animation.InterpolatedAnimation;
import com.a.a.f.layout.GravityLayoutParams;
import com.a.a.f.layout.MeasureSpecs;
import com.a.a.f.layout.StackLayout;
import com.lannonia.core.shape.ShapeFactory;
import com.a.a.geometry.GeometryUtils;
import com.a.a.geometry.RenderState;
import com.a.a.geometry.ShapeParams;
import com.a.a.view.GLView;
import com.privodex.launcher.AppItem;
import com.privodex.launcher.ItemActions;
import com.privodex.launcher.Launcher;
import com.privodex.launcher.drag.DragController;
import com.privodex.launcher.drag.DragState;
import com.privodex.launcher.drag.DropResultListener;
import com.privodex.launcher.drag.DropTarget;
import com.privodex.launcher.drag.ViewFilter;
import com.privodex.launcher.drag2.GLDragView;
import com.privodex.launcher.drag2.ProgressListener;
import com.privodex.launcher.model.CellInfo;
import com.privodex.launcher.model.ItemInfo;
import com.privodex.launcher.model.WidgetInfo;
import com.privodex.launcher.hexagon.HexagonTile;
import com.privodex.launcher.hexagon.HexagonView;
import com.privodex.launcher.o.transition.TransitionManager;
import com.privodex.launcher.workspace.Workspace;
import com.lannonia.core.ShaderManager;

/**
 * Workspace中承载widget page的容器,负责widget的摆放和拖拽
 */
public class WidgetContainer extends StackLayout implements DropResultListener,DropTarget {
	
	/**
	 * Created on the first add whose stored cell is taken, then reused. Its highlightCell returns
	 * false and starts nothing while an earlier highlight is still running.
	 */
	private HighlightCellView highlightView;
	/**
	 *  container最后可见状态
	 */
	private boolean containerVisible;
	/**
	 *  在onintercept touch时候的标记
	 */
	private boolean touchedChild;
	/**
	 * 累计sliding距离
	 */
	protected float dragDistance;
	/**
	 * 最后sliding event处理的x坐标
	 */
	protected float lastX;
	/**
	 * 最后sliding event处理的y坐标
	 */
	protected float lastY;
	/**
	 * onintercept touch down处理的x坐标,用于判定fling距离
	 */
	protected float downX;
	/**
	 * onintercept touch down处理的y坐标,用于判定fling距离
	 */
	protected float downY;
	/**
	 * 当前手势
	 * 
	 * <pre>0:无 1:水平sliding 2:垂直sliding</pre>
	 */
	private int gestureMode = 0;
    /**
     * velocitytracker 检测touch所传递的event的velocity
     */
	private VelocityTracker velocityTracker;
	
	/**
	 * 可见page的bitmask
	 */
	private int visibleMask = 0;

    /**
	 * 当前视图 序列号/页码
	 */
	int currentPageIndex = 0;
	
	/**
	 * drag过程中的当前page
	 */
	WidgetGrid currentPage;
	
	/**
	 * onDragOver时计算出的cell位置
     */
	private int []cellPosition = new int[2];
	/**
	 * findSpace找到的空位cell
	 */
	private int []vacantCell = new int[2];
	
	/**
	 * 背景颜色(rgba)
	 */
	private float []backgroundColor = new float[]{0,0,0,0.5f}; 
	
	/**
	 * 最小 - > touch interactive distance触发
	 */
	protected float touchSlop;
	/**
	 * workspace
	 */
	Workspace launcher;
	
	/**
	 * Grid i is built for main-layer page i, so a child index equals a page index throughout this
	 * class. The page count is read only once, here.
	 */
	public WidgetContainer(Workspace launcher) {
		super("WidgetContainer");
		
		setMargins(50,50,0,0,0,0);
		
		this.launcher = launcher;
		
		// The system touch slop in pixels: the smallest move onTouchIntercept needs before it
		// calls a gesture horizontal or vertical.
		touchSlop = ViewConfiguration.get(launcher.getLauncher()).getScaledTouchSlop();
		
		final int count = launcher.getMainLayer().getPageCount();
		final TransitionManager transitionManage = launcher.getMainLayer().getStyle();
		
		for(int i= 0; i < count;++i)
		{
			WidgetGrid grid = new WidgetGrid(transitionManage);
			// Only page 0 starts shown. visibleMask still starts at 0, so the first
			// scheduleLongPressCheck with a non-zero mask sets the visibility of every page.
			if(i != 0)
			{
				//如果非page 0  那么容器visible设置为false
				grid.setVisibility(2);
			}
			grid.setLayoutParams(new GravityLayoutParams(-1,-1));
			add(grid);
		}
	}
	
	/**
	 * Recycling returns the tracker to Android's pool. Nulling it makes trackVelocity obtain a
	 * fresh one for the next gesture.
	 */
	private void clearVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
	
	/**
	 * Returns true only when the item was placed at its stored cell. An out-of-range screen, or a
	 * stored area that canPlace rejects, returns false. In the second case the blocked area is
	 * highlighted, with a ScreenAddRunnable as the end callback that tries the add again.
	 */
	private boolean addWidgetToScreen(final HexagonTile sourceView,final int screenIndex,final AppItem item,final CellInfo info,final boolean animated)
	{	
		if(screenIndex < 0 || screenIndex >= getChildCount())
		{
			System.out.println("添加的屏幕超出目前的屏幕数 :  screenIndex="+screenIndex+" 当前屏幕数="+getChildCount());
			return false;
		}
		
		final WidgetGrid grid = (WidgetGrid) getChild(screenIndex);
		if(!grid.canPlace(info.cellX, info.cellY, info.spanX, info.spanY))
		{
			if(highlightView == null)
			{
				highlightView = new HighlightCellView();
			}
			
			// Paired with unblockTouch in ScreenAddRunnable, which runs when the highlight
			// animation ends.
			launcher.blockTouch();
			
			Runnable callback = new ScreenAddRunnable(this,sourceView,screenIndex,item,info,animated);
			// The cell width and height, as in the later world-position math.
			highlightView.highlightCell(grid, info.cellX, info.cellY, grid.getCellWidth(), grid.getCellHeight(), info.spanX, info.spanY, callback);
			
			return false;
		}
		
		final Launcher l = launcher.getLauncher();
		
		// 根据具体的cellInfo 构建layoutParams,添加到相应的widgetGrid中
		// 如果animation,执行动画,否则设置panel background
		// 更新ItemInfo数据库
		
		final WidgetHostCell item2 = l.addWidgetToWorkspace(item);
		// The tile that opened the widget is recorded in the cell info before the cell joins the
		// grid.
		info.container = sourceView;
		
		item.setStatus(0);
		
		WidgetHostCell dragView = item2;
		// The layout params carry the stored cell and span, and the grid lays the cell out from
		// them.
		final WidgetGridParams lp = new WidgetGridParams(info.cellX, info.cellY);
		lp.cellSpanX = info.spanX;lp.cellSpanY = info.spanY;			
		item2.setLayoutParams(lp);
		
		
		//添加至相应的grid
		grid.add(item2);
		
		final HexagonView hexView = sourceView.getParentLayout();
		// An animated add hides the hex panel background and lets WidgetOpenAction carry the cell
		// from its current translation to its cell. Otherwise the background is shown at once.
		if (animated) {
			hexView.setPanelBackground(false);
			
			final float startWorldX = dragView.getTranslationX();
			final float startWorldY = dragView.getTranslationY();
			// The target world position is the container origin plus cell size times cell index,
			// converted from milli-units. For example, cellWidth 1500 and cellX 2 add
			// fromMilliUnits(3000) to getWorldX().
			final float finalWorldX = getWorldX() + MeasureSpecs.fromMilliUnits(grid.getCellWidth() * info.cellX);
			final float finalWorldY = getWorldY() + MeasureSpecs.fromMilliUnits(grid.getCellHeight() * info.cellY);
			InterpolatedAnimation animation = new InterpolatedAnimation();
			animation.addListener(new WidgetOpenAction(this,dragView, sourceView ,finalWorldX, finalWorldY, startWorldX, startWorldY,hexView));
			sendEvent(animation);
			
		} else {
			hexView.setPanelBackground(true);
		}

		// The item is saved whether or not it animates.
		ItemActions.saveItem(launcher.getLauncher(),item);
		
		return true;
	}
	
	/**
	 * Places the item at the space findSpace reports for its span on the given page. If no cell
	 * info is passed, a new one is built and inserted; otherwise only its cell coordinates are
	 * updated. An out-of-range screen returns early, and when no space is found a message is
	 * posted instead.
	 */
	final void addWidgetAtVacantCell(final HexagonTile sourceView,final int screenNumber,final AppItem item,CellInfo info,final boolean animated)
	{	
		
		if(screenNumber < 0 || screenNumber >= getChildCount())
		{
			System.out.println("添加的屏幕超出目前的屏幕数 :  screenIndex="+screenNumber+" 当前屏幕数="+getChildCount());
			return;
		}
		
		final Launcher l = launcher.getLauncher();
		// The host cell is created before the space check, so it exists even when no space is
		// found.
		final WidgetHostCell item2 = l.addWidgetToWorkspace(item);

		
		final WidgetGrid grid = (WidgetGrid) getChild(screenNumber);
		
		// vacantCell is a shared scratch array that findSpace fills with the column and row.
		if(grid.findSpace(vacantCell, item.spanX, item.spanY))
		{
			System.out.println("findVacant cellX="+vacantCell[0]+" cellY="+vacantCell[1]);
			
			item.setStatus(0);
			
			final WidgetGridParams lp = new WidgetGridParams(vacantCell[0], vacantCell[1]);
			lp.cellSpanX = item.spanX;lp.cellSpanY = item.spanY;			
			item2.setLayoutParams(lp);
		
			// 添加至相应的grid
			grid.add(item2);
		
			// With no info, a new record is built from the new params, linked to the item and
			// inserted. An existing record keeps its screen and gets only a new cellX and cellY.
			if(info == null)
			{
				info = new CellInfo();
				info.itemId = item.id;
				info.screen = screenNumber;
				info.cellX = lp.cellX; info.cellY = lp.cellY;
				info.spanX = lp.cellSpanX; info.spanY = lp.cellSpanY;
				info.container = sourceView;
				item.info = info;
				//插入数据库
				ItemActions.insertCellInfo(launcher.getLauncher(),info);
			}else
			{
				info.cellX = lp.cellX;info.cellY = lp.cellY;
				ItemActions.updateCellInfo(launcher.getLauncher(),info);
			}
			
			
			//更新item
			ItemActions.saveItem(launcher.getLauncher(),item);
			
			if(animated)
			{
				// HexagonView
				final HexagonView hexView = sourceView.getParentLayout();
				
				hexView.setPanelBackground(false);
				
				// The cell starts from fraction 0 before WidgetCloseAction runs, and its end point
				// uses the cell just found.
				item2.onFraction(0.0f);
				
				final float startWorldX = item2.getTranslationX();
				final float startWorldY = item2.getTranslationY();
				final float finalWorldX = getWorldX() + MeasureSpecs.fromMilliUnits(grid.getCellWidth() * info.cellX);
				final float finalWorldY = getWorldY() + MeasureSpecs.fromMilliUnits(grid.getCellHeight() * info.cellY);
				
				InterpolatedAnimation animation = new InterpolatedAnimation();
				animation.addListener(new WidgetCloseAction(this,item2, sourceView ,finalWorldX, finalWorldY, startWorldX, startWorldY,hexView));
				
				sendEvent(animation);
			}
			
		}else
		{
			launcher.getLauncher().postMessage("空间不够展开窗口小部件");
		}

	}

	/**
	 * The tracker is obtained lazily, and every event seen by onTouchIntercept is added to it.
	 */
	private void trackVelocity(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}
	
	/**
	 * Handles the drop of an AppItem. It flies the drag view to the hover cell, stores that cell
	 * in the item's CellInfo if one exists, fades the container, and runs WidgetDropTask when the
	 * 300 ms flight ends. With no hover cell nothing happens, not even the fade.
	 */
	private void startDragToPage(DragState e)
	{
		final GLView cell = WidgetGrid.getHoverCell();
		if (cell != null) {
			final GLView dragView = e.dragView;
			final GLDragView dragLayer = e.dragLayer;
			// The end point is the hover cell's world position shifted by the drag layer's offset.
			final float endLeftX = cell.getWorldX() + e.dragLayer.getOffsetX();
			final float endLeftY = cell.getWorldY() + e.dragLayer.getOffsetY();
			
			final WidgetGridParams lp = (WidgetGridParams) cell.getLayoutParams();
			final int destX = lp.cellX;
			final int destY = lp.cellY;
			
			final WidgetDropTask task = new WidgetDropTask(this,dragLayer, dragView, destX, destY);
			// 更新CellInfo

			AppItem item = (AppItem) e.dragObject;
			CellInfo info = ItemActions.findCellInfo(item.id);
			
			if(info != null)
			{
				info.cellX = destX;
				info.cellY = destY;
				ItemActions.updateCellInfo(launcher.getLauncher(), info);
			}

			fadeOutContainer();
			launcher.getScrollController().animateDragView(dragLayer,e.x, e.y, endLeftX, endLeftY,1.0f, 1.0f, 1.0f,0, 300L, task);
		}
	}
	
	/**
	 *  dragView是一个widgethost
	 *  现在手指drop,把这个窗口小部件放置在正确的位置
	 */
	private void startDragToWidget(DragState e)
	{
		// The hover cell comes from WidgetGrid's static state. Without one, the drop neither
		// animates nor fades the container.
		final GLView cell = WidgetGrid.getHoverCell();
		if (cell != null) {
			final WidgetHost dragView = (WidgetHost) e.dragView;
			final GLDragView dragLayer = e.dragLayer;
			
			final float endLeftX = cell.getWorldX() + e.dragLayer.getOffsetX();
			final float endLeftY = cell.getWorldY() + e.dragLayer.getOffsetY();
			
			final WidgetGridParams lp = (WidgetGridParams) cell.getLayoutParams();
			final int destX = lp.cellX;
			final int destY = lp.cellY;
			
			final WidgetPlaceRunnable place = new WidgetPlaceRunnable(this,dragLayer, dragView, destX, destY);
	
			// The drop is saved at once with the current page and the hover cell.
			// WidgetPlaceRunnable adds the view to the grid only after the 300 ms flight.
			WidgetInfo item = (WidgetInfo) e.dragObject;
			item.screen = currentPageIndex;
			item.cellX = destX;
			item.cellY = destY;
			ItemActions.saveItem(launcher.getLauncher(), item);

			fadeOutContainer();
			launcher.getScrollController().animateDragView(dragLayer,e.x, e.y, endLeftX, endLeftY,1.0f, 1.0f, 1.0f,0, 300L, place);
		}
	}
	
	
	/**
	 * Applies a page bitmask: a set bit i shows page i (visibility 0), and a clear bit hides it
	 * (visibility 2). Nothing happens when the mask equals the last one applied. For example, mask
	 * 6 (0b110) shows pages 1 and 2 and hides the rest.
	 */
	private void scheduleLongPressCheck(int mask)
	{
		if(visibleMask != mask)
		{
			visibleMask = mask;
			
			final int count = getChildCount();
			for(int i = 0;i!=count;++i)
			{
				if((visibleMask & (1<<i)) != 0)
				{
					getChild(i).setVisibility(0);
				}else
				{
					getChild(i).setVisibility(2);
				}
			}	
			
		}
	}
	
	/**
	 * Background alpha is fraction times 0.8, so fractions 0 to 1 map to alpha 0 to 0.8. Before
	 * any animation runs, alpha is 0.5 from the field's initial value.
	 */
	public void onFraction(float fraction) {
		backgroundColor[3] = fraction * 0.8f;
	}
	
	@Override
	public void onShapeAttached(RenderState material)
	{
		// Binds the background color array as u_color whenever the shape is attached.
		material.setUniform("u_color", backgroundColor);
	}
	
	/**
	 * Called for both finished and cancelled drops.
	 */
	@Override
	public void onDropResult(final GLView src, DragState e, boolean ok, boolean cancelled) {
		//恢复到原来设置状态
		WidgetGrid.removeHoverCell();
		// A cancelled drop skips restoring the drag view and fading the container. The hover cell
		// is cleared and the drop target removed either way.
		if (!cancelled) {
			//把拖拽的视图 -- >返回可见
			e.dragView.setVisibility(0);
			e.dragLayer.onCleanStart();
			// 隐藏背景
			fadeOutContainer();
		}	
		// Undoes the addDropTargetAt made in accept or addDraggedWidget.
		launcher.getTouchController().removeDropTarget(this);
	}
	
	/**
	 * 从grid中取出item并开始拖拽,容器作为drop target并显示背景
	 */
	public void accept(WidgetHostCell item) 
	{
		// If the drag controller refuses to start, the cell stays in its grid. Only after the drag
		// starts is the cell released and the container shown.
		final DragController dragController = launcher.getTouchController();
		
		//设置dragState初始模式
		if (!dragController.startDragFromCell(item, this, item.getItemInfo(),DragController.MODE_NORMAL)) {
			return;
		}
		//获取widgetgrid
		final WidgetGrid grid = (WidgetGrid)item.getParent();
		//从grid中移除
		grid.releaseCell((GLView) item);
		//添加droptarget(容器允许drop)
		dragController.addDropTargetAt(this,true);
		// The trash can goes in front of the container again, so a card dropped on it is closed.
		dragController.removeDropTarget(launcher.getHotseat());
		dragController.addDropTargetAt(launcher.getHotseat(),true);
		
		//设置可见
		setContainerVisible(true);
		// A 300 ms show animation that raises the background alpha from 0 to 0.8.
		InterpolatedAnimation aninmation = new InterpolatedAnimation();
		aninmation.setDuration(300L);
		aninmation.addListener(new ContainerShowAnimator(this));
		sendEvent(aninmation);
	}
	
	/**
	 * 从grid中取出widget并开始拖拽
	 * 这里的逻辑和上面是对称的
	 */
	public void addDraggedWidget(WidgetHost widget) {
		// Unlike accept, this releases the view from its grid before the drag starts, and does not
		// check whether the start succeeded.
		final DragController dragController = launcher.getTouchController();
		
		final GLView view = (GLView) widget;
		//获取widgetgrid
		final WidgetGrid grid = (WidgetGrid)view.getParent();
		//从grid中移除
		grid.releaseCell(view);
		//设置dragState初始模式
		dragController.startDragFromView(widget, this, view.getItemInfo());
		//添加droptarget(容器允许drop)
		dragController.addDropTargetAt(this,true);
		dragController.removeDropTarget(launcher.getHotseat());
		dragController.addDropTargetAt(launcher.getHotseat(),true);
		
		//设置可见
		setContainerVisible(true);
		final InterpolatedAnimation aninmation = new InterpolatedAnimation();
		aninmation.setDuration(300L);
		aninmation.addListener(new ContainerSlideAnimator(this));
		sendEvent(aninmation);
	}
	

	
	@Override
	public void onDrop(DragState state) {
		// AppItem payloads go to the page path. Anything else is treated as a widget, and that
		// path casts it to WidgetInfo and WidgetHost.
		if(state.dragObject instanceof AppItem)
		{
			startDragToPage(state);
		}else
		{
			startDragToWidget(state);
		}
	}
	
	/**
	 * 把widget放到指定screen的指定cell,空间不够时提示
	 */
	public void placeWidgetAt(WidgetHost widget, int screenIndex,int cellX,int cellY)
	{
		// An out-of-range screen only logs. The span comes from the widget's ItemInfo and canPlace
		// decides. On success the view joins the grid and gets onDragStart; otherwise a short
		// message is posted.
		if(screenIndex < 0 || screenIndex >= getChildCount())
		{
			System.out.println("添加的屏幕超出目前的屏幕数 :  screenIndex="+screenIndex+" 当前屏幕数="+getChildCount());
			return;
		}
		
		final WidgetGrid grid = (WidgetGrid) getChild(screenIndex);
		final ItemInfo item = (ItemInfo) widget.getItemInfo();		
		
		if(grid.canPlace(cellX, cellY, item.spanX, item.spanY))
		{
			final WidgetGridParams lp = new WidgetGridParams(cellX, cellY);
			lp.cellSpanX = item.spanX;lp.cellSpanY = item.spanY;
			
			lp.cellX = cellX;
			lp.cellY = cellY;
			GLView view = (GLView) widget;
			view.setLayoutParams(lp);
			grid.add(view);
			
			widget.onDragStart();
		
		}else
		{
			launcher.getLauncher().postMessage("空间不够");
		}
		

	}
	

	
	/**
	 *  post到handler,用listener依次检查各page中的子view,直到listener返回true
	 */
	public void postVacancyCheck(final ViewFilter listener)
	{
		// Runs later, on the Android handler's thread, not during this call.
		this.getHandler().post(new ChildVisitRunnable(this, listener));
	}
	
	/**
	 * 在render线程上把item添加到指定的screen
	 * 
	 * @param sourceView
	 * @param screenIndex
	 * @param item
	 * @param cellInfo
	 * @param animated
	 */
	public void postAddItem(final HexagonTile sourceView, final int screenIndex,final AppItem item,final CellInfo cellInfo, 
			                final boolean animated) 
	{
		// The add is queued to the renderer so it runs on the render thread.
		getRenderer().post(new WidgetPlacementPrompt(this,sourceView,screenIndex,item,cellInfo,animated));
	}
	
	/**
	 * <p>
	 * 添加item到WidgetContainer中的某个<code>WidgetGrid</code>
	 * @param sourceView
	 * @param item
	 * @param animated
	 */
	public void addItem(final HexagonTile sourceView,final AppItem item ,final boolean animated)
	{
		// item.info is overwritten with the lookup result, which is null when nothing is stored.
		final CellInfo info = ItemActions.findCellInfo(item.id);
		item.info = info;
		
		if(info != null)
		{
			// The stored cell is used as it is. If it is taken, a highlight follows and the add is
			// retried later.
			addWidgetToScreen(sourceView, info.screen,item,info, animated);	
		}else
		{
			// The current page supplies the screen used for an item with no stored cell.
			final int screeNumber = launcher.getMainLayer().getCurrentPage();
			addWidgetAtVacantCell(sourceView, screeNumber,item,info, animated);
		}

	}
	
	/**
	 * 从各page中删除该view
	 * @param dragView
	 * @return 找到并删除时返回true
	 */
	public boolean removeFromGrids(GLView dragView)  {
		// Stops at the first page that holds the view. indexOf scans the whole page, so each pass
		// of the inner loop gives the same answer, and a page with no children is skipped.
		final int count = childCount;
		for(int i = 0; i!= count;++i)
		{
			final WidgetGrid grid = (WidgetGrid) getChild(i);
			final int gridChild = grid.getChildCount();
			
			for(int j = 0; j!= gridChild;++j)
			{
				int index = grid.indexOf(dragView);
				if(index != -1)
				{
					grid.removeChildAt(index);
					return true;
				}
			}
		}
				
		return false;
	}
	
	public void fadeOutContainer() {
		// A 300 ms hide animation. Its end sets containerVisible to false, so hasShape stops the
		// background from drawing.
		InterpolatedAnimation c = new InterpolatedAnimation();
		c.setDuration(300L);
		c.addListener(new ContainerHideAnimator(this));
		sendEvent(c);
	}
	
	public Workspace getLauncher()
	{
		return launcher;
	}
	
	public WidgetGrid updateShapeBounds()
	{
		// Returns the grid for currentPageIndex, as last set by scrollToOffset.
		return (WidgetGrid) getChild(currentPageIndex);
	}
	
	public int onCancel()
	{
		// Returns page 0's cell width, not the current page's.
		return ((WidgetGrid)getChild(0)).getCellWidth();
	}
	
	
	public int getCellCountY()
	{
		// Returns page 0's cell height.
		return ((WidgetGrid)getChild(0)).getCellHeight();
	}
	
	public void scrollBy(float dx)
	{
		// The sign is flipped, so scrollBy(-1.5f) moves to offset 1.5.
		scrollToOffset(-dx);
	}
	
	@Override
	public void onDragEnter(DragState state) {
		// currentPage is fixed here for the whole drag, so drag-over and the drop paths work on
		// the page that was current when the drag entered.
		currentPage = ((WidgetGrid)getChild(currentPageIndex));
	}
	
	/**
	 * Returning true takes the gesture away from the children. The down event sets touchedChild by
	 * hit-testing the current page's children with the camera. When a child was hit, down, up and
	 * undecided moves return false so the child keeps them.
	 */
	@Override
	protected boolean onTouchIntercept(MotionEvent ev) {
		/*
		 * 判定是否处理该event
		 * 确定该widget handle handleTouch(MotionEvent)
		 */
		boolean result = true;
		
		final int action = ev.getAction();
		if(action == MotionEvent.ACTION_DOWN)
		{
			touchedChild = false;
			final WidgetGrid grid = (WidgetGrid) getChild(currentPageIndex);
			
			final int childCount = grid.getChildCount();
			
			for(int i = 0;i!=childCount;++i)
			{
				boolean hit = grid.getChild(i).hitTest(getRenderer().getRenderEngine().getCamera());
				if(hit)
				{
					touchedChild = true;
					break;
				}
			}
		}
		
		final float x = ev.getX();
		final float y = ev.getY();
		
		trackVelocity(ev);
		
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// 设置touch_down的分坐标
			this.downX = x;
			this.downY = y;
			
			this.lastX = x;
			this.lastY = y;
			//设置down状态
			gestureMode = 0;
			if(touchedChild){
				result = false;
			}
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			// 确定是否被判定为sliding事件
			if (gestureMode != 1)
			{
				// Distances are measured from the last processed event, not from the down point,
				// and truncated to whole pixels.
				int xDiff = (int) Math.abs(x - lastX);
				int yDiff = (int) Math.abs(y - lastY);

				boolean xMoved = xDiff > touchSlop;
				boolean yMoved = yDiff > touchSlop;
                
				// The move's angle from horizontal: 0° is flat and 90° is straight up or down. For
				// example, dx 30 and dy 10 with slop 16 give about 18°, which is under 75, so the
				// gesture becomes horizontal.
				double degree = Math.atan2(yDiff, xDiff);
				double factor = 75;
				float val = (float) Math.toDegrees(degree);
                
				// lastX and lastY advance only while the gesture is undecided or vertical. A
				// horizontal gesture keeps its last value for the up event.
				this.lastX = x;
				this.lastY = y;
				
				// Once a move is classified it returns true at once, even over a child. A vertical
				// gesture is re-checked on later moves; a horizontal one is not.
				if (xMoved && val < factor) // 水平方向sliding
				{
					gestureMode = 1;
					return true;
				} else {
					if (yMoved && val > factor) {
						gestureMode = 2;
						return true;
					}
				}
			}
			
			if(touchedChild ){
				result = false;}
			break;
		}
		default:{
			//up
			if(touchedChild){
				result = false;
				}
			break;
		}
		}
		return result;
	}
	
	/**
	 * touch结束时根据sliding方向、距离和速度翻页或切换layer
	 */
	@Override
	protected boolean handleTouch(MotionEvent event) {
		boolean handled = true;
		// Touches that started away from every child are reported unhandled, so only gestures that
		// began on a child can flip pages here.
		if (!touchedChild) {
			handled = false;
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				final float x = event.getX();
				final float y = event.getY();
				final VelocityTracker tracker = velocityTracker;
				// Velocity is in pixels per second, capped at 8000.
				tracker.computeCurrentVelocity(1000, 8000.0f);
				int velocityX = (int) tracker.getXVelocity();
				int velocityY = (int) tracker.getYVelocity();
				if (gestureMode == 1) {
					// Adds only the final step of a horizontal gesture to dragDistance.
					dragDistance += Math.abs(lastX - x);
					// A flip needs both a move of more than 10% of the screen width from the down
					// point and a speed over 1000 px/s. For example, with width 1080, a move of
					// 150 and velocityX -1500 go to the next page; a positive velocity goes to the
					// previous page.
					if (Math.abs((float) (int) (x - downX)) > Launcher.getScreenWidth() * 0.1f
							&& Math.abs(velocityX) > 1000) {
						if (velocityX > 0) {
							launcher.getMainLayer().previousPage();
						} else {
							launcher.getMainLayer().nextPage();
						}
					}
				} else if (gestureMode == 2
						&& Math.abs((float) (int) (y - downY)) > Launcher.getScreenHeight() * 0.1f
						&& Math.abs(velocityY) > 500 && velocityY > 0) {
					// Only a downward swipe of more than 10% of the screen height at over 500 px/s
					// changes the panel state. Whether it becomes 1 or 3 depends on the main
					// layer's orientation.
					int layer = launcher.getMainLayer().isVertical() ? 1 : 3;
					launcher.setWidgetPanelState(layer);
				}
				// Reset here so the next down starts undecided with a fresh tracker.
				gestureMode = 0;
				clearVelocityTracker();
				break;
			}
			default:
				break;
			}
		}
		return handled;
	}
	
	@Override
	public boolean isEnabled2() {
		return true;
	}
	
	public void onCleanStart()
	{
		// Every cell on every page has its animation reset. Cells that are ProgressListeners are
		// first set to fraction 1.
		final int count = childCount;
		
		for(int i = 0; i!=count;++i)
		{
			WidgetGrid grid = (WidgetGrid) getChild(i);
			for(int j = 0; j!=grid.getChildCount();++j)
			{
				GLView child = grid.getChild(j);
				if(child instanceof ProgressListener)
				{
					((ProgressListener) child).onFraction(1.0f);
				}
				child.resetAnimation();
			}
		}

	}
	
	/**
	 *  同时显示fromPage和toPage两页,其余page隐藏
	 */
	public void showPagePair( int fromPage,int  toPage) {
		// For example, fromPage 1 and toPage 2 give mask 0b110; equal pages give a single bit.
		final int mask = (1<<fromPage) | (1<<toPage);
		this.scheduleLongPressCheck(mask);
	}
	
	
	@Override
	public void onDragOver(DragState event) {
		// Runs on each drag move. It finds the nearest space for the item's span around the touch
		// point and places the dragged widget there, so the grid reflows while dragging. It needs
		// currentPage from onDragEnter and a WidgetHost drag view.
		final ItemInfo item = (ItemInfo) event.dragView.getItemInfo();
		currentPage.findNearestSpace(event.x,event.y,item.spanX,item.spanY,cellPosition);
		//占领当前区域
		currentPage.placeWidget((WidgetHost) event.dragView, cellPosition[0], cellPosition[1]);
	
	}

	@Override
	public void onDragExit(DragState state) {
	}

	@Override
	public DropTarget findChildTarget(DragState dragState) {
		// There are no nested targets, so drops land on the container itself.
		return null;
	}

	@Override
	public boolean acceptsDrop(DragState state) {
		// Every drag is accepted.
		return true;
	}

	@Override
	public float getDistanceZ() {
		return super.getDistanceZ() + 1;
	}

	public void setContainerVisible(boolean visible)
	{
		// The background shape is built on the first show, sized from the scaled width and height
		// at that moment, and kept afterwards. Later calls only change containerVisible, which
		// hasShape reads.
		containerVisible = visible;
		// 首次可见时创建背景shape
		if(containerVisible && getShape() == null)
		{
			setShape(ShapeFactory.create(null,
					                     GeometryUtils.getShape(new ShapeParams(1,
			                              getScaledWidth(),
										  getScaledHeight(),
										  0.0f,
										  false)
			         					 )
									     ,
									     ShaderManager.getColorUniformProgram()));
		}
	}
	
	public void setPageCount(int pageIndex)
	{
		// Shows only the given page; for example, 2 sets mask 0b100.
		scheduleLongPressCheck(1 << pageIndex);
	}
	
	/**
	 * 显示容器; animate为true时对当前page执行300ms的动画
	 * 
	 * @param animate 
	 * 
	 */
	public void setPageAnimated(boolean animate) {
		// Both branches call setVisible. When animate is true, a 300 ms PageFlipAnimator also runs
		// on the current page's cells.
		if(animate)
		{
			setVisible();
			
			final WidgetGrid grid = updateShapeBounds();
			final InterpolatedAnimation aninmation = new  InterpolatedAnimation();
			aninmation.setDuration(300L);
			aninmation.addListener(new PageFlipAnimator(this,grid));
			sendEvent(aninmation);
		}else
		{
			setVisible();
		}
	}
	
	/**
	 *  offset contain widgetgrid pages , dx为page序号,可能是小数
	 */
	public void scrollToOffset(float dx) {
		// dx is a page position. For 1.25: currentPageIndex becomes 1 and pages 1 and 2 are shown,
		// with page 1 getting applyTransitions(0.25) and page 2 getting -0.75. A whole number
		// shows only that page and applies no transition.
		this.currentPageIndex = (int) dx;
		int left = (int) dx;
		
		int right = left + 1;
		float rightFraction = (dx - right);
		float leftFraction = (dx - left );
		
		if (dx - left == 0) {
			this.setPageCount(left);
		} else {
			//设置两个page可视
			this.showPagePair(left, right);
		
			// The bounds checks mean a fractional offset past the last page transforms only the
			// page that exists.
			if(left < childCount)
			{
				final WidgetGrid leftPage = ((WidgetGrid) getChild(left));
				leftPage.applyTransitions(leftFraction);
			}
			
			if(right < childCount){
			((WidgetGrid) getChild(right)).applyTransitions(rightFraction);
			}
		}
		
	}
	
	public void invalidateLayout(boolean currentScreen)
	{
		setInvisible();
	}
	
	public void setChildAlpha(float alpha)
	{
		// Every child of every page must implement ProgressListener here, because the cast has no
		// instanceof check as onCleanStart has.
		final int count = childCount;
		for(int i = 0;i!=count;++i)
		{
			final GLView theAGrid = getChild(i);
		    int childCount = theAGrid.getChildCount();
		    for(int j = 0;j!=childCount;++j)
		    {
		   	  ((ProgressListener) theAGrid.getChild(j)).onFraction(alpha);
		    }	
		}
	}
	
	@Override
	protected boolean hasShape() {
		// The background draws only while containerVisible is true, as set through
		// setContainerVisible.
		return containerVisible;
	}
}
