/*
 * Drives the launcher's update flow end to end under Robolectric. Each test points the
 * launcher.update_url system property at an UpdateServer, or serves a raw loopback socket. It then
 * starts the Launcher activity and pumps the main looper until the expected dialog, toast, file or
 * notification appears. The shared data is the 300000-byte apk written to the temporary folder in
 * setUp: the server sends it, and the download tests compare against it byte for byte. tearDown
 * stops any server and writes back the property value read when the test object was built.
 */
package com.privodex.launcher.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.privodex.launcher.DisplayUtils;
import com.privodex.launcher.Launcher;
import com.privodex.launcher.activity.InstallActivity;
import com.privodex.launcher.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import updateserver.UpdateServer;

/**
 * The update check, download and install, against the stand-in server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Read at construction, before serve overwrites it, so tearDown can put it back.
	 */
	private final String updateUrl = System.getProperty("launcher.update_url");
	private UpdateServer server;
	private byte[] apk;

	@Before
	public void setUp() throws Exception {
		// A connected Wi-Fi network, as the launcher's network receiver reads it.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The byte pattern repeats only every 1792 bytes (7 × 256), so a chunk written at the
		// wrong offset fails the comparison. For example, i = 7 gives 7*31 + 1 = 218, stored as
		// -38.
		apk = new byte[300000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) (i * 31 + i / 7);
		}
		// The name must match the path serve hands to UpdateServer.
		File file = folder.newFile("update.apk");
		Files.write(file.toPath(), apk);
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
		System.setProperty("launcher.update_url", updateUrl);
	}

	private void serve(String version) throws Exception {
		// The first argument is the version the server advertises: "1.2" draws the update dialog,
		// "1.0" the already-latest toast. The last argument returns as the notes in the dialog
		// message.
		server = new UpdateServer(version, new File(folder.getRoot(), "update.apk").getPath(), "修复问题");
		// Port 0 takes a free port, so updateUrl() is only known after start.
		server.start(0);
		System.setProperty("launcher.update_url", server.updateUrl());
	}

	/**
	 * Fails after 20 s. Until then, each miss runs the pending main-looper tasks and sleeps 20 ms,
	 * so results posted to the main thread by background work get a chance to appear.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static Launcher startLauncher() {
		// setup() runs create, start and resume; in the first test, that alone starts the update
		// check.
		return Robolectric.buildActivity(Launcher.class).setup().get();
	}

	@Test
	public void newerVersionShowsTheDialogAfterStart() throws Exception {
		serve("1.2");
		Launcher launcher = startLauncher();
		// Checked once a day.
		assertFalse(DisplayUtils.isNewDay(launcher));
		// The dialog only shows once the check's result has been run on the main looper, which
		// waitFor idles.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("已检测到新版本", shadowOf(dialog).getTitle().toString());
		// The message is a fixed heading, a blank line, the notes given to serve, and a trailing
		// newline.
		assertEquals("版本更新内容:\n\n修复问题\n", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void manualCheckOfTheSameVersionSaysItIsTheLatest() throws Exception {
		serve("1.0");
		final Launcher launcher = startLauncher();
		// Joining makes sure the request is done; the toast still needs the looper drained by
		// waitFor.
		Thread check = new Thread(new UpdateChecker(launcher, true));
		check.start();
		check.join();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		// An equal version gives no dialog, only the toast.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void upgradeDownloadsResumesAndInstalls() throws Exception {
		serve("1.2");
		final Launcher launcher = startLauncher();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// Storage must report mounted before the dialog's button starts the download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File external = Environment.getExternalStorageDirectory();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Other services may have been started first, so those intents are skipped until the
		// DownloadService one.
		while (!DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		// The file name is "LauncherS" plus the advertised version plus ".apk".
		assertEquals("LauncherS1.2.apk", intent.getStringExtra("file_name"));
		// Part of the file is there from an earlier try.
		final File target = new File(external, "/ksm_download/LauncherS1.2.apk");
		target.getParentFile().mkdirs();
		// The .tmp file holds the first 1000 bytes. A correct resume appends only the rest, so the
		// finished file must equal apk exactly.
		FileOutputStream partial = new FileOutputStream(new File(target.getPath() + ".tmp"));
		partial.write(apk, 0, 1000);
		partial.close();

		// Robolectric records started services without running them, so the captured intent is run
		// on a built service with start id 1.
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return target.exists();
			}
		});
		assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
		final NotificationManager nm = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is keyed by the hashCode of the URL with /update changed to /redirect.
		final int id = server.updateUrl().replace("/update", "/redirect").hashCode();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A contentIntent is only present once the notification reaches the state the rest
				// of the test relies on.
				return shadowOf(nm).getNotification(id) != null && shadowOf(nm).getNotification(id).contentIntent != null;
			}
		});
		// On completion the service opens the file for install directly, with the package-archive
		// MIME type.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(target.getAbsolutePath(), install.getData().getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// The notification opens the file through InstallActivity, or says it is gone.
		Notification done = shadowOf(nm).getNotification(id);
		// Building InstallActivity with the saved intent stands for tapping the notification.
		Intent open = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(InstallActivity.class.getName(), open.getComponent().getClassName());
		Robolectric.buildActivity(InstallActivity.class, open).setup();
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(target.getAbsolutePath(), view.getData().getPath());
		target.delete();
		// With the file deleted, the same intent shows a toast instead of starting a view.
		Robolectric.buildActivity(InstallActivity.class, open).setup();
		assertEquals("文件已经过期,或者被删除了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aResumeFromAServerThatSendsTheWholeFileStartsTheFileAgain() throws Exception {
		Launcher launcher = startLauncher();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final File target = new File(Environment.getExternalStorageDirectory(), "/ksm_download/c.apk");
		target.getParentFile().mkdirs();
		// A 1000-byte partial is left in place. Expecting exactly apk, not 301000 bytes, shows a
		// plain 200 answer makes the service start the file over.
		Files.write(new File(target.getPath() + ".tmp").toPath(), Arrays.copyOf(apk, 1000));
		// A server that answers with the whole file and no Content-Range, whatever range is asked.
		final ServerSocket whole = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(new Runnable() {
			public void run() {
				try (Socket request = whole.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream()));
					// Reads and ignores the request headers up to the blank line that ends them,
					// including any Range header.
					while (!in.readLine().isEmpty()) {
					}
					request.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + apk.length
							+ "\r\nConnection: close\r\n\r\n").getBytes());
					request.getOutputStream().write(apk);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}).start();
		Robolectric.buildService(DownloadService.class,
				launcher.createUpdateIntent("http://127.0.0.1:" + whole.getLocalPort() + "/file", "c.apk")).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return target.exists();
			}
		});
		assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
		whole.close();
	}

	@Test
	public void secondDownloadWhileOneRunsIsRefused() throws Exception {
		Launcher launcher = startLauncher();
		// A server that takes the request and does not answer, so the first download keeps running.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// Bounds accept() so the test fails rather than hangs if the service never connects.
		silent.setSoTimeout(20000);
		Intent first = launcher.createUpdateIntent("http://127.0.0.1:" + silent.getLocalPort() + "/file", "a.apk");
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, first).create();
		service.startCommand(0, 1);
		// Returning here means the first download holds an open connection, so it is still running
		// when the second intent arrives.
		Socket request = silent.accept();
		// The second intent goes to the same service instance with start id 2.
		service.withIntent(launcher.createUpdateIntent("http://127.0.0.1:1/file", "b.apk")).startCommand(0, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("只支持单线程下载", ShadowToast.getTextOfLatestToast());
		// Closing the socket lets the blocked first download end.
		request.close();
		silent.close();
	}
}
