package com.calsadex.sdk.device.server;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calsadex.sdk.device.DeviceManager;
import com.calsadex.sdk.device.aidl.IDeviceManagerService;
import com.calsadex.sdk.device.printer.Printer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Starts the app on the stand-in device server: Robolectric (the Android host) creates
 * SZZTApplication from the manifest, here as ServerApplication, which puts the stand-in in place
 * first. It prints what the app did, then runs the README's usage example on the stand-in printer.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) {
		Result result = new JUnitCore().run(Start.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("app: " + RuntimeEnvironment.getApplication().getClass().getName());
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			System.out.println("service event broadcast: " + intent.getAction());
		}
		DeviceManager manager = DeviceManager.getInstance();
		DeviceServer server = ServerApplication.server;
		System.out.println("connected: " + manager.isDeviceManagerConnetcted());
		System.out.println("registered client: " + server.service.last("registerClient")[1]);
		System.out.println("SDK version: " + manager.getSDKVersion());
		System.out.println("server version: " + ((IDeviceManagerService) server.service.proxy).getServerVersion());
		System.out.println("supported device types: " + Arrays.toString(manager.getSupportedDevicesType()));

		Printer printer = manager.getPrinter();
		System.out.println("printer: " + printer);
		System.out.println("open: " + printer.open());
		System.out.println("addStr: " + printer.addStr("Hello, terminal", Printer.Font.NORMAL, false));
		System.out.println("start: " + printer.start(null));
		byte[] line = (byte[]) server.device(2).last("addStr")[0];
		System.out.println("stand-in printer received: " + new String(line, "gbk") + " (" + line.length + " bytes, gbk)");
		System.out.println("close: " + printer.close() + ", status after close: " + printer.getStatus());
		System.out.println("apps log: " + server.service.calls("writeAppsLog").size() + " entries");
	}
}
