// Network communication device service, as NetImpl calls it.
package com.calsadex.sdk.device.aidl;

interface INetWrapper {
    int api_NetOpen(int tCommType);
    int api_NetClose();
    int api_NetSetOpt(int tOption, in byte[] pVal, int tValSize);
    int api_NetGetOpt(int tOption, out byte[] pVal, int tValSize);
    int api_NetConnect(in byte[] ip, int tPort, int tTimeOutMs);
    int api_NetSend(in byte[] pSendBuf, int tSendLen, int tTimeOutMs);
    int api_NetRecv(out byte[] pRecvBuf, int tRecvLen, int tTimeOutMs);
    int api_NetDisConnect(int tTimeOutMs);
    int api_NetEvent(int pRet);
    int api_ApnDefault(String apn);
}
