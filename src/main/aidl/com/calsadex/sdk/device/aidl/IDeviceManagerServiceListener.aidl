// Client callback that DeviceManagerImpl registers with the device manager service.
package com.calsadex.sdk.device.aidl;

interface IDeviceManagerServiceListener {
    void notifyFromServer();
}
