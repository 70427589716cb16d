/*
 * Checks SystemManager against the ISystemManager fake held in server.system. Each test gets the
 * manager, sets answers or failures on the fake, calls the manager, and then reads the recorded
 * calls to see which arguments reached the service and which calls never did. Permission gates are
 * tested in two ways: by taking one permission out of the app's requested list while a call runs,
 * and by the static grant list of setPermEnable, which the @After method clears. Failure cases use
 * fail() on the fake, so calls throw RemoteException, or destroy(), so no service is bound.
 */
package com.calsadex.sdk.system;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.graphics.Bitmap;

import com.calsadex.sdk.StandInTest;
import com.calsadex.sdk.device.server.DeviceServer;
import com.calsadex.sdk.system.aidl.AppStatus;
import com.calsadex.sdk.system.aidl.IBackupListener;
import com.calsadex.sdk.system.aidl.IRestoreListener;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** SystemManager on the stand-in ISystemManager (server.system). */
public class SystemManagerTest extends StandInTest {
	/**
	 * Prefix joined to the short names passed to without and denied, so they match entries of the
	 * manifest's requested permissions.
	 */
	static final String P = "android.permission.";

	/**
	 * Runs the call with the permission taken from the app, then gives it back. Robolectric grants the app every
	 * permission its manifest requests (denyPermissions does not reach PackageManager.checkPermission), so the
	 * permission leaves the package's requested list.
	 */
	static void without(String perm, Runnable call) {
		android.app.Application app = RuntimeEnvironment.getApplication();
		String[] req = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.requestedPermissions;
		// The manifest must request the permission. Otherwise indexOf gives -1 and the write below
		// throws ArrayIndexOutOfBoundsException before the call runs.
		int i = Arrays.asList(req).indexOf(P + perm);
		// The shadow's package info is changed in place, so the next permission check sees the
		// permission missing.
		req[i] = null;
		try {
			call.run();
		} finally {
			// This is in finally so that a failed assertion inside the call cannot leave the
			// permission missing for later tests.
			req[i] = P + perm;
		}
	}

	/**
	 * Passes only when the call throws SecurityException while perm is withheld. fail() throws
	 * AssertionError, which the catch does not take, so a call that goes through fails the test.
	 */
	static void denied(String perm, Runnable call) {
		without(perm, () -> {
			try {
				call.run();
				fail("no SecurityException without " + perm);
			} catch (SecurityException expected) {
			}
		});
	}

	@After
	public void noGrants() {
		// setPermEnable is static and some tests grant through it, so the grant list is cleared
		// before it can carry over into the next test.
		SystemManager.setPermEnable(null);
	}

	@Test
	public void systemManagerBindsAndTellsItsListener() {
		SystemManager sm = manager.getSystemManager();
		// The fake answers an int method with 0 when nothing was set, so 0 here only shows the
		// call was made.
		assertEquals(0, sm.reboot());
		assertEquals(1, server.system.calls("reboot").size());
		sm.destroy();
		idle(); // Robolectric calls onServiceDisconnected of an unbound connection
		// Once the manager is destroyed and disconnected, calls give -1 without a service.
		assertEquals(-1, sm.reboot());

		List<Integer> events = new ArrayList<Integer>();
		// With a listener, getInstance binds again. The listener must be told 0 once the service
		// connects, which needs the idle below.
		SystemManager again = SystemManager.getInstance(app, e -> {
			events.add(e);
			return 0;
		});
		idle();
		assertEquals(Arrays.asList(0), events);
		assertEquals(0, again.shutdown());
		List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
		// Stands for the service dying. The newest connection's onServiceDisconnected must tell
		// the listener 1, and later calls return -1 without reaching the server, so shutdown stays
		// recorded once.
		bound.get(bound.size() - 1).onServiceDisconnected(
				new ComponentName(DeviceServer.PACKAGE, DeviceServer.PACKAGE + ".SystemManagerService"));
		idle();
		assertEquals(Arrays.asList(0, 1), events);
		assertEquals(-1, again.shutdown());
		assertEquals(1, server.system.calls("shutdown").size());
		// Setting it back to null stops later tests from adding to this test's events list.
		SystemManager.getInstance(app, (SystemManager.SystemManagerListener) null); // the listener is static
	}

