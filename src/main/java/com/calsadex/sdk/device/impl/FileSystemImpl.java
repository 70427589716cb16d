/*
 * Gives apps file operations carried out by an IFileSystemWrapper Binder service found by device
 * type through DeviceManagerImpl. open takes the name as raw bytes and returns an int, and the
 * read, write and close calls take an int handle. Each of these logs start and end lines and
 * returns -1 if the remote call throws RemoteException. writeLocal instead returns the service's
 * string, or null on failure with its end line skipped.
 */
package com.calsadex.sdk.device.impl;

import android.content.Context;
import android.os.RemoteException;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.FileSystem;
import com.calsadex.sdk.device.aidl.IFileSystemWrapper;

public class FileSystemImpl extends FileSystem{
	private String TAG = FileSystemImpl.class.getSimpleName()+"__SDK:";
	private Context mContext;
	private IFileSystemWrapper fileSystem;
	private DeviceManagerImpl   mDeviceManager;
	
	public FileSystemImpl(DeviceManagerImpl holder, int type) {
		SzztDebug.d(TAG , "mType"+mType+"");
		mContext = holder.getContext();
		mDeviceManager = holder;
		mType = type;
		// Null here if the device manager has no binder for this type; the calls below would then
		// throw NullPointerException, which their RemoteException catches do not stop.
		fileSystem = IFileSystemWrapper.Stub.asInterface(holder.getDeviceBinderByType(mType));
	}
	

	@Override
	public int write(int handle, byte[] buffer, int bufferLen) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->write start-->");
		
		int nret = -1;
		try {
		    // bufferLen travels separately from buffer and is not checked against buffer.length
		    // here.
		    nret = fileSystem.file_write(handle, buffer, bufferLen);
        } catch (RemoteException e) {
            
            SzztDebug.e(TAG, "write failed "+ e.getMessage());
        }
		
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->write end-->"+nret);
		return nret;
	}

	@Override
	public int reader(int handle, byte[] buffer, int bufferLen) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->reader start-->");
		
		int nret = -1;
		try {
		    // Only the return code is logged, never the contents of buffer.
		    nret = fileSystem.file_reader(handle, buffer, bufferLen);
        } catch (RemoteException e) {
            SzztDebug.e(TAG, "reader failed "+ e.getMessage());
        }
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->reader end-->"+nret);
		return nret;
	}

	@Override
	public int open(byte[] filename, int mode) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->open start-->");
		
		int nret = -1;
		try {
		    // The name is raw bytes, so its encoding is up to the caller; mode is forwarded as is.
		    nret = fileSystem.file_open(filename, mode);
        } catch (RemoteException e) {
            SzztDebug.e(TAG, "open failed "+ e.getMessage());
        }
		
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->open end-->"+nret);
		return nret;
	}

	@Override
	public int close(int handle) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),  "-->close start-->");
		
		int nret = -1;
		try {
		    nret = fileSystem.file_close(handle);
        } catch (RemoteException e) {
            SzztDebug.e(TAG, "close failed "+ e.getMessage());
        }
		
		mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->close end-->"+nret);
		return nret;
	}


    @Override
    public String writeLocal(String data) {
        mDeviceManager.writeAppsLog(mContext.getPackageName(), "-->writeLocal start-->");
        
        // Null also comes back when the service itself returns null, so null alone does not mean
        // the call failed.
        String nret = null;
        try {
            nret = fileSystem.file_write_local(data);
        } catch (RemoteException e) {
             SzztDebug.e(TAG, "writeLocal failed "+ e.getMessage());
             return null;
        }
        
        mDeviceManager.writeAppsLog(mContext.getPackageName(),  "-->writeLocal end-->"+nret);
        return nret;
    }
}
