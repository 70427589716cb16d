/*
 * Passes network operations such as open, connect, send, receive, disconnect and close straight to
 * a remote INetWrapper binder service. Each method logs a start entry, makes one remote call and
 * logs a negative result, or any result other than -1 for getEvent, through SzztDebug. It then
 * logs the end with the result and returns it. Any exception is caught and leaves the preset -1 in
 * place, so a failed call and a service-reported -1 look the same to the caller. No connection
 * state is kept here; the binder is the only shared object, and any order between calls is left to
 * the service.
 */
package com.calsadex.sdk.device.impl;

import android.content.Context;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.aidl.INetWrapper;
import com.calsadex.sdk.system.net.Net;

/**
 * All function of Net communication just like openCommunication、setOpt、connect、send、recv、disconnect ect.
 */
public class NetImpl extends Net {
	private String TAG = NetImpl.class.getSimpleName() + "__SDK:";

	/**
	 * May be null if getDeviceBinderByType returned null, in which case every call throws a
	 * NullPointerException that is caught and reported as -1.
	 */
	private INetWrapper net;
	private DeviceManagerImpl mHolder;
	
	private Context mContext;
	private DeviceManagerImpl mDeviceManager;
	
	public NetImpl(DeviceManagerImpl pHolder, int deviceType) {
		mDeviceManager = mHolder = pHolder;
		mContext = mHolder.getContext();
		mType = deviceType;
		net = INetWrapper.Stub.asInterface(pHolder
				.getDeviceBinderByType(deviceType));
	}

	@Override
	public int open(int tCommType) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->open start-->");
		// This preset is what the method returns when the remote call throws.
		int result = -1;
		try {
			result = net.api_NetOpen(tCommType);
			if (result < 0)
				SzztDebug.e(TAG, "netOpen result:" + result);
		} catch (Exception e) {
			SzztDebug.e(TAG, "netOpen failed: " + e.getMessage());
			e.printStackTrace();
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->open end-->" + result);
		return result;
	}

	@Override
	public int close() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->close start-->");
		int result = -1;
		try {
			result = net.api_NetClose();
			if (result < 0)
				SzztDebug.e(TAG, "netClose result:" + result);

		} catch (Exception e) {
			SzztDebug.e(TAG, "netClose failed: " + e.getMessage());
			e.printStackTrace();
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->close end-->" + result);
		return result;
	}

	@Override
	public int setOption(int tOption, byte[] pVal, int tValSize) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->setOption start-->");
		int result = -1;
		try {
			result = net.api_NetSetOpt(tOption, pVal, tValSize);
			if (result < 0)
				SzztDebug.e(TAG, "netSetOpt result=" + result);

		} catch (Exception e) {
			SzztDebug.e(TAG, "setOption failed: " + e.getMessage());
			e.printStackTrace();
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->setOption end-->" + result);
		return result;
	}

	@Override
	public int getOption(int tOption, byte[] pVal, int tValSize) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->getOption start-->");
		int result = -1;
		try {
			// tValSize is not passed on; the service is always offered a 256-byte temporary
			// buffer. The first result bytes are then copied into pVal, so pVal must hold at least
			// that many. If the copy throws, the exception is caught and the service's result is
			// still returned.
			byte[] temp = new byte[256];
			result = net.api_NetGetOpt(tOption, temp, 256);
			if (result < 0)
				SzztDebug.e(TAG, "netGetOpt result:" + result);

			System.arraycopy(temp, 0, pVal, 0, result);
		} catch (Exception e) {
			SzztDebug.e(TAG, "netGetOpt failed: " + e.getMessage());
			e.printStackTrace();
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->getOption end-->" + result);
		return result;
	}

	@Override
	public int connect(String ip, int tPort, int tTimeOutMs) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->connect start-->");
		int result = -1;
		try {
			// The address string is converted with the platform default charset, which is UTF-8 on
			// Android; a null ip throws and yields -1.
			result = net.api_NetConnect(ip.getBytes(), tPort, tTimeOutMs);
			if (result < 0)
				SzztDebug.e(TAG, "netConnect result:" + result);
		} catch (Exception e) {
			SzztDebug.e(TAG, "netConnect failed: " + e.getMessage());
			e.printStackTrace();
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->connect end-->" + result);
		return result;
	}

	@Override
	public int send(byte[] pSendBuf, int tSendLen, int tTimeOutMs) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->send start-->");
		int result = -1;
		try {
			// tSendLen tells the service how many bytes of pSendBuf to send, and its result is
			// returned unchanged.
			result = net.api_NetSend(pSendBuf, tSendLen, tTimeOutMs);
			if (result < 0)
				SzztDebug.e(TAG, "netSend result:" + result);
		} catch (Exception e) {
			SzztDebug.e(TAG, "netSend failed: " + e.getMessage());
			e.printStackTrace();
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->send end-->" + result);
		return result;
	}

	@Override
	public int receive(byte[] pRecvBuf, int tRecvLen, int tTimeOutMs) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->receive start-->");
		int result = -1;
		try {
			// The buffer, requested length and timeout go to the service as given, and its result
			// is returned as is.
			result = net.api_NetRecv(pRecvBuf, tRecvLen, tTimeOutMs);
			if (result < 0)
				SzztDebug.e(TAG, "netRecv result:" + result);
		} catch (Exception e) {
			SzztDebug.e(TAG, "receive failed: " + e.getMessage());
			e.printStackTrace();
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->receive end-->" + result);
		return result;
	}

	@Override
	public int disconnect(int tTimeOutMs) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->disconnect start-->");
		int result = -1;
		try {
			// The timeout is passed through to the service's disconnect.
			result = net.api_NetDisConnect(tTimeOutMs);
			if (result < 0)
				SzztDebug.e(TAG, "netRecv result:" + result);
		} catch (Exception e) {
			SzztDebug.e(TAG, "netRecv failed: " + e.getMessage());
			e.printStackTrace();
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->disconnect end-->" + result);
		return result;
	}

	@Override
	public int getEvent(int pRet) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->getEvent start-->");
		int result = -1;
		try {
			// The log check here differs from the other methods: every result except -1 is logged,
			// so a result of 0 is logged and -1 is not.
			result = net.api_NetEvent(pRet);
			if (result != -1)
				SzztDebug.e(TAG, "netEvent result:" + result);
		} catch (Exception e) {
			SzztDebug.e(TAG, "netEvent failed: " + e.getMessage());
			e.printStackTrace();
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->getEvent end-->" + result);
		return result;
	}

	@Override
	public int setDefaultApn() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->setDefaultApn start-->");
		int result = -1;
		try {
			// The default APN is set by passing the fixed name "wap" to the service.
			result = net.api_ApnDefault("wap");
			if (result < 0)
				SzztDebug.e(TAG, "setDefaultApn result:" + result);
		} catch (Exception e) {
			SzztDebug.e(TAG, "setDefaultApn failed: " + e.getMessage());
			e.printStackTrace();
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->setDefaultApn end-->" + result);
		return result;
	}

}