	// The permission gates of SystemManager and its sub-managers
	@Test
	public void managersNeedTheirPermissions() {
		SystemManager sm = manager.getSystemManager();
		assertNotNull(sm.getHwSecurityManager());
		assertNotNull(sm.getNetManager());
		assertNotNull(sm.getDeviceInfoManager());
		without("ACCESS_HWSECURITYMANAGER", () -> {
			// Without the hardware security permission, all four getters give null.
			assertNull(sm.getHwSecurityManager());
			assertNull(sm.getHwSecurityManagerV2());
			assertNull(sm.getHwSecurityFactory());
			assertNull(sm.getRsaManager());
			// A grant from setPermEnable passes the check even though the manifest no longer
			// requests the permission.
			SystemManager.setPermEnable(new String[] {P + "ACCESS_HWSECURITYMANAGER"});
			assertNotNull(sm.getHwSecurityManagerV2());
		});
		// These two go through manager rather than sm and are gated the same way.
		without("ACCESS_NETWORKMANAGER", () -> assertNull(manager.getNetworkManager()));
		without("ACCESS_DEVICEINFOMANAGER", () -> assertNull(manager.getDeviceInfoManager()));
		sm.destroy();
		// After destroy, getInstance makes a new manager, and that needs ACCESS_CPOSSYSTEM. With
		// the permission back, a non-null instance is returned.
		without("ACCESS_CPOSSYSTEM", () -> assertNull(SystemManager.getInstance(app)));
		assertNotNull(SystemManager.getInstance(app));
	}

	// Each call checks its own permission before it reaches the service
	@Test
	public void eachCallNeedsItsPermission() {
		SystemManager sm = manager.getSystemManager();
		// install and replace share one permission, and so do the three time setters.
		denied("CLOUDPOS_UPDATE_OTA", () -> sm.updateOta("/sdcard/ota.zip"));
		denied("CLOUDPOS_REBOOT", () -> sm.reboot());
		denied("CLOUDPOS_SHUTDOWN", () -> sm.shutdown());
		denied("CLOUDPOS_SLEEP", () -> sm.sleep(1000));
		denied("CLOUDPOS_SEND_KEY", () -> sm.sendKeyEvent(4));
		denied("CLOUDPOS_INSTALL_SILENCE", () -> sm.install("/sdcard/a.apk"));
		denied("CLOUDPOS_INSTALL_SILENCE", () -> sm.replace("/sdcard/a.apk"));
		denied("CLOUDPOS_UNINSTALL_SILENCE", () -> sm.uninstall("com.example"));
		denied("CLOUDPOS_SYSTEM_SETTIME", () -> sm.setTime(1L));
		denied("CLOUDPOS_SYSTEM_SETTIME", () -> sm.setAutoTime(true));
		denied("CLOUDPOS_SYSTEM_SETTIME", () -> sm.setAutoTimeZone(true));
		denied("CLOUDPOS_GET_DEVICE_INFO", () -> sm.getDeviceInfo());
		denied("CLOUDPOS_BACKUP_DATA", () -> sm.appDataBackup(null, "/sdcard/b", null));
		denied("CLOUDPOS_RESTORE_DATA", () -> sm.appDataRestore("/sdcard/b", null));
		denied("CLOUDPOS_SET_CHARGE_DISPLAY_MODE", () -> sm.setChargeDisplayMode(true));
		// None of the denied calls was recorded, so each check comes before the service is called.
		assertTrue(server.system.calls.isEmpty());
		without("CLOUDPOS_REBOOT", () -> {
			// The grant list, and the system property in the next block, let the call through
			// although the manifest lacks the permission.
			SystemManager.setPermEnable(new String[] {P + "CLOUDPOS_REBOOT"});
			assertEquals(0, sm.reboot());
		});
		without("CLOUDPOS_SHUTDOWN", () -> {
			ShadowSystemProperties.override("persist.zt.device.sdk.perm", "true"); // grants every permission
			assertEquals(0, sm.shutdown());
		});
	}

