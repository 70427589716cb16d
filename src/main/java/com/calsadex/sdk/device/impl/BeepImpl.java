/*
 * Drives the beeper through a remote IBeepWrapper service and logs the start and end of each call
 * to the manager's app log. Both public calls first run getBeep, so a proxy that was null at
 * construction is looked up again, and then turn any exception into a failure result.
 */
package com.calsadex.sdk.device.impl;

import android.content.Context;
import android.os.RemoteException;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.aidl.IBeepWrapper;
import com.calsadex.sdk.device.beep.Beep;

public class BeepImpl extends Beep {

    private IBeepWrapper beep;
    private DeviceManagerImpl mDeviceManager;
    private Context mContext;
    private String TAG = BeepImpl.class.getSimpleName() + "__" + "SDK:";

    public BeepImpl(DeviceManagerImpl deviceManagerImpl, int type) {
        mContext = deviceManagerImpl.getContext();
        mType = type;
        beep = IBeepWrapper.Stub.asInterface(deviceManagerImpl.getDeviceBinderByType(type));
        mDeviceManager = deviceManagerImpl;
    }

    /**
     * Resolves the proxy lazily. It asks the manager again for the binder of mType only when the
     * proxy is null; otherwise it keeps the existing proxy.
     */
    public void getBeep(){
        if (beep == null) {
            beep = IBeepWrapper.Stub.asInterface(mDeviceManager.getDeviceBinderByType(mType));
        }
    }

    @Override
    /**
     * <P>Beep
     * <P/>
     *
     * @param timeInMillis
     *
     */
    public boolean beep(int timeInMillis) {
        mDeviceManager.writeAppsLog(mContext.getPackageName() , "-->beep start-->");
        int nRet = -1;
        try {
            getBeep();
            nRet = beep.beep(timeInMillis);
        } catch (RemoteException e) {
            SzztDebug.e(TAG, "beep failed:" + e.getMessage());
        }catch (Exception e){
            SzztDebug.e(TAG, "beep failed:" + e.getMessage());
        }
        // Any non-negative remote result counts as success. For example, 0 gives true, while -1
        // from the service or from either catch path gives false.
        if (nRet >= 0) {
            mDeviceManager.writeAppsLog(mContext.getPackageName() , "-->beep end-->true");
            return true;
        }
        mDeviceManager.writeAppsLog(mContext.getPackageName() , "-->beep end-->false");
        return false;
    }

    /**
     * <P>Gets the state of the connection
     * <P/>
     *  <pre>
     *  Return value：
     *      0：Connection normal
     *      -1：Connection abnormal
     *  </pre>
     */
    @Override
    public int getAdapterStatus() {
        mDeviceManager.writeAppsLog(mContext.getPackageName() , "-->getAdapterStatus start-->");
        // Stays -1, the documented abnormal value, if the lookup or the remote call fails.
        int nRet = -1;
        try {
            getBeep();
            nRet = beep.get_adapter_status();
        } catch (Exception e) {
            SzztDebug.e(TAG, "getAdapterStatus  failed:" + e.getMessage());
        }
        mDeviceManager.writeAppsLog(mContext.getPackageName() , "-->getAdapterStatus end-->" + nRet);
        return nRet;
    }

}
