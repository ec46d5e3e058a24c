package com.privodex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.a.a.view.GLView;
import com.lannonia.core.picking.Camera;
import com.privodex.launcher.activity.PreferenceSettings;
import com.privodex.launcher.o.transition.TransitionManager;
import com.privodex.launcher.o.transition.ZoomTransition;
import com.privodex.launcher.pullmenu.PullContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The pull-down menu on the running launcher: opened by the button at the top right, closed by the
 * back key, and an item triggered by pulling it down far enough.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PullMenuTest {
	private LauncherHost host;
	private Launcher launcher;
	private PullContainer menu;

	@Before
	public void setUp() throws Exception {
		// The update check asks this machine, where nothing listens on port 1.
		RuntimeEnvironment.getApplication().getSharedPreferences("launchers.settings.prefs", 0).edit()
				.putString("update_url", "http://127.0.0.1:1/").commit();
		host = new LauncherHost();
		host.installApp("com.example.mail", "邮件");
		host.installApp("com.example.phone", "电话");
		launcher = host.start();
		menu = launcher.getWorkspace().getWidgetPanel();
	}

	/**
	 * A screen point whose touch ray meets the view, found by asking the picking camera.
	 */
	private float[] screenPointHitting(GLView view) {
		Camera camera = new Camera(launcher.getRenderEngine().getScene());
		for (int y = 0; y < Launcher.getScreenHeight(); y += 4) {
			for (int x = 0; x < Launcher.getScreenWidth(); x += 4) {
				camera.setCursor(x, y);
				if (view.hitTest(camera)) {
					return new float[] { x, y };
				}
			}
		}
		throw new AssertionError("nothing on the screen meets " + view);
	}

	private void openMenu() throws Exception {
		float[] button = screenPointHitting(launcher.getWorkspace().getShelf().getChild(0));
		host.tap(button[0], button[1]);
		host.runFrames();
		host.runFrames();
	}

	@Test
	public void buttonOpensTheMenuAndBackClosesIt() throws Exception {
		assertFalse(menu.onCleanStart());
		openMenu();
		assertTrue(menu.onCleanStart());
		launcher.onBackPressed();
		host.runFrames();
		host.runFrames();
		host.runFrames();
		assertFalse(menu.onCleanStart());
	}

	@Test
	public void pullingTheEffectItemFarEnoughTogglesTheIconEffect() throws Exception {
		com.privodex.launcher.hexagon.Workspace grid = launcher.getWorkspace().getMainLayer();
		boolean before = grid.isIconEffectEnabled();
		openMenu();
		float[] item = screenPointHitting(menu.getChild(1));
		host.swipe(item[0], item[1], item[0], item[1] + Launcher.getScreenHeight() * 0.5f);
		host.runFrames();
		assertEquals(!before, grid.isIconEffectEnabled());
	}

	private void pull(int index, float fraction) throws Exception {
		float[] item = screenPointHitting(menu.getChild(index));
		host.swipe(item[0], item[1], item[0], item[1] + Launcher.getScreenHeight() * fraction);
		host.runFrames();
		host.runFrames();
	}

	private static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void effectMenuChoosesThePageTransitionAndKeepsIt() throws Exception {
		openMenu();
		pull(2, 0.5f); // 1005: the effect menu
		assertTrue(menu.onCleanStart());
		pull(2, 0.5f); // 2003: zoom
		com.privodex.launcher.hexagon.Workspace grid = launcher.getWorkspace().getMainLayer();
		assertTrue(field(grid.getStyle(), "effect") instanceof ZoomTransition);
		assertEquals(2003, DisplayUtils.getMainscreenEffect(launcher));
		assertTrue(field(new TransitionManager(), "effect") instanceof ZoomTransition);
	}

	@Test
	public void swapItemEntersSwapModeAndBackLeavesIt() throws Exception {
		com.privodex.launcher.hexagon.Workspace grid = launcher.getWorkspace().getMainLayer();
		openMenu();
		pull(3, 0.5f); // 1003
		assertTrue(grid.isEditMode());
		assertEquals(launcher.getString(R.string.tip_enter_swap_mode), ShadowToast.getTextOfLatestToast());
		launcher.onBackPressed();
		host.runFrames();
		assertFalse(grid.isEditMode());
	}

	@Test
	public void settingsItemOpensTheSettingsScreen() throws Exception {
		openMenu();
		pull(4, 0.5f); // 1004
		ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(PreferenceSettings.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(17915, started.requestCode);
	}
}
