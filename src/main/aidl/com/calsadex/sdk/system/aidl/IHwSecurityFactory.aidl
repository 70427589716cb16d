// Hardware security factory: the calls HwSecurityFactory makes on it.
package com.calsadex.sdk.system.aidl;

interface IHwSecurityFactory {
    int hsm_genkey(int index, int keytype, int bit);
    int hsm_import_privatekey(int index, int keytype, in byte[] privatekey);
    int hsm_import_publickey(int index, int keytype, in byte[] publickey);
    byte[] hsm_get_publickey(int index, int keyType);
    byte[] hsm_calc_use_publickey(int index, int keyType, in byte[] src, int src_len);
    byte[] hsm_calc_use_privatekey(int index, int keyType, in byte[] src, int src_len);
    byte[] hsm_calc_hash(int idx, in byte[] src, int type);
    byte[] sign(int index, int keyType, in byte[] msg);
    boolean verify(int index, int keyType, in byte[] msg, in byte[] sign);
}
