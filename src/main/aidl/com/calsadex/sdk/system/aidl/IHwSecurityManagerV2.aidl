// Hardware security manager V2: the calls HwSecurityManagerV2 makes on it.
package com.calsadex.sdk.system.aidl;

interface IHwSecurityManagerV2 {
    int hsm_select(int vessle);
    int hsm_genkey(int index, int keytype, int bit);
    int hsm_import_privatekey(int index, int keytype, in byte[] privatekey);
    int hsm_import_publickey(int index, int keytype, in byte[] publickey);
    byte[] hsm_get_publickey(int index);
    byte[] hsm_calc_use_publickey(int index, in byte[] src, int src_len);
    byte[] hsm_calc_use_privatekey(int index, in byte[] src, int src_len);
    int hsm_import_secretkey(int index, int algtype, in byte[] key, int keylen);
    byte[] hsm_calc_use_secretkey(int index, in byte[] args, int method);
    byte[] hsm_calc_hash(int idx, in byte[] src, int type);
    int hsm_crypt(int type, in byte[] key, in byte[] iv, in byte[] src, out byte[] result, int mode);
    byte[] sign(int vessle, in byte[] msg);
    byte[] sign2psbc(int vessle, in byte[] msg);
    boolean verify(int vessle, in byte[] digest, in byte[] signature);
    boolean verify2psbc(int vessle, in byte[] msg, in byte[] sign);
}