	@Test
	public void otaRebootShutdownSleepAndKey() {
		SystemManager sm = manager.getSystemManager();
		assertEquals(0, sm.updateOta("/sdcard/ota.zip"));
		// last gives the arguments without the method name, so [0] is the first argument.
		assertEquals("/sdcard/ota.zip", server.system.last("updateOta")[0]);
		assertEquals(0, sm.reboot());
		assertEquals(0, sm.shutdown());
		assertEquals(0, sm.sleep(30000L));
		assertEquals(30000L, server.system.last("sleep")[0]);
		sm.sendKeyEvent(4);
		assertEquals(4, server.system.last("sendKeyEvent")[0]);
		assertEquals(1, server.system.calls("reboot").size());
		assertEquals(1, server.system.calls("shutdown").size());
		// From here the named calls throw RemoteException. Each method with a result must turn
		// that into -1.
		server.system.fail("updateOta", "reboot", "shutdown", "sleep", "sendKeyEvent");
		assertEquals(-1, sm.updateOta("/sdcard/ota.zip"));
		assertEquals(-1, sm.reboot());
		assertEquals(-1, sm.shutdown());
		assertEquals(-1, sm.sleep(1));
		// sendKeyEvent returns nothing, so this only checks that the RemoteException does not
		// escape.
		sm.sendKeyEvent(4);
	}

	@Test
	public void installReplaceUninstall() {
		SystemManager sm = manager.getSystemManager();
		// replace reaches the service as update. Each method gets a different answer, so a swapped
		// mapping would show.
		server.system.answer("install", 1).answer("update", 2).answer("uninstall", 3);
		assertEquals(1, sm.install("/sdcard/a.apk"));
		assertEquals("/sdcard/a.apk", server.system.last("install")[0]);
		assertEquals(2, sm.replace("/sdcard/b.apk"));
		assertEquals("/sdcard/b.apk", server.system.last("update")[0]);
		assertEquals(3, sm.uninstall("com.example"));
		assertEquals("com.example", server.system.last("uninstall")[0]);
		// A null path or package name gives -1 and is never sent, so the count below stays at the
		// three earlier calls.
		assertEquals(-1, sm.install(null));
		assertEquals(-1, sm.replace(null));
		assertEquals(-1, sm.uninstall(null));
		assertEquals(3, server.system.calls.size());
		server.system.fail("install", "update", "uninstall");
		assertEquals(-1, sm.install("/sdcard/a.apk"));
		assertEquals(-1, sm.replace("/sdcard/b.apk"));
		assertEquals(-1, sm.uninstall("com.example"));
	}

	@Test
	public void timeAndAutoTime() {
		SystemManager sm = manager.getSystemManager();
		// setTime's answer of 0 equals the default, so only its recorded argument proves the call
		// reached the service.
		server.system.answer("setTime", 0).answer("setAutoTime", 1).answer("setAutoTimeZone", 2);
		assertEquals(0, sm.setTime(1700000000000L));
		assertEquals(1700000000000L, server.system.last("setTime")[0]);
		assertEquals(1, sm.setAutoTime(true));
		assertEquals(true, server.system.last("setAutoTime")[0]);
		assertEquals(2, sm.setAutoTimeZone(false));
		assertEquals(false, server.system.last("setAutoTimeZone")[0]);
		server.system.fail("setTime");
		assertEquals(-1, sm.setTime(1L));
	}

	@Test
	public void deviceInfoAndUnionPaySn() {
		SystemManager sm = manager.getSystemManager();
		// Two answers: the first getDeviceInfo call gets the first JSON, and every later call gets
		// the second.
		server.system.answer("getDeviceInfo", "{\"type\":3,\"sn\":\"SN1\",\"model\":\"M9\",\"hardwareSN\":\"HW1\","
				+ "\"termianl_os_version\":\"OS2\",\"terminal_app_version\":\"AP3\",\"firmware_type\":\"F\","
				+ "\"customSN\":\"C0;C1\"}", "{\"type\":4,\"sn\":\"SN2\"}");
		SystemManager.DeviceInfo info = sm.getDeviceInfo();
		assertEquals(3, info.getType());
		assertEquals("SN1", info.getSn());
		assertEquals("M9", info.getModel());
		assertEquals("HW1", info.getHardwareSN());
		// The firmware getters are filled from the keys termianl_os_version and
		// terminal_app_version.
		assertEquals("OS2", info.getFirmware_os_version());
		assertEquals("AP3", info.getFirmware_app_version());
		// customSN "C0;C1" is read by position between the ';' marks. Index 1 gives "C1", and
		// index 2, past the end, gives an empty string.
		assertEquals("C1", info.getCustomSN(1));
		assertEquals("", info.getCustomSN(2));
		// a JSON without the other fields keeps what it has
		info = sm.getDeviceInfo();
		assertEquals(4, info.getType());
		assertEquals("SN2", info.getSn());
		// A missing model stays null, while a missing customSN still gives an empty string.
		assertNull(info.getModel());
		assertEquals("", info.getCustomSN(0));

		byte[] sn = {0x12, 0x34};
		// The cast keeps the byte array as one answer value.
		server.system.answer("getUnionPayEncryptedSN", (Object) sn).answer("isSupportUinonPaySN", true);
		assertArrayEquals(sn, sm.getUnionPayEncryptedSN("A1B2"));
		assertEquals("A1B2", server.system.last("getUnionPayEncryptedSN")[0]);
		assertTrue(sm.isSupportUinonPaySN());
		server.system.fail("getUnionPayEncryptedSN", "isSupportUinonPaySN");
		// On RemoteException the SN is null and the support check is false.
		assertNull(sm.getUnionPayEncryptedSN("A1B2"));
		assertFalse(sm.isSupportUinonPaySN());
	}

