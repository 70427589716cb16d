/*
 * Wraps a cash-box Binder service found by device type through DeviceManagerImpl; getStatus and
 * open each log a start line, make one remote call, then log and return its code. A failed remote
 * call leaves the code at -1, which is logged and returned.
 */
package com.calsadex.sdk.device.impl;

import android.content.Context;
import android.os.RemoteException;

import com.calsadex.sdk.device.aidl.ICashBoxBaseWrapper;
import com.calsadex.sdk.device.cash.CashBoxBase;

public class CashBoxBaseImpl extends CashBoxBase{
    private Context mContext;
    private String TAG = CashBoxBaseImpl.class.getSimpleName() +"__SDK:";
    private ICashBoxBaseWrapper cashbox;
    private DeviceManagerImpl mDeviceManager ;
  public CashBoxBaseImpl(DeviceManagerImpl holder, int type){
      mContext = holder.getContext();
      mDeviceManager = holder ;
      mType = type;
      // asInterface gives null for a null binder; calls would then throw NullPointerException,
      // which the RemoteException catches do not stop.
      cashbox = ICashBoxBaseWrapper.Stub.asInterface(holder.getDeviceBinderByType(mType));
  }
  
  public int getStatus(){
      mDeviceManager.writeAppsLog(mContext.getPackageName(),  "-->getStatus start-->");
          int nret = -1;
    try {
        nret = cashbox.getStatus();
    } catch (RemoteException e) {
        e.printStackTrace();
    }
          mDeviceManager.writeAppsLog(mContext.getPackageName(),  "-->getStatus end-->"+nret);
          return nret;
  }
  @Override
  public int open() {
      mDeviceManager.writeAppsLog(mContext.getPackageName(),  "-->open start-->");
	  int nret = -1;
         try {
	          nret= cashbox.open();
	      } catch (RemoteException e) {
		  e.printStackTrace();
	        }
             mDeviceManager.writeAppsLog(mContext.getPackageName(),  "-->open end-->"+nret);
	     return nret;
  }
}
