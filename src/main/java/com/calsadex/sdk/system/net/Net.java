/*
 * Declares the network calls and tags the device with TYPE_NET. A session opens with a comm type,
 * connects to an IP and port, sends and receives through buffers with lengths and millisecond
 * timeouts, then disconnects and closes. Options are set and read through a byte buffer and its
 * size.
 */
package com.calsadex.sdk.system.net;

import com.calsadex.sdk.device.Device;

/**
 * Net device operation abstract class
 */
public abstract class Net extends Device {

	public Net() {
		mType = TYPE_NET;
	}

	public abstract int open(int tCommType);

	@Override
	public abstract int close();

	public abstract int setOption(int tOption, byte[] pVal, int tValSize);

	public abstract int getOption(int tOption, byte[] pVal, int tValSize);

	public abstract int connect(String ip, int tPort, int tTimeOutMs);

	public abstract int send(byte[] pSendBuf, int tSendLen, int tTimeOutMs);

	public abstract int receive(byte[] pRecvBuf, int tRecvLen, int tTimeOutMs);

	public abstract int disconnect(int tTimeOutMs);

	public abstract int getEvent(int pRet);

	public abstract int setDefaultApn();

}
