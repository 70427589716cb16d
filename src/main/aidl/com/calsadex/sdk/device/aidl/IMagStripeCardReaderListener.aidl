// Card notification that MagStripeCardReaderImpl passes to IMagneticStripeCardReader.open.
package com.calsadex.sdk.device.aidl;

interface IMagStripeCardReaderListener {
    int magStripeCardNotify();
}
