package com.calsadex.sdk.device.finger;

import android.graphics.Bitmap;

import com.calsadex.sdk.device.Device;

/**
 * Fingerprint device contract. Subclasses talk to the sensor, and the listener passed to open
 * receives its events.
 */
public abstract class FingerPrint extends Device {
    public FingerPrint() {
        super();
        mType = TYPE_FINGERPRINT;
    }

    /**
     * Fingerprint return status code
     *
     */
    public static class FingerStatusCode {
        /** status is ok */
        public static final int PT_STATUS_OK = 0x00;
    }

    /**
     * Fingerprint image class
     *
     */
    public static class FingerImage {
        /**
         * These fields are public and mutable, and nothing copies the array, so the producer and
         * the caller share the same buffer.
         */
        public byte[] mImgData;
        /**
         * Holds the decoded image, kept beside the raw bytes in mImgData.
         */
        public Bitmap mBitmap;
    }

    /**
     * Callback for fingerprint device events
     *
     */
    public interface FingerPrintListener{
        /**
         * The type, msgId and msg values come straight from the device, and their meaning is set
         * by the implementation.
         */
        void onFingerPrintCallback(int type, int msgId, String msg);
    }
    /**
     * Getting SensorType Types
     *
     * @param sensorType SensorType
     * @return 0：Successfully 	-1：Failure
     */
    public abstract int getSensorType(int []sensorType);

    /**
     * Open fingerprint device
     *
     * @param autoLink Whether to establish a connection automatically (0: No, other values: Yes)
     * @param serialName Serial device file
     * @return int
     */
    public abstract int open(int autoLink, String level, String serialName, FingerPrintListener listener);

    /**
     * Close fingerprint device
     *
     * @return int
     */
    @Override
    public abstract int close();

    /**
     * Collecting fingerprints, a process of collecting three fingerprints from the same finger, has a period of about 1s between times
     *
     * @param fingerMask The fingers used to store fingerprints
     * @param timeout Receive a timeout, set in milliseconds
     * @return int
     */
    abstract public int enroll(int fingerMask, long timeout);


    /**
     * Get camera images
     *
     * @param timeout Receive a timeout, set in milliseconds
     * @param flage 0:media,  other:surface
     * @return FingerImage
     */
    abstract public FingerImage getImage(long timeout, int flage);

    /**
     * Get SN
     *
     * @return byte[]
     */
    abstract public byte[] getSN();


    /**
     * Get the next Id for storing fingerprints
     *
     * @return int
     */
    abstract public int getNextId();

    /**
     * Delete a fingerprint
     *
     * @param id Fingerprint to be deleted
     * @return int
     */
    abstract public int deleteFinger(int id);


    /**
     * Delete all stored fingerprints
     *
     * @return int
     */
    abstract public int deleteAllFingers();

    /**
     * Get all fingerprints storage
     *
     * @return int
     */
    abstract public int getAllFingers();

    /**
     * Get character file data
     *
     * @param type0 0x01:2048   0x02:4096
     * @param render 0：use       Other: don't use
     * @param photo 0：use       Other: don't use
     * @param imgType 0: Random 1:Visible light 2:infrared light
     * @return byte[]
     */
    abstract public byte[] getFingerTemplate(int type0, int render, int photo, int imgType);


    /**
     * Stored characters data to InStore feature id (data length 256 or 512)
     *
     * @param InStore Storage unit
     * @param featureId Storage id
     * @return int
     */
    abstract public int storeFinger(byte[] InStore, int featureId);

    /**
     * Load finger data from featureId
     *  @param featureId recording Id
     * @return byte[]
     */
    abstract public byte[] loadFinger(int featureId);

    /**
     * Match two sets of feature data
     *
     * @param featureData1  featureData1
     * @param featureData2  featureData2
     * @return int
     */
    abstract public int match(byte[] featureData1, byte[] featureData2);

    /**
     * Verification of a fingerprint against a fingerprint stored
     *
     * @param featureId Characteristic data id
     * @param timeout the time to wait
     * @return int
     */
    abstract public int verify(int featureId, int timeout);

    /**
     * Get the image x-png from CMOS
     *
     * @param timeout Receive a timeout, set in milliseconds
     * @return byte[]
     */
    abstract public byte[] getCapture(long timeout);

    /**
     * Error code to error information
     *
     * @param code errorCode
     * @return String
     */
    abstract public String getCodeMessage(int code);



    /**
     *Verify the fingerprint characteristics of the template
     *
     * @param timeout Receive a timeout, set in milliseconds
     * @return int
     */
    abstract public int verifyAll(int timeout);

}
