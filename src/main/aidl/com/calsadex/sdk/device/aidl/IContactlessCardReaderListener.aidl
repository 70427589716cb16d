// Card event callback that ContactlessCardReaderImpl passes to IContactlessCardReader.open.
package com.calsadex.sdk.device.aidl;

interface IContactlessCardReaderListener {
    int contactlessCardNotify(int nEvent, in byte[] byAtrBytes);
}
