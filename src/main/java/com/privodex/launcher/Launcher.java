package com.privodex.launcher;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.CallLog;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.f.layout.GridCellParams;
import com.a.a.f.layout.MeasureSpecs;
import com.a.a.view.ChildLayoutParams;
import com.a.a.view.ClickListener;
import com.a.a.view.GLView;
import com.a.a.view.GLView2;
import com.a.a.view.LongClickListener;
import com.lannonia.core.Material;
import com.lannonia.core.GLRenderer;
import com.privodex.launcher.apps.AppListProvider;
import com.privodex.launcher.colorpicker.AddItemDialog;
import com.privodex.launcher.colorpicker.ThemeDialog;
import com.privodex.launcher.drag2.DragLayer;
import com.privodex.launcher.drag2.FolderIcon;
import com.privodex.launcher.event.Listener;
import com.privodex.launcher.event.ListenerBroadcastReceiver;
import com.privodex.launcher.hexagon.HexagonCellInfo;
import com.privodex.launcher.hexagon.HexagonTile;
import com.privodex.launcher.icon.AppIcon;
import com.privodex.launcher.icon.CountedIconView;
import com.privodex.launcher.model.AppInfo;
import com.privodex.launcher.model.FolderInfo;
import com.privodex.launcher.model.ItemInfo;
import com.privodex.launcher.model.ShortcutInfo;
import com.privodex.launcher.model.WidgetInfo;
import com.privodex.launcher.network.NetworkChangeReceiver;
import com.privodex.launcher.observer.ItemCountObserver;
import com.privodex.launcher.observer.LauncherActionHandler;
import com.privodex.launcher.observer.ShortcutCountObserver;
import com.privodex.launcher.service.DownloadReceiver;
import com.privodex.launcher.service.DownloadService;
import com.privodex.launcher.service.LauncherService;
import com.privodex.launcher.theme.ThemeResources;
import com.privodex.launcher.touch.IdleTaskQueue;
import com.privodex.launcher.touch.ShakeDetector;
import com.privodex.launcher.widget.WidgetContainer;
import com.privodex.launcher.widget.WidgetGrid;
import com.privodex.launcher.widget.WidgetHost;
import com.privodex.launcher.widget.WidgetHostCell;
import com.privodex.launcher.widget.WidgetProviderInfo;
import com.privodex.launcher.widget.WidgetSyncThread;
import com.privodex.launcher.widget.utility.ProcessManager;
import com.privodex.launcher.workspace.Workspace;

import app.geom.Point3;
import app.geom.Vector3;
import app.math.projection.size.ProjectionSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;

/**
 * The home screen activity. It builds the GL surface, the render engine and the scene, loads the
 * model with itself as the callbacks, and starts what a tapped item stands for.
 */
public class Launcher extends Activity implements ClickListener, LongClickListener, ModelCallbacks {
	static final int REQUEST_SETTINGS = 17915;
	static final int RESULT_RESTART = 40001;
	private static final int REQUEST_PICK_SHORTCUT = 1;
	private static final int REQUEST_CREATE_SHORTCUT = 2;
	private static final int REQUEST_PICK_APPWIDGET = 3;
	private static final int REQUEST_CREATE_APPWIDGET = 4;
	private static final int APPWIDGET_HOST_ID = 1024;
	private static final long CONTAINER_DESKTOP = -100L;
	private static final long CONTAINER_DOCK = -101L;

	private static Launcher instance;
	private static int screenWidth;
	private static int screenHeight;
	private static int cellWidth;
	private static int cellHeight;
	private static float cellScaleX;
	private static float pixelScaleX;
	private static float pixelScaleY;

	private FrameLayout contentView;
	private GLView2 surfaceView;
	private GLRenderer renderEngine;
	private Workspace workspace;
	private TextView tipView;
	private SharedPreferences preferences;
	private HandlerThread controllerThread;
	private Handler launcherController;
	private LauncherExecutors executors;
	private DelayedLauncherTask delayedTask;
	private ItemActions model;
	private IconCache iconCache;
	private LauncherAppWidgetHost widgetHost;
	private WidgetSyncThread widgetDecorator;
	private ProcessManager widgetLoader;
	private LauncherActionHandler actionHandler;
	private SensorManager sensorManager;
	private ShakeDetector shakeDetector;
	private NetworkChangeReceiver networkReceiver;
	private ListenerBroadcastReceiver timeReceiver;
	private final HashMap<Long, AppWidgetHostView> widgetViews = new HashMap<Long, AppWidgetHostView>();
	private final ArrayList<StateChecker> backHandlers = new ArrayList<StateChecker>();
	private TransformationFilter touchInterceptor;
	private HexagonCellInfo addTarget;
	private AppIcon dragSource;

