/*
 * Starts the launcher under Robolectric and drives its pull-down menu, a PullContainer taken from
 * the workspace. Input is taps and vertical swipes at screen points found by a picking camera.
 * Menu items are addressed by their child index and triggered by pulling down a share of the
 * screen height. Tests call start themselves so they can install more apps or change settings
 * first. The end of the menu's animation is read from its private busy field, and onCleanStart is
 * the state the tests treat as the menu being open.
 */
package com.privodex.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.a.a.view.GLView;
import com.lannonia.core.picking.Camera;
import com.privodex.launcher.activity.PreferenceSettings;
import com.privodex.launcher.hexagon.HexagonView;
import com.privodex.launcher.model.ItemInfo;
import com.privodex.launcher.model.ShortcutInfo;
import com.privodex.launcher.o.transition.TransitionManager;
import com.privodex.launcher.o.transition.ZoomTransition;
import com.privodex.launcher.pullmenu.PullContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The pull-down menu on the running launcher: opened by the button at the top right, closed by the
 * back key, and an item triggered by pulling it down far enough.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PullMenuTest {
	private LauncherHost host;
	private Launcher launcher;
	/**
	 * Set by start, so it stays null until a test calls it.
	 */
	private PullContainer menu;

	@After
	public void tearDown() {
		host.close();
	}

	@Before
	public void setUp() throws Exception {
		host = new LauncherHost();
		host.installApp("com.example.mail", "邮件");
		host.installApp("com.example.phone", "电话");
	}

	private void start() throws Exception {
		launcher = host.start();
		menu = launcher.getWorkspace().getWidgetPanel();
	}

	/**
	 * A screen point whose touch ray meets the view, found by asking the picking camera once the
	 * view is laid out.
	 */
	private float[] screenPointHitting(final GLView view) throws Exception {
		final Camera camera = new Camera(launcher.getRenderEngine().getScene());
		final float[] point = new float[2];
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int y = 0; y < Launcher.getScreenHeight(); y += 4) {
					for (int x = 0; x < Launcher.getScreenWidth(); x += 4) {
						camera.setCursor(x, y);
						// Returns the first hit in scan order, the top-most and then left-most
						// point on the view, not a midpoint.
						if (view.hitTest(camera)) {
							point[0] = x;
							point[1] = y;
							return true;
						}
					}
				}
				return false;
			}
		});
		return point;
	}

	/**
	 * Waits until the menu's show or hide animation has ended.
	 */
	private void waitForMenu() throws Exception {
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// busy is a private field read by reflection. The wait ends once it is false, and
				// runFrames then draws the settled state.
				return !(Boolean) field(menu, "busy");
			}
		});
		host.runFrames();
	}

	private void openMenu() throws Exception {
		// The menu button is the first child of the shelf.
		float[] button = screenPointHitting(launcher.getWorkspace().getShelf().getChild(0));
		host.tap(button[0], button[1]);
		waitForMenu();
	}

	@Test
	public void buttonOpensTheMenuAndBackClosesIt() throws Exception {
		start();
		assertFalse(menu.onCleanStart());
		openMenu();
		assertTrue(menu.onCleanStart());
		launcher.onBackPressed();
		waitForMenu();
		assertFalse(menu.onCleanStart());
	}

	@Test
	public void everyTileOfTheFirstStartFillAnswersATapBesideTheButtonAndAboveTheDock() throws Exception {
		// Enough apps for the fill to reach the top-right cell and the lowest row.
		for (char c = 'a'; c <= 'o'; c++) {
			// 'a' to 'o' adds 15 apps to the two installed in setUp.
			host.installApp("com.example.x" + c, "应用" + c);
		}
		start();
		com.privodex.launcher.hexagon.Workspace grid = launcher.getWorkspace().getMainLayer();
		for (int i = 0; i < grid.getChildCount(); i++) {
			HexagonView cell = grid.getHexagon(i);
			// Only cells holding an item are tapped; empty cells give null here.
			ItemInfo item = LauncherHost.itemOf(cell.updateShapeBounds());
			if (item != null) {
				// The tap goes at the cell's world position projected onto the screen.
				float[] tile = host.screenPointOf(cell.getWorldX(), cell.getWorldY(), cell.getWorldZ());
				host.tap(tile[0], tile[1]);
				// peekNextStartedActivity leaves the start in place. getNextStartedActivity then
				// consumes it, so each later tile waits for its own start.
				host.waitFor(new Callable<Boolean>() {
					public Boolean call() {
						return shadowOf(launcher).peekNextStartedActivity() != null;
					}
				});
				assertEquals(((ShortcutInfo) item).intent.getComponent(),
						shadowOf(launcher).getNextStartedActivity().getComponent());
			}
		}
	}

	@Test
	public void pullingTheEffectItemFarEnoughTogglesTheIconEffect() throws Exception {
		start();
		com.privodex.launcher.hexagon.Workspace grid = launcher.getWorkspace().getMainLayer();
		boolean before = grid.isIconEffectEnabled();
		openMenu();
		float[] item = screenPointHitting(menu.getChild(1));
		// Half the screen height is far enough to trigger the item, and runFrames alone is enough
		// to see the toggle.
		host.swipe(item[0], item[1], item[0], item[1] + Launcher.getScreenHeight() * 0.5f);
		host.runFrames();
		assertEquals(!before, grid.isIconEffectEnabled());
	}

	private void pull(int index, float fraction) throws Exception {
		float[] item = screenPointHitting(menu.getChild(index));
		// The swipe goes straight down from the item's first hit point by the given share of the
		// screen height, then waits for the menu to settle.
		host.swipe(item[0], item[1], item[0], item[1] + Launcher.getScreenHeight() * fraction);
		waitForMenu();
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so the field must be declared
		// there and not in a superclass. A missing field throws NoSuchFieldException.
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void aShortPullSpringsBackWithoutTriggering() throws Exception {
		start();
		com.privodex.launcher.hexagon.Workspace grid = launcher.getWorkspace().getMainLayer();
		boolean before = grid.isIconEffectEnabled();
		openMenu();
		// A pull of 5% of the height falls short of the trigger, so the effect keeps its value and
		// the menu stays open.
		pull(1, 0.05f);
		assertEquals(before, grid.isIconEffectEnabled());
		assertTrue(menu.onCleanStart());
	}

	@Test
	public void effectMenuChoosesThePageTransitionAndKeepsIt() throws Exception {
		start();
		openMenu();
		pull(2, 0.5f); // 1005: the effect menu
		// The first pull swaps in the effect items while the menu stays open, so the same index 2
		// then picks zoom.
		assertTrue(menu.onCleanStart());
		pull(2, 0.5f); // 2003: zoom
		com.privodex.launcher.hexagon.Workspace grid = launcher.getWorkspace().getMainLayer();
		// The grid's style, the stored setting and a newly made TransitionManager all give zoom,
		// so the choice outlives the menu.
		assertTrue(field(grid.getStyle(), "effect") instanceof ZoomTransition);
		assertEquals(2003, DisplayUtils.getMainscreenEffect(launcher));
		assertTrue(field(new TransitionManager(), "effect") instanceof ZoomTransition);
	}

	@Test
	public void swapItemEntersSwapModeAndBackLeavesIt() throws Exception {
		start();
		com.privodex.launcher.hexagon.Workspace grid = launcher.getWorkspace().getMainLayer();
		openMenu();
		pull(3, 0.5f); // 1003
		assertTrue(grid.isEditMode());
		// The toast is compared with the string resource, so the check follows any change to the
		// resource text.
		assertEquals(launcher.getString(R.string.tip_enter_swap_mode), ShadowToast.getTextOfLatestToast());
		launcher.onBackPressed();
		host.runFrames();
		assertFalse(grid.isEditMode());
		// Out of the mode, a drag from one tile to another makes a folder instead of a swap.
		host.drag(host.screenPointOfTile("邮件"), host.screenPointOfTile("电话"));
		assertTrue(host.savedContainerOf("邮件") > 0);
	}

	@Test
	public void settingsItemOpensTheSettingsScreen() throws Exception {
		start();
		openMenu();
		pull(4, 0.5f); // 1004
		ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(PreferenceSettings.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(17915, started.requestCode);
	}

	@Test
	public void swipeDownOnTheGridOpensTheMenu() throws Exception {
		start();
		float x = Launcher.getScreenWidth() * 0.5f;
		float y = Launcher.getScreenHeight() * 0.4f;
		host.swipe(x, y, x, y + Launcher.getScreenHeight() * 0.3f);
		// the grid snaps back by the clock before it settles
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		host.runFrames();
		waitForMenu();
		assertTrue(menu.onCleanStart());
	}

	@Test
	public void pullingTheTransparencyItemSetsAndKeepsTheTileAlpha() throws Exception {
		// Set before start so the launcher starts outside classic mode.
		DisplayUtils.setClassicMode(RuntimeEnvironment.getApplication(), false);
		start();
		launcher.getWorkspace().setWidgetPanelState(3); // as a settle of the colourful grid does
		waitForMenu();
		pull(2, 0.1f); // 3001, part way
		float alpha = DisplayUtils.getHexagonCellAlpha(launcher);
		// A part-way pull must give a value strictly between 0.3 and 1, and the assert message
		// shows that value on failure. The first hexagon's private alphaValues must follow the
		// saved value within 0.01.
		assertTrue(String.valueOf(alpha), alpha > 0.3f && alpha < 1f);
		assertEquals(alpha, ((float[]) field(launcher.getWorkspace().getMainLayer().getHexagon(0), "alphaValues"))[0], 0.01f);
	}

	private int[] savedCell(String title) {
		// Reads the first row with that title. The assert fails with the title if there is no row,
		// and finally closes the cursor either way.
		Cursor c = launcher.getContentResolver().query(FavoritesContract.CONTENT_URI_NO_NOTIFY,
				new String[] { "cellX", "cellY" }, "title=?", new String[] { title }, null);
		try {
			assertTrue(title, c.moveToFirst());
			return new int[] { c.getInt(0), c.getInt(1) };
		} finally {
			c.close();
		}
	}

	@Test
	public void inSwapModeDraggingOneTileOntoAnotherSwapsAndSavesThem() throws Exception {
		host.installApp("com.example.camera", "相机");
		start();
		// The places are read before the swap so each tile can be checked against the other's.
		int[] mail = savedCell("邮件");
		int[] phone = savedCell("电话");
		openMenu();
		pull(3, 0.5f); // 1003
		float[] from = host.screenPointOfTile("邮件");
		float[] to = host.screenPointOfTile("电话");
		host.swipe(from[0], from[1], to[0], to[1]);
		host.settle();
		assertArrayEquals(phone, savedCell("邮件"));
		assertArrayEquals(mail, savedCell("电话"));
		// A press that moves but ends on its own tile, then a tap on another tile, swaps nothing.
		int[] camera = savedCell("相机");
		float[] wiggle = host.screenPointOfTile("相机");
		// A 2-pixel move that ends on 相机 itself must not leave 相机 picked as a swap source for the
		// tap on 邮件 that follows.
		host.swipe(wiggle[0], wiggle[1], wiggle[0] + 2, wiggle[1]);
		float[] tap = host.screenPointOfTile("邮件");
		host.tap(tap[0], tap[1]);
		host.settle();
		assertArrayEquals(camera, savedCell("相机"));
		assertArrayEquals(phone, savedCell("邮件"));
	}
}
