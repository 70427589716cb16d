/*
 * Exercises DeviceManager across the app's life. The app connects through the system "ztsdk"
 * binder, or, when that is missing, by binding to the server app, whose version is checked against
 * the SDK's. Other tests cover losing the service, ending the app, stop and start, the device
 * types the server offers, the permission check and some server calls. The results show in the
 * broadcast intents, in the calls the server's service records, and in toasts.
 */
package com.calsadex.sdk.device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;

import com.calsadex.android.application.SZZTApplication;
import com.calsadex.sdk.StandInTest;
import com.calsadex.sdk.device.impl.DeviceManagerImpl;
import com.calsadex.sdk.device.printer.Printer;
import com.calsadex.sdk.device.server.DeviceServer;
import com.calsadex.sdk.device.server.ServerApplication;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's start, both ways of connecting, the lost service, terminate, device access, server calls. */
public class DeviceManagerTest extends StandInTest {

	/**
	 * The action of each intent the app broadcast, in order.
	 */
	private List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			actions.add(i.getAction());
		}
		return actions;
	}

	/** Ends the app and starts it again on a terminal that has no "ztsdk" binder: it binds to the server app, which answers with this version. */
	private void restartOnBind(String serverVersion) {
		// With "ztsdk" unavailable, the next start falls back to binding to the server app.
		ShadowServiceManager.setServiceAvailability("ztsdk", false);
		app.onTerminate();
		shadowOf(app).clearBroadcastIntents();
		// The version must be set before idle, because the bind and its version check complete
		// only when the looper runs.
		app.onCreate();
		manager = DeviceManager.getInstance();
		if (serverVersion != null) {
			// Read again after the restart instead of being kept from before.
			server = ServerApplication.server;
			server.setVersion(serverVersion);
		}
		idle();
	}

	@Test
	public void appStartConnectsThroughSystemBinder() {
		assertTrue(manager.isDeviceManagerConnetcted());
		assertEquals(1, server.service.calls("registerClient").size());
		// The second argument to registerClient is the app's package name.
		assertEquals(app.getPackageName(), server.service.last("registerClient")[1]);
		assertEquals(Arrays.asList(SZZTApplication.ACTION_SERVICE_CONNECTED), broadcasts());
	}

	@Test
	public void appStartBindsToServerApp() {
		restartOnBind(DeviceServer.SDK_VERSION);
		assertTrue(manager.isDeviceManagerConnetcted());
		assertEquals(1, server.service.calls("registerClient").size());
		assertEquals(Arrays.asList(SZZTApplication.ACTION_SERVICE_CONNECTED), broadcasts());
		assertNotNull(manager.getPrinter());
		// A compatible server shows no toast.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void newerServerVersionIsNotCompatible() {
		restartOnBind("5.0.0");
		// A refused server leaves a toast and sends no connected broadcast.
		assertEquals("SDK Version is not compatable!!!", ShadowToast.getTextOfLatestToast());
		assertTrue(broadcasts().isEmpty());
		// the first part that differs decides
		restartOnBind("3.9.0");
		// Each restart clears the broadcast intents first, so the list holds only that start's
		// broadcasts.
		assertEquals(Arrays.asList(SZZTApplication.ACTION_SERVICE_CONNECTED), broadcasts());
		restartOnBind("4.0.6");
		assertTrue(broadcasts().isEmpty());
	}

	@Test
	@Config(application = SZZTApplication.class)
	public void withoutServerAppNothingConnects() {
		// Under SZZTApplication there is no server app, so nothing binds and every call below
		// returns its failure value: -1, null or false.
		restartOnBind(null);
		assertFalse(manager.isDeviceManagerConnetcted());
		assertEquals(-1, manager.start(null));
		assertNull(manager.getPrinter());
		assertEquals(-1, manager.clearDefenderStatus());
		assertEquals(-1, manager.set_k21_log_config(1));
		assertFalse(manager.writeAppsLog("tag", "msg"));
		assertTrue(broadcasts().isEmpty());
	}

	@Test
	public void lostServiceReconnectsWithFreshHandles() {
		restartOnBind(DeviceServer.SDK_VERSION);
		Device printer = manager.getPrinter();
		Device cardReader = manager.getDeviceByType(Device.TYPE_CARDREADER)[0];
		Device camera = manager.getDeviceByType(Device.TYPE_USBCAMERA)[0];
		// Iterates over a copy, as the disconnect may change the bound connections while they are
		// walked.
		for (ServiceConnection c : new ArrayList<ServiceConnection>(shadowOf(app).getBoundServiceConnections())) {
			// Only DeviceManagerImpl's own connection is dropped; it is found by its enclosing
			// class.
			if (c.getClass().getEnclosingClass() == DeviceManagerImpl.class) {
				c.onServiceDisconnected(new ComponentName(DeviceServer.PACKAGE, DeviceServer.PACKAGE + ".DeviceManagerService"));
			}
		}
		// Devices are gone at once, before the looper reconnects.
		assertNull(manager.getPrinter());
		idle();
		assertTrue(manager.isDeviceManagerConnetcted());
		assertEquals(Arrays.asList(SZZTApplication.ACTION_SERVICE_CONNECTED, SZZTApplication.ACTION_SERVICE_DISCONNECTED,
				SZZTApplication.ACTION_SERVICE_CONNECTED), broadcasts());
		// After reconnecting, each device is a new object, not the one held from before.
		assertNotSame(printer, manager.getPrinter());
		assertNotSame(cardReader, manager.getDeviceByType(Device.TYPE_CARDREADER)[0]);
		assertNotSame(camera, manager.getDeviceByType(Device.TYPE_USBCAMERA)[0]);
	}

	@Test
	public void terminateUnregisters() {
		app.onTerminate();
		// onTerminate unregisters once and clears the instance, and the manager held from before
		// then returns null for devices.
		assertEquals(1, server.service.calls("unregisterClient").size());
		assertNull(DeviceManager.getInstance());
		assertNull(manager.getPrinter());
	}

	@Test
	public void stopThenStartAgain() {
		manager.stop();
		assertFalse(manager.isDeviceManagerConnetcted());
		assertEquals(0, manager.start(new DeviceManager.DeviceManagerListener() {
			public int serviceEventNotify(int eventId) {
				return 0;
			}

			public int deviceEventNotify(Device device, int eventId) {
				return 0;
			}
		}));
		assertTrue(manager.isDeviceManagerConnetcted());
		// One registration comes from the app's start and one from start.
		assertEquals(2, server.service.calls("registerClient").size());
		// The repeated registration passes a non-null first argument.
		assertNotNull(server.service.last("registerClient")[0]);
	}

	@Test
	public void devicesAsTheServerOffersThem() {
		server.setTypes(Device.TYPE_PRINTER, Device.TYPE_LED);
		// Types come back in the order the server gives them.
		assertArrayEquals(new int[] {2, 9}, manager.getSupportedDevicesType());
		Printer printer = manager.getPrinter();
		// Both ways of asking return the same Printer object.
		assertSame(printer, manager.getDeviceByType(Device.TYPE_PRINTER)[0]);
		assertEquals(Device.TYPE_PRINTER, printer.getDeviceType());
		assertEquals(Device.TYPE_LED, manager.getLed().getDeviceType());
		// getLed asks the server for the binder of its type.
		assertEquals(Device.TYPE_LED, server.service.last("getDeviceBinderByType")[0]);
		// A type the server doesn't offer gives null.
		assertNull(manager.getBarcode());
	}

	@Test
	public void permissionGatesDevices() {
		String perm = "android.permission.CLOUDPOS_PRINTER";
		// Robolectric's PackageManager.checkPermission ignores denyPermissions and grants the app
		// each permission it requests: the app stops requesting this one.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// Sets the entry to null in place, so the array keeps its length.
		info.requestedPermissions[Arrays.asList(info.requestedPermissions).indexOf(perm)] = null;
		try {
			manager.getPrinter();
			fail();
		} catch (SecurityException expected) {
		}
		assertNotNull(manager.getLed());
		// setPermEnable lets the listed types through even without the permission.
		manager.setPermEnable(new int[] {Device.TYPE_PRINTER});
		assertNotNull(manager.getPrinter());
	}

	@Test
	public void serverMaintenance() {
		server.service.answer("clearDefenderStatus", 7).answer("setK21LogConfig", 5).answer("writeAppsLog", true);
		assertEquals(7, manager.clearDefenderStatus());
		assertEquals(5, manager.set_k21_log_config(3));
		// set_k21_log_config passes its argument through to setK21LogConfig.
		assertEquals(3, server.service.last("setK21LogConfig")[0]);
		assertTrue(manager.writeAppsLog("tag", "msg"));
		assertArrayEquals(new Object[] {"tag", "msg"}, server.service.last("writeAppsLog"));
	}
}
