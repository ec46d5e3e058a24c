package com.privodex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.a.a.view.GLView;
import com.privodex.launcher.allapps.AllAppsView;
import com.privodex.launcher.drag2.PageIndicator;
import com.privodex.launcher.model.ShortcutInfo;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * The jobs of the dock and the all-apps drawer, driven through the started launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerTest {
	private final LauncherHost host = new LauncherHost();
	private Launcher launcher;

	@After
	public void tearDown() {
		host.close();
	}

	private void start(String... labels) throws Exception {
		for (String label : labels) {
			// The package is the lowercased label, e.g. "Mail" gives com.example.mail, which later
			// assertions rely on.
			host.installApp("com.example." + label.toLowerCase(), label);
		}
		launcher = host.start();
	}

	private void install(String label, long installTime, boolean system) {
		String packageName = "com.example." + label.toLowerCase();
		LauncherHost.installApp(packageName, packageName + ".Main", label, installTime, system);
	}

	/**
	 * Taps the view at a point given as fractions of its box.
	 */
	private void tap(GLView view, float fx, float fy) throws Exception {
		float[] point = host.screenPointIn(view, fx, fy);
		host.tap(point[0], point[1]);
		host.runFrames();
	}

	private AllAppsView drawer() {
		return launcher.getWorkspace().getGridLayer();
	}

	@Test
	public void dockIconsStoredInTheModelAreShownAtTheirCells() throws Exception {
		ShortcutInfo mail = new ShortcutInfo();
		mail.title = "邮件";
		mail.intent = new Intent(Intent.ACTION_MAIN).setClassName("com.example.mail", "com.example.mail.Main");
		// Dock container -101, column 4, row 0.
		ItemActions.addItem(RuntimeEnvironment.getApplication(), mail, -101L, 0, 4, 0, false);
		start("Mail");
		assertTrue(host.describe(), host.describe().contains("底栏: 邮件"));
		GLView icon = host.dockIcon("邮件");
		GLView allApps = host.dockIcon(launcher.getString(R.string.ic_allapps));
		// Column 4 is the right end of the dock, right of the all-apps button in column 2.
		assertTrue(icon.getWorldX() > allApps.getWorldX());
	}

	@Test
	public void dockButtonOpensTheDrawerAndBackClosesIt() throws Exception {
		start("Mail");
		// 0 is View.VISIBLE.
		assertTrue(drawer().getVisibility() != 0);
		host.openDrawer();
		assertEquals(0, drawer().getVisibility());
		launcher.onBackPressed();
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return drawer().getVisibility() != 0;
			}
		});
		assertEquals(0, launcher.getWorkspace().getMainLayer().getVisibility());
	}

	@Test
	public void drawerShowsEveryAppInPagesWithTheirIndicator() throws Exception {
		String[] labels = new String[20];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = "App" + (char) ('A' + i);
		}
		start(labels);
		host.openDrawer();
		// 20 apps and the launcher's own entry, 16 to a page.
		assertEquals(21, host.drawerTitles().size());
		assertTrue(host.drawerTitles().contains("AppT"));
		PageIndicator indicator = (PageIndicator) drawer().getChild(1);
		// 21 entries at 16 to a page make 2 pages, with one indicator child each.
		assertEquals(2, indicator.getPageCount());
		assertEquals(2, indicator.getChildCount());
	}

	@Test
	public void tapOnAnAppInTheDrawerStartsIt() throws Exception {
		start("Mail", "Camera");
		host.openDrawer();
		// On its label: the pictures of the top row lie under the tab bar.
		tap(host.drawerIcon("Camera"), 0.5f, 0.15f);
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertNotNull(started);
		assertEquals("com.example.camera", started.getComponent().getPackageName());
	}

	/**
	 * Taps the view and checks the titles the grid shows once its animations are done.
	 */
	private void assertShownAfterTap(final String expected, GLView view) throws Exception {
		tap(view, 0.5f, 0.5f);
		try {
			host.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return expected.equals(host.drawerTitles().toString());
				}
			});
		} catch (AssertionError timedOut) {
			// reported below with what is shown
		}
		assertEquals(expected, host.drawerTitles().toString());
	}

	/**
	 * Picks a sort order in the sort menu; the menu takes the next pick once the chosen icon has
	 * grown to its selected size.
	 */
	private void sortBy(int order, String expected) throws Exception {
		final GLView item = drawer().findViewById(order);
		assertShownAfterTap(expected, item);
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The next pick is made only once the chosen item's scale passes 1.19.
				return item.getScaleX() > 1.19f;
			}
		});
		host.runFrames();
	}

	@Test
	public void sortMenuOrdersTheDrawerByNameOrTimeAndKeepsTheChoice() throws Exception {
		install("Bravo", 1000L, false);
		install("Alpha", 3000L, false);
		install("Charlie", 2000L, false);
		start();
		host.openDrawer();
		// Opens the sort menu that sortBy picks from.
		tap(drawer().findViewById(1003), 0.5f, 0.5f);
		host.runFrames();
		// Install times are Bravo 1000, Charlie 2000, Alpha 3000 and 桌面 0. Order 4 sorts by name,
		// 3 by reverse name, 2 by oldest first and 1 by newest first.
		sortBy(4, "[Alpha, Bravo, Charlie, 桌面]");
		sortBy(3, "[桌面, Charlie, Bravo, Alpha]");
		// The launcher's own entry was installed at time 0.
		sortBy(2, "[桌面, Bravo, Charlie, Alpha]");
		sortBy(1, "[Alpha, Charlie, Bravo, 桌面]");
		// The last pick, order 1, is kept.
		assertEquals(1, DisplayUtils.getSortPolicy(launcher));
	}

	@Test
	public void filterTabsShowSystemAllAndRecentApps() throws Exception {
		install("Settings", 1000L, true);
		install("Mail", 2000L, false);
		start();
		host.openDrawer();
		// 3001 shows system apps only, 3003 recent apps, which stay empty until "more" is tapped,
		// and 3002 all apps.
		assertShownAfterTap("[Settings]", drawer().findViewById(3001));
		assertShownAfterTap("[]", drawer().findViewById(3003));
		assertShownAfterTap("[Mail, Settings, 桌面]", drawer().findViewById(3002));
	}

	@Test
	public void moreShowsTheNextNewestApps() throws Exception {
		for (int i = 1; i <= 6; i++) {
			install("App" + i, i * 1000L, false);
		}
		start();
		host.openDrawer();
		tap(drawer().findViewById(3003), 0.5f, 0.5f);
		host.runFrames();
		// "More" is the drawer's last child. With six apps, the first tap shows the newest four
		// and the second shows the remaining three, including 桌面 at time 0.
		GLView more = drawer().getChild(drawer().getChildCount() - 1);
		assertShownAfterTap("[App6, App5, App4, App3]", more);
		assertShownAfterTap("[App6, App5, App4, App3, App2, App1, 桌面]", more);
	}

	@Test
	public void deleteModeAsksToUninstallAUserAppAndBadgesNoSystemApp() throws Exception {
		install("Settings", 1000L, true);
		install("Mail", 2000L, false);
		start();
		host.openDrawer();
		tap(drawer().findViewById(1004), 0.5f, 0.5f);
		// The badge is the icon's third child, after the picture and the label.
		assertEquals(3, host.drawerIcon("Mail").getChildCount());
		// A system app gets no badge, and tapping it in delete mode starts nothing.
		assertEquals(2, host.drawerIcon("Settings").getChildCount());
		tap(host.drawerIcon("Settings"), 0.5f, 0.15f);
		assertEquals(null, shadowOf(launcher).getNextStartedActivity());
		tap(host.drawerIcon("Mail"), 0.5f, 0.15f);
		// The uninstall request is started only after some frames, so it is waited for.
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(launcher).peekNextStartedActivity() != null;
			}
		});
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, started.getAction());
		assertEquals("package:com.example.mail", started.getDataString());
	}
}
