/*
 * Tests what a started Launcher keeps running beside it. Starting the activity must start
 * LauncherService, which runs in the foreground and asks to be restarted. The launcher's receiver
 * must also follow connectivity changes into NetworkStateHolder. The network state is changed
 * through the ConnectivityManager shadow, and a broadcast is sent after each change.
 */
package com.privodex.launcher.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.privodex.launcher.Launcher;
import com.privodex.launcher.network.ConnectionType;
import com.privodex.launcher.network.NetworkStateHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What the started Launcher keeps running beside it: its foreground service and the network state.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherServicesTest {

	@Test
	public void launcherStartsItsServiceInTheForeground() {
		Robolectric.buildActivity(Launcher.class).setup();
		// The first service the application started must be LauncherService.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LauncherService.class.getName(), intent.getComponent().getClassName());
		LauncherService service = Robolectric.buildService(LauncherService.class, intent).create().get();
		// Creating the service must attach a foreground notification.
		assertTrue(shadowOf(service).isLastForegroundNotificationAttached());
		// START_STICKY asks the system to recreate the service if it is killed.
		assertEquals(android.app.Service.START_STICKY, service.onStartCommand(intent, 0, 1));
	}

	@Test
	public void connectivityChangeReachesTheLauncherReceiver() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network when the launcher starts, the held state must be
		// CONNECTION_UNAVAILABLE.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(Launcher.class).setup();
		assertEquals(ConnectionType.CONNECTION_UNAVAILABLE, NetworkStateHolder.getCurrent());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Changing the shadow's network alone notifies no one; the broadcast delivers the change,
		// and idling the main looper runs the receiver.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ConnectionType.CONNECTION_WIFI, NetworkStateHolder.getCurrent());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// A connected mobile network maps to CONNECTION_CMNET.
		assertEquals(ConnectionType.CONNECTION_CMNET, NetworkStateHolder.getCurrent());
	}
}
