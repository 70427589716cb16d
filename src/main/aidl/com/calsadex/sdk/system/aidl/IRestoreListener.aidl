// App-implemented restore callback; SystemManager calls onRestoreNotify on it.
package com.calsadex.sdk.system.aidl;

interface IRestoreListener {
    void onRestoreNotify(int result);
}
