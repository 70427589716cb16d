/*
 * Base class for the Robolectric tests. Before each test it takes the running app, the app's
 * server if it is a ServerApplication, and the DeviceManager, then runs the main looper so the
 * connection completes. After each test it ends the app and resets the SDK's static state. Helpers
 * build byte arrays, compare the arguments a device received, and run the looper.
 */
package com.calsadex.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calsadex.sdk.device.DeviceManager;
import com.calsadex.sdk.device.impl.DeviceManagerImpl;
import com.calsadex.sdk.device.server.DeviceServer;
import com.calsadex.sdk.device.server.FakeDevice;
import com.calsadex.sdk.device.server.ServerApplication;
import com.calsadex.sdk.system.SystemManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Base of the tests that run the app on the stand-in device server: the app has started (as
 * ServerApplication) and its main looper has run before each test, and each test ends as the app
 * ends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
	protected Application app;
	protected DeviceServer server;
	protected DeviceManager manager;

	@Before
	public void startedApp() {
		app = RuntimeEnvironment.getApplication();
		// Only a ServerApplication carries a server; under another application, as set by @Config,
		// server and device(type) are null.
		server = app instanceof ServerApplication ? ServerApplication.server : null;
		manager = DeviceManager.getInstance();
		// The service connection completes on the main looper, so the looper must run before a
		// test uses manager.
		idle();
	}

	/** The stand-in device of a type. */
	protected FakeDevice device(int type) {
		return server == null ? null : server.device(type);
	}

	/** Stands for an argument that {@link #args} does not check. */
	protected static final Object ANY = new Object();

	/**
	 * Keeps only the low byte of each int, so b(0x1FF) gives {(byte) 0xFF}.
	 */
	public static byte[] b(int... v) {
		byte[] r = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			r[i] = (byte) v[i];
		}
		return r;
	}

	/** The arguments that reached the device, from the first: each equals what is wanted, but ANY. */
	protected static void args(Object[] got, Object... want) {
		// got may hold more arguments than are checked, but not fewer.
		assertTrue(got != null && got.length >= want.length);
		for (int i = 0; i < want.length; i++) {
			if (want[i] instanceof byte[]) {
				assertArrayEquals("argument " + i, (byte[]) want[i], (byte[]) got[i]);
			} else if (want[i] != ANY) {
				assertEquals("argument " + i, want[i], got[i]);
			}
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void endApp() throws Exception {
		DeviceManager m = DeviceManager.getInstance();
		// Read before onTerminate, because after it DeviceManager.getInstance() returns null.
		SystemManager sm = m == null ? null : m.getSystemManager();
		app.onTerminate();
		if (sm != null) {
			sm.destroy();
		}
		// The SDK keeps the SystemManager in a static that only a lost service clears; the next
		// test's app starts in the same process.
		Field f = DeviceManagerImpl.class.getDeclaredField("mSystemManager");
		f.setAccessible(true);
		f.set(null, null);
	}
}
