// Card notification that MagStripeCardReaderImpl passes to IExternalCardReader.open.
package com.calsadex.sdk.device.aidl;

interface IExternalCardReaderListener {
    int externalCardNotify();
}