	public static Launcher getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		// Works only while an instance is set, from onCreate until its onDestroy; otherwise
		// instance is null here.
		return instance.getApplicationContext();
	}

	/**
	 * Width of one icon cell in milli-units.
	 */
	public static int getCellWidth() {
		return cellWidth;
	}

	public static int getCellHeight() {
		return cellHeight;
	}

	/**
	 * Width of the scene in scene units.
	 */
	public static float getCellScaleX() {
		return cellScaleX;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Side of the drag shadow placeholder in milli-units: one cell.
	 */
	public static int getDragThreshold() {
		return cellWidth;
	}

	/**
	 * Pixels per scene unit.
	 */
	public static float getPixelScaleX() {
		return pixelScaleX;
	}

	public static float getPixelScaleY() {
		return pixelScaleY;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views read the instance and the sizes below in their constructors, so both are set
		// before the scene is built.
		instance = this;
		preferences = getSharedPreferences("launcher", MODE_PRIVATE);
		LauncherApplication app = (LauncherApplication) getApplication();

		controllerThread = new HandlerThread("LauncherController");
		controllerThread.start();
		launcherController = new Handler(controllerThread.getLooper());
		executors = new LauncherExecutors();
		executors.setLauncher(this);

		ThemeResources.init(this);
		iconCache = app.iconCache;

		contentView = new FrameLayout(this);
		IconLabelRenderer.initialize(contentView, this);
		surfaceView = new GLView2(this);
		contentView.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		tipView = new TextView(this);
		tipView.setVisibility(View.GONE);
		contentView.addView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
		setContentView(contentView);

		renderEngine = new GLRenderer(this);
		surfaceView.setRenderEngine(renderEngine);
		surfaceView.setRenderer(renderEngine);
		computeSizes();

		workspace = new Workspace(this, renderEngine);
		// The scene root fills what the camera shows.
		ProjectionSize scene = renderEngine.computeDefaultProjection();
		surfaceView.setWinLayoutParams(new ChildLayoutParams(MeasureSpecs.toMilliUnits(scene.getWidth()),
				MeasureSpecs.toMilliUnits(scene.getHeight())));
		// The camera looks at the centre of the scene.
		workspace.setOrigin(-scene.getWidth() * 0.5f, -scene.getHeight() * 0.5f, 0);
		surfaceView.setContentView(workspace);
		workspace.onAttach();

		backHandlers.clear();
		actionHandler = new LauncherActionHandler(this);
		widgetHost = new LauncherAppWidgetHost(this, APPWIDGET_HOST_ID);
		widgetHost.startListening();
		widgetDecorator = new WidgetSyncThread(this);
		// Sync is on when the setting has never been saved.
		widgetDecorator.setSyncEnabled(preferences.getBoolean("enable_widget_decorator", true));
		widgetDecorator.start();
		widgetLoader = new ProcessManager(this);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		shakeDetector = new ShakeDetector();
		shakeDetector.setListener(workspace);

		timeReceiver = new ListenerBroadcastReceiver();
		IntentFilter timeFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
		timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
		timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		timeFilter.addAction(Intent.ACTION_DATE_CHANGED);
		registerReceiver(timeReceiver, timeFilter);
		networkReceiver = new NetworkChangeReceiver();
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		networkReceiver.refresh(this);

		model = app.model;
		model.initialize(this);
		// The binds change the scene, so they run on the main thread under the view's render lock.
		final IdleTaskQueue bindQueue = new IdleTaskQueue();
		bindQueue.setCallback(surfaceView);
		// Set before startLoader, so every bind the loader posts goes through the idle queue.
		model.taskQueue = new Executor() {
			public void execute(Runnable task) {
				bindQueue.enqueue(task);
			}
		};
		model.startLoader();

		delayedTask = new DelayedLauncherTask(this);
		delayedTask.postDelayedTask();
		startService(new Intent(this, LauncherService.class));
		registerCountObservers();
		if (DisplayUtils.isFirstLaunching(this)) {
			new GuideOverlay(this).showGuide();
		}
	}

	/**
	 * Screen size in pixels, the scene size in scene units that the camera shows at that size,
	 * and from them the cell size and the pixel scale.
	 */
	private void computeSizes() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// The renderer gets the screen size first, since the default projection below is computed
		// from it.
		renderEngine.onSurfaceResized(screenWidth, screenHeight);
		ProjectionSize scene = renderEngine.computeDefaultProjection();
		cellScaleX = scene.getWidth();
		// This is float division because the scene size is a float: 1080 pixels over a scene 4.0
		// units wide gives 270 pixels per unit.
		pixelScaleX = screenWidth / scene.getWidth();
		pixelScaleY = screenHeight / scene.getHeight();
		// The drawer grid is four square cells across.
		cellWidth = MeasureSpecs.toMilliUnits(scene.getWidth() / 4);
		// Cells are square whatever the screen height.
		cellHeight = cellWidth;
	}

	@Override
	protected void onResume() {
		super.onResume();
		surfaceView.onResume();
		widgetDecorator.resumeSync();
		widgetLoader.resumeAutoRefresh();
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A device without an accelerometer gets no shake detection.
		if (accelerometer != null) {
			sensorManager.registerListener(shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		surfaceView.onPause();
		widgetDecorator.requestPause();
		widgetLoader.pauseAutoRefresh();
		// Unregistered on pause so shakes are not sensed while another app is in front.
		sensorManager.unregisterListener(shakeDetector);
		delayedTask.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		widgetDecorator.wakeUp();
		widgetHost.stopListening();
		unregisterReceiver(timeReceiver);
		unregisterReceiver(networkReceiver);
		// Both observers are set in registerCountObservers at the end of onCreate.
		getContentResolver().unregisterContentObserver(callObserver);
		getContentResolver().unregisterContentObserver(smsObserver);
		// quit drops tasks still queued on the controller, such as a pending postRefresh.
		controllerThread.quit();
		IconLabelRenderer.getInstance().release();
		// A recreated Launcher's onCreate can run before this onDestroy, so the static is cleared
		// only while it still points here.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * The home key while the home screen is shown closes what is open: each back handler in turn.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent that brought the launcher to the front is the way back home, not a press while
		// home.
		boolean alreadyHome = (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0;
		if (Intent.ACTION_MAIN.equals(intent.getAction()) && alreadyHome) {
			// Unlike back, every handler is popped and asked whatever it reports, so the stack is
			// always empty afterwards.
			while (!backHandlers.isEmpty()) {
				backHandlers.remove(backHandlers.size() - 1).isEnabled();
			}
		}
	}

	/**
	 * The top back handler is taken off and asked to close what it stands for; one that reports
	 * it had nothing to close lets the next one have the key. The home screen itself never
	 * finishes.
	 */
	@Override
	public void onBackPressed() {
		while (!backHandlers.isEmpty()) {
			// Handlers are asked newest first. One that returns false is still dropped from the
			// stack.
			if (backHandlers.remove(backHandlers.size() - 1).isEnabled()) {
				return;
			}
		}
	}

	public void pushBackHandler(StateChecker handler) {
		backHandlers.add(handler);
	}

	public void popBackHandler(StateChecker handler) {
		// Removes the first equal entry; a handler already popped by a key press is simply not
		// found.
		backHandlers.remove(handler);
	}

	/**
	 * While set, a tapped view is offered to the interceptor before it is launched.
	 */
	public void setDropListener(TransformationFilter interceptor) {
		touchInterceptor = interceptor;
	}

	public void clearTouchInterceptor() {
		touchInterceptor = null;
	}

	public void setSearchListener(Listener listener) {
		timeReceiver.addListener(listener);
	}

	public void clearSearchListener(Listener listener) {
		timeReceiver.removeListener(listener);
	}

	// ---------------------------------------------------------------------------------------
	// Parts of the scene and the launcher's helpers
	// ---------------------------------------------------------------------------------------

	public Workspace getWorkspace() {
		return workspace;
	}

	public View getContentView() {
		return contentView;
	}

	public GLView2 getSurfaceView() {
		return surfaceView;
	}

	public GLRenderer getRenderEngine() {
		return renderEngine;
	}

	/**
	 * The launcher's own settings, apart from the default ones the settings screen edits.
	 */
	public SharedPreferences getPreferences() {
		return preferences;
	}

	/**
	 * A handler on a background thread, for network and theme work.
	 */
	public Handler getLauncherController() {
		return launcherController;
	}

	public LauncherExecutors getExecutors() {
		return executors;
	}

	public IconCache getIconCache() {
		return iconCache;
	}

	public LauncherAppWidgetHost getWidgetHost() {
		return widgetHost;
	}

	public WidgetSyncThread getWidgetDecorator() {
		return widgetDecorator;
	}

	public ProcessManager getWidgetLoader() {
		return widgetLoader;
	}

	/**
	 * The installed apps.
	 */
	public AppListProvider getWorkspaceController() {
		return model.allAppsList;
	}

	// ---------------------------------------------------------------------------------------
	// Messages and tips; callers may be on any thread
	// ---------------------------------------------------------------------------------------

	public void postMessage(final String message) {
		// Runs at once when called on the UI thread, else it is posted there.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(Launcher.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void postMessageDelayed(final String message, int delayMs) {
		contentView.postDelayed(new Runnable() {
			public void run() {
				Toast.makeText(Launcher.this, message, Toast.LENGTH_SHORT).show();
			}
		}, delayMs);
	}

	public void postMessageRes(int stringRes) {
		postMessage(getString(stringRes));
	}

	/**
	 * Shows a hint above the scene until hideTip.
	 */
	public void showTip(final int stringRes) {
		runOnUiThread(new Runnable() {
			public void run() {
				tipView.setText(stringRes);
				tipView.setVisibility(View.VISIBLE);
			}
		});
	}

	public void hideTip() {
		runOnUiThread(new Runnable() {
			public void run() {
				tipView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Redraws the scene.
	 */
	public void refreshScreen() {
		surfaceView.requestRender();
	}

	/**
	 * Sets the launcher's default wallpaper once, off the UI thread.
	 */
	public void postRefresh() {
		launcherController.post(new Runnable() {
			public void run() {
				Drawable wall = ThemeResources.loadDrawable("wallpaper_default", true);
				if (wall instanceof BitmapDrawable) {
					try {
						WallpaperManager.getInstance(Launcher.this).setBitmap(((BitmapDrawable) wall).getBitmap());
						// The flag is set only after setBitmap succeeds. A drawable that is not a
						// bitmap sets neither the wallpaper nor the flag.
						DisplayUtils.setWallpaperSetted(Launcher.this, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	// ---------------------------------------------------------------------------------------
	// Taps
	// ---------------------------------------------------------------------------------------

	/**
	 * A tapped item: the interceptor may take it; the launcher's own shortcuts run their action;
	 * an app or shortcut is started; a folder opens; an app widget opens its card, or folds it back
	 * into its tile when the card is open.
	 */
	public void onClick(GLView view) {
		// The interceptor gets the first look, and a true return consumes the tap.
		if (touchInterceptor != null && touchInterceptor.accept(view)) {
			return;
		}
		Object tag = view.getItemInfo();
		if (tag instanceof ShortcutInfo) {
			ShortcutInfo info = (ShortcutInfo) tag;
			// A shortcut the action handler claims is not started as an activity.
			if (!actionHandler.handleMenuAction(view, info.shortcutType)) {
				startActivitySafely(info.intent);
			}
		} else if (tag instanceof AppInfo) {
			startActivitySafely(((AppInfo) tag).intent);
		} else if (tag instanceof FolderInfo) {
			workspace.selectItem((FolderIcon) view);
		} else if (tag instanceof AppItem) {
			// A card kept for this item id means the card is open, so the tap folds it.
			if (widgetDecorator.findCard(((AppItem) tag).id) != null) {
				workspace.dropItem((HexagonTile) view, true);
			} else {
				workspace.queueItemDrop((HexagonTile) view, (AppItem) tag, true);
			}
		}
	}

	/**
	 * A long press on a dock icon, or on a placed launcher widget, starts dragging it.
	 */
	public boolean onLongClick(GLView view) {
		if (view instanceof AppIcon && ((ItemInfo) view.getItemInfo()).container == CONTAINER_DOCK) {
			workspace.getPageLayer().returnToWorkspace((AppIcon) view);
			return true;
		}
		// In this class only dock icons and launcher widgets get this listener (addToDock,
		// addWidgetItem, bindWidgets), so any view that is not a dock icon is taken to be a
		// WidgetHost.
		workspace.getDropTarget().addDraggedWidget((WidgetHost) view);
		return true;
	}

	private void startActivitySafely(Intent intent) {
		// The flag goes on the caller's intent itself, so the stored item keeps it. Adding it
		// again changes nothing, since flags are OR-ed, and the app starts in its own task rather
		// than the launcher's.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// A target with no matching activity shows a tip instead of throwing.
			postMessageRes(R.string.tip_activity_not_found);
		}
	}

	/**
	 * The icon that last started an activity.
	 */
	public void setDragSource(AppIcon icon) {
		dragSource = icon;
	}

	/**
	 * Shows the theme chooser.
	 */
	public void runOnUiThreadLater() {
		runOnUiThread(new Runnable() {
			public void run() {
				new ThemeDialog(Launcher.this).createDialog().show();
			}
		});
	}

	// ---------------------------------------------------------------------------------------
	// Items
	// ---------------------------------------------------------------------------------------

	/**
	 * A home-screen tile for a shortcut; the dialer and SMS shortcuts carry a count badge.
	 */
	public HexagonTile createItemView(ShortcutInfo info) {
		float width = MeasureSpecs.fromMilliUnits(cellWidth);
		float height = MeasureSpecs.fromMilliUnits(cellHeight);
		Material icon = info.loadIcon(iconCache);
		// A null title shows as an empty label.
		String title = info.title != null ? info.title.toString() : "";
		HexagonTile tile;
		// Only these two shortcut types get the counting view; every other type gets a plain tile.
		if (info.shortcutType == 10002 || info.shortcutType == 10003) {
			tile = new CountedIconView(width, height, icon, title);
		} else {
			tile = new HexagonTile(width, height, icon, title);
		}
		tile.setTag(info);
		tile.setClickListener(this);
		return tile;
	}

	/**
	 * A new folder saved and shown at the given cell.
	 */
	public FolderIcon createFolder(long container, int screen, int cellX, int cellY) {
		FolderInfo info = new FolderInfo();
		info.title = "文件夹";
		ItemActions.addItem(this, info, container, screen, cellX, cellY, false);
		FolderIcon icon = FolderIcon.create(info, iconCache, workspace);
		icon.setClickListener(this);
		workspace.getMainLayer().addViewToCell(screen, cellX, cellY, icon);
		return icon;
	}

	/**
	 * Adds one of the launcher's own shortcuts at the cell whose long press opened the add menu.
	 */
	public void addAppItem(ShortcutInfo info) {
		ItemActions.addItem(this, info, CONTAINER_DESKTOP, addTarget.screen, addTarget.cellX, addTarget.cellY, false);
		workspace.getMainLayer().addViewToCell(addTarget.screen, addTarget.cellX, addTarget.cellY, createItemView(info));
	}

	/**
	 * Fills the point with where the drag layer sits in the scene; drag views are placed relative
	 * to it.
	 */
	public void addAppItem(Point3 origin) {
		DragLayer layer = workspace.getScrollController();
		origin.set(layer.getWorldX(), layer.getWorldY(), layer.getWorldZ());
	}

	/**
	 * Moves the view being dragged by the offset from the touch point.
	 */
	public void applyDragOffset(Vector3 offset) {
		workspace.getTouchController().getDragLayer().setOffset(offset.getX(), offset.getY());
	}

	/**
	 * Adds one of the launcher's own widgets to the widget page of the long-pressed cell: at that
	 * cell when it fits there, else in the first free area of the page. It is saved once placed.
	 */
	public void addWidgetItem(WidgetInfo info) {
		WidgetHost widget = ItemViewFactory.createItemView(info);
		((GLView) widget).setLongClickListener(this);
		WidgetContainer widgets = workspace.getDropTarget();
		WidgetGrid grid = (WidgetGrid) widgets.getChild(addTarget.screen);
		int[] cell = { addTarget.cellX, addTarget.cellY };
		// findSpace rewrites cell in place when the long-pressed cell cannot take the span.
		if (!grid.canPlace(cell[0], cell[1], info.spanX, info.spanY)) {
			grid.findSpace(cell, info.spanX, info.spanY);
		}
		widgets.placeWidgetAt(widget, addTarget.screen, cell[0], cell[1]);
		// The widget is saved only if placing gave it a parent. One that found no room is neither
		// shown nor saved.
		if (((GLView) widget).getParent() != null) {
			ItemActions.addItem(this, info, CONTAINER_DESKTOP, addTarget.screen, cell[0], cell[1], false);
		}
	}

	/**
	 * The card of an Android app widget: the widget's view drawn into a texture.
	 */
	public WidgetHostCell addWidgetToWorkspace(AppItem item) {
		AppWidgetProviderInfo provider = AppWidgetManager.getInstance(this).getAppWidgetInfo(item.appWidgetId);
		AppWidgetHostView hostView = widgetHost.createView(this, item.appWidgetId, provider);
		WidgetProviderInfo meta = new WidgetProviderInfo();
		// provider is null when the widget id has no installed provider; the card is still built.
		meta.provider = provider != null ? provider.provider : null;
		// Cell size in scene units times pixels per unit: spanX 2 with 1.0-unit cells at 270 px
		// per unit gives 540 px. Bitmap.createBitmap rejects a zero size, so spans and scale must
		// be positive.
		meta.width = (int) (item.spanX * MeasureSpecs.fromMilliUnits(cellWidth) * pixelScaleX);
		meta.height = (int) (item.spanY * MeasureSpecs.fromMilliUnits(cellHeight) * pixelScaleY);
		meta.widthSpec = View.MeasureSpec.makeMeasureSpec(meta.width, View.MeasureSpec.EXACTLY);
		meta.heightSpec = View.MeasureSpec.makeMeasureSpec(meta.height, View.MeasureSpec.EXACTLY);
		meta.cachedTexture = new Material(android.graphics.Bitmap.createBitmap(meta.width, meta.height,
				android.graphics.Bitmap.Config.ARGB_8888));
		hostView.setTag(meta);
		// Dividing back gives the card's scene size, 540 / 270 = 2.0 units; the int cast above can
		// trim a fraction of a pixel.
		WidgetHostCell cell = new WidgetHostCell(meta.width / pixelScaleX, meta.height / pixelScaleY,
				meta.cachedTexture, hostView);
		cell.setTag(item);
		if (workspace.getMainLayer().isDrawerOpen()) {
			cell.updateMaterial();
		}
		widgetDecorator.addWidget(hostView, cell);
		// Keyed by item id so removeWidget can find the host view again.
		widgetViews.put(item.id, hostView);
		widgetDecorator.scheduleSync(0);
		return cell;
	}

	/**
	 * Drops the card of an app widget that is folded back into its tile.
	 */
	public void removeWidget(AppItem item) {
		AppWidgetHostView hostView = widgetViews.remove(item.id);
		// An item with no card kept is ignored.
		if (hostView != null) {
			widgetDecorator.removeWidget(hostView);
		}
	}

	public void beginWidgetDrag(WidgetHostCell cell, AppItem item) {
		workspace.getDropTarget().accept(cell);
	}

	/**
	 * A long press on a cell: an empty one offers the add menu, an occupied one starts dragging
	 * its item.
	 */
	public void showAddDialog(HexagonCellInfo info) {
		if (info.cell != null && info.cell.updateShapeBounds() != null) {
			workspace.getMainLayer().beginDragSession(info);
		} else {
			// addTarget is recorded only here, for empty cells. addAppItem, addWidgetItem and
			// onActivityResult all place at it.
			addTarget = info;
			new AddItemDialog(this).createDialog().show();
		}
	}

	public void pickShortcut() {
		Intent pick = new Intent(Intent.ACTION_PICK_ACTIVITY);
		pick.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
		startActivityForResult(pick, REQUEST_PICK_SHORTCUT);
	}

	public void pickWidget() {
		// The allocated id goes to the picker and comes back in its result.
		int appWidgetId = widgetHost.allocateAppWidgetId();
		Intent pick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
		pick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		startActivityForResult(pick, REQUEST_PICK_APPWIDGET);
	}

	public void uninstallPackage(String packageName) {
		startActivitySafely(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null)));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handled before the result check, since RESULT_RESTART is not RESULT_OK.
		if (requestCode == REQUEST_SETTINGS) {
			if (resultCode == RESULT_RESTART) {
				restartProcess();
			}
			return;
		}
		if (resultCode != RESULT_OK || data == null) {
			// A cancelled widget pick or configure frees the id allocated in pickWidget, but only
			// when the result carries it. With no data, nothing is freed.
			if ((requestCode == REQUEST_PICK_APPWIDGET || requestCode == REQUEST_CREATE_APPWIDGET) && data != null) {
				widgetHost.deleteAppWidgetId(data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
			}
			return;
		}
		switch (requestCode) {
		case REQUEST_PICK_SHORTCUT:
			// The chosen activity's intent is started in turn to make the shortcut, and its result
			// comes back as REQUEST_CREATE_SHORTCUT.
			startActivityForResult(data, REQUEST_CREATE_SHORTCUT);
			break;
		case REQUEST_CREATE_SHORTCUT: {
			ShortcutInfo info = new ShortcutInfo();
			info.intent = (Intent) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			info.title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
			info.iconResource = (Intent.ShortcutIconResource) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
			addAppItem(info);
			break;
		}
		case REQUEST_PICK_APPWIDGET: {
			// A widget with a configure activity is added once that activity is done.
			int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			AppWidgetProviderInfo picked = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
			if (picked != null && picked.configure != null) {
				Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
				configure.setComponent(picked.configure);
				configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				startActivityForResult(configure, REQUEST_CREATE_APPWIDGET);
				break;
			}
		}
		// fall through
		case REQUEST_CREATE_APPWIDGET: {
			AppItem item = new AppItem();
			item.appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			AppWidgetProviderInfo provider = AppWidgetManager.getInstance(this).getAppWidgetInfo(item.appWidgetId);
			item.title = provider != null ? provider.label : "";
			// addTarget is the cell last recorded by showAddDialog, so these results assume a long
			// press on an empty cell came first.
			ItemActions.addItem(this, item, CONTAINER_DESKTOP, addTarget.screen, addTarget.cellX, addTarget.cellY, false);
			bindItem(item);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Starts the launcher afresh in a new process.
	 */
	public void restartProcess() {
		Intent intent = new Intent(this, Launcher.class);
		PendingIntent restart = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The alarm is set before the kill, since nothing after killProcess runs; 500 ms later the
		// activity starts in a fresh process. FLAG_CANCEL_CURRENT replaces any restart still
		// pending.
		alarms.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restart);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * The DownloadService request for an update file; the receiver reports its progress.
	 */
	public Intent createUpdateIntent(String url, String fileName) {
		Intent intent = new Intent(this, DownloadService.class);
		intent.putExtra("url_to_download", url);
		intent.putExtra("file_name", fileName);
		// The receiver's handler is on the main looper whatever thread builds the intent.
		intent.putExtra("receiver", new DownloadReceiver(new Handler(Looper.getMainLooper())));
		return intent;
	}

	// ---------------------------------------------------------------------------------------
	// ModelCallbacks
	// ---------------------------------------------------------------------------------------

	public void bindItems(ArrayList<ItemInfo> items) {
		for (ItemInfo item : items) {
			GLView view;
			if (item instanceof FolderInfo) {
				FolderIcon icon = FolderIcon.create((FolderInfo) item, iconCache, workspace);
				icon.setClickListener(this);
				view = icon;
			} else if (item instanceof ShortcutInfo) {
				view = createItemView((ShortcutInfo) item);
			} else {
				// Only folders and shortcuts are bound here.
				continue;
			}
			// Items in any other container get no view here, and a dock item whose view is not an
			// AppIcon is not placed.
			if (item.container == CONTAINER_DOCK && view instanceof AppIcon) {
				addToDock((AppIcon) view, item);
			} else if (item.container == CONTAINER_DESKTOP) {
				workspace.getMainLayer().addViewToCell(item.screen, item.cellX, item.cellY, view);
			}
		}
	}

	public void bindWidgets(HashMap<Long, WidgetInfo> widgets) {
		for (WidgetInfo info : widgets.values()) {
			WidgetHost widget = ItemViewFactory.createItemView(info);
			// A widget with no view is skipped.
			if (widget != null) {
				((GLView) widget).setLongClickListener(this);
				workspace.getDropTarget().placeWidgetAt(widget, info.screen, info.cellX, info.cellY);
			}
		}
	}

	/**
	 * An app widget on its tile.
	 */
	public void bindItem(AppItem item) {
		HexagonTile tile = new HexagonTile(MeasureSpecs.fromMilliUnits(cellWidth),
				MeasureSpecs.fromMilliUnits(cellHeight), null, item.title != null ? item.title.toString() : "");
		tile.setTag(item);
		tile.setClickListener(this);
		ItemActions.findAppInfo((int) item.id).target = tile;
		workspace.getMainLayer().addViewToCell(item.screen, item.cellX, item.cellY, tile);
	}

	/**
	 * The load is done: the spinner and the mask go.
	 */
	public void finishBinding() {
		workspace.removeCursor();
		// The badges are counted once now, without waiting for a provider change.
		callObserver.onChange(false);
		smsObserver.onChange(false);
	}

	/**
	 * The drawer gets every app. On the first start the desktop pages are also filled with them,
	 * row by row from the top, and the tiles are saved.
	 */
	public void bindAllApps(ArrayList<AppInfo> apps) {
		workspace.getGridLayer().setApps(apps);
		workspace.getGridLayer().onCancel();
		if (DisplayUtils.isPreferAppsLoaded(this)) {
			return;
		}
		com.privodex.launcher.hexagon.Workspace grid = workspace.getMainLayer();
		int perPage = grid.getChildCount();
		// The last child is taken as the far corner, so its cell plus one gives the column and row
		// counts. With 20 cells whose last is (3, 4), that is 4 columns and 5 rows, and 16 fill
		// slots per page once the dock row is left out.
		int[] last = grid.getCell(grid.getHexagon(perPage - 1), null);
		int columns = last[0] + 1;
		int rows = last[1] + 1;
		// The lowest row lies under the dock, which takes its touches: the fill keeps above it.
		perPage -= columns;
		int n = 0;
		for (AppInfo app : apps) {
			// A home tile that opens the home screen would do nothing.
			if (getPackageName().equals(app.component.getPackageName())) {
				continue;
			}
			// The top-right cell lies under the pull-menu button, which takes its touches.
			if (n % perPage == columns - 1) {
				// The skipped slot is n % perPage == columns - 1, the last column of the first
				// filled row. With 4 columns the fourth app lands at n = 4 instead of 3, and every
				// page loses one slot this way.
				n++;
			}
			// Apps past the last page get no tile, and the flag below is still set, so this fill
			// never places them later.
			int screen = n / perPage;
			if (screen >= grid.getPageCount()) {
				break;
			}
			int cellX = n % columns;
			// Row y counts up from the bottom, so slot n goes to column n % columns and row rows -
			// 1 - (n % perPage) / columns. With 4 columns, 5 rows and 16 slots, n = 0 lands at (0,
			// 4) and n = 4 at (0, 3); y = 0 is never reached.
			int cellY = rows - 1 - (n % perPage) / columns;
			ShortcutInfo info = app.toShortcutInfo();
			ItemActions.addItem(this, info, CONTAINER_DESKTOP, screen, cellX, cellY, false);
			grid.addViewToCell(screen, cellX, cellY, createItemView(info));
			n++;
		}
		addAllAppsToDock();
		// Set only after the fill, so a start that dies before this point fills the pages again
		// next time.
		DisplayUtils.setPreferAppsLoaded(this);
	}

	public void bindAppsAdded(ArrayList<AppInfo> apps) {
		workspace.getGridLayer().insertApps(apps);
	}

	public void bindAppsUpdated(ArrayList<AppInfo> apps) {
		// Removed and added again so the drawer shows the new entries.
		workspace.getGridLayer().removeApps(apps);
		workspace.getGridLayer().addApps(apps);
		updateShortcutsOf(apps, false);
	}

	public void bindAppsRemoved(ArrayList<AppInfo> apps, boolean permanent) {
		workspace.getGridLayer().removeApps(apps);
		// Tiles stay on screen unless the removal is permanent.
		if (permanent) {
			updateShortcutsOf(apps, true);
		}
	}

	public void onBindingFinished() {
		surfaceView.requestRender();
	}

	// ---------------------------------------------------------------------------------------
	// Badges of the dialer and SMS shortcuts
	// ---------------------------------------------------------------------------------------

	private ItemCountObserver callObserver;
	private ShortcutCountObserver smsObserver;

	/**
	 * Missed calls and unread messages are counted again whenever their provider changes.
	 */
	private void registerCountObservers() {
		Handler handler = new Handler(Looper.getMainLooper());
		callObserver = new ItemCountObserver(handler);
		smsObserver = new ShortcutCountObserver(handler);
		getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callObserver);
		getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
	}

	// ---------------------------------------------------------------------------------------
	// Dock
	// ---------------------------------------------------------------------------------------

	/**
	 * A dock icon at its cell, without its label; a long press drags it.
	 */
	private void addToDock(AppIcon icon, ItemInfo info) {
		icon.setLayoutParams(new GridCellParams(info.cellX, info.cellY));
		icon.setLongClickListener(this);
		workspace.getPageLayer().addToDockLayout(icon);
	}

	/**
	 * On the first start the middle of the dock gets the all-apps shortcut, which opens the drawer.
	 */
	private void addAllAppsToDock() {
		ShortcutInfo info = new ShortcutInfo();
		info.shortcutType = 10001;
		info.title = getString(R.string.ic_allapps);
		info.intent = new Intent(Intent.ACTION_MAIN);
		info.iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_allapps);
		ItemActions.addItem(this, info, CONTAINER_DOCK, 0, 2, 0, false);
		addToDock(createItemView(info), info);
	}

	// ---------------------------------------------------------------------------------------
	// Home-screen tiles of changed apps
	// ---------------------------------------------------------------------------------------

	/**
	 * The app whose activity the shortcut starts, among the given ones, or null.
	 */
	private static AppInfo appOf(Object tag, ArrayList<AppInfo> apps) {
		// A tag that is not a shortcut, or a shortcut without an intent, has no app.
		if (!(tag instanceof ShortcutInfo) || ((ShortcutInfo) tag).intent == null) {
			return null;
		}
		for (AppInfo app : apps) {
			// A shortcut intent with no component never matches.
			if (app.component.equals(((ShortcutInfo) tag).intent.getComponent())) {
				return app;
			}
		}
		return null;
	}

	/**
	 * The desktop, dock and folder tiles of the apps: removed ones leave the screen and the
	 * database; updated ones are shown afresh with the app's new title and icon, and saved.
	 */
	private void updateShortcutsOf(ArrayList<AppInfo> apps, boolean removed) {
		com.privodex.launcher.hexagon.Workspace grid = workspace.getMainLayer();
		for (int i = 0; i < grid.getChildCount(); i++) {
			com.privodex.launcher.hexagon.HexagonView cell = grid.getHexagon(i);
			GLView faces = cell.getChildGroup();
			// Walked from the end because faces are taken out of the cell during the walk. A cell
			// with no child group starts at -1 and is skipped.
			for (int j = faces == null ? -1 : faces.getChildCount() - 1; j >= 0; j--) {
				GLView face = faces.getChild(j);
				if (face.getItemInfo() instanceof FolderInfo) {
					FolderInfo folder = (FolderInfo) face.getItemInfo();
					// Iterates over a copy because folder.remove changes folder.items during the
					// walk.
					for (ItemInfo item : new ArrayList<ItemInfo>(folder.items)) {
						AppInfo app = appOf(item, apps);
						if (app != null && removed) {
							folder.remove((ShortcutInfo) item);
							ItemActions.remove(this, item);
						} else if (app != null) {
							updateShortcut((ShortcutInfo) item, app);
						}
					}
					// The folder face itself stays; only its contents change.
					continue;
				}
				AppInfo app = appOf(face.getItemInfo(), apps);
				if (app == null) {
					continue;
				}
				ShortcutInfo info = (ShortcutInfo) face.getItemInfo();
				cell.accept(face);
				if (removed) {
					ItemActions.remove(this, info);
				} else {
					updateShortcut(info, app);
					// An updated tile is replaced by a new view built from the saved info.
					cell.addFace(createItemView(info), info.screen);
				}
			}
		}
		GLView dock = workspace.getPageLayer().getChild(0);
		// Walked from the end because removeChild shifts the later icons down.
		for (int j = dock.getChildCount() - 1; j >= 0; j--) {
			GLView icon = dock.getChild(j);
			AppInfo app = appOf(icon.getItemInfo(), apps);
			if (app == null) {
				continue;
			}
			ShortcutInfo info = (ShortcutInfo) icon.getItemInfo();
			dock.removeChild(icon);
			if (removed) {
				ItemActions.remove(this, info);
			} else {
				updateShortcut(info, app);
				// The new icon goes back to the cell saved in info.
				addToDock(createItemView(info), info);
			}
		}
		surfaceView.requestRender();
	}

	private void updateShortcut(ShortcutInfo info, AppInfo app) {
		info.title = app.title;
		// A custom icon or an icon resource is kept, while the title always follows the app.
		if (!info.customIcon && info.iconResource == null) {
			info.icon = app.icon;
		}
		ItemActions.saveItem(this, info);
	}
}
