package com.calsadex.sdk.device.barcode;

import android.os.Bundle;

import com.calsadex.sdk.device.Device;

/**
 * Camera barcode scanner. setConfig reads a Bundle keyed by the BARCODE_ constants, and results
 * come back through CameraListener or CameraListenerV2.
 */
public abstract class CameraScan extends Device{

    /**
     * Extra name to open camera - camera type
     */
    public static final String BARCODE_CAMERA_TYPE = "type";

    /**
     * Extra name to open camera - camera beep
     */
    public static final String BARCODE_BEEP = "beep";

    /**
     * Extra name to open camera - scan view title
     */
    public static final String BARCODE_TITLE = "title";

    /**
     * Extra name to open camera - light mode
     */
    public static final String BARCODE_FLASH = "flash";

    /**
     * As with the other keys, the string literal is the contract, so changing it breaks callers
     * that pass the old literal.
     */
    public static final String BARCODE_VIEWTYPE = "viewType";

    public CameraScan() {
        mType = TYPE_CAMERA_SCAN;
    }

    public static class CarmeraType {
        public static final int TYPE_BACK_FACING = 1;
        public static final int TYPE_FRONT_FACING = 2;
    }

    public interface CameraListener {
        /**
         * @param result return value
         * @param data   return data
         */
        void onNotify(int result, byte[] data);
    }

    /**
     * @param config config for camera, keyed by
     *              BARCODE_CAMERA_TYPE, BARCODE_FLASH, BARCODE_BEEP,
     *              BARCODE_VIEWTYPE and BARCODE_TITLE
     */
    public abstract void setConfig(Bundle config);

    /**
     * @param timeout scan time out.
     * @param listener CameraListener listener for camera scan callback
     */
    public abstract void scan(int timeout, CameraListener listener);

    /**
     * cancel scan.
     */
    public abstract void cancle();

    /**
     * Same callback shape as CameraListener, but the data arrives as a Bundle.
     */
    public interface CameraListenerV2 {
        /**
         * @param result return value
         * @param data   return data
         */
        void onNotify(int result, Bundle data);
    }

    /**
     * Passing a null listener needs a cast, since both scan overloads take a reference type in
     * that position.
     */
    public abstract void scan(int timeout, CameraListenerV2 listener);
}
