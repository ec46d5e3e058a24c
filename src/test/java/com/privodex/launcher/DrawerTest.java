package com.privodex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.a.a.view.GLView;
import com.privodex.launcher.allapps.AllAppsView;
import com.privodex.launcher.drag2.PageIndicator;
import com.privodex.launcher.model.ItemInfo;
import com.privodex.launcher.model.ShortcutInfo;

import gl.math.bounds.volume.Shape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The jobs of the dock and the all-apps drawer, driven through the started launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerTest {
	private final LauncherHost host = new LauncherHost();
	private Launcher launcher;

	private void start(String... labels) throws Exception {
		for (String label : labels) {
			host.installApp("com.example." + label.toLowerCase(), label);
		}
		launcher = host.start();
	}

	/**
	 * Taps the view at a point given as fractions of its box.
	 */
	private void tap(GLView view, float fx, float fy) throws Exception {
		Shape box = (Shape) view.getBoundingBox();
		float[] point = host.screenPointOf(box.getLowerX() + (box.getUpperX() - box.getLowerX()) * fx,
				box.getLowerY() + (box.getUpperY() - box.getLowerY()) * fy, box.getUpperZ());
		host.tap(point[0], point[1]);
		host.runFrames();
	}

	private AllAppsView drawer() {
		return launcher.getWorkspace().getGridLayer();
	}

	private GLView dockIcon(String title) {
		GLView dockLayout = launcher.getWorkspace().getPageLayer().getChild(0);
		for (int i = 0; i < dockLayout.getChildCount(); i++) {
			ItemInfo item = (ItemInfo) dockLayout.getChild(i).getItemInfo();
			if (title.equals(String.valueOf(item.title))) {
				return dockLayout.getChild(i);
			}
		}
		throw new AssertionError("no dock icon " + title);
	}

	/**
	 * Opens the drawer the way a user does: the all-apps button in the dock.
	 */
	private void openDrawer() throws Exception {
		// The dock row is the lowest part of the button's box.
		tap(dockIcon(launcher.getString(R.string.ic_allapps)), 0.5f, 0.1f);
		// The home screen is hidden once the drawer has turned in.
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return launcher.getWorkspace().getMainLayer().getVisibility() != 0;
			}
		});
	}

	/**
	 * The titles the drawer's grid shows, in its order.
	 */
	private ArrayList<String> drawerTitles() {
		GLView grid = drawer().getChild(0);
		ArrayList<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			titles.add(String.valueOf(((ItemInfo) grid.getChild(i).getItemInfo()).title));
		}
		return titles;
	}

	private GLView drawerIcon(String title) {
		GLView grid = drawer().getChild(0);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (title.equals(String.valueOf(((ItemInfo) grid.getChild(i).getItemInfo()).title))) {
				return grid.getChild(i);
			}
		}
		throw new AssertionError("no drawer icon " + title);
	}

	@Test
	public void dockIconsStoredInTheModelAreShownAtTheirCells() throws Exception {
		ShortcutInfo mail = new ShortcutInfo();
		mail.title = "邮件";
		mail.intent = new Intent(Intent.ACTION_MAIN).setClassName("com.example.mail", "com.example.mail.Main");
		ItemActions.addItem(RuntimeEnvironment.getApplication(), mail, -101L, 0, 4, 0, false);
		start("Mail");
		assertTrue(host.describe(), host.describe().contains("底栏: 邮件"));
		GLView icon = dockIcon("邮件");
		GLView allApps = dockIcon(launcher.getString(R.string.ic_allapps));
		// Column 4 is the right end of the dock, right of the all-apps button in column 2.
		assertTrue(icon.getWorldX() > allApps.getWorldX());
	}

	@Test
	public void dockButtonOpensTheDrawerAndBackClosesIt() throws Exception {
		start("Mail");
		assertTrue(drawer().getVisibility() != 0);
		openDrawer();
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
		openDrawer();
		// 20 apps and the launcher's own entry, 16 to a page.
		assertEquals(21, drawerTitles().size());
		assertTrue(drawerTitles().contains("AppT"));
		PageIndicator indicator = (PageIndicator) drawer().getChild(1);
		assertEquals(2, indicator.getPageCount());
		assertEquals(2, indicator.getChildCount());
	}

	@Test
	public void tapOnAnAppInTheDrawerStartsIt() throws Exception {
		start("Mail", "Camera");
		openDrawer();
		tap(drawerIcon("Camera"), 0.5f, 0.5f);
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertNotNull(started);
		assertEquals("com.example.camera", started.getComponent().getPackageName());
	}

	@Test
	public void sortMenuOrdersTheDrawerByNameAndKeepsTheChoice() throws Exception {
		start("Bravo", "Alpha", "Charlie");
		openDrawer();
		tap(drawer().findViewById(1003), 0.5f, 0.5f);
		host.runFrames();
		tap(drawer().findViewById(4), 0.5f, 0.5f);
		host.runFrames();
		assertEquals("[Alpha, Bravo, Charlie, 桌面]", drawerTitles().toString());
		tap(drawer().findViewById(3), 0.5f, 0.5f);
		host.runFrames();
		assertEquals("[桌面, Charlie, Bravo, Alpha]", drawerTitles().toString());
		assertEquals(3, DisplayUtils.getSortPolicy(launcher));
	}
}
