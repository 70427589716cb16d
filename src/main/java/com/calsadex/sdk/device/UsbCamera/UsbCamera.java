package com.calsadex.sdk.device.UsbCamera;

import android.os.Bundle;
import android.view.Surface;

import com.calsadex.sdk.device.Device;

/**
 * Abstract USB camera device. The four codes below are the type values that
 * UsbCameraListener.onResult reports.
 */
public abstract class UsbCamera extends Device{
    public static int USBCAMERA_OPEN_SUCCESS = 10;
    public static int USBCAMERA_CLOSE_SUCCESS = 11;
    public static int USBCAMERA_STARTPREVIEW_SUCCESS = 20;
    public static int USBCAMERA_STOPPREVIEW_SUCCESS = 21;


    public UsbCamera() {
        mType = TYPE_USBCAMERA;
    }

    public interface UsbCameraListener{
        /**
         * @param type  operation type
         *              { USBCAMERA_OPEN_SUCCESS = 10;
         *                USBCAMERA_CLOSE_SUCCESS = 11;
         *                USBCAMERA_STARTPREVIEW_SUCCESS = 20;
         *                USBCAMERA_STOPPREVIEW_SUCCESS = 21}
         * @param data   result data
         */
        public void onResult(int type, byte[] data);

        /**
         * @param data image data
         *
         */
        public void onFrame(byte[] data);
    }

    /**
     * @param index Camera index
     * @param listener UsbCameraListener listener for callback
     */
    public abstract int open(int index, UsbCameraListener listener);

    /**
     * Redeclared abstract, so every concrete subclass must implement close even if Device has a
     * body.
     */
    @Override
    public abstract int close();

    /**
     * @param surface surface to preview
     */
    public abstract int startPreview(Surface surface);

    public abstract int stopPreview();

    /**
     * @param config config for UsbCamera
     */

    public abstract int setConfig(Bundle config);
}
