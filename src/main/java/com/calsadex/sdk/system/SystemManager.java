/*
 * Gives apps one shared entry point to a remote system service reached over Binder, and wraps each
 * of its operations behind a caller permission check. The constructor checks a permission, then
 * takes the service binder from a device-manager service if one is given, or else asks Android to
 * bind the service component, which completes later. The binder lives in a static field shared
 * with the connection callback. That callback sets the field on connect, clears it and the cached
 * sub-manager wrappers on disconnect, and posts listener events to the main thread. Public methods
 * forward to that binder when present and turn its absence or a remote failure into -1, null or
 * false; destroy() unbinds and drops the singleton so the next getInstance builds a new one.
 */
package com.calsadex.sdk.system;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.aidl.IDeviceManagerService;
import com.calsadex.sdk.device.impl.DeviceManagerImpl;
import com.calsadex.sdk.system.aidl.AppStatus;
import com.calsadex.sdk.system.aidl.IBackupListener;
import com.calsadex.sdk.system.aidl.IRestoreListener;
import com.calsadex.sdk.system.aidl.ISystemManager;
import com.calsadex.sdk.system.net.NetManager;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class SystemManager {
	final static String TAG = SystemManager.class.getSimpleName() + "__SDK:";
	/**
	 * Lazily created singleton; getInstance fills it and destroy() sets it back to null.
	 */
	private static SystemManager mSystemManager = null;
	private Context mContext;
	/**
	 * Static, so the connection callback and the instance share it; null means no service is
	 * reachable, and every forwarding method tests it or relies on the catch to absorb the
	 * resulting NullPointerException.
	 */
	private static ISystemManager mISystemManager = null;
	private HwSecurityManager mHwSecurityManager = null;
	private HwSecurityFactory mHwSecurityFactory = null;
	private HwSecurityManagerV2 mHwSecurityManagerV2 = null;
	private NetManager mNetManager = null;
    private RSAManager mRsaManager = null;
	private DeviceInfoManager mDeviceInfoManager = null;
    /**
     * Created once and reused, so destroy() unbinds the same object that was passed to
     * bindService.
     */
    private MyServiceConnection mConnection = null;
	
	public static final int ERROR_NO_PERMSSION		= -1001;

	/**
	 * Receives bindService callbacks; each one updates the shared binder first and only then posts
	 * the listener event, so the listener sees the new state when it runs.
	 */
	private class MyServiceConnection implements ServiceConnection {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// asInterface wraps the raw binder in the generated proxy used by all forwarding
			// methods.
			mISystemManager = ISystemManager.Stub.asInterface(service);
			SzztDebug.e(TAG, "System service connect ：" + mISystemManager);
			// The listener is static and set only by getInstance(Context, SystemManagerListener),
			// so without that call no events are delivered.
			if(mManagerListener != null) {
                handler.post(new Runnable() {
                    public void run() {
                        mManagerListener.serviceEventNotify(SystemManagerListener.EVENT_SERVICE_CONNECTED);
                    }
                });
			}
		}

		/**
		 * Called when the service's process goes away; the binding made with BIND_AUTO_CREATE
		 * stays registered, so Android may call onServiceConnected again later.
		 */
		public void onServiceDisconnected(ComponentName name) {
			SzztDebug.e(TAG, "System service disconnect,Please reconnect it ...");
			// From here until a reconnect, every forwarding method takes its failure path.
			mISystemManager = null;
			// The sub-managers wrap binders of the lost service: build them anew on reconnect.
			mHwSecurityFactory = null;
			mHwSecurityManagerV2 = null;
			mNetManager = null;
			mRsaManager = null;
			mDeviceInfoManager = null;
			
			if(mManagerListener != null) {
			    handler.post(new Runnable() {
	                public void run() {
	                    mManagerListener.serviceEventNotify(SystemManagerListener.EVENT_SERVICE_DISCONNECTED);
	                }
	            });
			}
		}
	}
	
	/**
	 * Returns true once the bind request is issued without throwing; the binder arrives later
	 * through onServiceConnected, so mISystemManager is normally still null when this returns.
	 */
	private boolean bindServiceLocked() {
		try {
			if(mConnection == null) {
				mConnection = new MyServiceConnection();
			}
			
			// An explicit component is used because Android only accepts explicit intents for
			// binding services.
			ComponentName cn = new ComponentName("com.calsadex.sdk.device.server",
					"com.calsadex.sdk.device.server.SystemManagerService");
			Intent intent = new Intent();
			intent.setComponent(cn);
			// BIND_AUTO_CREATE starts the service if it is not already running.
			mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

			return true;
		} catch (Exception e) {
			SzztDebug.e(TAG, "bindServiceLocked " + e.getMessage());
			return false;
		}
	}

	private boolean bindSevice() {
		SzztDebug.e(TAG, "bindSevice");
		return bindServiceLocked();
	}

	/**
	 * Thrown only by the constructor; getInstance catches it and returns null, leaving the
	 * singleton unset so a later call tries again.
	 */
	static private class PermissionException extends Exception {
	}

    /**
     * Static and replaced wholesale by the listener overload of getInstance; it is read when
     * events are posted, not when they occur.
     */
    private static SystemManagerListener mManagerListener;
	/**
	 * Kept only to be handed to NetManager in getNetManager.
	 */
	private TelephonyManager mTelephonyManager;
	/**
	 * The permission check runs before any binding, so callers without the grant never start a
	 * connection. A binder from the device-manager service is used synchronously; only when that
	 * yields nothing does it fall back to the asynchronous bind.
	 */
	private SystemManager(Context context, IDeviceManagerService deviceManagerService) throws PermissionException {
		
		// The class lock serializes concurrent constructor bodies while they write the static
		// binder field.
		synchronized (SystemManager.class) {
		    SzztDebug.d(TAG, "new SystemManager:" + deviceManagerService);
			this.mContext = context;
	    	this.mContext = context;
	    	if (!checkPermissions("android.permission.ACCESS_CPOSSYSTEM"))
				throw new PermissionException();
	    	
	    	
            try {
                // Skips acquisition when the static binder is already set.
                if (mISystemManager == null) {
                    if (deviceManagerService != null) {
                        // This path connects without waiting, and the CONNECTED event is posted
                        // just as the bind callback would post it.
                        IBinder binder = deviceManagerService.getSystemManager();
                        if (binder != null) {
                            mISystemManager = ISystemManager.Stub.asInterface(binder);
                            if(mISystemManager != null && mManagerListener != null) {
                                handler.post(new Runnable() {
                                    public void run() {
                                        mManagerListener.serviceEventNotify(SystemManagerListener.EVENT_SERVICE_CONNECTED);
                                    }
                                });
                            }
                        }
                    }
                }
                // After a failed or skipped binder hand-off, the asynchronous bind is the only way
                // left to connect; the log usually shows a null binder because the callback runs
                // later.
                if(mISystemManager == null) {
                    boolean bind = bindSevice();
                    SzztDebug.e(TAG, "bindSevice--->" + bind + " mISystemManager-->" + mISystemManager );
                }
                {
                    {
                        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    }
                }
            } catch (Exception e) {
                SzztDebug.e(TAG, "SystemManager-->" + e.getMessage());
            }
		}
	}

	/**
	 * Only the first successful call's context is kept; later calls return the existing instance
	 * and ignore their argument. It returns null when the constructor's permission check fails.
	 */
	public static SystemManager getInstance(Context context) {
	    SzztDebug.d(TAG,"getInstance()");
		if (mSystemManager == null) {
			try {
				mSystemManager = new SystemManager(context, null);
			} catch (Exception e) {
	            SzztDebug.e(TAG, "getInstance failed: " + e.getMessage());
	            return null;
			}
		}
		
		return mSystemManager;
	}

	/**
	 * If the singleton already exists, the deviceManagerService argument is ignored and no
	 * hand-off happens.
	 */
	public static SystemManager getInstance(Context context, IDeviceManagerService deviceManagerService) {
        SzztDebug.d(TAG,"getInstance()2");
        if (mSystemManager == null) {
            try {
                mSystemManager = new SystemManager(context, deviceManagerService);
            } catch (Exception e) {
                SzztDebug.e(TAG, "getInstance failed: " + e.getMessage());
                return null;
            }
        }

        SzztDebug.d(TAG, "getInstance()2--->end:" + mSystemManager);
        return mSystemManager;
    }
	    
    /**
     * The listener is replaced even when the instance already exists; a listener set after the
     * connection completed receives no CONNECTED event, only later ones.
     */
    public static SystemManager getInstance(Context context, SystemManagerListener listener) {
        mManagerListener = listener;
        
        if (mSystemManager == null) {
            try {
                mSystemManager = new SystemManager(context, null);
            } catch (Exception e) {
                SzztDebug.e(TAG, "getInstance failed: " + e.getMessage());
                return null;
            }
        }
        return mSystemManager;
    }
	
	/**
	 * Bound to the main looper, so listener callbacks always run on the main thread. Field
	 * initializers run before the constructor body, so the handler exists when the constructor
	 * posts.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	
	/**
	 * Events are delivered through serviceEventNotify on the main thread; the shown code ignores
	 * its int return value.
	 */
	public interface SystemManagerListener {
		public static final int EVENT_SERVICE_CONNECTED = 0;
		public static final int EVENT_SERVICE_DISCONNECTED = 1;
		public static final int EVENT_SERVICE_VERSION_NOT_COMPATABLE = 2;
		
		int serviceEventNotify(int event);
	}

	/**
	 * Permission names listed here count as granted without asking PackageManager. Set it before
	 * getInstance for it to affect the constructor's check; null disables the list.
	 */
	protected static String[] mPerm = null;
	public static void setPermEnable(String[] perm) {
		mPerm = perm;
	}
	
    /**
     * Tries three sources in order: the system property override, the mPerm list, then the
     * package's real grant. A null perm fails unless the property override is on. For example,
     * after setPermEnable(new String[]{"android.permission.CLOUDPOS_REBOOT"}) the reboot check
     * passes even if the manifest lacks it.
     */
    private boolean checkPermissions(String perm) {
    	// When this system property reads "true", every permission check passes; its default here
    	// is "false".
    	if("true".equals(DeviceManagerImpl.getSystemProperty("persist.zt.device.sdk.perm", "false"))) 
    		return true;
    	
    	PackageManager pm = mContext.getPackageManager();
     	
    	if (perm != null) {
    		if(mPerm != null) {
    		    for (String p : mPerm) {
    		        if (perm.equals(p)) 
    		            return true;
    		    }
    		}

    		// Checks the grant for this app's own package, because the SDK runs inside the calling
    		// app's process.
    		if (pm.checkPermission(perm, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
    			return true;
    		}
    	}
    	SzztDebug.d(TAG, mContext.getPackageName() + " has no permssion-->" + perm);
    	return false;
    }
    
    /**
     * Unbinding errors, such as unbinding a connection that was never bound, are logged, and the
     * fields are cleared anyway; mManagerListener stays set for the next instance.
     */
    public void destroy() {
    	try {
    		if (mConnection != null) {
    			mContext.unbindService(mConnection);
    		}
    	} catch (Exception e) {
    		SzztDebug.e(TAG, "unbindServiceLocked " + e.getMessage());
    	}
    	mConnection = null;
    	mISystemManager = null;
    	mSystemManager = null;
    	mHwSecurityManager = null;
		mHwSecurityManagerV2 = null;
    	mNetManager = null;
    	mRsaManager = null;
    }

	/**
	 * get HwSecurityManager
	 * @return HwSecurityManager 或者 null
	 */
	public HwSecurityManager getHwSecurityManager() {
	    // A new HwSecurityManager wrapping a fresh remote object is built on every call and
	    // replaces the field.
	    SzztDebug.d(TAG, "getHwSecurityManager mHwSecurityManager="
                + mHwSecurityManager + " mISystemManager=" + mISystemManager);
		try {
			// The SecurityException thrown here is caught by the surrounding catch, so a missing
			// permission reaches the caller as null rather than as an exception.
			if (!checkPermissions("android.permission.ACCESS_HWSECURITYMANAGER")) {
				throw new SecurityException("call app has no permission to ACCESS_HWSECURITYMANAGER");
			}
			{
				if (mISystemManager != null)
					mHwSecurityManager = new HwSecurityManager(mISystemManager.getHwScurityManager(), mContext);
				else
					return null;
			}
			
			return mHwSecurityManager;
		} catch (Exception e) {
            SzztDebug.e(TAG, "getHwSecurityManager failed: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Built once per connection and reused; onServiceDisconnected clears it, so the next call
	 * after a reconnect wraps the new binder.
	 */
	public HwSecurityFactory getHwSecurityFactory() {
        SzztDebug.d(TAG, "getHwSecurityFactory mHwSecurityFactory="
                + mHwSecurityFactory + " mISystemManager=" + mISystemManager);
        try {
            if (!checkPermissions("android.permission.ACCESS_HWSECURITYMANAGER")) {
                throw new SecurityException("call app has no permission to ACCESS_HWSECURITYMANAGER");
            }
            {
                if (mISystemManager != null) {
                    if (mHwSecurityFactory == null)
                        mHwSecurityFactory = new HwSecurityFactory(mISystemManager.getIHwSecurityFactory(), mContext);
                }
                else
                    return null;
            }
            
            return mHwSecurityFactory;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
	
	/**
	 * Cached like the factory above, and a missing permission likewise ends in null through the
	 * catch.
	 */
	public HwSecurityManagerV2 getHwSecurityManagerV2() {
		try {
			if (!checkPermissions("android.permission.ACCESS_HWSECURITYMANAGER")) {
				throw new SecurityException("call app has no permission to ACCESS_HWSECURITYMANAGER");
			}
			{
				if (mISystemManager != null) {
					if (mHwSecurityManagerV2 == null)
						mHwSecurityManagerV2 = new HwSecurityManagerV2(mISystemManager.getHwScurityManagerV2(), mContext);
				}
				else
					return null;
			}
			
			return mHwSecurityManagerV2;
		} catch (Exception e) {
            SzztDebug.e(TAG, "getHwSecurityManagerV2 failed: " + e.getMessage());
			return null;
		}
	}

    /**
     * Uses the same permission as the hardware security managers, so one grant covers all of them.
     */
    public RSAManager getRsaManager() {
        try {
            if (!checkPermissions("android.permission.ACCESS_HWSECURITYMANAGER")) {
                throw new SecurityException("call app has no permission to ACCESS_HWSECURITYMANAGER");
            }
            {
                if (mISystemManager != null) {
                    if (mRsaManager == null)
                        mRsaManager = new RSAManager(mISystemManager.getIRSAManager(), mContext);
                }
                else
                    return null;
            }
            
            return mRsaManager;
        } catch (Exception e) {
            SzztDebug.e(TAG, "getRsaManager failed: " + e.getMessage());
            return null;
        }
    }

    /**
	 * get NetManager
	 * @return NetManager or null
	 */
	public NetManager getNetManager() {
		// Unlike the other getters, a missing permission returns null directly, and NetManager
		// receives the TelephonyManager instead of the Context.
		try {
			{
    			if (!checkPermissions("android.permission.ACCESS_NETWORKMANAGER")) {
    				return null;
    			}
    
    			if (mISystemManager != null) {
    				// The log line makes its own remote getNetManager call, separate from the one
    				// used to build the wrapper.
    				SzztDebug.d(TAG, "mISystemManager.getNetManager()-->" + mISystemManager.getNetManager());
    				{
    				    if(mNetManager == null)
    				        mNetManager = new NetManager(mISystemManager.getNetManager(), mTelephonyManager);
    				}
    			} else
    				return null;
			}
			SzztDebug.d(TAG, "mNetManager-->" + mNetManager);
			return mNetManager;
		} catch (Exception e) {
            SzztDebug.e(TAG, "getNetManager failed: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Cached until disconnect, like the other sub-managers.
	 */
	public DeviceInfoManager getDeviceInfoManager() {
		try {
			if (!checkPermissions("android.permission.ACCESS_DEVICEINFOMANAGER")) {
				throw new SecurityException("call app has no permission to ACCESS_DEVICEINFOMANAGER");
			}
			
			{
				if (mISystemManager != null) {
					if (mDeviceInfoManager == null)
						mDeviceInfoManager = new DeviceInfoManager(mISystemManager.getDeviceInfoManager(), mContext);
				}
				else
					return null;
			}
			
			return mDeviceInfoManager;
		} catch (Exception e) {
            SzztDebug.e(TAG, "getDeviceInfoManager failed: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Only RemoteException is caught, so the SecurityException from the check reaches the caller.
	 * A return of 0 means only that the remote call came back without throwing; the service
	 * reports no status here.
	 */
	public int updateOta(String path) {
		try {
			if (!checkPermissions("android.permission.CLOUDPOS_UPDATE_OTA")) {
				throw new SecurityException("call app has no permission to update ota");
			}
			
			if (mISystemManager != null)
				mISystemManager.updateOta(path);
			else
				return -1;
		} catch (RemoteException e) {
            SzztDebug.e(TAG, "updateOta failed: " + e.getMessage());
			return -1;
		}
		
		return 0;
	}

	/**
	 * 0 means the remote call came back without throwing; -1 covers both no connection and a
	 * failed call.
	 */
	public int reboot() {
		if (!checkPermissions("android.permission.CLOUDPOS_REBOOT")) {
			throw new SecurityException("call app has no permission to reboot");
		}
		
		if (mISystemManager != null) {
			try {
				mISystemManager.reboot();
			} catch (Exception e) {
	            SzztDebug.e(TAG, "reboot failed: " + e.getMessage());
				return -1;
			}
		} else
			return -1;
		
		return 0;
	}

	public int shutdown() {
		if (!checkPermissions("android.permission.CLOUDPOS_SHUTDOWN")) {
			throw new SecurityException("call app has no permission to shutdown");
		}
		
		if (mISystemManager != null) {
			try {
				mISystemManager.shutdown();
			} catch (Exception e) {
	            SzztDebug.e(TAG, "shutdown failed: " + e.getMessage());
				return -1;
			}
		} else
			return -1;
		
		return 0;
	}

	/**
	 * timeout is forwarded unchanged; its unit and meaning are set by the service.
	 */
	public int sleep(long timeout) {
		if (!checkPermissions("android.permission.CLOUDPOS_SLEEP")) {
			throw new SecurityException("call app has no permission to set sleep");
		}
		
		if (mISystemManager != null) {
			try {
				mISystemManager.sleep(timeout);
			} catch (Exception e) {
	            SzztDebug.e(TAG, "sleep failed: " + e.getMessage());
				return -1;
			}
		} else
			return -1;
		
		return 0;
	}

	/**
	 * When unbound this does nothing at all, and remote errors are only logged, so the caller
	 * cannot tell whether the key was sent.
	 */
	public void sendKeyEvent(int keyCode) {
		if (!checkPermissions("android.permission.CLOUDPOS_SEND_KEY")) {
			throw new SecurityException("call app has no permission to send key");
		}
		
		try {
			if (mISystemManager != null)
				mISystemManager.sendKeyEvent(keyCode);
		} catch (Exception e) {
            SzztDebug.e(TAG, "sendKeyEvent failed: " + e.getMessage());
		}
	}

	/**
	 * Passes the service's own result through; -1 also stands for a null package name, no
	 * connection or a failed call, so it may overlap with a service code.
	 */
	public int uninstall(String packageName) {
		if (!checkPermissions("android.permission.CLOUDPOS_UNINSTALL_SILENCE")) {
			throw new SecurityException("call app has no permission to UNINSTALL_SILENCE");
		}
		
		if (packageName != null && mISystemManager != null) {
			try {
				return mISystemManager.uninstall(packageName);
			} catch (Exception e) {
	            SzztDebug.e(TAG, "uninstall failed: " + e.getMessage());
				return -1;
			}
		}
		
		return -1;
	}

	public int install(String apkPath) {
		if (!checkPermissions("android.permission.CLOUDPOS_INSTALL_SILENCE")) {
			throw new SecurityException("call app has no permission to INSTALL_SILENCE");
		}
		SzztDebug.d(TAG, "start install:" + apkPath);
		SzztDebug.d(TAG, "mISystemManager:" + mISystemManager);
		// A null path or missing binder returns -1 without contacting the service.
		if (apkPath != null && mISystemManager != null) {
			try {
				return mISystemManager.install(apkPath);
			} catch (Exception e) {
	            SzztDebug.e(TAG, "install failed: " + e.getMessage());
				return -1;
			}
		}
		
		return -1;
	}

	/**
	 * Forwards to the service's update method under the install permission; the failure handling
	 * is the same as install's.
	 */
	public int replace(String apkPath) {
		if (!checkPermissions("android.permission.CLOUDPOS_INSTALL_SILENCE")) {
			throw new SecurityException("call app has no permission to INSTALL_SILENCE");
		}
		
		if (apkPath != null && mISystemManager != null) {
			try {
				return mISystemManager.update(apkPath);
			} catch (Exception e) {
	            SzztDebug.e(TAG, "replace failed: " + e.getMessage());
				return -1;
			}
		}
		return -1;
	}

	/**
	 * set system time 
	 * 
	 * @param milis System time(Unix timestamp)
	 * @return 0 success；-1 fail
	 */
	public int setTime(long milis) {
		if (!checkPermissions("android.permission.CLOUDPOS_SYSTEM_SETTIME")) {
			throw new SecurityException("call app has no permission to set time");
		}
		
		// The service's own return value is passed through unchanged.
		if (mISystemManager != null) {
			try {
				return mISystemManager.setTime(milis);
			} catch (Exception e) {
	            SzztDebug.e(TAG, "setTime failed: " + e.getMessage());
				return -1;
			}
		}
		return -1;
	}

	/**
	 * 
	 * @param autoTime true: Automatic synchronization of network time
	 * @return 0 success；-1 fail
	 */
	public int setAutoTime(boolean autoTime) {
		
		if (!checkPermissions("android.permission.CLOUDPOS_SYSTEM_SETTIME")) {
			throw new SecurityException("call app has no permission to set AutoTime");
		}
		
		if (mISystemManager != null) {
			try {
				return mISystemManager.setAutoTime(autoTime);
			} catch (Exception e) {
	            SzztDebug.e(TAG, "setAutoTime failed: " + e.getMessage());
				return -1;
			}
		}
		return -1;
	}

	/**
	 * 
	 * @param autoTimeZone true: Automatic synchronization of network time zone
	 * @return 0 success；-1 fail
	 */
	public int setAutoTimeZone(boolean autoTimeZone) {
		if (!checkPermissions("android.permission.CLOUDPOS_SYSTEM_SETTIME")) {
			throw new SecurityException("call app has no permission to set AutoTimeZone");
		}
		
		if (mISystemManager != null) {
			try {
				return mISystemManager.setAutoTimeZone(autoTimeZone);
			} catch (Exception e) {
	            SzztDebug.e(TAG, "setAutoTimeZone failed: " + e.getMessage());
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Inner class, so it is created only through an enclosing SystemManager. It parses the JSON
	 * string from the service field by field, and the first missing key stops parsing there. For
	 * example, if "hardwareSN" is absent, type, sn and model are set while hardwareSN and every
	 * later field stay null. Null or malformed input is also caught and leaves all fields at their
	 * defaults.
	 */
	public class DeviceInfo {
		private String model;
		private String hardwareSN;
		private String sn;
		private String termianl_os_version;
		private String terminal_app_version;
		private String firmware_type;
		private String customSN;
		private int type;

		public DeviceInfo(String infos) {
			try {
				JSONObject jObj = new JSONObject(infos);
				type = jObj.getInt("type");
				sn = jObj.getString("sn");
				model = jObj.getString("model");
				hardwareSN = jObj.getString("hardwareSN");
				termianl_os_version = jObj.getString("termianl_os_version");
				terminal_app_version = jObj.getString("terminal_app_version");
				firmware_type = jObj.getString("firmware_type");
				customSN = jObj.getString("customSN");
			} catch (Exception e) {
                SzztDebug.e(TAG, "DeviceInfo  failed:" + e.getMessage());
			}
		}

		public String getFirmware_os_version() {
			return termianl_os_version;
		}

		public String getFirmware_app_version() {
			return terminal_app_version;
		}

		public String getModel() {
			return model;
		}

		public int getType() {
			return type;
		}

		public String getSn() {
			return sn;
		}

		/**
		 * @param i index into the ';'-separated custom SN list
		 * @return the entry at that index, or "" if there is none
		 */
		public String getCustomSN(int i) {
			// With customSN "A;B", index 1 gives "B" and index 2 gives "". String.split drops
			// trailing empty pieces, so "A;;" splits to just ["A"] and index 1 also gives "".
			if (customSN == null || customSN.equals(""))
				return "";

			String[] csn = customSN.split(";");
			if (csn.length <= i)
				return "";

			return csn[i];
		}
		
		public String getHardwareSN() {
			return hardwareSN;
		}
	}

	/**
	 * Get encrypted SN
	 *
	 * @param salt Random number Hex format
	 * @return encrypted SN or null
	 */
	public byte[] getUnionPayEncryptedSN(String salt) {
		// No permission check guards this call; salt is forwarded unchanged, and null covers both
		// no connection and a failed call.
		if (mISystemManager != null) {
			try {
				return mISystemManager.getUnionPayEncryptedSN(salt);
			} catch (Exception e) {
				SzztDebug.e(TAG, "getUnionPayEncryptedSN failed: " + e.getMessage());
				return null;
			}
		}

		return null;
	}

	/**
	 * 是否有加密商户用SN的分区
	 * @return true：支持 / false：不支持
	 */
	public boolean isSupportUinonPaySN() {
		// false means unsupported, not connected or a failed call, and the caller cannot tell
		// these apart.
		if (mISystemManager != null) {
			try {
				return mISystemManager.isSupportUinonPaySN();
			} catch (Exception e) {
				SzztDebug.e(TAG, "isSupportUinonPaySN failed: " + e.getMessage());
				return false;
			}
		}
		return false;
	}
	
	/**
	 * When the binder is missing, this waits once for 500 ms and checks again before giving up
	 * with null. The connection callback runs on the main thread, so the wait can see a new binder
	 * only when this call runs on another thread.
	 */
	public DeviceInfo getDeviceInfo() {
		if (!checkPermissions("android.permission.CLOUDPOS_GET_DEVICE_INFO")) {
			throw new SecurityException("call app has no permission to get device info");
		}
		
		if(mISystemManager == null) {
		    try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
		    
		    if(mISystemManager == null)
		        return null;
		}
		
		try {
			String infos = mISystemManager.getDeviceInfo();
			return new DeviceInfo(infos);
		} catch (Exception e) {
            SzztDebug.e(TAG, "getDeviceInfo failed: " + e.getMessage());
			return null;
		}
	}
	
	private void setDeviceInfo(int deviceInfo, String info) {
		try {
			mISystemManager.setDeviceInfo(deviceInfo, info);
		} catch (Exception e) {
            SzztDebug.e(TAG, "setDeviceInfo failed: " + e.getMessage());
		}
	}

	/**
	 * No permission check or null test here: with no connection, the NullPointerException is
	 * caught and reported as -1.
	 */
	public int setAppStartComplete(List<String> pkgs, boolean complete) {
		try {
			return mISystemManager.setAppStartComplete(pkgs, complete);
		} catch (Exception e) {
			SzztDebug.e(TAG, "setAppStartComplete failed: " + e.getMessage());
			return -1;
		}
	}

	/**
	 * @param  yyyymmdd date filter passed to the service
	 * @return List<AppStatus> or null on failure
	 */
	public List<AppStatus> getAppStatus(String yyyymmdd){
		// As in setAppStartComplete, no connection ends in a caught NullPointerException and a
		// null result.
		try {
			return mISystemManager.getAppStatus(yyyymmdd);
		} catch (Exception e) {
			SzztDebug.e(TAG, "getAppStatu failed: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Back up app data
	 *
	 * @param pkgs       packages whose data is backed up
	 * @param imgPackage backup path
	 * @param l          notified with -1 if the service is not bound or the call fails
	 */
	public void appDataBackup(List<String> pkgs, String imgPackage, IBackupListener l) {
		if (!checkPermissions("android.permission.CLOUDPOS_BACKUP_DATA")) {
			throw new SecurityException("call app has no permission to backup data");
		}
		// The listener hears -1 both when unbound and when the remote call fails. Only
		// RemoteException is caught, so the SecurityException above reaches the caller.
		try {
			if (mISystemManager != null) {
				mISystemManager.appDataBackup(pkgs, imgPackage, l);
			} else if (l != null) {
				l.onBackupNotify(-1);
			}
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "appDataBackup failed: " + e.getMessage());
			if (l != null) {
				try {
					l.onBackupNotify(-1);
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Restore app data
	 *
	 * @param imgPackage restore path
	 * @param l          notified with -1 if the service is not bound or the call fails
	 */
	public void appDataRestore(String imgPackage, IRestoreListener l) {
		if (!checkPermissions("android.permission.CLOUDPOS_RESTORE_DATA")) {
			throw new SecurityException("call app has no permission to restore data");
		}
		// With no connection, the NullPointerException is caught here as well, so the listener
		// still receives -1.
		try {
			mISystemManager.appDataRestore(imgPackage, l);
		} catch (Exception e) {
			SzztDebug.e(TAG, "appDataRestore failed: " + e.getMessage());
			if (l != null) {
				try {
					l.onRestoreNotify(-1);
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * set charge display mode
	 *
	 * @param showPic true: SHOW PIC, false: SHOW TEXT
	 * @return result from the service, -110 if the service is not bound or the call fails
	 */
	public int setChargeDisplayMode(boolean showPic) {
		if (!checkPermissions("android.permission.CLOUDPOS_SET_CHARGE_DISPLAY_MODE")) {
			throw new SecurityException("call app has no permission to restore data");
		}
		// -110 is this method's failure code for no connection or a failed call, where most other
		// methods use -1.
		try {
			return mISystemManager.setChargeDisplayMode(showPic);
		} catch (Exception e) {
			SzztDebug.e(TAG, "setChargeDisplayMode failed:" + e.getMessage());
			return -110;
		}
	}

	/**
	 * 设置系统壁纸
	 * @param bitmap bitmap数据
	 */
	public int setSystemWallpaper(Bitmap bitmap){
	    // The Bitmap is marshalled across Binder, and any failure, including no connection or a
	    // transaction too large to send, comes back as -1.
	    try {
            return mISystemManager.setSystemWallpaper(bitmap);
        } catch (Exception e) {
            SzztDebug.e(TAG, "setSystemWallpaper failed:" + e.getMessage());
            return -1;
        }
	}
	
	/**********清除备份恢复的图片*******/
	public void clearBackupImg(){
		//delete print.bmp
		File printer = new File("/sdcard/print.bmp");
		printer.delete();
		
		//delete finger image
		File finger = new File("/sdcard/icbc_finger.bmp");
		finger.delete();
		
		//delete all files in the id card photo directory
	    File file = new File("/sdcard/wltlib/");
        // listFiles returns null when the directory is missing or unreadable, which ends the
        // method; File.delete removes a subdirectory only if it is empty.
        File[] idcardphotos = file.listFiles();
        if (idcardphotos == null)
            return;
        for (File f : idcardphotos) {
            f.delete();
        }
	}
}
