/*
 * Boots the launcher under Robolectric with three installed apps and an accelerometer, then drives
 * the home screen through the shared LauncherHost. The tests check the tiles it describes, taps
 * and swipes fed in as touches, the activity that gets started, sensor listeners across pause and
 * resume, the home intent closing the open drawer, and a label bitmap filled in after another
 * thread asks for it. Each test waits on a condition with host.waitFor instead of asserting at
 * once. setUp must add the apps and the sensor before start, and tearDown closes the host after
 * every test.
 */
package com.privodex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.a.a.view.GLView;
import com.lannonia.core.Material;
import com.privodex.launcher.loading.LoadingSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.Callable;

/**
 * The jobs of the home screen, driven through the launcher as the program joins it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {
	/**
	 * Rebuilt by setUp for each test and closed by tearDown; start() hands back the launcher
	 * activity the assertions use.
	 */
	private LauncherHost host;
	private Launcher launcher;

	@After
	public void tearDown() {
		// Runs after every test, failed ones included, so each host is closed before the next
		// setUp builds a new one.
		host.close();
	}

	@Before
	public void setUp() throws Exception {
		host = new LauncherHost();
		// The apps are installed before start so the first load finds them; these three titles are
		// what the describe assertions look for.
		host.installApp("com.example.mail", "邮件");
		host.installApp("com.example.phone", "电话");
		host.installApp("com.example.camera", "相机");
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Adds an accelerometer to the shadow sensor manager; the pause/resume test counts the
		// listener registered against it.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		launcher = host.start();
	}

	@Test
	public void homeScreenShowsTheInstalledAppsAsTilesOnceLoaded() {
		// describe() renders the screen as text, and it is passed as the assertion message so a
		// failure shows what was on screen.
		String screen = host.describe();
		assertTrue(screen, screen.contains("邮件"));
		assertTrue(screen, screen.contains("电话"));
		assertTrue(screen, screen.contains("相机"));
		// Both checks only pass once loading is over: hasIcons must be false and no LoadingSpinner
		// may be found in the workspace tree.
		assertFalse(launcher.getWorkspace().hasIcons());
		assertNull(LauncherHost.find(launcher.getWorkspace(), LoadingSpinner.class));
	}

	@Test
	public void tapOnATileStartsItsApp() throws Exception {
		// The point is in screen coordinates, so the tap goes through the same touch path a finger
		// would.
		float[] point = host.screenPointOfTile("相机");
		host.tap(point[0], point[1]);
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent queued, so getNextStartedActivity below can still take
				// it.
				return shadowOf(launcher).peekNextStartedActivity() != null;
			}
		});
		Intent started = shadowOf(launcher).getNextStartedActivity();
		// Only the package is compared, not the activity class.
		assertEquals("com.example.camera", started.getComponent().getPackageName());
	}

	@Test
	public void swipeMovesToTheNextPageAndBack() throws Exception {
		// Final so the anonymous Callables can read it.
		final com.privodex.launcher.hexagon.Workspace grid = launcher.getWorkspace().getMainLayer();
		int width = Launcher.getScreenWidth();
		int height = Launcher.getScreenHeight();
		// A right-to-left swipe across 80% of the width at half height, e.g. from x 972 to x 108
		// on a 1080-wide screen, must land on page 1.
		host.swipe(width * 0.9f, height * 0.5f, width * 0.1f, height * 0.5f);
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCurrentPage() == 1;
			}
		});
		// The mirrored swipe must bring the grid back to page 0.
		host.swipe(width * 0.1f, height * 0.5f, width * 0.9f, height * 0.5f);
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCurrentPage() == 0;
			}
		});
	}

	@Test
	public void pauseAndResumeHandOverTheShakeSensor() {
		SensorManager sensors = (SensorManager) launcher.getSystemService(Context.SENSOR_SERVICE);
		// After pause no listener may remain; after resume exactly one must be registered, so a
		// resume that registers twice also fails.
		host.controller.pause();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		host.controller.resume();
		assertEquals(1, shadowOf(sensors).getListeners().size());
	}

	@Test
	public void homeKeyWhileHomeClosesWhatIsOpen() throws Exception {
		// Both layers are fetched before the animation, so the conditions below watch these same
		// objects.
		final GLView drawer = launcher.getWorkspace().getGridLayer();
		final GLView grid = launcher.getWorkspace().getMainLayer();
		// The first wait confirms the drawer is open before the home intent is sent; without it
		// the second wait could pass with nothing ever opened.
		launcher.getWorkspace().animateIn();
		// The drawer is open once the grid behind it is hidden.
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return drawer.getVisibility() == 0 && grid.getVisibility() != 0;
			}
		});
		// Delivers a HOME intent to the running activity, as pressing home while already home
		// does.
		host.controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return drawer.getVisibility() != 0;
			}
		});
	}

	@Test
	public void iconLabelsAreDrawn() throws Exception {
		// A one-element array carries the thread's result out; join below makes the write visible
		// before it is read.
		final Material[] asked = new Material[1];
		// A label asked for off the UI thread, as the render thread does, is drawn later on the UI
		// thread.
		Thread renderer = new Thread() {
			public void run() {
				asked[0] = IconLabelRenderer.getInstance().getLabelDrawable("相机和邮件");
			}
		};
		renderer.start();
		renderer.join();
		// The bitmap is taken right away and may still be blank; the wait polls it until it is
		// drawn.
		final Bitmap label = asked[0].getBitmap();
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int x = 0; x < label.getWidth(); x++) {
					for (int y = 0; y < label.getHeight(); y++) {
						// The top byte of an ARGB pixel is its alpha, so any non-zero value means
						// something was drawn; the unsigned shift makes an opaque 0xFF000000 give
						// 255, not -1.
						if ((label.getPixel(x, y) >>> 24) != 0) {
							return true;
						}
					}
				}
				// A fully transparent bitmap keeps the wait polling.
				return false;
			}
		});
	}
}
