/*
 * Tests that an app icon's status badge, its last child, takes the indicator material matching
 * each status set on it.
 */
package com.privodex.launcher.icon;

import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;

import com.a.a.view.GLView;
import com.privodex.launcher.IconLabelRenderer;
import com.privodex.launcher.Launcher;
import com.privodex.launcher.theme.AppIndicators;
import com.privodex.launcher.theme.ThemeResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppIconTest {

	@Test
	public void statusBadgeShowsTheIndicatorOfItsStatus() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).get();
		ThemeResources.init(launcher);
		IconLabelRenderer.initialize(new FrameLayout(launcher), launcher);
		AppIcon icon = new AppIcon(1f, 1f, "邮件", null);

		icon.setStatus(IconStatus.STATUS_CHECKED);
		// The same badge view is read again after the second setStatus, so the status change must
		// swap its material, not add another child.
		GLView badge = icon.getChild(icon.getChildCount() - 1);
		assertSame(AppIndicators.getInstance().getCheckedIndicator(), badge.getMaterial());

		icon.setStatus(IconStatus.STATUS_DELETE);
		assertSame(AppIndicators.getInstance().getUninstallIndicator(), badge.getMaterial());
	}
}
