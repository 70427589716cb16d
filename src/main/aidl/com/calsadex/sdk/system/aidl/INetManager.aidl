// Network manager: the calls NetManager makes on it.
package com.calsadex.sdk.system.aidl;

import android.content.ContentValues;

interface INetManager {
    int setEthernetEnable(boolean enable);
    int setConnectionType(int type);
    int setStaticIpAddress(String ipAdd);
    int setSubNetMask(String subNetMask);
    int setGatewayAddress(String gateWayAdd);
    int setDNSAddress(String dnsAdd);
    boolean setApn(in ContentValues values);
    boolean setApnConnect(String apn);
    String getStaticIp();
    int setDataNetworkPassageway(int passageway, boolean isDownOtherNetCards);
    int deleteAPN(int id);
    int insertAPN(in ContentValues values);
    int setDefaultAPN(int id);
    int[] getAPNID(String apn);
    ContentValues getDefaultApn();
}
