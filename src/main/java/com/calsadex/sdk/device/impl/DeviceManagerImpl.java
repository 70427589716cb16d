/*
 * Connects an app to a device-manager service and hands out one device object per device type,
 * each backed by that service. start first looks up a binder registered under a fixed system
 * service name and, if none is found, binds to the service package's component; both paths end
 * with mService set, the client registered, the system manager created and the listener notified.
 * getDeviceByType checks range, the supported-type list, permissions and the connection in that
 * order, then returns a handle that is created on first use and cached per type. The handles, EMV
 * interfaces and mService share the instance lock and are dropped together by clearDeviceHandle on
 * disconnect or binder death, so callers must fetch devices again after reconnecting.
 */
package com.calsadex.sdk.device.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.Device;
import com.calsadex.sdk.device.DeviceManager;
import com.calsadex.sdk.device.FileSystem;
import com.calsadex.sdk.device.aidl.IDeviceManagerService;
import com.calsadex.sdk.device.aidl.IDeviceManagerServiceListener;
import com.calsadex.sdk.device.barcode.Barcode;
import com.calsadex.sdk.device.card.ContactlessCardReader;
import com.calsadex.sdk.device.card.MagneticStripeCardReader;
import com.calsadex.sdk.device.card.SmartCardReader;
import com.calsadex.sdk.device.emv.EmvInterface;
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

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/***
 * DeviceManagerImpl<br>
 * Implementation of {@link DeviceManager}.<br>
 */
public class DeviceManagerImpl extends DeviceManager {

    /**
     * Log tag with a fixed suffix so SDK-side lines can be filtered apart from the service's own
     * logs.
     */
    private static final String TAG = DeviceManagerImpl.class.getSimpleName()
            + "__SDK:";

    /**
     * Volatile because it is written under the instance lock but read without it by
     * getSupportedDevicesType, getEmvKernelInterface, getDeviceBinderByType and the pass-through
     * calls near the end; null means not connected.
     */
    private volatile IDeviceManagerService mService = null;
    /**
     * Cached EMV interface for the default kernel type; created lazily by getEmvInterface() and
     * reset on disconnect.
     */
    private EmvInterface mCPosEmvInterface = null;
    /**
     * EMV interfaces keyed by the type passed to getEmvInterface(int), at most one instance per
     * key; emptied on disconnect so stale instances are not reused.
     */
    private Map<Integer, EmvInterface> m925CPosEmvInterface = new HashMap<Integer, EmvInterface>();

    private Context mContext;

    /**
     * Callback stub passed to the service in registerClient; stop nulls it and start recreates it,
     * so a later start registers a fresh object.
     */
    private MyCPosClient mCPosClient;
    /**
     * Listener set by start and cleared by stop; it receives the connect, disconnect and
     * version-mismatch events.
     */
    private DeviceManagerListener mListener = null;

    /**
     * Device types allowed by setPermEnable without any Android permission check; null until that
     * method is called with a non-null array.
     */
    private List<Integer> mPerm;

    /**
     * access service
     */
    private class MyServiceConnection implements ServiceConnection {

        /**
         * Runs when the bindService path completes. The whole body holds the instance lock so it
         * cannot interleave with start, stop or getDeviceByType while mService changes.
         */
        public void onServiceConnected(ComponentName className, IBinder service) {
            SzztDebug.d(TAG, "onServiceConnected------> mListener="
                    + mListener);
            synchronized (DeviceManagerImpl.this) {
                mService = IDeviceManagerService.Stub.asInterface(service);
                // Creates the system manager while mService is set, because
                // SystemManager.getInstance receives mService; if the static manager already
                // exists it is kept.
                getSystemManager();
                // isConnect is set before the version and register calls, so a failure in the try
                // block below must reset it, as the catch does.
                isConnect = true;
                try {
                    String version = mService.getServerVersion();
                    String sdkVersion = getSDKVersion();
                    // A version mismatch does not abort the connection: the service stays set and
                    // the listener just receives the not-compatible event instead of connected.
                    boolean compatable = isSDKCompatable(version, sdkVersion);
                    SzztDebug.w(TAG, "onServiceConnected service version:" + version
                            + " sdk version:" + sdkVersion + " compatable?" + compatable);
                    registerMySelfLocked();
                    if (mListener != null) {
                        mListener.serviceEventNotify(compatable ? DeviceManagerListener.EVENT_SERVICE_CONNECTED
                                : DeviceManagerListener.EVENT_SERVICE_VERSION_NOT_COMPATABLE);
                    }
                } catch (Exception e) {
                    // Any remote failure in this block drops every cached handle and reports a
                    // disconnect, leaving the manager as if the bind had never succeeded.
                    clearDeviceHandle();
                    isConnect = false;
                    SzztDebug.e(TAG, "onServiceConnected error" + e.getMessage());
                    e.printStackTrace();
                    if (mListener != null) {
                        mListener.serviceEventNotify(DeviceManagerListener.EVENT_SERVICE_DISCONNECTED);
                    }
                }
            }
        }

