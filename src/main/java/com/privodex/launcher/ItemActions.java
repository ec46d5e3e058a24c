package com.privodex.launcher;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.BaseColumns;

import com.lannonia.core.Material;
import com.privodex.launcher.model.AppInfo;
import com.privodex.launcher.model.CellInfo;
import com.privodex.launcher.model.FolderInfo;
import com.privodex.launcher.model.ItemInfo;
import com.privodex.launcher.model.ItemRef;
import com.privodex.launcher.model.ShortcutInfo;
import com.privodex.launcher.model.WidgetInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;

/**
 * The launcher's model: the installed apps and the saved items. It loads both on its worker thread
 * and binds them to the callbacks through taskQueue; it hears package changes as a receiver; its
 * static methods save, move and remove items in the provider.
 */
public class ItemActions extends BroadcastReceiver {
	private static final HandlerThread workerThread = new HandlerThread("launcher-loader");
	static {
		workerThread.start();
	}
	private static final Handler worker = new Handler(workerThread.getLooper());

	/**
	 * The loaded and added items by id, guarded by their own lock: the worker fills them, the UI
	 * thread reads and changes them.
	 */
	private static final Object lock = new Object();
	private static final HashMap<Long, ItemInfo> items = new HashMap<Long, ItemInfo>();
	private static final HashMap<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>();
	private static final HashMap<Long, ItemRef> appItemRefs = new HashMap<Long, ItemRef>();
	private static final HashMap<Long, CellInfo> cellInfos = new HashMap<Long, CellInfo>();

	final LauncherApplication application;
	final IconCache iconCache;
	final AppsList allAppsList;
	WeakReference<ModelCallbacks> callbacksRef;
	/**
	 * Runs the binding tasks on the main thread; the launcher may hand in its own queue.
	 */
	public Executor taskQueue;
	boolean bindingInProgress;

	public ItemActions(LauncherApplication application, IconCache iconCache) {
		this.application = application;
		this.iconCache = iconCache;
		this.allAppsList = new AppsList(iconCache);
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		this.taskQueue = new Executor() {
			public void execute(Runnable task) {
				mainHandler.post(task);
			}
		};
	}

	/**
	 * Sets the callbacks that later loads and package changes are bound to.
	 */
	public void initialize(ModelCallbacks callbacks) {
		this.callbacksRef = new WeakReference<ModelCallbacks>(callbacks);
	}

	/**
	 * The callbacks if they are still the ones a task was queued for, else null.
	 */
	ModelCallbacks getActiveCallbacks(ModelCallbacks callbacks) {
		ModelCallbacks current = callbacksRef == null ? null : callbacksRef.get();
		if (current == null || current != callbacks) {
			return null;
		}
		return current;
	}

