// Built-in magnetic stripe reader (type 1), as MagStripeCardReaderImpl calls it.
package com.calsadex.sdk.device.aidl;

import com.calsadex.sdk.device.aidl.IMagStripeCardReaderListener;
import com.calsadex.sdk.device.aidl.IOnMagneticStripeListener;

interface IMagneticStripeCardReader {
    int open(IMagStripeCardReaderListener listener);
    int close();
    int get_track_data(int nTrackIndex, out byte[] nData);
    int waitForCard(int nWaitMs);
    int get_track_data_length(int nTrackIndex);
    int get_track_error(int nTrackIndex);
    void set_check_lrc(int isCheckLrc);
    void cancel();
    void listenForCard(int nWaitMs, IOnMagneticStripeListener listener);
}
