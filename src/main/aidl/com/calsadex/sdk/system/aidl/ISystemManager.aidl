// System manager service: the calls SystemManager makes on it.
package com.calsadex.sdk.system.aidl;

import android.graphics.Bitmap;
import com.calsadex.sdk.system.aidl.AppStatus;
import com.calsadex.sdk.system.aidl.IBackupListener;
import com.calsadex.sdk.system.aidl.IRestoreListener;
import com.calsadex.sdk.system.aidl.IHwSecurityManager;
import com.calsadex.sdk.system.aidl.IHwSecurityManagerV2;
import com.calsadex.sdk.system.aidl.IHwSecurityFactory;
import com.calsadex.sdk.system.aidl.IRSAManager;
import com.calsadex.sdk.system.aidl.INetManager;
import com.calsadex.sdk.system.aidl.IDeviceInfoManager;

interface ISystemManager {
    IHwSecurityManager getHwScurityManager();
    IHwSecurityFactory getIHwSecurityFactory();
    IHwSecurityManagerV2 getHwScurityManagerV2();
    IRSAManager getIRSAManager();
    INetManager getNetManager();
    IDeviceInfoManager getDeviceInfoManager();
    void updateOta(String path);
    void reboot();
    void shutdown();
    void sleep(long timeout);
    void sendKeyEvent(int keyCode);
    int uninstall(String packageName);
    int install(String apkPath);
    int update(String apkPath);
    int setTime(long milis);
    int setAutoTime(boolean autoTime);
    int setAutoTimeZone(boolean autoTimeZone);
    byte[] getUnionPayEncryptedSN(String salt);
    boolean isSupportUinonPaySN();
    String getDeviceInfo();
    void setDeviceInfo(int deviceInfo, String info);
    int setAppStartComplete(in List<String> pkgs, boolean complete);
    List<AppStatus> getAppStatus(String yyyymmdd);
    void appDataBackup(in List<String> pkgs, String imgPackage, IBackupListener l);
    void appDataRestore(String imgPackage, IRestoreListener l);
    int setChargeDisplayMode(boolean showPic);
    int setSystemWallpaper(in Bitmap bitmap);
}
