// File system device service, as FileSystemImpl calls it.
package com.calsadex.sdk.device.aidl;

interface IFileSystemWrapper {
    int file_open(in byte[] filename, int mode);
    int file_close(int handle);
    int file_write(int handle, in byte[] buffer, int bufferLen);
    int file_reader(int handle, out byte[] buffer, int bufferLen);
    String file_write_local(String data);
}
