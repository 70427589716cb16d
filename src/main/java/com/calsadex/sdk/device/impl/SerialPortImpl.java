/*
 * Forwards serial-port operations to an ISerialPort binder chosen by the device type passed to the
 * constructor, with inx selecting the port on every call. Each method logs start and end entries
 * through the holder and returns the service result unchanged. receive and send reject a null
 * buffer with Constants.Error.DEVICE_API_PARAM_ERROR before any remote call, writing only the
 * start log entry. Nothing is cached locally, so the service alone tracks which ports are open.
 */
package com.calsadex.sdk.device.impl;

import android.content.Context;
import android.os.RemoteException;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.Constants;
import com.calsadex.sdk.device.aidl.ISerialPort;
import com.calsadex.sdk.device.port.SerialPort;

public class SerialPortImpl extends SerialPort {
    private String TAG = SerialPortImpl.class.getSimpleName()+"__SDK:";
	private Context mContext;
	private DeviceManagerImpl mDeviceManager;
	private ISerialPort  serialPort;
	
	public SerialPortImpl(DeviceManagerImpl holder, int deviceType) {
		mContext = holder.getContext();
		mDeviceManager = holder;
		mType = deviceType;
		serialPort = ISerialPort.Stub.asInterface(holder.getDeviceBinderByType(mType));
	}

	@Override
	public int open(int inx) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->open start-->");
		// result stays -1 when the remote call throws, so a binder failure looks the same as a
		// service result of -1.
		int result = -1;
		try{
			result = serialPort.serial_open(inx);
		}catch(RemoteException e){
			SzztDebug.e(TAG, "open failed " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->open end-->" + result);
		return result;
	}

	@Override
	public int close(int inx) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->close start-->");
		int result = -1;
		try{
			result = serialPort.serial_close(inx);
		}catch(RemoteException e){
			SzztDebug.e(TAG, "close failed " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->close end-->" + result);
		return result;
	}

	@Override
	public int receive(int inx, byte[] pDataBuffer, int nDataLength, int nTimeout_MS) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->receive start-->");
		if(pDataBuffer == null){
		    return Constants.Error.DEVICE_API_PARAM_ERROR;
		}
		int result = -1;
		try{
			// The whole array crosses the binder along with nDataLength and nTimeout_MS. Neither
			// value is checked here, and nDataLength is not compared with pDataBuffer.length.
			result = serialPort.serial_recv(inx, pDataBuffer, nDataLength, nTimeout_MS);
		}catch(RemoteException e){
			SzztDebug.e(TAG, "receive failed " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->receive end-->" + result);
		return result;
	}

	@Override
	public int send(int inx, byte[] pDataBuffer, int nDataLength) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->send start-->");
		if(pDataBuffer == null){
            return Constants.Error.DEVICE_API_PARAM_ERROR;
        }
		int result = -1;
		try{
			// nDataLength travels with the full array and is not checked against
			// pDataBuffer.length before the call.
			result = serialPort.serial_send(inx, pDataBuffer, nDataLength);
		}catch(RemoteException e){
			SzztDebug.e(TAG, "send failed " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->send end-->" + result);
		return result;
	}

	@Override
	public int setOptions(int inx, int tBoud, int tDataBit, int tStopBit, int tParity) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setOptions start-->");
        int result = -1;
		try{
			// The arguments keep the order tBoud, tDataBit, tStopBit, tParity and are not
			// validated here.
			result = serialPort.set_options(inx,tBoud,tDataBit,tStopBit,tParity);
		}catch(RemoteException e){
			SzztDebug.e(TAG, "setOptions failed " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->setOptions end-->" + result);
		return result;
	}

	@Override
	public int open(String  port, int inx) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->open start-->");
        int ret = -1;
        try{
        	// This overload calls the service's open(String, int) rather than serial_open, so the
        	// two open methods reach different remote calls.
        	ret = serialPort.open(port, inx);
        }catch(RemoteException e){
            SzztDebug.e(TAG, "open failed " + e.getMessage());
        }
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->open end-->" + ret);
        return ret;
	}
	
	@Override
	public int cancel(int inx) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->cancel start-->");
        int ret = -1;
        try{
        	// Handled like the other calls, with only the port index sent. A RemoteException
        	// leaves -1 as the returned value.
        	ret = serialPort.cancel(inx);
        }catch(RemoteException e){
            SzztDebug.e(TAG, "cancel failed " + e.getMessage());
        }
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->cancel end-->" + ret);
        return ret;
	}
}
