// Serial port device service, as SerialPortImpl calls it.
package com.calsadex.sdk.device.aidl;

interface ISerialPort {
    int serial_open(int inx);
    int serial_close(int inx);
    int serial_recv(int inx, out byte[] pDataBuffer, int nDataLength, int nTimeout_MS);
    int serial_send(int inx, in byte[] pDataBuffer, int nDataLength);
    int set_options(int inx, int tBoud, int tDataBit, int tStopBit, int tParity);
    int open(String port, int inx);
    int cancel(int inx);
}
