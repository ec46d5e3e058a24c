/*
 * Checks themes in a started launcher, using the bundled assets under themes/simple and shadows
 * for asset listing and the wallpaper. setUp clears IconMapManager's icon config and installs a
 * browser activity the theme maps plus a mail app; each test starts the host itself after
 * preparing theme apps or preferences. Icons are compared by sampling one pixel of a tile's
 * texture against the same pixel of the theme's PNG, and waitForIcon drives the main looper until
 * a tile shows the expected colour. The tests also check which theme and action are saved, the
 * wallpaper's requested size and offset, and the icon map's copy in the appsmap2 preferences.
 */
package com.privodex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.a.a.view.GLView;
import com.privodex.launcher.icon.AppIcon;
import com.privodex.launcher.model.ShortcutInfo;
import com.privodex.launcher.theme.AppEntry;
import com.privodex.launcher.theme.IconMapManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Themes from the started launcher: the built-in theme "simple" (assets/themes/simple) picked in
 * the theme dialog, and kept for the next start; the wallpaper's size and its scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { DeviceAssetListing.class, DeviceWallpaper.class })
public class ThemeTest {
	// Fresh for each test; setUp does not start it, so a test can seed preferences or apps before
	// calling start.
	private LauncherHost host;

	@After
	public void tearDown() {
		host.close();
	}

	@Before
	public void setUp() {
		// The process's statics outlive a test here, where a device starts a new process.
		IconMapManager.getInstance().setIconConfig(null);
		host = new LauncherHost();
		// appfilter names this activity's icon icon_app_browser.
		host.installApp("com.android.browser", "com.android.browser.BrowserActivity", "浏览器");
		host.installApp("com.example.mail", "邮件");
	}

	/**
	 * A theme app: launchable, and answering the action when one is given.
	 */
	private static void installTheme(String packageName, String label, String action) {
		// The application, activity and package info share one package name so the shadow package
		// manager links them.
		ApplicationInfo application = new ApplicationInfo();
		application.packageName = packageName;
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = packageName;
		activity.name = packageName + ".Theme";
		activity.nonLocalizedLabel = label;
		// A platform drawable gives the theme app an icon that resolves.
		activity.icon = android.R.drawable.sym_def_app_icon;
		activity.applicationInfo = application;
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = application;
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.installPackage(info);
		packages.addOrUpdateActivity(activity);
		ComponentName component = new ComponentName(packageName, activity.name);
		// The MAIN/LAUNCHER filter makes it a launchable app; the optional second filter is the
		// only place the action is declared.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(component, launcher);
		if (action != null) {
			packages.addIntentFilterForActivity(component, new IntentFilter(action));
		}
	}

	/**
	 * The colour below the middle of an icon, where the theme's icons are plain.
	 */
	private static int colourOf(Bitmap bitmap) {
		// Samples half the width and 70% of the height; on a 96×96 bitmap that is pixel (48, 67),
		// since 96*7 = 672 and 672/10 truncates to 67. Multiplying first matters: 96/10*7 would
		// give 63.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() * 7 / 10);
	}

	private static int themeColour(String name) throws Exception {
		// The expected colour is read from the theme's own PNG at the same point, so no colour is
		// hard-coded.
		return colourOf(BitmapFactory.decodeStream(
				RuntimeEnvironment.getApplication().getAssets().open("themes/simple/" + name + ".png")));
	}

	/**
	 * The colour of the icon that the tile with this title shows.
	 */
	private int tileColour(String title) {
		AppIcon tile = findTile(host.launcher.getWorkspace().getMainLayer(), title);
		if (tile == null) {
			// The failure message carries describe() so a missing tile shows what was on screen.
			throw new AssertionError("no tile " + title + "\n" + host.describe());
		}
		return colourOf(tile.getTexture2().getBitmap());
	}