        /**
         * Called when the bound service process goes away; everything cached is dropped so devices
         * obtained earlier are not reused against a dead service.
         */
        public void onServiceDisconnected(ComponentName className) {
            synchronized (DeviceManagerImpl.this) {
                SzztDebug.e(TAG, "onServiceDisconnected :" + className);
                mService = null;
                clearDeviceHandle();
                if (mListener != null) {
                    // The listener is told before isConnect is reset, so isDeviceManagerConnetcted
                    // still reads true inside this callback.
                    mListener.serviceEventNotify(DeviceManagerListener.EVENT_SERVICE_DISCONNECTED);
                }
                isConnect = false;
                // clearDeviceHandle already resets these two; the repeat keeps the state
                // consistent even if the earlier steps change.
                mCPosEmvInterface = null;
                m925CPosEmvInterface.clear();
            }
        }
    }

    /**
     * Binder object passed to registerClient together with the package name; notifyFromServer
     * accepts server calls and does nothing with them.
     */
    private class MyCPosClient extends IDeviceManagerServiceListener.Stub {

        public void notifyFromServer() throws RemoteException {

        }

    }

    /**
     * @param context {@link Context}
     */
    public DeviceManagerImpl(Context context) {
        // Only stores the context and creates the callback stub; no connection is made until start
        // is called.
        this.mContext = context;
        mCPosClient = new MyCPosClient();
    }

