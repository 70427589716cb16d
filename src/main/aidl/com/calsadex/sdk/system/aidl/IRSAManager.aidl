// RSA key manager: the calls RSAManager makes on it.
package com.calsadex.sdk.system.aidl;

interface IRSAManager {
    int hsm_genkey(int keyIndex, int keyType, int nModulusLen);
    int hsm_import_publickey(int keyIndex, int keyType, in byte[] data);
    byte[] hsm_get_publickey(int keyIndex);
    byte[] hsm_calc_use_publickey(int keyIndex, in byte[] data, int flag);
    byte[] hsm_calc_use_privatekey(int keyIndex, in byte[] data, int flag);
}