	private static AppIcon findTile(GLView view, String title) {
		// Depth-first: a view is tested before its children, and the first match in child order is
		// returned; String.valueOf compares the title by its text.
		if (view instanceof AppIcon && view.getItemInfo() instanceof ShortcutInfo
				&& title.equals(String.valueOf(((ShortcutInfo) view.getItemInfo()).title))) {
			return (AppIcon) view;
		}
		for (int i = 0; i < view.getChildCount(); i++) {
			AppIcon tile = findTile(view.getChild(i), title);
			if (tile != null) {
				return tile;
			}
		}
		return null;
	}

	/**
	 * Lets the clock run for the delayed apply and the handlers it posts to, until the tile shows
	 * the icon and the mask is gone.
	 */
	private void waitForIcon(String title, int colour) throws Exception {
		// A twenty-second wall-clock limit.
		long end = System.currentTimeMillis() + 20000;
		// Loops while the colour is wrong or hasIcons is still true; both must settle.
		while (tileColour(title) != colour || host.launcher.getWorkspace().hasIcons()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("theme not applied");
			}
			// Each round moves the main looper's clock 100 ms ahead so delayed posts run, then
			// sleeps 20 ms of real time for work on other threads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private static ArrayList<String> dialogThemes(GridView grid) {
		ArrayList<String> labels = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Casts every adapter item to AppEntry; labels keep adapter order, which the assertion
			// on the list's text depends on.
			labels.add(((AppEntry) grid.getAdapter().getItem(i)).label);
		}
		return labels;
	}

	@Test
	public void pickingAThemeInTheDialogChangesTheIconsAndIsKept() throws Exception {
		// Themes of the other sources: an app answering a theme action, and an app under a theme
		// package prefix.
		installTheme("com.example.gotheme", "GO主题", "com.gau.go.launcherex.theme");
		// With no action, only the launcher filter is added, so only its package name can mark it
		// as a theme.
		installTheme("com.miui.themeapk.blue", "蓝色", null);
		Launcher launcher = host.start();
		int browserIcon = tileColour("浏览器");
		int mailIcon = tileColour("邮件");
		// Before any pick, the browser tile must not already show the theme's icon, or the later
		// wait would pass at once.
		assertNotEquals(themeColour("icon_app_browser"), browserIcon);

		// The themes shortcut (10005) opens the dialog; its load task lists the theme sources.
		ShortcutInfo themesShortcut = new ShortcutInfo();
		themesShortcut.shortcutType = 10005;
		themesShortcut.title = launcher.getString(R.string.dialog_shortcut_app_themes);
		// createItemView builds the shortcut's view and onClick handles it as a tap would.
		launcher.onClick(launcher.createItemView(themesShortcut));
		// Runs the main looper so the dialog exists before getLatestAlertDialog reads it.
		shadowOf(Looper.getMainLooper()).idle();
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		final GridView grid = (GridView) dialog.findViewById(R.id.theme_grid);
		// Two waits: first for any entry, then for the prefix-found theme, the last entry in the
		// expected order.
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() > 0;
			}
		});
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialogThemes(grid).contains("蓝色");
			}
		});
		// The built-in theme comes first, then the action-found app, then the prefix-found app.
		assertEquals("[simple, GO主题, 蓝色]", dialogThemes(grid).toString());
		int simple = 0;
		ListAdapter themes = grid.getAdapter();
		// Position 0 is simple; performItemClick needs a view, so the adapter builds one for that
		// position.
		grid.performItemClick(themes.getView(simple, null, grid), simple, simple);
		waitForIcon("浏览器", themeColour("icon_app_browser"));
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(launcher.getString(R.string.tip_applying_theme));
			}
		});
		// The mail tile keeps its own icon under this theme.
		assertEquals(mailIcon, tileColour("邮件"));
		// The pick is saved as both the preset name and the launcher's own theme action.
		assertEquals("simple", DisplayUtils.getCurrentPresetTheme(launcher));
		assertEquals("com.privodex.launcher.theme", DisplayUtils.getCurrentThemeAction(launcher));

		// "default" goes back to the apps' own icons.
		dialog.show();
		// The dialog is shown again and the looper idled before its default entry is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		((TextView) dialog.findViewById(R.id.default_theme)).performClick();
		// Waits for the colour sampled before any theme was picked, the app's own icon.
		waitForIcon("浏览器", browserIcon);
		// Going back to default clears the saved preset.
		assertNull(DisplayUtils.getCurrentPresetTheme(launcher));
	}

	@Test
	public void theKeptThemeMapsTheAppIconsAtTheNextStart() throws Exception {
		// Both values are saved before start, as a previous run would leave them.
		DisplayUtils.setCurrentPresetTheme(RuntimeEnvironment.getApplication(), "simple");
		DisplayUtils.setCurrentThemeAction(RuntimeEnvironment.getApplication(), "com.privodex.launcher.theme");
		host.start();
		assertEquals(themeColour("icon_app_browser"), tileColour("浏览器"));
		// Only the browser tile gets the themed icon; mail keeps its own.
		assertNotEquals(themeColour("icon_app_browser"), tileColour("邮件"));
	}

	@Test
	public void theWallpaperGetsItsSizeAndScrollsWithThePagesWhenMoveWallpaperIsOn() throws Exception {
		// move_wallpaper is set in the launcher preferences before start so the wallpaper follows
		// pages.
		RuntimeEnvironment.getApplication().getSharedPreferences("launcher", 0).edit()
				.putBoolean("move_wallpaper", true).commit();
		// Starts below zero so the later offsetX > 0 wait only passes once the launcher has set an
		// offset.
		DeviceWallpaper.offsetX = -1;
		host.start();
		int longSide = Math.max(Launcher.getScreenWidth(), Launcher.getScreenHeight());
		int shortSide = Math.min(Launcher.getScreenWidth(), Launcher.getScreenHeight());
		// The width is the larger of twice the short side and the long side: on 1080×1920 that is
		// max(2160, 1920) = 2160, with height 1920.
		assertEquals(Math.max(2 * shortSide, longSide), DeviceWallpaper.desiredWidth);
		assertEquals(longSide, DeviceWallpaper.desiredHeight);

		// Moving on by pages moves the wallpaper to the right, moving back moves it back.
		float w = Launcher.getScreenWidth();
		float h = Launcher.getScreenHeight();
		// Swiping from 80% to 20% of the width moves on to the next page.
		host.swipe(w * 0.8f, h * 0.5f, w * 0.2f, h * 0.5f);
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DeviceWallpaper.offsetX > 0;
			}
		});
		// Frames run after the wait so the offset settles before it is read, and it must stay at
		// most 1.
		host.runFrames();
		final float moved = DeviceWallpaper.offsetX;
		assertTrue(String.valueOf(moved), moved <= 1);
		// A shorter back swipe, 20% to 60%; only a decrease from the settled value is required.
		host.swipe(w * 0.2f, h * 0.5f, w * 0.6f, h * 0.5f);
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DeviceWallpaper.offsetX < moved;
			}
		});
	}

	@Test
	public void theIconMapIsReadFromAppfilterOnceAndThenFromItsSavedCopy() throws Exception {
		final SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("appsmap2", 0);
		// Waits until the saved copy in appsmap2 is non-empty before editing it.
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !saved.getAll().isEmpty();
			}
		});
		ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Main");
		// Gives mail a name chosen by the test, so reading it back proves the saved copy was used.
		saved.edit().putString(mail.flattenToString(), "icon_app_mms").commit();
		// Reinitialising must take mail's entry from the edited copy, while the browser still
		// resolves to icon_app_browser.
		IconMapManager.getInstance().init(RuntimeEnvironment.getApplication());
		assertEquals("icon_app_mms", IconMapManager.getInstance().getDrawableName(mail));
		assertEquals("icon_app_browser", IconMapManager.getInstance().getDrawableName(
				new ComponentName("com.android.browser", "com.android.browser.BrowserActivity")));
	}
}