    /**
     * Binds to a fixed component of the service package with BIND_AUTO_CREATE so the service is
     * started if needed. True only means bindService did not throw; its boolean result is not
     * checked, and the actual connection arrives later in onServiceConnected.
     */
    private boolean bindServiceLocked() {
        SzztDebug.d(TAG, "bindServiceLocked------>listener=" + mListener);
        try {
            // Reuses the existing connection object so a later unbindService call matches the one
            // that was bound; stop nulls it so the next start binds with a new one.
            if (mConnection == null) {
                mConnection = new MyServiceConnection();
            }
            ComponentName sn = new ComponentName(
                    "com.calsadex.sdk.device.server",
                    "com.calsadex.sdk.device.server.DeviceManagerService");
            Intent intent = new Intent();
            intent.setComponent(sn);
            mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            return true;
        } catch (Exception e) {
            SzztDebug.e(TAG, "bindServiceLocked " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Registers the callback stub and this app's package name with the service. Must run with
     * mService non-null and the lock held; callers ignore the false result, which only gets
     * logged.
     */
    private boolean registerMySelfLocked() {
        SzztDebug.d(TAG, "registerMySelfLocked------>");
        try {
            mService.registerClient(mCPosClient, mContext.getPackageName());
            return true;
        } catch (Exception e) {
            SzztDebug.e(TAG,
                    "registerMySelf failed:" + e.getMessage()
                            + mContext.getPackageName());
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Null-checked because stop may run before any connection exists; remote failures are logged
     * and swallowed so stop still goes on to unbind.
     */
    private void unregisterMySelfLocked() {
        try {
            if (mService != null) {
                mService.unregisterClient();
            }
        } catch (Exception e) {
            SzztDebug.e(TAG, "unregisterMySelf failed:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * unbindService throws if the connection was never bound, e.g. after the ServiceManager path
     * in start; the catch absorbs that so the fields below are always reset.
     */
    private void unbindServiceLocked() {

        try {
            if (mConnection != null)
                mContext.unbindService(mConnection);
        } catch (Exception e) {
            SzztDebug.e(TAG, "unbindServiceLocked " + e.getMessage());
            e.printStackTrace();
        }
        mConnection = null;
        mService = null;
    }

    /**
     * Compares dotted numeric versions part by part over the server's parts; the first differing
     * part decides, and the SDK is compatible only when the server part is smaller. Example:
     * server 1.2.3, SDK 1.3.0 differ at index 1, 2 < 3, so true; server 1.4 against SDK 1.3 gives
     * false; equal versions give true. SDK parts beyond the server's count are ignored.
     */
    private boolean isSDKCompatable(String serverVersion, String sdkVersion) {
        try {
            String[] serverVersions = serverVersion.split("\\.");
            String[] sdkVersions = sdkVersion.split("\\.");
            for (int i = 0; i < serverVersions.length; i++) {
                int server = Integer.parseInt(serverVersions[i]);
                int sdk = Integer.parseInt(sdkVersions[i]);
                if (server != sdk) {
                    return server < sdk;
                }
            }
            // Reached only when every server part equals the matching SDK part.
            return true;
        } catch (Exception e) {
            SzztDebug.e(TAG, "isSDKCompatable failed:" + e.getMessage());
            // A null version, a non-numeric part, or an SDK version with fewer parts than the
            // server's (index out of bounds) all end here as not compatible.
            return false;
        }
    }

    /**
     * Bound connection for the bindService path; null when not bound or after stop.
     */
    private ServiceConnection mConnection = null;

    @Override
    public void stop() {
        SzztDebug.d(TAG, "stop()------------->");
        synchronized (DeviceManagerImpl.this) {
            unregisterMySelfLocked();
            unbindServiceLocked();
            mCPosClient = null;
            mListener = null;
            isConnect = false;
        }

    }

    /**
     * Reads an Android system property through the hidden SystemProperties.get(String, String) via
     * reflection; any lookup or invoke failure returns the given default.
     */
    public static String getSystemProperty(String key, String _default)
    {

        try
        {
            Class<?> c = Class.forName("android.os.SystemProperties");

            Method get = c.getDeclaredMethod("get", String.class, String.class);

            return (String)get.invoke(null, key, _default);
        }
        catch(Exception e)
        {

        }

        return _default;
    }

    @Override
    public int[] getSupportedDevicesType() {
        try {
            if (null != mService){
                return mService.getSupportedDevicesTypes();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // The property holds comma-separated device type numbers; null and blank values fall
        // through to the model table.
        String deviceList = getSystemProperty("persist.zt.devices",null);
        if(deviceList == null || "".equals(deviceList.trim())) {
            String model = Build.MODEL;
            // Three specific model strings each map to their own fixed type list; any other model
            // gets the broad default list.
            if(model.equals("KS8223")) {
                deviceList = "0,1,2,3,5,9,10,11,12,18,24,25,26";
            } else if (model.equals("KS8120")) {
                deviceList = "0,1,2,3,5,8,9,10,11,12,13,14,18,19,23";
            } else if (model.equals("KS8226")) {
                deviceList = "0,1,2,3,5,9,10,11,22,24";
            } else {
                deviceList = "0,1,2,3,5,8,9,18,17,10,16,12,13,11,18,19,14,20,21,22,23,24,25,26,27,28,29,30,31";
            }
        }

        // Each entry must be a bare integer with no spaces, because Integer.parseInt below throws
        // NumberFormatException, uncaught here, for anything else.
        String[] devices = deviceList.split(",");

        // split drops trailing empty strings, so a value made only of commas gives an empty array
        // and this method returns null; isSupportDeviceType then treats every type as unsupported.
        if (devices.length == 0) {
            return null;
        }

        int[] ret = new int[devices.length];
        for (int i = 0; i < devices.length; i++) {
            ret[i] = Integer.parseInt(devices[i]);
        }
        return ret;
    }

    /**
     * Context given to the constructor; device implementations receive this manager and can reach
     * the context through it.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Drops the service reference, every cached device handle and both EMV caches so the next
     * request builds fresh objects. mSystemManager is static, so this also resets it for every
     * manager instance in the process. Callers hold the instance lock.
     */
    private void clearDeviceHandle() {
        mService = null;
        mSystemManager = null;
        mCPosEmvInterface = null;
        mPrinterImpl = null;
        mStripeCardReaderImpl = null;
        mSmartCardReaderImpl = null;
        mContactlessCardReaderImpl = null;
        mPinPadImpl = null;
        mPinPadPluggableImpl = null;
        mLedImpl = null;
        mSerialPortImpl = null;
        mNetImpl = null;
        mFileSystemImpl = null;
        mPassBookPrinterImpl = null;
        mExternalCardReaderImpl = null;
        mCashBoxImpl = null;
        mIdCardReaderImpl = null;
        mFingerPrintImpl = null;
        mBarcodeImpl = null;
        mCameraScanImpl = null;
        mCashBoxBaseImpl = null;
        mSecondaryDisplayImpl = null;
        mBeepImpl = null;
        customerDisplayImpl = null;
        cardReaderImpl = null;
        usbCameraImpl = null;
        m925CPosEmvInterface.clear();
        m925ContactlessCardReaderImpl = null;
        m925PinPadImpl = null;
        m925LedImpl = null;
        mAndroidBeepImpl = null;
        m925BeepImpl = null;
    }

    /**
     * Per-type device caches filled lazily by createDeviceByType; each one stays until
     * clearDeviceHandle runs.
     */
    private PrinterImpl mPrinterImpl;
    private MagStripeCardReaderImpl mStripeCardReaderImpl;
    private SmartCardReaderImpl mSmartCardReaderImpl;
    private ContactlessCardReaderImpl mContactlessCardReaderImpl;
    private PinPadImpl mPinPadImpl;
    /**
     * Separate from mPinPadImpl so the two pin pad types get distinct objects built with their own
     * type.
     */
    private PinPadImpl mPinPadPluggableImpl;
    private LedImpl mLedImpl;
    private SerialPortImpl mSerialPortImpl;
    private NetImpl mNetImpl;
    private FileSystemImpl mFileSystemImpl;
    private PassBookPrinterImpl mPassBookPrinterImpl;
    /**
     * The external card reader uses the magnetic-stripe class but has its own instance created
     * with the external type.
     */
    private MagStripeCardReaderImpl mExternalCardReaderImpl;
    private CashBoxImpl mCashBoxImpl;
    private IDCardReaderImpl mIdCardReaderImpl;
    private FingerPrintImpl mFingerPrintImpl;
    private BarcodeImpl mBarcodeImpl;
    private CameraScanImpl mCameraScanImpl;
    private CashBoxBaseImpl mCashBoxBaseImpl;
    private SecondaryDisplayImpl mSecondaryDisplayImpl;
    private BeepImpl mBeepImpl;
    private CustomerDisplayImpl customerDisplayImpl;
    private CardReaderImpl cardReaderImpl;
    private UsbCameraImpl usbCameraImpl;


    /**
     * Instances for the extended device types and the Android beep, kept apart from the base-type
     * fields so each type gets its own object.
     */
    private ContactlessCardReaderImpl m925ContactlessCardReaderImpl;
    private PinPadImpl m925PinPadImpl;
    private LedImpl m925LedImpl;
    private BeepImpl mAndroidBeepImpl;
    private BeepImpl m925BeepImpl;

    /**
     * Returns the cached object for a device type, creating it on first request with this manager
     * and the type. Called only from getDeviceByType under the instance lock, which keeps the
     * check-then-create steps from racing. Types without a case give null.
     */
    private Device createDeviceByType(int deviceType) {
        switch (deviceType) {
            case Device.TYPE_CONTACTLESSCARDREADER:
                if (mContactlessCardReaderImpl == null)
                    mContactlessCardReaderImpl = new ContactlessCardReaderImpl(this, deviceType);
                return mContactlessCardReaderImpl;

            case Device.TYPE_MAGSTRIPECARDREADER:
                if (mStripeCardReaderImpl == null)
                    mStripeCardReaderImpl = new MagStripeCardReaderImpl(this, deviceType);
                return mStripeCardReaderImpl;

            case Device.TYPE_PRINTER:
                // The printer is the only device built without the type argument.
                if (mPrinterImpl == null)
                    mPrinterImpl = new PrinterImpl(this);
                return mPrinterImpl;

            case Device.TYPE_SMARTCARDREADER:
                if (mSmartCardReaderImpl == null)
                    mSmartCardReaderImpl = new SmartCardReaderImpl(this, deviceType);
                return mSmartCardReaderImpl;

            case Device.TYPE_PINPAD:
                if (mPinPadImpl == null)
                    mPinPadImpl = new PinPadImpl(this, deviceType);
                return mPinPadImpl;

            case Device.TYPE_IDCARDREADER:
                if (mIdCardReaderImpl == null)
                    mIdCardReaderImpl = new IDCardReaderImpl(this, deviceType);
                return mIdCardReaderImpl;

            case Device.TYPE_LED:
                if (mLedImpl == null)
                    mLedImpl = new LedImpl(this, deviceType);
                return mLedImpl;

            case Device.TYPE_SERIALPORT:
                if (mSerialPortImpl == null)
                    mSerialPortImpl = new SerialPortImpl(this, deviceType);
                return mSerialPortImpl;

            case Device.TYPE_NET:
                if (mNetImpl == null)
                    mNetImpl = new NetImpl(this, deviceType);
                return mNetImpl;

            case Device.TYPE_FILESYSTEM:
                if (mFileSystemImpl == null)
                    mFileSystemImpl = new FileSystemImpl(this, deviceType);
                return mFileSystemImpl;

            case Device.TYPE_PASSBOOKPRINTER:
                if (mPassBookPrinterImpl == null)
                    mPassBookPrinterImpl = new PassBookPrinterImpl(this, deviceType);
                return mPassBookPrinterImpl;

            case Device.TYPE_EXTERNALCARDREADER:
                if (mExternalCardReaderImpl == null)
                    mExternalCardReaderImpl = new MagStripeCardReaderImpl(this,deviceType);
                return mExternalCardReaderImpl;

            case Device.TYPE_CASH:
                if (mCashBoxImpl == null)
                    mCashBoxImpl = new CashBoxImpl(this, deviceType);
                return mCashBoxImpl;

            case Device.TYPE_FINGERPRINT:
                if (mFingerPrintImpl == null)
                    mFingerPrintImpl = new FingerPrintImpl(this, deviceType);
                return mFingerPrintImpl;

            case Device.TYPE_BARCODE:
                if (mBarcodeImpl == null)
                    mBarcodeImpl = new BarcodeImpl(this, deviceType);
                return mBarcodeImpl;

            case Device.TYPE_CAMERA_SCAN:
                if (mCameraScanImpl == null)
                    mCameraScanImpl = new CameraScanImpl(this, deviceType);
                return mCameraScanImpl;

            case Device.TYPE_DISPLAY:
                if (mSecondaryDisplayImpl == null)
                    mSecondaryDisplayImpl = new SecondaryDisplayImpl(this, deviceType);
                return mSecondaryDisplayImpl;

            case Device.TYPE_CASH_BASE:
                if (mCashBoxBaseImpl == null)
                    mCashBoxBaseImpl = new CashBoxBaseImpl(this, deviceType);
                return mCashBoxBaseImpl;

            case Device.TYPE_BEEP:
                if (mBeepImpl == null)
                    mBeepImpl = new BeepImpl(this, deviceType);
                return mBeepImpl;
            // Same class as the plain pin pad but a separate cached object, so the two types never
            // share one instance.
            case Device.TYPE_PINPAD_PLUGGABLE:
                if (mPinPadPluggableImpl == null)
                    mPinPadPluggableImpl = new PinPadImpl(this, deviceType);
                return mPinPadPluggableImpl;
            case Device.TYPE_CUTOMER_DISPLAY:
                if (customerDisplayImpl == null)
                    customerDisplayImpl = new CustomerDisplayImpl(this,deviceType);
                return customerDisplayImpl;
            case Device.TYPE_CARDREADER:
                if (cardReaderImpl == null)
                    cardReaderImpl = new CardReaderImpl(this,deviceType);
                return cardReaderImpl;
            case Device.TYPE_USBCAMERA:
                if (usbCameraImpl == null)
                    usbCameraImpl = new UsbCameraImpl(this,deviceType);
                return usbCameraImpl;

            case Device.TYPE_LED_EX:
                if (m925LedImpl == null)
                    m925LedImpl = new LedImpl(this, deviceType);
                return m925LedImpl;

            case Device.TYPE_CONTACTLESSCARDREADER_EX:
                if (m925ContactlessCardReaderImpl == null)
                    m925ContactlessCardReaderImpl = new ContactlessCardReaderImpl(this, deviceType);
                return m925ContactlessCardReaderImpl;

            case Device.TYPE_PINPAD_EX:
                if (m925PinPadImpl == null)
                    m925PinPadImpl = new PinPadImpl(this, deviceType);
                return m925PinPadImpl;

            // Both beep types use BeepImpl; the type passed in keeps the instances apart.
            case Device.TYPE_ANDROIDBEEP:
                if(mAndroidBeepImpl == null) {
                    mAndroidBeepImpl = new BeepImpl(this, deviceType);
                }
                return mAndroidBeepImpl;

            case Device.TYPE_BEEP_EX:
                if(m925BeepImpl == null) {
                    m925BeepImpl = new BeepImpl(this, deviceType);
                }
                return m925BeepImpl;

            default:
                return null;
        }
    }

    /**
     * Returns true at the first rule that grants access: a system property set to "true" allows
     * every type, then the list from setPermEnable, then an Android permission checked per type
     * through PackageManager for this app's package. Unlisted types are refused.
     */
    private boolean checkPermissions(int deviceType) {
        String pkgName = mContext.getPackageName();
        try {
            String perm = getSystemProperty("persist.zt.device.sdk.perm", "false");
            if ("true".equals(perm)) { // property set to true: every device is allowed
                return true;
            }

            // Types listed by setPermEnable skip the Android permission check altogether.
            if (null != mPerm && mPerm.contains(deviceType)) {
                return true;
            }

            PackageManager pm = mContext.getPackageManager();
            switch (deviceType) {
                case Device.TYPE_CONTACTLESSCARDREADER:
                case Device.TYPE_CONTACTLESSCARDREADER_EX:
                    return pm.checkPermission(
                            "android.permission.CLOUDPOS_CONTACTLESS_CARD",
                            pkgName) == PackageManager.PERMISSION_GRANTED;
                case Device.TYPE_MAGSTRIPECARDREADER:
                    return pm.checkPermission(
                            "android.permission.CLOUDPOS_MSR",
                            pkgName) == PackageManager.PERMISSION_GRANTED;
                case Device.TYPE_PRINTER:
                    return pm.checkPermission(
                            "android.permission.CLOUDPOS_PRINTER",
                            pkgName) == PackageManager.PERMISSION_GRANTED;
                case Device.TYPE_SMARTCARDREADER:
                    return pm.checkPermission(
                            "android.permission.CLOUDPOS_SMARTCARD",
                            pkgName) == PackageManager.PERMISSION_GRANTED;
                case Device.TYPE_PINPAD_PLUGGABLE:
                case Device.TYPE_PINPAD:
                case Device.TYPE_PINPAD_EX:
                    // Any one of the five pin permissions is enough; for example, an app holding
                    // only the MAC permission still gets the pin pad object.
                    return pm.checkPermission(
                            "android.permission.CLOUDPOS_PIN_GET_PIN_BLOCK",
                            pkgName) == PackageManager.PERMISSION_GRANTED || pm.checkPermission(
                            "android.permission.CLOUDPOS_PIN_MAC",
                            pkgName) == PackageManager.PERMISSION_GRANTED
                            || pm.checkPermission(
                            "android.permission.CLOUDPOS_PIN_ENCRYPT_DATA",
                            pkgName) == PackageManager.PERMISSION_GRANTED
                            || pm.checkPermission(
                            "android.permission.CLOUDPOS_PIN_UPDATE_USER_KEY",
                            pkgName) == PackageManager.PERMISSION_GRANTED
                            || pm.checkPermission(
                            "android.permission.CLOUDPOS_PIN_UPDATE_MASTER_KEY",
                            pkgName) == PackageManager.PERMISSION_GRANTED;

                case Device.TYPE_IDCARDREADER:
                    return pm.checkPermission(
                            "android.permission.CLOUDPOS_IDCARD",
                            pkgName) == PackageManager.PERMISSION_GRANTED;
                case Device.TYPE_LED:
                case Device.TYPE_LED_EX:
                    return pm.checkPermission(
                            "android.permission.CLOUDPOS_LED",
                            pkgName) == PackageManager.PERMISSION_GRANTED;
                case Device.TYPE_SERIALPORT:
                    return pm.checkPermission(
                            "android.permission.CLOUDPOS_SERIAL",
                            pkgName) == PackageManager.PERMISSION_GRANTED;
                case Device.TYPE_NET:
                    return pm.checkPermission(
                            "android.permission.CLOUDPOS_NET",
                            pkgName) == PackageManager.PERMISSION_GRANTED;
                case Device.TYPE_FILESYSTEM:
                    return pm.checkPermission(
                            "android.permission.CLOUDPOS_FILESYSTEM",
                            pkgName) == PackageManager.PERMISSION_GRANTED;
                case Device.TYPE_PASSBOOKPRINTER:
                    return pm.checkPermission(
                            "android.permission.CLOUDPOS_PASSBOOKPRINTER",
                            pkgName) == PackageManager.PERMISSION_GRANTED;
                case Device.TYPE_EXTERNALCARDREADER:
                    return pm.checkPermission(
                            "android.permission.CLOUDPOS_EXTERNALCARD",
                            pkgName) == PackageManager.PERMISSION_GRANTED;
                case Device.TYPE_CASH:
                    return pm.checkPermission(
                            "android.permission.CLOUDPOS_CASH",
                            pkgName) == PackageManager.PERMISSION_GRANTED;
                case Device.TYPE_FINGERPRINT:
                    return pm.checkPermission(
                            "android.permission.CLOUDPOS_FINGERPRINT",
                            pkgName) == PackageManager.PERMISSION_GRANTED;
                case Device.TYPE_BARCODE:
                // Barcode and camera scanning share the barcode permission.
                case Device.TYPE_CAMERA_SCAN:
                    return pm.checkPermission(
                            "android.permission.CLOUDPOS_BARCODE",
                            pkgName) == PackageManager.PERMISSION_GRANTED;
                case Device.TYPE_CASH_BASE:
                    return pm.checkPermission(
                            "android.permission.CLOUDPOS_CASH_BASE",
                            pkgName) == PackageManager.PERMISSION_GRANTED;

                case Device.TYPE_ANDROIDBEEP:
                case Device.TYPE_BEEP:
                    return pm.checkPermission(
                            "android.permission.CLOUDPOS_BEEP",
                            pkgName) == PackageManager.PERMISSION_GRANTED;

                case Device.TYPE_DISPLAY:
                    return pm.checkPermission(
                            "android.permission.CLOUDPOS_DISPLAY",
                            pkgName) == PackageManager.PERMISSION_GRANTED;
                // These four types need no permission at all.
                case Device.TYPE_CUTOMER_DISPLAY:
                case Device.TYPE_CARDREADER:
                case Device.TYPE_USBCAMERA:
                case Device.TYPE_BEEP_EX:
                    return true;

                default:
                    return false;
            }
        } catch (Exception e) {
            // Any exception denies access; the log line indexes DEVICE_NAME with the raw type.
            SzztDebug.e(TAG, "checkPermissions failed: " + pkgName + ":"
                    + Device.DEVICE_NAME[deviceType] + " " + e.getMessage());
            return false;
        }
    }



    /**
     * Linear search in the list from getSupportedDevicesType, which may be a remote call on each
     * request; a null list means no type is supported.
     */
    public boolean isSupportDeviceType(int deviceType) {

        int[] devices = this.getSupportedDevicesType();
        if (devices == null) {
            return false;
        }

        for (int device : devices) {
            if (device == deviceType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Device[] getDeviceByType(int deviceType) {
        // False until start either finds the system binder or finds the service package installed,
        // so requests before start return null.
        if (!isServiceAppExist) {
            return null;
        }
        // Rejects numbers outside the known type range before DEVICE_NAME is indexed below.
        if (deviceType <= -1
                || deviceType >= Device.TYPE__MAXIMUM) {
            SzztDebug.e(TAG, "No device type :" + deviceType);
            return null;
        }

        if (!isSupportDeviceType(deviceType)) {
            SzztDebug.e(TAG, "Device type not supported:" + deviceType);
            return null;
        }
        // A missing permission throws SecurityException instead of returning null, so callers can
        // tell this apart from an unsupported or disconnected device.
        if (!checkPermissions(deviceType)) {
            String reason = String.format(
                    "Calling pkg:%s has no permission to access device:%s",
                    mContext.getPackageName(), Device.DEVICE_NAME[deviceType]);
            SzztDebug.e(TAG, reason);
            throw new SecurityException(reason);
        }

        /**
         * for save power and time，just create device which will use
         */

        synchronized (DeviceManagerImpl.this) {
            // Checked under the lock because mService can be cleared concurrently by the
            // disconnect and binder-death callbacks.
            if (null == mService) {
                SzztDebug.e(TAG, "Service is not connected");
                return null;
            }

            // The set always receives exactly one element, so the result array has length one;
            // that element is null for a type createDeviceByType does not handle.
            HashSet<Device> devices = new HashSet<Device>();
            devices.add(createDeviceByType(deviceType));

            Device[] retDevices = new Device[devices.size()];
            int i = 0;
            for (Device device : devices) {
                retDevices[i++] = device;
            }
            return retDevices;
        }

    }

    /**
     * Set by checkServerPkgExist, or to true when start finds the service binder directly.
     */
    private boolean isServiceAppExist;

    /**
     * Asks PackageManager for the service package; only NameNotFoundException marks it absent, and
     * the flag is kept for later getDeviceByType calls.
     */
    private boolean checkServerPkgExist() {
        isServiceAppExist = true;
        String targetPkg = "com.calsadex.sdk.device.server";
        try {
            PackageManager pkm = mContext.getPackageManager();
            pkm.getPackageInfo(targetPkg,PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            SzztDebug.e(TAG, "checkServerPkgExist-->" + e.getMessage());
            isServiceAppExist = false;
        }
        return isServiceAppExist;
    }

    /**
     * Looks up a binder registered as "ztsdk" through the hidden android.os.ServiceManager via
     * reflection. Null when nothing is registered, when reflection fails, or when linkToDeath
     * throws because the binder has already died.
     */
    private IDeviceManagerService getService() {
        try {
            Class<?> serviceManagerClass = Class
                    .forName("android.os.ServiceManager");
            Method method = serviceManagerClass.getMethod("getService",
                    String.class);
            IBinder binder = (IBinder) method
                    .invoke(null, "ztsdk");
            if (binder == null) {
                return null;
            }
            // On binder death, handles are dropped and event 1 is sent. This callback runs on a
            // binder thread and takes the instance lock, as onServiceDisconnected does; isConnect is
            // reset before the listener hears, so a listener that starts again leaves it set.
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    synchronized (DeviceManagerImpl.this) {
                        mService = null;
                        clearDeviceHandle();
                        isConnect = false;
                        if (mListener != null) {
                            mListener.serviceEventNotify(DeviceManagerListener.EVENT_SERVICE_DISCONNECTED);
                        }
                    }
                }
            }, 0);
            return IDeviceManagerService.Stub.asInterface(binder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int start(DeviceManagerListener listener) {
        SzztDebug.d(TAG, "start()-----------> listener=" + listener);
        synchronized (DeviceManagerImpl.this) {
            if (mCPosClient == null) {
                mCPosClient = new MyCPosClient();
            }
            // Already connected: the new listener is notified but not stored, so later disconnect
            // events still reach the earlier mListener.
            if (mService != null) {
                if (listener != null) {
                    registerMySelfLocked();
                    listener.serviceEventNotify(DeviceManagerListener.EVENT_SERVICE_CONNECTED);
                }
                return 0;
            }
			// Tries the system-registered binder first, which avoids waiting for an asynchronous
			// bind.
			mService = getService();
            if (mService != null) {
                getSystemManager();
                isConnect = true;
                mListener = listener;
                // The direct binder proves the service exists, so the package check is skipped and
                // getDeviceByType is allowed.
                isServiceAppExist = true;
                if (listener != null) {
                    registerMySelfLocked();
                    listener.serviceEventNotify(DeviceManagerListener.EVENT_SERVICE_CONNECTED);
                }
                // Only logs versions on this path; unlike onServiceConnected, no compatibility
                // check or mismatch event happens here.
                try {
                    SzztDebug.w(TAG, "service version:" + mService.getServerVersion()
                            + " sdk version:" + DeviceManagerImpl.this.getSDKVersion());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return 0;
            }
            if (!checkServerPkgExist()) {
                SzztDebug.e(TAG, "Service APP is not exist!");
                return -1;
            }
            // The listener is stored before binding because onServiceConnected reads it when the
            // connection arrives.
            mListener = listener;
            boolean ret = bindServiceLocked();
            if(!ret) {
                SzztDebug.e(TAG, "Bind Service Error!");
            }
            return ret ? 0 : -1;
        }
    }

    /**
     * Shows a short toast with this manager's context; Toast needs a thread with a Looper.
     */
    private void toastMsg(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Get the IBinder of EMV kernel interface.
     *
     * @return IBinder The IBinder of EMV kernel interface {@link IBinder}.
     */
    public IBinder getEmvKernelInterface() {
        // Fetches the EMV kernel binder from the service on each call; null when disconnected or
        // on any failure.
        try {
            if(null == mService) {
                return null;
            }
            return mService.getEmvKernelInterface();
        } catch (Exception e) {
            SzztDebug.e(TAG, "getEmvKernelInterface error for device");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Get the IBinder of device.
     *
     * @param deviceType type of device.
     * @return IBinder The IBinder of device {@link IBinder}.
     */
    public IBinder getDeviceBinderByType(int deviceType) {
        // Fetches a device's binder from the service on each call; null when disconnected or when
        // the remote call fails.
        try {
            SzztDebug.d(TAG, "deviceType:" + deviceType);
            if(null == mService) {
                return null;
            }

            return mService.getDeviceBinderByType(deviceType);
        } catch (RemoteException e) {
            SzztDebug.e(TAG, "getCposImpl error for device: "
                    + Device.DEVICE_NAME[deviceType] + " " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the printer text encoding from a system property, "gbk" when unset.
     */
    public String isCodePrinter() {
        return getSystemProperty("persist.zt.printer.encode","gbk");
    }

    @Override
    public EmvInterface getEmvInterface() {
        // Lazily creates the default EMV interface under the lock; returns null while disconnected
        // even if an instance had been cached.
        synchronized (DeviceManagerImpl.this) {
            SzztDebug.i(TAG, "getCPosEmvInterface");
            if (mService == null)
                return null;
            if (mCPosEmvInterface == null) {
                mCPosEmvInterface = new EmvInterfaceImpl(this, EmvInterfaceImpl.TYPE_EMV);
            }
            return mCPosEmvInterface;
        }
    }

    @Override
    public EmvInterface getEmvInterface(int type) {
        // One interface per type key, created on first request; for example, two calls with the
        // same type return the same object until disconnect empties the map.
        synchronized (DeviceManagerImpl.this) {
            SzztDebug.i(TAG, "getCPos925EmvInterface");
            if (mService == null)
                return null;
            if (!m925CPosEmvInterface.containsKey(type)) {
                m925CPosEmvInterface.put(type, new EmvInterfaceImpl(this, type));
            }

            return m925CPosEmvInterface.get(type);
        }
    }

    /**
     * Returns the single element from getDeviceByType or null; it still throws SecurityException
     * when permission is missing.
     */
    private Device getDevice(int type) {
        Device[] devices = this.getDeviceByType(type);
        if (devices != null)
            return devices[0];
        return null;
    }

    @Override
    public FileSystem getFileSystem() {
        // The typed getters cast the object cached for their type; a null result passes through
        // the cast as null.
        return (FileSystem) getDevice(Device.TYPE_FILESYSTEM);
    }

    @Override
    public Printer getPrinter() {
        return (Printer) getDevice(Device.TYPE_PRINTER);
    }

    @Override
    public PinPad getPinPad() {
        return (PinPad) getDevice(Device.TYPE_PINPAD);
    }

    @Override
    public SerialPort getSerialPort() {
        return (SerialPort) getDevice(Device.TYPE_SERIALPORT);
    }

    @Override
    public Led getLed() {
        return (Led) getDevice(Device.TYPE_LED);
    }

    @Override
    public Net getNet() {
        return (Net) getDevice(Device.TYPE_NET);
    }

    @Override
    public SmartCardReader getSmartCardReader() {
        // The explicit null check gives the same result as the direct casts in the other getters.
        Device device = getDevice(Device.TYPE_SMARTCARDREADER);
        return device == null ? null : (SmartCardReader) device;
    }

    @Override
    public ContactlessCardReader getContactlessCardReader() {
        Device device = getDevice(Device.TYPE_CONTACTLESSCARDREADER);
        return device == null ? null : (ContactlessCardReader) device;
    }

    @Override
    public MagneticStripeCardReader getMagneticCardReader() {
        Device device = getDevice(Device.TYPE_MAGSTRIPECARDREADER);
        return device == null ? null : (MagneticStripeCardReader) device;
    }

    @Override
    public Barcode getBarcode() {
        return (Barcode) getDevice(Device.TYPE_BARCODE);
    }

    /**
     * Static, so one system manager is shared by every manager instance in the process and any of
     * them can reset it through clearDeviceHandle.
     */
    private static SystemManager mSystemManager = null;

    @Override
    public SystemManager getSystemManager() {
        SzztDebug.d(TAG,
                "getSystemManager " + mSystemManager);
        if (mSystemManager == null) {
            mSystemManager = SystemManager.getInstance(mContext, mService);
        }
        return mSystemManager;
    }

    /**
     * Get Hardware Secutiry Manager.
     *
     * @return the instance of {@link HwSecurityManager}
     */
    @Override
    public HwSecurityManager getHwSecurityManager() {
        // Ensures the system manager exists before delegating; returns null only if getInstance
        // yields null.
        getSystemManager();
        if(mSystemManager == null) {
            return null;
        }
        return mSystemManager.getHwSecurityManager();
    }

    /**
     * Get Net Manager.
     *
     * @return the instance of {@link NetManager}
     */
    @Override
    public NetManager getNetworkManager() {
        // Same delegation to the system manager, returning its network manager.
        getSystemManager();
        if(mSystemManager == null) {
            return null;
        }
        return mSystemManager.getNetManager();
    }

    /**
     * Check whether device manager is connected.
     *
     * @return <b>true</b> if device manager service connected,<br>
     * <b>false</b> if not<br>.
     */
    @Override
    public boolean isDeviceManagerConnetcted() {
        // True after each successful connection; false once the service is lost or stop runs.
        return this.isConnect;
    }

    @Override
    public void setPermEnable(int[] perm) {
        if (null != perm) {
            mPerm = new ArrayList<Integer>();
            for (int i: perm) {
                mPerm.add(i);
            }
        }
    }

    @Override
    public HwSecurityManagerV2 getHwSecurityManagerV2() {
        // Same delegation to the system manager, returning the version-2 security manager.
        getSystemManager();
        if(mSystemManager == null) {
            return null;
        }
        return mSystemManager.getHwSecurityManagerV2();
    }


    /**
     * 清除k21的防御状态.
     *
     * @return -1 未连接服务
     */
    @Override
    public int clearDefenderStatus() {
        // Returns the service's result, or -1 when disconnected or when the remote call fails.
        if (null != mService) {
            try {
                if(mService == null) {
                    return -1;
                }
                return mService.clearDefenderStatus();
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        }

        return -1;
    }


    @Override
    public int set_k21_log_config(int config) {
        // Passes the config value through; -1 when disconnected or when the remote call fails.
        if (null != mService) {
            try {
                return mService.setK21LogConfig(config);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    @Override
    public Boolean writeAppsLog(String packageName, String msg) {
        // Forwards the package name and message to the service; false when disconnected or when
        // the remote call fails.
        if (null != mService) {
            try {
                return mService.writeAppsLog(packageName, msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public DeviceInfoManager getDeviceInfoManager() {
        // Same delegation to the system manager, returning its device-info manager.
        getSystemManager();
        if (mSystemManager == null) {
            return null;
        }

        return mSystemManager.getDeviceInfoManager();
    }


}
