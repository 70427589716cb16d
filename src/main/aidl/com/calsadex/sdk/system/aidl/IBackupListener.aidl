// App-implemented backup callback; SystemManager calls onBackupNotify on it.
package com.calsadex.sdk.system.aidl;

interface IBackupListener {
    void onBackupNotify(int result);
}
