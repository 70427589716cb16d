/*
 * Builds the IDeviceManagerService fake with a version string and the type list taken from
 * INTERFACES. getDeviceBinderByType goes through device(), which makes one FakeDevice per listed
 * type on first use and gives null for other types. The EMV kernel and the system manager get
 * fixed binders.
 */
package com.calsadex.sdk.device.server;

import android.os.IInterface;

import com.calsadex.sdk.device.aidl.*;
import com.calsadex.sdk.system.aidl.ISystemManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the terminal's device server (binder "ztsdk", DeviceManagerService): it is the host
 * that commands the hardware and is not rebuilt here. {@link #service} answers
 * IDeviceManagerService with a version string, the device types it serves, one stand-in device
 * binder per type (the interface that the type's Impl asks for), the EMV kernel binder and the
 * ISystemManager binder, and records registerClient, unregisterClient, writeAppsLog and the other
 * calls.
 */
public class DeviceServer {
	public static final String PACKAGE = "com.calsadex.sdk.device.server";
	public static final String SDK_VERSION = "4.0.5";

	/** The interface that each type's Impl asks the server for. */
	public static final Map<Integer, Class<? extends IInterface>> INTERFACES = new HashMap<Integer, Class<? extends IInterface>>();
	static {
		Object[] table = {0, IContactlessCardReader.class, 29, IContactlessCardReader.class,
				1, IMagneticStripeCardReader.class, 14, IExternalCardReader.class, 2, IPrinter.class,
				3, ISmartCardReader.class, 5, IPinPad.class, 23, IPinPad.class, 31, IPinPad.class,
				8, IIDCardReader.class, 9, ILedWrapper.class, 28, ILedWrapper.class, 10, ISerialPort.class,
				11, INetWrapper.class, 12, IFileSystemWrapper.class, 13, IPassBookPrinter.class,
				16, IX86.class, 17, IFingerPrint.class, 18, IBarcode.class, 24, IBarcode.class,
				19, ICashBoxBaseWrapper.class, 20, IDisplayWrapper.class, 22, IBeepWrapper.class,
				32, IBeepWrapper.class, 33, IBeepWrapper.class, 25, ICustomerDisplay.class,
				26, ICardReader.class, 27, IUsbCamera.class, 30, IEmvKernel.class};
		for (int i = 0; i < table.length; i += 2) {
			INTERFACES.put((Integer) table[i], ((Class<?>) table[i + 1]).asSubclass(IInterface.class));
		}
	}

	public final FakeDevice service = new FakeDevice(IDeviceManagerService.class);
	public final FakeDevice emvKernel = new FakeDevice(IEmvKernel.class);
	public final FakeDevice system = new FakeDevice(ISystemManager.class);
	private final Map<Integer, FakeDevice> devices = new HashMap<Integer, FakeDevice>();

	public DeviceServer() {
		int[] types = new int[INTERFACES.size()];
		int i = 0;
		for (int type : INTERFACES.keySet()) {
			types[i++] = type;
		}
		setVersion(SDK_VERSION);
		setTypes(types);
		service.on("getDeviceBinderByType", args -> {
			FakeDevice d = device((Integer) args[0]);
			return d == null ? null : d.binder;
		});
		service.answer("getEmvKernelInterface", emvKernel.binder);
		service.answer("getSystemManager", system.binder);
	}

	public void setVersion(String version) {
		service.answer("getServerVersion", version);
	}

	/** The device types that the server says it serves. */
	public void setTypes(int... types) {
		service.answer("getSupportedDevicesTypes", (Object) types);
	}

	/** The stand-in device of a type, made on first use; null for a type that has no interface. */
	public synchronized FakeDevice device(int type) {
		if (!devices.containsKey(type) && INTERFACES.containsKey(type)) {
			devices.put(type, new FakeDevice(INTERFACES.get(type)));
		}
		return devices.get(type);
	}
}
