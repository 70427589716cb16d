// Listener that the app hands to IEPP.init; the SDK calls no method on it.
package com.calsadex.sdk.device.aidl;

interface IEPPListener {
}
