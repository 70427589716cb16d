// Device info manager: the calls DeviceInfoManager makes on it.
package com.calsadex.sdk.system.aidl;

interface IDeviceInfoManager {
    byte[] getDeviceInfo(int number);
}
