/*
 * Checks that the first-run guide shows over a newly built launcher, that reaching its last page
 * ends the guide and clears the first-launch flag, and that a second launcher then shows no guide.
 */
package com.privodex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The first-run guide.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	/**
	 * The guide has its own window, so every root view the window manager holds is searched for
	 * the pager id; null when no window has one.
	 */
	private static ViewPager guidePager() {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			View pager = windows.getRootView(name).findViewById(R.id.viewPager);
			if (pager != null) {
				return (ViewPager) pager;
			}
		}
		return null;
	}

	@Test
	public void guideShowsOnTheFirstStartOnly() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		ViewPager pager = guidePager();
		assertNotNull(pager);
		// Four pictures and the transparent page that closes the guide.
		assertEquals(5, pager.getAdapter().getCount());
		// Selecting index 4, the last page, stands for the user swiping to the end; idling lets
		// the page listener run.
		pager.setCurrentItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(DisplayUtils.isFirstLaunching(launcher));
		assertNull(guidePager());

		// The second launcher reads the cleared flag, so no guide window appears.
		Robolectric.buildActivity(Launcher.class).setup();
		assertNull(guidePager());
	}
}
