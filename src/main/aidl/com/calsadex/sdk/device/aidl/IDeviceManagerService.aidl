// Device manager service: the calls DeviceManagerImpl and SystemManager make on it.
package com.calsadex.sdk.device.aidl;

import com.calsadex.sdk.device.aidl.IDeviceManagerServiceListener;

interface IDeviceManagerService {
    String getServerVersion();
    void registerClient(IDeviceManagerServiceListener client, String packageName);
    void unregisterClient();
    int[] getSupportedDevicesTypes();
    IBinder getEmvKernelInterface();
    IBinder getDeviceBinderByType(int deviceType);
    IBinder getSystemManager();
    int clearDefenderStatus();
    int setK21LogConfig(int config);
    boolean writeAppsLog(String packageName, String msg);
}
