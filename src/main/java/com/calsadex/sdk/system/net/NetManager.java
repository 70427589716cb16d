/*
 * Wraps a remote network service (INetManager) so callers can control ethernet, static IP, DNS and
 * APN settings without handling its exceptions. Every public method follows one pattern: with no
 * service object it returns a failure value (-1, false or null), otherwise it forwards the
 * arguments and turns any thrown Exception into that same value. Only setConnectionType checks its
 * argument locally, and only setDefaultApn reshapes its input, building a delimited string from
 * the SIM operator code before forwarding. The methods read only the objects set in the
 * constructor and need no call order.
 */
package com.calsadex.sdk.system.net;

import android.content.ContentValues;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.system.aidl.INetManager;

public class NetManager {
    
    /**
     * Values accepted by setConnectionType; anything else is rejected before reaching the service.
     */
    public static final int ETHERNET_TYPE_DHCP      = 0;
    public static final int ETHERNET_TYPE_STATIC    = 1;
    
    /**
     * Remote service that every method delegates to; when null, each method returns its failure
     * value instead of throwing.
     */
    private INetManager mINetManager;

    private Context mContext;
    private TelephonyManager mTelephonyManager;
    
    /**
     * Neither argument is checked: a null service makes every call fail softly, and a null
     * TelephonyManager only affects setDefaultApn.
     */
    public NetManager( INetManager netManager, 
                       TelephonyManager telephonyManager) {
        mINetManager = netManager;
        mTelephonyManager = telephonyManager;
    }
    
    /**
     * Returns the service's result code, or -1 when there is no service or the call throws, so a
     * -1 from the service cannot be told apart from a local failure.
     */
    public int setEthernetEnable(boolean enable) {
        
        int ret = -1;
        
        if(mINetManager == null)
            return -1;
        
        try {
            ret = mINetManager.setEthernetEnable(enable);
        } catch(Exception e) {
            ret = -1;
        }
        
        return ret;
      
    }
    
    
    public int setConnectionType(int DHCP_OR_IP) {
        
        int ret = -1;
        
        if(mINetManager == null)
            return -1;
        
        // For example, passing 2 returns -1 without contacting the service.
        if(DHCP_OR_IP != ETHERNET_TYPE_DHCP && DHCP_OR_IP != ETHERNET_TYPE_STATIC)
            return -1;
        
        try {
            ret = mINetManager.setConnectionType(DHCP_OR_IP);
        } catch(Exception e) {
            ret = -1;
        }
        
        return ret;
    }
    
    
    /**
     * The string is passed on unchecked here, as are the mask, gateway and DNS strings in the next
     * three methods.
     */
    public int setStaticIpAddress(String ipAdd) {
        
        int ret = -1;
        
        if(mINetManager == null)
            return -1;
        
        try {
            ret = mINetManager.setStaticIpAddress(ipAdd);
        } catch(Exception e) {
            ret = -1;
        }
        
        return ret;
        
    }
    
    public int setSubNetMask(String subNetMask) {
        
        int ret = -1;
        
        if(mINetManager == null)
            return -1;
        
        try {
            ret = mINetManager.setSubNetMask(subNetMask);
        } catch(Exception e) {
            ret = -1;
        }
        
        return ret;
        
    }
    
    public int setGatewayAddress(String gateWayAdd) {
        
        int ret = -1;
        
        if(mINetManager == null)
            return -1;
        
        try {
            ret = mINetManager.setGatewayAddress(gateWayAdd);
        } catch(Exception e) {
            ret = -1;
        }
        
        return ret;
        
    }
    
    public int setDNSAddress(String dnsAdd) {
        
        int ret = -1;
        
        if(mINetManager == null)
            return -1;
        
        try {
            ret = mINetManager.setDNSAddress(dnsAdd);
        } catch(Exception e) {
            ret = -1;
        }
        
        return ret;
        
    }
    
    /**
     * Forwards to the service's setApn, not its setApnConnect; false covers both a missing service
     * and a thrown exception.
     */
    public boolean setApnConnect(ContentValues values) {
        
        if(mINetManager == null)
            return false;
        
        try {
            return mINetManager.setApn(values);
        } catch(Exception e) {
            return false;
        }
    }
    