	/**
	 * Loads the saved items and the launchable apps on the worker thread, then binds them.
	 */
	public void startLoader() {
		worker.post(new Runnable() {
			public void run() {
				loadAndBind();
			}
		});
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int op = 0;
		String[] packages = null;
		if (Intent.ACTION_PACKAGE_CHANGED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)
				|| Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			String packageName = intent.getData().getSchemeSpecificPart();
			boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
				op = 2;
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				// A replaced package is announced again as added.
				op = replacing ? 0 : 3;
			} else {
				op = replacing ? 2 : 1;
			}
			packages = new String[] { packageName };
		} else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
			op = 1;
			packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
		} else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
			op = 4;
			packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
		}
		if (op != 0 && packages != null) {
			worker.post(new PackageChangeTask(this, op, packages));
		}
	}

	private void loadAndBind() {
		final long start = SystemClock.uptimeMillis();
		final ArrayList<ItemInfo> workspaceItems = new ArrayList<ItemInfo>();
		HashMap<Long, WidgetInfo> widgets = new HashMap<Long, WidgetInfo>();
		ArrayList<AppItem> appItems = new ArrayList<AppItem>();
		loadWorkspace(application, workspaceItems, widgets, appItems);

		allAppsList.clear();
		for (ResolveInfo info : AppsList.findActivities(application, null)) {
			allAppsList.add(allAppsList.createAppInfo(application, info));
		}
		// A load reports the whole list, not additions.
		allAppsList.addedApps.clear();
		final ArrayList<AppInfo> apps = new ArrayList<AppInfo>(allAppsList.data);

		final ModelCallbacks callbacks = callbacksRef == null ? null : callbacksRef.get();
		if (callbacks == null) {
			return;
		}
		bindingInProgress = true;
		taskQueue.execute(new Runnable() {
			public void run() {
				ModelCallbacks cb = getActiveCallbacks(callbacks);
				if (cb != null) {
					cb.bindItems(workspaceItems);
				}
			}
		});
		taskQueue.execute(new ModelCallbackTask(this, callbacks, widgets));
		taskQueue.execute(new WidgetBindingNotifier(this));
		for (AppItem item : appItems) {
			taskQueue.execute(new ItemAddTask(this, callbacks, item));
		}
		taskQueue.execute(new FinishBindingTask(this, callbacks));
		taskQueue.execute(new BindTimingTask(this, start));
		taskQueue.execute(new Runnable() {
			public void run() {
				ModelCallbacks cb = getActiveCallbacks(callbacks);
				if (cb != null) {
					cb.bindAllApps(apps);
				}
			}
		});
	}

	/**
	 * Reads the favorites and appwidgets tables into the item maps: desktop and dock items go to
	 * workspaceItems (folders with their items), built-in widgets to widgets, app widgets to
	 * appItems.
	 */
	private static void loadWorkspace(Context context, ArrayList<ItemInfo> workspaceItems,
			HashMap<Long, WidgetInfo> widgets, ArrayList<AppItem> appItems) {
		ContentResolver cr = context.getContentResolver();
		synchronized (lock) {
			items.clear();
			folders.clear();
			appItemRefs.clear();
			cellInfos.clear();
			Cursor c = cr.query(FavoritesContract.CONTENT_URI_NO_NOTIFY, null, null, null, null);
			try {
				while (c.moveToNext()) {
					ItemInfo item = readItem(c);
					if (item == null) {
						continue;
					}
					items.put(item.id, item);
					if (item instanceof AppItem) {
						appItemRefs.put(item.id, new ItemRef());
						appItems.add((AppItem) item);
					} else if (item instanceof WidgetInfo) {
						widgets.put(item.id, (WidgetInfo) item);
					} else if (item.container == -100L || item.container == -101L) {
						workspaceItems.add(item);
					} else {
						findOrMakeFolder(item.container).items.add(item);
					}
				}
			} finally {
				c.close();
			}
			c = cr.query(AppWidgetsContract.CONTENT_URI, null, null, null, null);
			try {
				while (c.moveToNext()) {
					CellInfo info = readCellInfo(c);
					cellInfos.put(info.itemId, info);
					ItemInfo item = items.get(info.itemId);
					if (item instanceof AppItem) {
						((AppItem) item).info = info;
					}
				}
			} finally {
				c.close();
			}
		}
	}

	private static ItemInfo readItem(Cursor c) {
		int itemType = c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.ITEM_TYPE));
		long id = c.getLong(c.getColumnIndexOrThrow(FavoritesColumns._ID));
		ItemInfo item;
		switch (itemType) {
			case 0:
			case 1:
				ShortcutInfo shortcut = new ShortcutInfo();
				try {
					shortcut.intent = Intent.parseUri(c.getString(c.getColumnIndexOrThrow(FavoritesColumns.INTENT)), 0);
				} catch (URISyntaxException e) {
					return null;
				}
				shortcut.shortcutType = c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.SHORTCUT_TYPE));
				String iconPackage = c.getString(c.getColumnIndexOrThrow(FavoritesColumns.ICON_PACKAGE));
				if (iconPackage != null) {
					shortcut.iconResource = new Intent.ShortcutIconResource();
					shortcut.iconResource.packageName = iconPackage;
					shortcut.iconResource.resourceName = c.getString(c.getColumnIndexOrThrow(FavoritesColumns.ICON_RESOURCE));
				}
				byte[] data = c.getBlob(c.getColumnIndexOrThrow(FavoritesColumns.ICON));
				if (data != null) {
					shortcut.customIcon = true;
					shortcut.icon = new Material(BitmapFactory.decodeByteArray(data, 0, data.length));
				}
				item = shortcut;
				break;
			case 2:
				item = findOrMakeFolder(id);
				break;
			case 4:
				AppItem appItem = new AppItem();
				appItem.appWidgetId = c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.APPWIDGET_ID));
				appItem.setStatus(c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.STATUS)));
				item = appItem;
				break;
			case 10001:
			case 10002:
			case 10003:
				item = new WidgetInfo();
				break;
			default:
				return null;
		}
		item.id = id;
		item.itemType = itemType;
		item.title = c.getString(c.getColumnIndexOrThrow(FavoritesColumns.TITLE));
		item.container = c.getLong(c.getColumnIndexOrThrow(FavoritesColumns.CONTAINER));
		item.screen = c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.SCREEN));
		item.cellX = c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.CELLX));
		item.cellY = c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.CELLY));
		item.spanX = c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.SPANX));
		item.spanY = c.getInt(c.getColumnIndexOrThrow(FavoritesColumns.SPANY));
		return item;
	}

	private static CellInfo readCellInfo(Cursor c) {
		CellInfo info = new CellInfo();
		info.id = c.getLong(c.getColumnIndexOrThrow(BaseColumns._ID));
		info.itemId = c.getLong(c.getColumnIndexOrThrow(AppWidgetsContract.ITEM_ID));
		info.screen = c.getInt(c.getColumnIndexOrThrow(AppWidgetsContract.SCREEN));
		info.cellX = c.getInt(c.getColumnIndexOrThrow(AppWidgetsContract.CELLX));
		info.cellY = c.getInt(c.getColumnIndexOrThrow(AppWidgetsContract.CELLY));
		info.spanX = c.getInt(c.getColumnIndexOrThrow(AppWidgetsContract.SPANX));
		info.spanY = c.getInt(c.getColumnIndexOrThrow(AppWidgetsContract.SPANY));
		String extras = c.getString(c.getColumnIndexOrThrow(AppWidgetsContract.EXTRAS));
		if (extras != null) {
			try {
				info.extras = new JSONObject(extras);
			} catch (JSONException e) {
				// Bad extras: the card has none.
			}
		}
		return info;
	}

	/**
	 * The folder with this id; made empty if its items are read before it.
	 */
	private static FolderInfo findOrMakeFolder(long id) {
		FolderInfo folder = folders.get(id);
		if (folder == null) {
			folder = new FolderInfo();
			folder.id = id;
			folders.put(id, folder);
		}
		return folder;
	}

	private static void fillValues(ItemInfo item, ContentValues values) {
		values.put(FavoritesColumns.ITEM_TYPE, item.itemType);
		values.put(FavoritesColumns.CONTAINER, item.container);
		values.put(FavoritesColumns.SCREEN, item.screen);
		values.put(FavoritesColumns.CELLX, item.cellX);
		values.put(FavoritesColumns.CELLY, item.cellY);
		values.put(FavoritesColumns.SPANX, item.spanX);
		values.put(FavoritesColumns.SPANY, item.spanY);
		values.put(FavoritesColumns.TITLE, item.title == null ? null : item.title.toString());
		if (item instanceof ShortcutInfo) {
			ShortcutInfo shortcut = (ShortcutInfo) item;
			values.put(FavoritesColumns.INTENT, shortcut.intent == null ? null : shortcut.intent.toUri(0));
			values.put(FavoritesColumns.SHORTCUT_TYPE, shortcut.shortcutType);
			if (shortcut.iconResource != null) {
				values.put(FavoritesColumns.ICON_PACKAGE, shortcut.iconResource.packageName);
				values.put(FavoritesColumns.ICON_RESOURCE, shortcut.iconResource.resourceName);
			}
			if (shortcut.customIcon && shortcut.icon != null && shortcut.icon.getBitmap() != null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				shortcut.icon.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
				values.put(FavoritesColumns.ICON, out.toByteArray());
			}
		} else if (item instanceof AppItem) {
			values.put(FavoritesColumns.APPWIDGET_ID, ((AppItem) item).appWidgetId);
			values.put(FavoritesColumns.STATUS, ((AppItem) item).status);
		}
	}

	private static void fillValues(CellInfo info, ContentValues values) {
		values.put(AppWidgetsContract.ITEM_ID, info.itemId);
		values.put(AppWidgetsContract.SCREEN, info.screen);
		values.put(AppWidgetsContract.CELLX, info.cellX);
		values.put(AppWidgetsContract.CELLY, info.cellY);
		values.put(AppWidgetsContract.SPANX, info.spanX);
		values.put(AppWidgetsContract.SPANY, info.spanY);
		values.put(AppWidgetsContract.EXTRAS, info.extras == null ? null : info.extras.toString());
	}

	/**
	 * Places the item and stores it: an item that has a row already (one moved into a folder)
	 * keeps it; otherwise a new row is made and its id is the row's.
	 */
	public static void addItem(Context context, ItemInfo item, long container, int screen, int cellX,
			int cellY, boolean notify) {
		item.container = container;
		item.screen = screen;
		item.cellX = cellX;
		item.cellY = cellY;
		ContentValues values = new ContentValues();
		fillValues(item, values);
		if (item.id != -1 && context.getContentResolver().update(
				FavoritesContract.getFavoriteUri(item.id, notify), values, null, null) > 0) {
			return;
		}
		Uri result = context.getContentResolver().insert(
				notify ? FavoritesContract.CONTENT_URI_NOTIFY : FavoritesContract.CONTENT_URI_NO_NOTIFY, values);
		item.id = ContentUris.parseId(result);
		synchronized (lock) {
			items.put(item.id, item);
			if (item instanceof FolderInfo) {
				folders.put(item.id, (FolderInfo) item);
			} else if (item instanceof AppItem) {
				appItemRefs.put(item.id, new ItemRef());
			}
		}
	}

	/**
	 * Moves the item and stores its new place.
	 */
	public static void moveItem(Context context, ItemInfo item, long container, int screen, int cellX,
			int cellY) {
		item.container = container;
		item.screen = screen;
		item.cellX = cellX;
		item.cellY = cellY;
		ContentValues values = new ContentValues();
		values.put(FavoritesColumns.CONTAINER, item.container);
		values.put(FavoritesColumns.SCREEN, item.screen);
		values.put(FavoritesColumns.CELLX, item.cellX);
		values.put(FavoritesColumns.CELLY, item.cellY);
		context.getContentResolver().update(FavoritesContract.getFavoriteUri(item.id, false), values, null, null);
	}

	/**
	 * Stores all of the item's fields in its row.
	 */
	public static void saveItem(Context context, ItemInfo item) {
		ContentValues values = new ContentValues();
		fillValues(item, values);
		context.getContentResolver().update(FavoritesContract.getFavoriteUri(item.id, false), values, null, null);
	}

	/**
	 * Deletes the item's row; a folder takes its items along, an app widget its card.
	 */
	public static void remove(Context context, ItemInfo item) {
		ContentResolver cr = context.getContentResolver();
		cr.delete(FavoritesContract.getFavoriteUri(item.id, false), null, null);
		synchronized (lock) {
			items.remove(item.id);
			if (item instanceof FolderInfo) {
				folders.remove(item.id);
			} else if (item instanceof AppItem) {
				appItemRefs.remove(item.id);
				cellInfos.remove(item.id);
			}
		}
		if (item instanceof FolderInfo) {
			detachItems(context, (FolderInfo) item, false);
		} else if (item instanceof AppItem) {
			cr.delete(AppWidgetsContract.CONTENT_URI, AppWidgetsContract.ITEM_ID + "=?",
					new String[] { String.valueOf(item.id) });
		}
	}

	/**
	 * Deletes the rows of the folder's items; the folder's own row and its list stay.
	 */
	public static void detachItems(Context context, FolderInfo folder, boolean notify) {
		context.getContentResolver().delete(
				notify ? FavoritesContract.CONTENT_URI_NOTIFY : FavoritesContract.CONTENT_URI_NO_NOTIFY,
				FavoritesColumns.CONTAINER + "=?", new String[] { String.valueOf(folder.id) });
		synchronized (lock) {
			for (ItemInfo item : folder.items) {
				items.remove(item.id);
			}
		}
	}

	public static FolderInfo forContainer(long id) {
		synchronized (lock) {
			return folders.get(id);
		}
	}

	/**
	 * The reference to the tile of the app widget item with this id.
	 */
	public static ItemRef findAppInfo(long id) {
		synchronized (lock) {
			return appItemRefs.get(id);
		}
	}

	/**
	 * The card place of the app widget item with this id, or null if it has none.
	 */
	public static CellInfo findCellInfo(long itemId) {
		synchronized (lock) {
			return cellInfos.get(itemId);
		}
	}

	public static void insertCellInfo(Context context, CellInfo info) {
		ContentValues values = new ContentValues();
		fillValues(info, values);
		Uri result = context.getContentResolver().insert(AppWidgetsContract.CONTENT_URI, values);
		info.id = ContentUris.parseId(result);
		synchronized (lock) {
			cellInfos.put(info.itemId, info);
		}
	}

	public static void updateCellInfo(Context context, CellInfo info) {
		ContentValues values = new ContentValues();
		fillValues(info, values);
		context.getContentResolver().update(AppWidgetsContract.getAppWidgetUri(info.id, false), values, null, null);
	}
}
