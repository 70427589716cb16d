// Print listener: the app implements it and PrinterImpl passes it to IPrinter.start.
package com.calsadex.sdk.device.aidl;

interface IPrinterListener {
}