    /**
     * A null apnName is not rejected; string concatenation writes it as the text "null".
     */
    public boolean setDefaultApn(String apnName) {
        
        boolean ret = false;
        
        String simOperator  = null;
        
        if(mINetManager == null)
            return false;
        
        try {
            // A null TelephonyManager, a null operator or one shorter than three characters throws
            // here and is caught, so the method returns false.
            simOperator = mTelephonyManager.getSimOperator();
            Log.e("NET","simOperator-->" + simOperator);
            
            // "1&&&&<apn>&&&&<mcc>&&&&<mnc>"
            String temp = "1&&&&";
            temp += apnName + "&&&&";
            // getSimOperator gives MCC followed by the two- or three-digit MNC, e.g. "46001" with
            // name "cmnet" yields "1&&&&cmnet&&&&460&&&&01".
            temp += simOperator.substring(0, 3) + "&&&&";
            temp += simOperator.substring(3);
            Log.e("NET", temp);
            // The built string reaches the service only here, so if getSimOperator or substring
            // threw above, the service is never called.
            ret = mINetManager.setApnConnect(temp);
        } catch(Exception e) {
            ret = false;
        }
        
        return ret;
    }
    
    /**
     * A null result means either no service or a failed call, and it may also come back as null
     * from the service itself.
     */
    public String getStaticIp() {
        String ret = null;
        
        if(mINetManager == null)
            return null;
        
        try {
            ret = mINetManager.getStaticIp();
        } catch(Exception e) {
            ret = null;
        }
        
        return ret;
        
    }
    
    public int setDataNetworkPassageway(int passageway, boolean isDownOtherNetCards) {
        int ret = -1;
        
        if(mINetManager == null)
            return ret;
        
        try {
            // If the call throws, ret keeps its initial -1, so the catch logs the message through
            // SzztDebug and returns -1.
            ret = mINetManager.setDataNetworkPassageway(passageway, isDownOtherNetCards);
            return ret;
        } catch (Exception e) {
            SzztDebug.e("NET", "setDataNetworkPassageway failed:" + e.getMessage());
            
            return ret;
        }
    }
    
    public int deleteAPN(int id) {
        int ret = -1;
        
        if(mINetManager == null)
            return ret;
        
        try {
            ret = mINetManager.deleteAPN(id);
            return ret;
        } catch (Exception e) {
            SzztDebug.e("NET", "deleteAPN failed:" + e.getMessage());
            
            return ret;
        }
    }
    
    /**
     * Unlike the other methods, this one also prints the stack trace when the call fails.
     */
    public int insertAPN(ContentValues values) {
        int ret = -1;
        
        if(mINetManager == null)
            return ret;
        
        try {
            ret = mINetManager.insertAPN(values);
            return ret;
        } catch (Exception e) {
            SzztDebug.e("NET", "insertAPN failed:" + e.getMessage());
            e.printStackTrace();
            return ret;
        }
    }
    
    /**
     * Differs from setDefaultApn(String) only in letter case: this one selects an APN by id, while
     * that one builds an operator string from the SIM.
     */
    public int setDefaultAPN(int id) {
        int ret = -1;
        
        if(mINetManager == null) {
            SzztDebug.e("NET", "mINetManager null");
            return ret;
        }
        
        try {
            ret = mINetManager.setDefaultAPN(id);
            return ret;
        } catch (Exception e) {
            SzztDebug.e("NET", "setDefaultAPN failed:" + e.getMessage());
            
            return ret;
        }
    }
    
    /**
     * Returns the service's id array for the given APN name, or null when there is no service or
     * the call throws, so callers must null-check before indexing.
     */
    public int[] getAPNID(String APN) {
        int[] ret = null;
        
        if(mINetManager == null) {
            SzztDebug.e("NET", "mINetManager null");
            return ret;
        }
        
        try {
            ret = mINetManager.getAPNID(APN);
            return ret;
        } catch (Exception e) {
            SzztDebug.e("NET", "getAPNID failed:" + e.getMessage());
            
            return ret;
        }
    }
    
    /**
     * The ContentValues come straight from the service; null means there is no service or the call
     * failed.
     */
    public ContentValues getDefaultApn() {
        ContentValues ret = null;
        
        if(mINetManager == null) {
            SzztDebug.e("NET", "mINetManager null");
            return ret;
        }
        
        try {
            ret = mINetManager.getDefaultApn();
            return ret;
        } catch (Exception e) {
            SzztDebug.e("NET", "getDefaultApn failed:" + e.getMessage());
            
            return ret;
        }
    }
    
}
