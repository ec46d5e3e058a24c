/*
 * Feeds package broadcasts to a running launcher and checks both what it shows and what it saves.
 * setUp installs a mail and a camera app and stores a camera shortcut through ItemActions.addItem
 * before start, so the camera has a saved tile from the first load. announce builds the package
 * intent, tileOf walks the main layer's hexagons for the tile that launches a package, and
 * appInDrawer searches the workspace controller's items. Each test changes the package manager,
 * broadcasts, and waits until the screen, the drawer and the saved rows agree.
 */
package com.privodex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.a.a.view.GLView;
import com.privodex.launcher.icon.AppIcon;
import com.privodex.launcher.model.AppInfo;
import com.privodex.launcher.model.ItemInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Apps installed, updated and removed while the launcher runs, as the system announces them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackageChangeTest {
	/**
	 * Built with the test instance; setUp adds apps to it before start.
	 */
	private final LauncherHost host = new LauncherHost();
	private Launcher launcher;

	@After
	public void tearDown() {
		host.close();
	}

	@Before
	public void setUp() throws Exception {
		host.installApp("com.example.mail", "邮件");
		host.installApp("com.example.camera", "相机");
		// The camera also sits in the dock.
		com.privodex.launcher.model.ShortcutInfo camera = new com.privodex.launcher.model.ShortcutInfo();
		camera.title = "相机";
		camera.intent = new Intent(Intent.ACTION_MAIN).setClassName("com.example.camera", "com.example.camera.Main");
		// Written before start, so the launcher reads this item on its first load instead of
		// having it added while running.
		ItemActions.addItem(RuntimeEnvironment.getApplication(), camera, -101L, 0, 4, 0, false);
		launcher = host.start();
	}

	private void announce(String action, String packageName, boolean replacing) {
		// The package name travels in a package: URI; EXTRA_REPLACING is always put, and every
		// call here passes false.
		Intent intent = new Intent(action, Uri.fromParts("package", packageName, null));
		intent.putExtra(Intent.EXTRA_REPLACING, replacing);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}

	/**
	 * The desktop tile that starts the given package, or null.
	 */
	private AppIcon tileOf(String packageName) {
		com.privodex.launcher.hexagon.Workspace grid = launcher.getWorkspace().getMainLayer();
		// Each child of the main layer is reached through getHexagon(i); a null face group is
		// skipped by the inner loop's condition.
		for (int i = 0; i < grid.getChildCount(); i++) {
			GLView faces = grid.getHexagon(i).getChildGroup();
			for (int j = 0; faces != null && j < faces.getChildCount(); j++) {
				Object tag = faces.getChild(j).getItemInfo();
				// Only ShortcutInfo tags are compared, by the package of their intent's component.
				if (tag instanceof com.privodex.launcher.model.ShortcutInfo
						&& packageName.equals(((com.privodex.launcher.model.ShortcutInfo) tag).intent.getComponent().getPackageName())) {
					// The first match wins, so with two tiles for one package only the earlier one
					// is seen.
					return (AppIcon) faces.getChild(j);
				}
			}
		}
		return null;
	}

	private AppInfo appInDrawer(String packageName) {
		// Treats every controller item as an AppInfo; returns the first with the package, or null
		// when the drawer lacks it.
		for (Object app : launcher.getWorkspaceController().getItems()) {
			if (((AppInfo) app).component.getPackageName().equals(packageName)) {
				return (AppInfo) app;
			}
		}
		return null;
	}

	@Test
	public void installedAppAppearsInTheDrawer() throws Exception {
		// Installed now: the drawer, newest first, places it by this time.
		LauncherHost.installApp("com.example.notes", "com.example.notes.Main", "笔记",
				System.currentTimeMillis(), false);
		// Unlike the two-argument form, this static overload takes the activity class and the
		// install time explicitly.
		announce(Intent.ACTION_PACKAGE_ADDED, "com.example.notes", false);
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return host.drawerTitles().contains("笔记");
			}
		});
		// Installed at the same time as the mail app, it sorts equal to it.
		host.installApp("com.example.clock", "时钟");
		// The second install checks that an app whose sort key ties with an existing one is still
		// added to the drawer.
		announce(Intent.ACTION_PACKAGE_ADDED, "com.example.clock", false);
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return host.drawerTitles().contains("时钟");
			}
		});
	}

	@Test
	public void appsInstalledWhileTheDrawerIsOpenLeaveTheFramesRunning() throws Exception {
		// The drawer is opened first so every install arrives while it is showing.
		host.openDrawer();
		for (int i = 0; i < 30; i++) {
			host.installApp("com.example.app" + i, "App" + i);
			announce(Intent.ACTION_PACKAGE_ADDED, "com.example.app" + i, false);
			// Frames run between broadcasts, so drawing and the thirty drawer changes interleave.
			host.runFrames();
		}
		// Atomic because the flag is set on the surface view's thread and read by the wait.
		final AtomicBoolean ran = new AtomicBoolean();
		// The runnable only runs if the surface view still takes queued events after the installs,
		// so the flag proves it is still running.
		launcher.getSurfaceView().queueEvent(new Runnable() {
			public void run() {
				ran.set(true);
			}
		});
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ran.get();
			}
		});
	}

	@Test
	public void removedAppLeavesTheScreenAndTheDatabase() throws Exception {
		AppIcon tile = tileOf("com.example.camera");
		// The id is read before removal; the tile object goes away but the id still addresses its
		// saved row.
		final long id = ((ItemInfo) tile.getItemInfo()).id;
		// Precondition: the dock shortcut from setUp is saved under the camera title.
		assertEquals("相机", host.savedTitleOf(id));
		// The package manager is changed before the broadcast, so the launcher sees the camera
		// gone when it reacts.
		shadowOf(launcher.getPackageManager()).removePackage("com.example.camera");
		shadowOf(launcher.getPackageManager()).removeActivity(
				new ComponentName("com.example.camera", "com.example.camera.Main"));
		announce(Intent.ACTION_PACKAGE_REMOVED, "com.example.camera", false);
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both must hold together: no desktop tile and no drawer entry.
				return tileOf("com.example.camera") == null && !host.drawerTitles().contains("相机");
			}
		});
		// Null means savedTitleOf no longer finds a title for the tile's id.
		assertEquals(null, host.savedTitleOf(id));
		// The other app must be untouched.
		assertTrue(host.describe(), host.describe().contains("邮件"));
		assertFalse(host.describe(), host.describe().contains("相机"));
	}

	@Test
	public void updatedAppKeepsItsTileWithTheNewTitleAndIcon() throws Exception {
		final AppIcon before = tileOf("com.example.camera");
		long id = ((ItemInfo) before.getItemInfo()).id;
		// Installing the same package again with a new title changes its label; PACKAGE_CHANGED
		// then tells the launcher.
		host.installApp("com.example.camera", "新相机");
		announce(Intent.ACTION_PACKAGE_CHANGED, "com.example.camera", false);
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Compares by identity: the wait ends when the tile object is replaced, not when a
				// title changes.
				return tileOf("com.example.camera") != before;
			}
		});
		AppIcon after = tileOf("com.example.camera");
		assertEquals("新相机", String.valueOf(((ItemInfo) after.getItemInfo()).title));
		assertEquals("新相机", host.savedTitleOf(id));
		// The new tile keeps the old id, so the saved row is edited rather than a new one added.
		assertEquals(id, ((ItemInfo) after.getItemInfo()).id);
		// The model made a new texture for the app; the tile shows it.
		assertNotSame(before.getTexture2(), after.getTexture2());
		// Identity with the drawer item's icon shows the tile uses that same texture.
		assertSame(appInDrawer("com.example.camera").icon, after.getTexture2());
		// The new title must appear after a space at the very end of describe's text.
		assertTrue(host.describe(), host.describe().endsWith(" 新相机\n"));
		// The leading space matters: the new title ends with the old one, so only an entry titled
		// exactly as before matches this check.
		assertFalse(host.describe(), host.describe().contains(" 相机"));
	}

	@Test
	public void appOnUnavailableStorageLeavesTheDrawerButKeepsItsTile() throws Exception {
		final AppIcon tile = tileOf("com.example.camera");
		// This broadcast carries its packages in EXTRA_CHANGED_PACKAGE_LIST, not in a package: URI
		// as announce builds.
		Intent intent = new Intent(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		intent.putExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST, new String[] { "com.example.camera" });
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !host.drawerTitles().contains("相机");
			}
		});
		// Same object: the tile was neither removed nor rebuilt, and its saved row keeps the
		// title.
		assertSame(tile, tileOf("com.example.camera"));
		assertEquals("相机", host.savedTitleOf(((ItemInfo) tile.getItemInfo()).id));
	}
}