	@Test
	public void appStatusBackupRestoreChargeAndWallpaper() throws Exception {
		SystemManager sm = manager.getSystemManager();
		List<String> pkgs = Arrays.asList("com.a", "com.b");
		List<AppStatus> status = Arrays.asList(new AppStatus());
		server.system.answer("setAppStartComplete", 5).answer("getAppStatus", status)
				.answer("setChargeDisplayMode", 6).answer("setSystemWallpaper", 7);
		assertEquals(5, sm.setAppStartComplete(pkgs, true));
		assertArrayEquals(new Object[] {pkgs, true}, server.system.last("setAppStartComplete"));
		// The fake hands objects across in-process with no parcelling, so the list returned is the
		// answer object itself.
		assertSame(status, sm.getAppStatus("20240101"));
		assertEquals("20240101", server.system.last("getAppStatus")[0]);
		assertEquals(6, sm.setChargeDisplayMode(true));
		assertEquals(true, server.system.last("setChargeDisplayMode")[0]);
		Bitmap wallpaper = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		assertEquals(7, sm.setSystemWallpaper(wallpaper));
		assertSame(wallpaper, server.system.last("setSystemWallpaper")[0]);

		List<Integer> got = new ArrayList<Integer>();
		IBackupListener backup = new IBackupListener.Stub() {
			public void onBackupNotify(int result) {
				got.add(result);
			}
		};
		IRestoreListener restore = new IRestoreListener.Stub() {
			public void onRestoreNotify(int result) {
				// Restore results are offset by 100 so both listeners can share one list: 0 shows
				// as 100 and -1 as 99.
				got.add(100 + result);
			}
		};
		sm.appDataBackup(pkgs, "/sdcard/backup", backup);
		Object[] call = server.system.last("appDataBackup");
		assertEquals(pkgs, call[0]);
		assertEquals("/sdcard/backup", call[1]);
		((IBackupListener) call[2]).onBackupNotify(0);
		sm.appDataRestore("/sdcard/backup", restore);
		call = server.system.last("appDataRestore");
		assertEquals("/sdcard/backup", call[0]);
		((IRestoreListener) call[1]).onRestoreNotify(0);
		assertEquals(Arrays.asList(0, 100), got);

		// a failed service call reaches the listeners as -1
		server.system.fail("setAppStartComplete", "getAppStatus", "appDataBackup", "appDataRestore",
				"setChargeDisplayMode", "setSystemWallpaper");
		// With the service failing, the manager itself must tell each listener -1, which shows
		// below as -1 and 99.
		sm.appDataBackup(pkgs, "/sdcard/backup", backup);
		sm.appDataRestore("/sdcard/backup", restore);
		assertEquals(Arrays.asList(0, 100, -1, 99), got);
		assertEquals(-1, sm.setAppStartComplete(pkgs, false));
		assertNull(sm.getAppStatus("20240101"));
		// setChargeDisplayMode reports failure as -110, not -1, both here and when unbound.
		assertEquals(-110, sm.setChargeDisplayMode(false));
		assertEquals(-1, sm.setSystemWallpaper(wallpaper));

		// the same while the service is not bound
		sm.destroy();
		// After destroy only the restore listener is checked. It again receives -1, shown as 99.
		sm.appDataRestore("/sdcard/backup", restore);
		assertEquals(Arrays.asList(0, 100, -1, 99, 99), got);
		assertNull(sm.getAppStatus("20240101"));
		assertEquals(-110, sm.setChargeDisplayMode(false));
		assertEquals(-1, sm.setSystemWallpaper(wallpaper));
	}
}
