package com.calsadex.sdk.device;

import android.content.Context;
import android.util.Log;

import com.calsadex.sdk.device.barcode.Barcode;
import com.calsadex.sdk.device.card.ContactlessCardReader;
import com.calsadex.sdk.device.card.MagneticStripeCardReader;
import com.calsadex.sdk.device.card.SmartCardReader;
import com.calsadex.sdk.device.emv.EmvInterface;
import com.calsadex.sdk.device.impl.DeviceManagerImpl;
import com.calsadex.sdk.device.led.Led;
import com.calsadex.sdk.device.pinpad.PinPad;
import com.calsadex.sdk.device.port.SerialPort;
import com.calsadex.sdk.device.printer.Printer;
import com.calsadex.sdk.system.DeviceInfoManager;
import com.calsadex.sdk.system.HwSecurityManager;
import com.calsadex.sdk.system.HwSecurityManagerV2;
import com.calsadex.sdk.system.SystemManager;
import com.calsadex.sdk.system.net.Net;
import com.calsadex.sdk.system.net.NetManager;

/**
 * Device Manager is a controller to manage all device.
 * It can be used by getXxxx() to get all the device services, such as printer, IC card reader, RFID card reader, magnetic card
 * reader, serial port, LED...etc. <p>
 * <p>
 * <b>Device Mananger Usage</b>: <p>
 * 1.aquire DeviceManager instance, use createInstance(context) which will return a DeviceManager or null indicates failed
 * to creating instance. <p>
 * 2.use getXxx() to get device's instance. <p>
 * 3.user uses the open/close of each device instance to open and close the device.
 * <i> notice:device instance was reusable, if close, device can open because device instance
 * does not release.</i><p>
 * 4.use null devicemanager System.free collection to release all device resources. <p>
 *
 */
public abstract class DeviceManager {

	public static final int CPOS_RUNTIMETYPE_FOR_RPODUCT = 0;
	public static final int CPOS_RUNTIMETYPE_FOR_DEV = 1;

	/**
	 * Process-wide singleton. It is set only by createInstance and cleared only by destroy.
	 */
	private static DeviceManager	gCPosDeviceManager = null;
	/**
	 * Returned by getSDKVersion; it is not final.
	 */
	private static String CPOS_SDK_VERSION    = "4.0.5";
	
