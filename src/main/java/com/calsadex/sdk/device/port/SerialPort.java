/*
 * Declares the serial port calls and tags the device with TYPE_SERIALPORT. A port is opened by
 * index, or by name and index. It is configured with setOptions and then used with send and with
 * receive, which takes a timeout in milliseconds. cancel and close(int) take the same index.
 */
package com.calsadex.sdk.device.port;

import com.calsadex.sdk.device.Device;

/**
 * Serial port device operation abstract class. Every call takes the port index inx.
 */
public abstract class SerialPort extends Device {

	public SerialPort() {
		mType = TYPE_SERIALPORT;
	}

	public abstract int open(int inx);

	public abstract int open(String port, int inx);

	/**
	 * Closes one port. This overloads Device.close() and does not replace it.
	 */
	public abstract int close(int inx);

	public abstract int receive(int inx, byte[] pDataBuffer, int nDataLength, int nTimeout_MS);

	public abstract int send(int inx, byte[] pDataBuffer, int nDataLength);

	public abstract int setOptions(int inx, int tBoud, int tDataBit, int tStopBit, int tParity);

	public abstract int cancel(int inx);

}
