/*
 * Wraps a remote IRSAManager service to generate RSA keys in indexed slots, import and read back
 * public keys in a packed byte layout, and run public or private key calculations on data. Each
 * method checks the service reference first, and when it is null or a RemoteException is caught,
 * it returns -1 or null instead of throwing. importPublicKey writes the layout that getPublicKey
 * parses: a 4-byte little-endian modulus length, the modulus, and the exponent right-aligned at
 * the buffer's end. Both public key operations first copy the stored key into slot 0xFF, so they
 * share and overwrite that slot.
 */
package com.calsadex.sdk.system;

import android.content.Context;
import android.os.RemoteException;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.system.aidl.IRSAManager;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

public class RSAManager {

    /**
     * Key type code passed as the type argument to hsm_genkey and hsm_import_publickey.
     */
    public final static int RSA = 11;

    private static String TAG = RSAManager.class.getSimpleName() + "__SDK:";
    private IRSAManager mIRSAManager;

    public RSAManager(IRSAManager irsaManager, Context context) {
        mIRSAManager = irsaManager;
    }

    /**
     * Generation of RSA Key
     *
     * @param keyIndex    Index of RSA Key
     * @param nModulusLen Modulus Length of RSA Key
     * @return   the result of the service call ---- if it works
     *           -1  ----  if it can not work
     */
    public int genKey(int keyIndex, int nModulusLen) {
        // Stays -1 when the service reference is null or the remote call throws; otherwise it
        // holds whatever code the service returns.
        int ret = -1;
        if (mIRSAManager != null) {
            try {
                ret = mIRSAManager.hsm_genkey(keyIndex, RSA, nModulusLen);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public int importPublicKey(int keyIndex, RSAPublicKey key) {
        byte[] rawModulus = key.getModulus().toByteArray();
        byte[] m = null;
        // BigInteger.toByteArray adds a leading zero sign byte when the top bit of the modulus is
        // set, so a 2048-bit modulus comes out as 257 bytes and is trimmed here to 256.
        if(rawModulus[0] == 0) {
            m = new byte[rawModulus.length - 1];
            System.arraycopy(rawModulus, 1, m, 0, m.length);
        } else {
            m = rawModulus;
        }
        // The exponent keeps its minimal two's-complement form; 65537 gives the 3 bytes 01 00 01.
        byte[] e = key.getPublicExponent().toByteArray();

        // The modulus must fit before the exponent's bytes: for a 2048-bit key, the length takes
        // bytes 0 to 3, the modulus 4 to 259, and 65537 lands in 261 to 263.
        byte[] data = new byte[264];
        int index = 0;
        // The length is stored least significant byte first, so 256 is written as 00 01 00 00.
        data[index++] = (byte) (m.length & 0xFF);
        data[index++] = (byte) ((m.length >> 8) & 0xFF);
        data[index++] = (byte) ((m.length >> 16) & 0xFF);
        data[index++] = (byte) ((m.length >> 24) & 0xFF);
        System.arraycopy(m, 0, data, index, m.length);
        // Right-aligning the exponent lets the reader take it from the last bytes without knowing
        // its length.
        System.arraycopy(e, 0, data, data.length - e.length, e.length);

        int ret = -1;
        if (mIRSAManager != null) {
            try {
                ret = mIRSAManager.hsm_import_publickey(keyIndex, RSA, data);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    public RSAPublicKey getPublicKey(int index) {
        RSAPublicKey rsaPublicKey = null;
        if (mIRSAManager != null) {
            try {
                byte[] data = mIRSAManager.hsm_get_publickey(index);
                if (data != null) {
                    // Decodes the little-endian length prefix written by importPublicKey, for
                    // example 00 01 00 00 gives 256.
                    int dataLen = ((data[0] & 0xFF) + ((data[1] & 0xFF) * 0x100) + ((data[2] & 0xFF) * 0x100 * 0x100) + ((data[3] & 0xFF) * 0x100 * 0x100 * 0x100));
                    byte[] mByte = new byte[dataLen];

                    // A length of zero, or one larger than the bytes after the prefix, counts as a
                    // parse failure and returns null.
                    if (dataLen <= data.length - 4 && dataLen > 0) {
                        System.arraycopy(data, 4, mByte, 0, dataLen);
                    } else {
                        SzztDebug.e(TAG, "parse public key data error");
                        return rsaPublicKey;
                    }

                    // the modulus is stored as unsigned bytes
                    BigInteger m = new BigInteger(1, mByte);
                    byte[] exponentByte = new byte[4];
                    // Only the last 4 bytes are taken as the exponent; the zero padding before a
                    // short exponent such as 01 00 01 leaves the value 65537.
                    System.arraycopy(data, data.length - 4, exponentByte, 0, 4);
                    BigInteger exponent = new BigInteger(exponentByte);
                    RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, exponent);
                    KeyFactory keyFactory;
                    keyFactory = KeyFactory.getInstance("RSA");
                    rsaPublicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
                } else {
                    SzztDebug.e(TAG, "get public key data error");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        }
        return rsaPublicKey;
    }
    /**
     * Calculation using Public Key
     *
     * @param keyIndex The Major Index of RSA key
     * @param in       Input data
     * @return output data, null if it can not work
     */
    public byte[] encryptByPublicKey(int keyIndex, byte[] in) {
        byte[] out = null;
        if (mIRSAManager != null) {
            try {
                byte[] keyRes = mIRSAManager.hsm_get_publickey(keyIndex);
                if (keyRes == null || keyRes.length <= 0) {
                    SzztDebug.e(TAG, "key is not exist");
                    return out;
                }
                // The raw bytes returned for keyIndex are re-imported into slot 0xFF, and the
                // calculation then runs on that slot, replacing whatever 0xFF held before; a
                // negative import result ends the call with null.
                int res = mIRSAManager.hsm_import_publickey(0xFF, RSA, keyRes);
                if (res < 0) {
                    return out;
                }
                out = mIRSAManager.hsm_calc_use_publickey(0xFF, in, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    /**
     * Makes the same service calls with the same arguments as encryptByPublicKey, including the
     * trailing 0, so both return the same output for the same input.
     */
    public byte[] decryptByPublicKey(int keyIndex, byte[] in) {
        byte[] out = null;
        if (mIRSAManager != null) {
            try {
                byte[] keyRes = mIRSAManager.hsm_get_publickey(keyIndex);
                if (keyRes == null || keyRes.length <= 0) {
                    SzztDebug.e(TAG, "key is not exist");
                    return out;
                }
                int res = mIRSAManager.hsm_import_publickey(0xFF, RSA, keyRes);
                if (res < 0) {
                    return out;
                }
                out = mIRSAManager.hsm_calc_use_publickey(0xFF, in, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    /**
     * Encrypt Data With Private Key
     *
     * @param keyIndex The Major Index of Private RSA Key
     * @param in     Input Data
     * @return  output data ---- if it works successfully
     *           null  ----  if it can not work
     */
    public byte[] encryptByPrivateKey(int keyIndex, byte[] in) {
        byte[] out = null;
        if (mIRSAManager != null) {
            try {
                out = mIRSAManager.hsm_calc_use_privatekey(keyIndex, in, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    /**
     * Identical to encryptByPrivateKey, including the trailing 0 passed to
     * hsm_calc_use_privatekey.
     */
    public byte[] decryptByPrivateKey(int keyIndex, byte[] in) {
        byte[] out = null;
        if (mIRSAManager != null) {
            try {
                out = mIRSAManager.hsm_calc_use_privatekey(keyIndex, in, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return out;
    }
}
