/*
 * Tests the model and the static ItemActions calls without a launcher activity: items are added,
 * moved, saved and removed, then a fresh load through the model shows what was kept. load
 * registers a new RecordingCallbacks on the application's model, starts the loader and runs the
 * main looper until bindAllApps has been called, which is the point the tests treat as loaded.
 * Top-level items here use container -100 or -101, and a folder's children are saved with the
 * folder's id as their container. After a reload the tests also read ItemActions' lookups by id:
 * forContainer, findCellInfo and findAppInfo.
 */
package com.privodex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.privodex.launcher.model.AppInfo;
import com.privodex.launcher.model.CellInfo;
import com.privodex.launcher.model.FolderInfo;
import com.privodex.launcher.model.ItemInfo;
import com.privodex.launcher.model.ShortcutInfo;
import com.privodex.launcher.model.WidgetInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * The model as the launcher drives it: the application makes it, the launcher registers as its
 * callbacks and starts the loader; items are saved through the static calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemActionsTest {

	/**
	 * Records what was bound, as the launcher would show it.
	 */
	static class RecordingCallbacks implements ModelCallbacks {
		/**
		 * Null until bindItems runs, then the list the loader passed.
		 */
		ArrayList<ItemInfo> items;
		HashMap<Long, WidgetInfo> widgets;
		/**
		 * Starts empty and grows, because bindItem hands over one AppItem per call.
		 */
		ArrayList<AppItem> appItems = new ArrayList<AppItem>();
		/**
		 * Stays null until bindAllApps runs; load polls this field.
		 */
		ArrayList<AppInfo> allApps;

		public void bindItems(ArrayList<ItemInfo> items) {
			this.items = items;
		}

		public void bindWidgets(HashMap<Long, WidgetInfo> widgets) {
			this.widgets = widgets;
		}

		public void bindItem(AppItem item) {
			appItems.add(item);
		}

		/**
		 * The calls the tests do not check do nothing.
		 */
		public void finishBinding() {
		}

		public void bindAllApps(ArrayList<AppInfo> apps) {
			allApps = apps;
		}

		public void bindAppsAdded(ArrayList<AppInfo> apps) {
		}

		public void bindAppsUpdated(ArrayList<AppInfo> apps) {
		}

		public void bindAppsRemoved(ArrayList<AppInfo> apps, boolean permanent) {
		}

		public void onBindingFinished() {
		}
	}

	private LauncherApplication app;

	@Before
	public void setUp() {
		// The test runner's application is a LauncherApplication, whose model field the tests
		// drive.
		app = (LauncherApplication) RuntimeEnvironment.getApplication();
	}

	private void installApp(String packageName, String label, boolean system) {
		// The activity name is the package name plus ".Main", the install time is 0, and system
		// sets FLAG_SYSTEM.
		LauncherHost.installApp(packageName, packageName + ".Main", label, 0L, system);
	}

	/**
	 * Runs the main looper until the condition holds; the model works on its own thread.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// A 10 s limit in wall time; each round idles the main looper so the posted binds run,
		// then sleeps 5 ms so the model's thread can go on.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	private RecordingCallbacks load() throws Exception {
		final RecordingCallbacks callbacks = new RecordingCallbacks();
		// A new recorder is registered for each load, so a second load in the same test does not
		// add to the first one's lists.
		app.model.initialize(callbacks);
		app.model.startLoader();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return callbacks.allApps != null;
			}
		});
		return callbacks;
	}

	private static AppInfo findApp(ArrayList<AppInfo> apps, String packageName) {
		for (AppInfo info : apps) {
			// Matched on the package name only; the first app with that package is returned.
			if (info.component.getPackageName().equals(packageName)) {
				return info;
			}
		}
		return null;
	}

	private static ShortcutInfo find(ArrayList<ItemInfo> items, String title) {
		for (ItemInfo item : items) {
			// String.valueOf turns a null title into "null" instead of throwing; a match that is
			// not a ShortcutInfo would throw ClassCastException at the cast.
			if (title.equals(String.valueOf(item.title))) {
				return (ShortcutInfo) item;
			}
		}
		return null;
	}

	@Test
	public void savedMovedAndRemovedItemsAreSoAfterReload() throws Exception {
		installApp("com.example.mail", "邮件", false);
		// The phone app is a system app and the mail app is not.
		installApp("com.example.phone", "电话", true);
		RecordingCallbacks first = load();
		AppInfo mail = findApp(first.allApps, "com.example.mail");
		AppInfo phone = findApp(first.allApps, "com.example.phone");

		ShortcutInfo mailShortcut = mail.toShortcutInfo();
		// The arguments after the item are container, screen, cellX and cellY, here -100, screen
		// 2, cell (3,1), as the later move and its checks show.
		ItemActions.addItem(app, mailShortcut, -100L, 2, 3, 1, false);
		ShortcutInfo phoneShortcut = phone.toShortcutInfo();
		// Saved in container -101; this item is removed before the reload.
		ItemActions.addItem(app, phoneShortcut, -101L, 0, 1, 0, false);
		FolderInfo folder = new FolderInfo();
		folder.title = "常用";
		// The folder is saved before its child, so folder.id is set by the time the child is saved
		// with that id as its container.
		ItemActions.addItem(app, folder, -100L, 0, 0, 0, false);
		ShortcutInfo inFolder = new ShortcutInfo(mailShortcut);
		inFolder.title = "邮件2";
		folder.add(inFolder);
		ItemActions.addItem(app, inFolder, folder.id, 0, 0, 0, false);

		// Moves the mail shortcut to screen 5, cell (2,2), in the same container; the checks after
		// the reload expect exactly these values.
		ItemActions.moveItem(app, mailShortcut, -100L, 5, 2, 2);
		ItemActions.remove(app, phoneShortcut);

		RecordingCallbacks second = load();

		// Two top-level items remain, the moved mail shortcut and the folder; the child inside the
		// folder is not in this list.
		assertEquals(2, second.items.size());
		ShortcutInfo loadedMail = find(second.items, "邮件");
		assertEquals(mailShortcut.id, loadedMail.id);
		assertEquals(-100L, loadedMail.container);
		assertEquals(5, loadedMail.screen);
		assertEquals(2, loadedMail.cellX);
		assertEquals(2, loadedMail.cellY);
		// The component in the intent must survive the save and the load.
		assertEquals(mail.intent.getComponent(), loadedMail.intent.getComponent());
		assertNull(find(second.items, "电话"));
		// forContainer finds the folder by its id after the reload, and the bound list must
		// contain it.
		FolderInfo loadedFolder = ItemActions.forContainer(folder.id);
		assertTrue(second.items.contains(loadedFolder));
		assertEquals("常用", loadedFolder.title.toString());
		assertEquals(1, loadedFolder.items.size());
		assertEquals("邮件2", loadedFolder.items.get(0).title.toString());
	}

	@Test
	public void removingAFolderRemovesItsItems() throws Exception {
		FolderInfo folder = new FolderInfo();
		folder.title = "游戏";
		// The folder goes in container -100, screen 0, cell (1,1).
		ItemActions.addItem(app, folder, -100L, 0, 1, 1, false);
		ShortcutInfo child = new ShortcutInfo();
		child.title = "棋";
		child.intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/"));
		ItemActions.addItem(app, child, folder.id, 0, 0, 0, false);

		// Only the folder is removed, yet after the reload nothing is bound and forContainer no
		// longer knows the folder's id, so its child row went with it.
		ItemActions.remove(app, folder);

		RecordingCallbacks callbacks = load();
		assertTrue(callbacks.items.isEmpty());
		assertNull(ItemActions.forContainer(folder.id));
	}

	@Test
	public void appWidgetItemsAndTheirCardsAreBoundAfterReload() throws Exception {
		AppItem widget = new AppItem();
		widget.appWidgetId = 42;
		widget.spanX = 2;
		ItemActions.addItem(app, widget, -100L, 1, 2, 3, false);
		// saveItem writes the item again after setStatus has changed it.
		widget.setStatus(0);
		ItemActions.saveItem(app, widget);
		CellInfo card = new CellInfo();
		// The card points at the widget through itemId, so the widget must already have its id
		// from addItem.
		card.itemId = widget.id;
		card.screen = 1;
		ItemActions.insertCellInfo(app, card);
		// The card changes after it was inserted and is written with updateCellInfo; the checks
		// read cellX 3 and color 7, so what the reload returns is the update, not the insert.
		card.cellX = 3;
		card.extras = new JSONObject("{\"color\":7}");
		ItemActions.updateCellInfo(app, card);
		WidgetInfo clock = new WidgetInfo();
		// An item of type 10003 with a 4 by 2 span comes back through bindWidgets, keyed by its
		// id, and not through bindItem.
		clock.itemType = 10003;
		clock.spanX = 4;
		clock.spanY = 2;
		ItemActions.addItem(app, clock, -100L, 0, 0, 0, false);

		RecordingCallbacks callbacks = load();

		// Exactly one AppItem arrives through bindItem: the app widget with id 42, carrying its
		// card.
		assertEquals(1, callbacks.appItems.size());
		AppItem loaded = callbacks.appItems.get(0);
		assertEquals(42, loaded.appWidgetId);
		assertTrue(loaded.hasCard());
		assertEquals(3, loaded.info.cellX);
		assertEquals(7, loaded.info.extras.getInt("color"));
		// findCellInfo for the widget's id must return a card equal to the one attached to the
		// loaded item.
		assertEquals(loaded.info, ItemActions.findCellInfo(widget.id));
		assertNotNull(ItemActions.findAppInfo(widget.id));
		assertEquals(10003, callbacks.widgets.get(clock.id).itemType);
		assertEquals(4, callbacks.widgets.get(clock.id).spanX);
	}
}
