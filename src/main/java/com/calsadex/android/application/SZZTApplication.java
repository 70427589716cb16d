/*
 * Creates the device manager when the process starts, starts it with a listener, and tears it down
 * when the application terminates. The listener turns service events into actions: a connect event
 * sends the connected broadcast, and an incompatible-version event shows a toast. A disconnect
 * event sends the disconnected broadcast and then calls start again with the same listener.
 * mDeviceManager is static, so one instance is shared across the process and is cleared only in
 * onTerminate.
 */
package com.calsadex.android.application;

import android.app.Application;
import android.content.Intent;
import android.widget.Toast;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.Device;
import com.calsadex.sdk.device.DeviceManager;

public class SZZTApplication extends Application{
    private static DeviceManager mDeviceManager;

    public static String ACTION_SERVICE_CONNECTED = "DEVICEMANAGER_SERVICE_CONNECTED";
    public static String ACTION_SERVICE_DISCONNECTED = "DEVICEMANAGER_SERVICE_DISCONNECTED";
    /**
     * Both intents are built once per application object and resent unchanged on every matching
     * event.
     */
    Intent mServiceConnectedIntent = new Intent(ACTION_SERVICE_CONNECTED);
    Intent mServiceDisConnectedIntent = new Intent(ACTION_SERVICE_DISCONNECTED);
		
	@Override
	public void onCreate()
	{
		//启动服务
        mDeviceManager = DeviceManager.createInstance(this);
        if(mDeviceManager != null){
            DeviceManager.getInstance().getSystemManager();
        	// Without a listener registered here no broadcasts are sent, because every service
        	// event reaches the app only through deviceManagerListener.
        	mDeviceManager.start(deviceManagerListener);
        }
        else{
        	Toast.makeText(this, "Service start failed!", Toast.LENGTH_SHORT).show();
        }
		super.onCreate();
	}
	
	@Override
	public void onTerminate() {
		if(mDeviceManager != null){
        	mDeviceManager.stop();
        	// destroy clears the static instance held by DeviceManager, so the next createInstance
        	// builds a new one instead of returning the old one.
        	DeviceManager.destroy();
        	mDeviceManager = null;
		}
		super.onTerminate();
	}

	//设备服务监听接口
	DeviceManager.DeviceManagerListener deviceManagerListener = new DeviceManager.DeviceManagerListener() {
		@Override
		public int serviceEventNotify(int iEventId) {
			if(iEventId == DeviceManager.DeviceManagerListener.EVENT_SERVICE_CONNECTED){
                SzztDebug.i(SZZTApplication.class.getSimpleName() + SzztDebug.SDK_TAG, "EVENT_SERVICE_CONNECTED");
                sendBroadcast(mServiceConnectedIntent);
			}
            else if(iEventId == DeviceManager.DeviceManagerListener.EVENT_SERVICE_VERSION_NOT_COMPATABLE){
                Toast.makeText(SZZTApplication.this, "SDK Version is not compatable!!!", Toast.LENGTH_SHORT).show();
            }else if(iEventId == DeviceManager.DeviceManagerListener.EVENT_SERVICE_DISCONNECTED){
                //此处demo演示断开连接后自动重连动作，请按实际需求编写
            	sendBroadcast(mServiceDisConnectedIntent);
            	// The restart reuses this same listener, so each later disconnect again broadcasts
            	// and restarts.
            	mDeviceManager.start(deviceManagerListener);
            }
			return 0;
		}

		@Override
		public int deviceEventNotify(Device device, int iEventId) {
			return 0;
		}
		//设备服务监听接口结束
	};
}
