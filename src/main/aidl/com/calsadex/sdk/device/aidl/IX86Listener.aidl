// Cash box status callback, implemented by CashBoxImpl.
package com.calsadex.sdk.device.aidl;

interface IX86Listener {
    void onGetStatus(int hwStatus, int adv_status, int audio_status, int cashout_status);
}
