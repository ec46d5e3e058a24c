/*
 * Changes the grid options on a real PreferenceSettings screen while the launcher keeps running,
 * then checks what each option does: new cell colours after a shake, the flash on touch, how many
 * pages a fling skips, and the mask shown while a theme is applied. setUp adds an accelerometer to
 * the sensor service before start, so the launcher has a sensor to listen to. The tests expect
 * each change to take effect without a restart. Touches, sensor events and animations are timed,
 * so every step is followed by the host's helpers that move the program's clock.
 */
package com.privodex.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.MotionEvent;

import com.privodex.launcher.activity.PreferenceSettings;
import com.privodex.launcher.drag2.TransitionIconView;
import com.privodex.launcher.hexagon.HexagonView;
import com.privodex.launcher.theme.ThemeResources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Settings of the home-screen grid, changed on the settings screen while the launcher runs, and
 * what they do to the grid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridSettingsTest {
	/**
	 * The host is made when the field is initialised, so setUp can install the apps before start.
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
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// shake later finds this sensor with getDefaultSensor and sends its events only to
		// listeners that registered for it.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		launcher = host.start();
	}

	/**
	 * Ticks the option on the settings screen.
	 */
	private void toggle(String key) {
		// A new settings activity is built for each toggle; performClick flips the preference's
		// stored value, and idling the main looper lets the change listeners run.
		PreferenceSettings settings = Robolectric.buildActivity(PreferenceSettings.class).setup().get();
		Preference pref = settings.findPreference(key);
		pref.performClick(settings.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The colour of each cell of the grid, one after the other.
	 */
	private float[] cellColours() throws Exception {
		com.privodex.launcher.hexagon.Workspace grid = launcher.getWorkspace().getMainLayer();
		// color is a private field of HexagonView, so it is read by reflection; each cell has four
		// floats, so cell i fills indexes 4i to 4i+3, and cell 2 fills 8 to 11.
		Field color = HexagonView.class.getDeclaredField("color");
		color.setAccessible(true);
		float[] colours = new float[grid.getChildCount() * 4];
		for (int i = 0; i < grid.getChildCount(); i++) {
			System.arraycopy((float[]) color.get(grid.getHexagon(i)), 0, colours, i * 4, 4);
		}
		return colours;
	}

	/**
	 * Three hard jolts of the phone within a fraction of a second.
	 */
	private void shake() throws Exception {
		SensorManager manager = (SensorManager) launcher.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Even i sends 20 on z and odd i sends 0, so the four readings give the sharp swings the
		// shake check needs, 20 ms apart in real time.
		for (int i = 0; i < 4; i++) {
			SensorEvent event = SensorEventBuilder.newBuilder(accelerometer,
					new float[] { 0f, 0f, i % 2 == 0 ? 20f : 0f }).build();
			shadowOf(manager).sendSensorEventToListeners(event);
			Thread.sleep(20);
		}
		// Frames are run so that new colours reach the cells before they are read.
		host.runFrames();
	}

	@Test
	public void shakeGivesTheCellsNewColoursUnlessTurnedOff() throws Exception {
		float[] before = cellColours();
		shake();
		float[] shaken = cellColours();
		// Arrays.equals compares every cell, so one cell with a new colour is enough to pass.
		assertFalse(java.util.Arrays.equals(before, shaken));
		// With shake_change_color turned off, a second shake must change no float at all; a delta
		// of 0 asks for exact equality.
		toggle("shake_change_color");
		shake();
		assertArrayEquals(shaken, cellColours(), 0f);
	}

	private void touchDown(float[] point) throws Exception {
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, point[0], point[1], 0);
		// Only a down is sent and no up, so the effect is checked while the finger is still on the
		// screen.
		launcher.getSurfaceView().dispatchTouchEvent(event);
		event.recycle();
		host.runFrames();
	}

	@Test
	public void touchEffectFlashesTheTouchedCellOnlyWhileOn() throws Exception {
		// touch_effect starts on, so this first toggle turns it off and the second toggle turns it
		// back on.
		toggle("touch_effect");
		touchDown(host.screenPointOfTile("相机"));
		// No TransitionIconView under the workspace means that no flash was drawn.
		assertNull(LauncherHost.find(launcher.getWorkspace(), TransitionIconView.class));
		toggle("touch_effect");
		final float[] point = host.screenPointOfTile("邮件");
		touchDown(point);
		// The flash view appears on later frames, so the test polls for it instead of checking
		// once.
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return LauncherHost.find(launcher.getWorkspace(), TransitionIconView.class) != null;
			}
		});
	}

	/**
	 * A swipe across most of the screen in 50 ms: about 5000 pixels a second.
	 */
	private void fling() throws Exception {
		int width = Launcher.getScreenWidth();
		float y = Launcher.getScreenHeight() * 0.5f;
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) {
			// i of 0 is the down, i of 10 is the up, and the nine values between are moves.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// x goes from 0.9 to 0.1 of the width in steps of 0.08, since 0.9 − 0.08·10 = 0.1;
			// event times are 5 ms apart, so the down and the up are 50 ms apart.
			MotionEvent event = MotionEvent.obtain(down, down + i * 5, action, width * (0.9f - 0.08f * i), y, 0);
			launcher.getSurfaceView().dispatchTouchEvent(event);
			event.recycle();
			Thread.sleep(5);
		}
	}

	private void waitForPageToSettle() throws Exception {
		final com.privodex.launcher.hexagon.Workspace grid = launcher.getWorkspace().getMainLayer();
		// Ten rounds of runFrames are 3 s of the program's time, enough for the snap animation to
		// run before the page is polled.
		for (int i = 0; i < 10; i++) {
			host.runFrames();
		}
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Returns once the grid has left page 0; the caller then checks the page it
				// stopped on.
				return grid.getCurrentPage() > 0;
			}
		});
	}

	@Test
	public void fastSnapLetsAFastFlingSkipPages() throws Exception {
		com.privodex.launcher.hexagon.Workspace grid = launcher.getWorkspace().getMainLayer();
		fling();
		waitForPageToSettle();
		// Without fast snap a single fling moves one page.
		assertEquals(1, grid.getCurrentPage());
		toggle("main_screen_fast_snap");
		fling();
		waitForPageToSettle();
		// Starting from page 1, where the first fling left it, the same fling with fast snap ends
		// on page 3, two pages further.
		assertEquals(3, grid.getCurrentPage());
	}

	@Test
	public void themeChangeDimsTheGridUntilTheIconsAreReloaded() throws Exception {
		// A preset theme is in use; the theme dialog's "default" goes back to the apps' own icons.
		ThemeResources.setPresetTheme("simple");
		// The theme dialog is used below, so the main looper is idled after this call to run the
		// posted work.
		launcher.runOnUiThreadLater();
		shadowOf(Looper.getMainLooper()).idle();
		// The engine's handler, which reloads the icons and then removes the mask, is held, so the
		// mask stays up until the test lets it go on.
		ShadowLooper engine = shadowOf(launcher.getRenderEngine().getHandler().getLooper());
		engine.pause();
		try {
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.default_theme).performClick();
			// Right after the click hasIcons is still false; it turns true on later frames while
			// the mask is up, and stays true because the engine's looper is paused.
			assertFalse(launcher.getWorkspace().hasIcons());
			host.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return launcher.getWorkspace().hasIcons();
				}
			});
		} finally {
			// unPause sits in finally so that a timeout does not leave the engine's looper held
			// for the rest of the run.
			engine.unPause();
		}
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both must hold at the same time: hasIcons back to false, the same state
				// LauncherHost.start waits for, and the toast for applying the theme shown.
				return !launcher.getWorkspace().hasIcons()
						&& ShadowToast.showedToast(launcher.getString(R.string.tip_applying_theme));
			}
		});
	}
}