	protected boolean isConnect = false;
	/**
	 * Create DeviceMananger instance. This function can be call at anytime even system is not ready yet.
	 * SDK will block user to get device's instance until system ready. if success,
	 * the function will return reference of CPOSDeviceManager, in failure case will return null.
	 * @param context  the reference of Android context, use to service binding.
	 * @return DeviceManager instance - whether success or failed
	 * null 	- System crashed or did not run.
	 */
	public static DeviceManager createInstance(Context context){
		
		// A later call returns the existing instance and ignores the context passed in.
		if(gCPosDeviceManager != null)
			return gCPosDeviceManager;

		try{
			// On an exception the field stays null, so the next call tries again.
			gCPosDeviceManager = new DeviceManagerImpl(context);
			return gCPosDeviceManager;
		}catch(Exception e){
			Log.e("CPosDeviceService", "createInstant failed:" + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * get DeviceMananger instance. This function can be call at anytime even system is not ready yet.
	 * if success, the function will return reference of CPOSDeviceManager, in failure case will return null.
	 *
	 * @return DeviceManager instance - whether success or failed
	 * null 	- System crashed or did not run.
	 */
	public static DeviceManager getInstance(){
		// Null before createInstance succeeds and after destroy.
		return gCPosDeviceManager;
	}
	
	/**
	 * [Notice]Application close will not call this function <p>
	 * release instance of devices, if use use ContactlessCardReader, MagneticStripeCardReader,
	 * Printer,SmartCardReader, Led, PinPad，IdCard accessMemory, deviceManager DeviceManager to be uninited,
	 * devices will be crashed without releasing resources but uninit()<p>
	 * DeviceManager must uninit() for memory release except Android application was closed <p>
	 */
	public static void destroy(){
		// Stops the instance before dropping it. A second call finds null and only reassigns null.
		if (gCPosDeviceManager != null) {
			gCPosDeviceManager.stop();
		}
		gCPosDeviceManager = null;
	}

	/**
	 * After create there are some resources can be use. Start service.
	 * @param listener 	Listener .
	 * @return int   Operate successfully or fail.
	 */
	abstract public int start(DeviceManagerListener listener);

	/**
	 * All closed. Stop service.
	 */
	abstract public void stop();
	
	/**
	 *  get SDK Version
	 * @return    : String CPOS_SDK_VERSION
	 */
	 public String getSDKVersion(){
		return CPOS_SDK_VERSION; 
	}
	
// ------------------ All devices ------------------ start 
	/**
	 * The Device type support.
	 * the method check the device type exist or not.
	 * @return
	 * 	The Device list type.
	 * 	@see @class Device
	 */
	abstract public int[] getSupportedDevicesType();
	
	/**
	 * Get reference of device specified by device type.
	 * Some machine integrate one more selectable device for one device.<p>
	 * <b>CPOS spec.define three kinds of devices</b><br>
	 * Built-in devices is run in this machine.<br>
	 * INTEGRATIONTYPE_PLUGGABLE here is different applications according to the device:<br>
	 * 1.Printer is pluggable printer<br> 
	 * 2.MagneticStripeCardReader is pluggable card reader<br>
	 * 3.ContactlessCardReader is pluggable card reader<br>
	 * @param deviceType
	 * 						The type of Device.
	 * 						@see @class Device
	 * @return
	 *  All devices of this type
	 */
	abstract public Device[] getDeviceByType(int deviceType);
	
// ------------------ All devices ------------------ end
	
// ------------------ EMV ------------------ start
	/**
	 * Get EMV1/EMV2 interface
	 * @return EMV reference
	 * null 	- The machine has no emv interface or lack of support for file system
	 */
	abstract public EmvInterface getEmvInterface();
	/**
	 * Get EMV1/EMV2 interface
	 * @param type
	 * EMV type. EMV.TYPE_EMV1, EMV.TYPE_EMV2.
	 * @return EMV reference
	 * null 	- The machine has no emv interface or lack of support for file system
	 */
	abstract public EmvInterface getEmvInterface(int type); 
// ------------------ EMV ------------------ end

	abstract public void setPermEnable(int[] perms);
	
// ------------------ FILE SYSTEM ------------------ start 
	
   /**
    * get FileSystem.
    * @return
    */
    abstract public FileSystem getFileSystem();
    
    /**
    * get Printer device.
    */
    abstract public Printer getPrinter();
    
    /**
    * get PinPad device.
    */

    abstract public PinPad getPinPad();
    
   
    /**
    * get SerialPort device. 
    */    
    abstract public SerialPort getSerialPort();
    
    /**
    * get Led device.
    */   
    abstract public Led getLed();
    
    /**
    * get Net device.
    */   
    abstract public Net getNet();
    
    /**
    * get SmartCardReader device.
    */   
    abstract public SmartCardReader getSmartCardReader();
    
    /**
     * get ContactlessCardReader device.
     */   
    abstract public ContactlessCardReader getContactlessCardReader();
    
    /**
     * get MagneticCardReader device.
     */   
    abstract public MagneticStripeCardReader getMagneticCardReader();
    
    /**
     * get Barcode device
     */
    abstract public Barcode getBarcode();
    
    /**
     * Get SystemManager instance.
     * @return
     */
    abstract public SystemManager getSystemManager();
    
    /**
     * Get HwSecurityManager instance.
     * @return
     */
    abstract public HwSecurityManager getHwSecurityManager();
    
    /**
     * Get NetManager instance.
     * @return
     */
    abstract public NetManager getNetworkManager();
//------------------ FILE SYSTEM ------------------ end 
    
// ------------------ Other ------------------ start 
    
    /**
	* Service and device event listener interface
	*/    
    public interface DeviceManagerListener {
    	/**
    	 * Service event ids 0 to 2 and device event ids 0 to 1 overlap. Which meaning applies
    	 * depends on the callback that receives the id.
    	 */
    	public static final int	EVENT_SERVICE_CONNECTED				= 0;
    	public static final int	EVENT_SERVICE_DISCONNECTED			    = 1;
    	public static final int	EVENT_SERVICE_VERSION_NOT_COMPATABLE    = 2;
    	public static final int	EVENT_DEVICE_ADDED						= 0;
    	public static final int	EVENT_DEVICE_REMOVED					= 1;
    		
    	public abstract int serviceEventNotify(int eventId);
    	public abstract int deviceEventNotify(Device device, int eventId);
	}
    
    /**
     *  Used for SDK whether connect the service
     *
     * @return  <br>
     *          true    - Service connected <br>
     *          false   - Service disconnected
     */
    abstract public boolean isDeviceManagerConnetcted();

    abstract public HwSecurityManagerV2 getHwSecurityManagerV2();
	
	/**
	 * Clear the defender status.
	 *
	 * @return  <br>
	 *          0    - success <br>
	 *          others   - failure
	 */
	abstract public int clearDefenderStatus();

	// For ARM board Log Ctrl
	abstract public int  set_k21_log_config(int log_mask);
    abstract public Boolean writeAppsLog(String packageName , String msg);

	// Use to DeviceInfoManager
	abstract public DeviceInfoManager getDeviceInfoManager();
// ------------------ Other ------------------ end


}
