package com.privodex.launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start: a few apps are installed, the launcher comes up as the home screen, and
 * what it shows is printed. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		LauncherHost host = new LauncherHost();
		host.installApp("com.example.mail", "邮件");
		host.installApp("com.example.phone", "电话");
		host.installApp("com.example.camera", "相机");
		host.installApp("com.example.music", "音乐");
		// The apps are installed before start, so they are already there when the launcher comes
		// up and describe prints them.
		host.start();
		System.out.println(host.describe());
	}
}
