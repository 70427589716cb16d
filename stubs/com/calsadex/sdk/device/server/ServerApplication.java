package com.calsadex.sdk.device.server;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.calsadex.android.application.SZZTApplication;
import com.calsadex.sdk.device.aidl.IDeviceManagerService;

import org.robolectric.shadows.ShadowServiceManager;

/**
 * Stand-in for the terminal: before the app's own onCreate starts the SDK, it puts the stand-in
 * device server in place as the system binder "ztsdk", installs the server's package and offers
 * its DeviceManagerService and SystemManagerService to bindService. robolectric.properties names
 * this class, so Robolectric creates it as the app.
 */
public class ServerApplication extends SZZTApplication {
	public static DeviceServer server;

	@Override
	public void onCreate() {
		server = new DeviceServer();
		ShadowServiceManager.addBinderService("ztsdk", IDeviceManagerService.class, server.service.proxy);
		PackageInfo info = new PackageInfo();
		info.packageName = DeviceServer.PACKAGE;
		shadowOf(getPackageManager()).installPackage(info);
		offer("DeviceManagerService", server.service.binder);
		offer("SystemManagerService", server.system.binder);
		super.onCreate();
	}

	private void offer(String service, IBinder binder) {
		ComponentName name = new ComponentName(DeviceServer.PACKAGE, DeviceServer.PACKAGE + "." + service);
		shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, binder);
	}
}
