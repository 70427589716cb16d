/*
 * Forwards key selection, key generation and import, asymmetric and secret-key calculations,
 * hashing, symmetric crypt, and two pairs of sign and verify calls to a second security-module
 * binder. Each method returns the failure value when the binder is null or a RemoteException
 * occurs: -1 for int, null for byte[], false for boolean. encryptByPublicKey is the only method
 * that chains calls: it reads a stored public key, re-imports it into slot 255 and encrypts with
 * that slot. As a result, that slot is shared state that every encryption overwrites.
 */
package com.calsadex.sdk.system;

import android.content.Context;
import android.os.RemoteException;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.system.aidl.IHwSecurityManagerV2;

public class HwSecurityManagerV2 {
	private static String TAG = HwSecurityManagerV2.class.getSimpleName() + "__SDK:";
	private IHwSecurityManagerV2 mIHwSecurityManagerV2;

    /**
     * Its value, 12, equals HwSecurityFactory.KeyType.SM2. encryptByPublicKey uses it when
     * importing into slot 255.
     */
    public interface AlgType {
    	public static final int SM2 = 0x0C;
    }
    
    public interface HashFlag {
    	public static final int HASH_DIRECT = 0;
        public static final int HASH_INIT = 1;
        public static final int HASH_UPDATE = 2;
        public static final int HASH_RESULT = 3;
    }
    
    public interface HashType {
    	public static final int HASH_SM3 = 0x15;
    }
    
	public HwSecurityManagerV2(IHwSecurityManagerV2 mIHwSecurityManagerV2, Context mContext) {	
		this.mIHwSecurityManagerV2 = mIHwSecurityManagerV2;
		
	}
	
	/**
	 * 密钥选择
	 * @param vessle 密钥索引
	 * @return 成功：大于等于0
	 * 失败：小于0
	 */
	@Deprecated
	public int select(int vessle) {
		// -1 when the binder is absent or the call throws.
		int ret = -1;
		if (mIHwSecurityManagerV2 != null) {
			try {
				ret = mIHwSecurityManagerV2.hsm_select(vessle);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * 生成密钥
	 * @param index 密钥索引
	 * @param keytype 密钥类型
	 * @param bit 密钥位数
	 * @return 服务返回值，服务不可用时为-1
	 */
	public int genKey(int index, int keytype, int bit) {
		int ret = -1;
		if (mIHwSecurityManagerV2 != null) {
			try {
				ret = mIHwSecurityManagerV2.hsm_genkey(index, keytype, bit);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public int importPrivateKey(int index, int keytype, byte[] privatekey) {
		int ret = -1;
		if (mIHwSecurityManagerV2 != null) {
			try {
				ret = mIHwSecurityManagerV2.hsm_import_privatekey(index, keytype, privatekey);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public int importPublicKey(int index, int keytype, byte[] publickey) {
		int ret = -1;
		if (mIHwSecurityManagerV2 != null) {
			try {
				ret = mIHwSecurityManagerV2.hsm_import_publickey(index, keytype, publickey);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public byte[] getPublicKey(int index) {
		byte[] ret = null;
		if (mIHwSecurityManagerV2 != null) {
			try {
				ret = mIHwSecurityManagerV2.hsm_get_publickey(index);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * The index only selects which stored public key to read; the encryption itself always runs
	 * against slot 255.
	 */
	public byte[] encryptByPublicKey(int index, byte[] src, int src_len) {
		byte[] ret = null;
		if (mIHwSecurityManagerV2 != null) {
			try {
				byte[] key = mIHwSecurityManagerV2.hsm_get_publickey(index);
				// A null or empty key is logged and gives null without touching slot 255.
				if(key != null && key.length > 0) {
					// copy the key into the temporary slot 255 and encrypt from there
					byte[] publickey = new byte[64];
					// Only the first 64 bytes are kept. A key shorter than 64 bytes makes
					// arraycopy throw IndexOutOfBoundsException, which the RemoteException catch
					// does not handle.
					System.arraycopy(key, 0, publickey, 0, 64);
					// Slot 255 is replaced on every call, so two concurrent encryptions can
					// interleave on it.
					int key_ret = mIHwSecurityManagerV2.hsm_import_publickey(255, AlgType.SM2, publickey);
					// A negative import result returns null before any encryption is attempted.
					if(key_ret < 0) {
						return null;
					}
					ret = mIHwSecurityManagerV2.hsm_calc_use_publickey(255, src, src_len);
				}else {
					SzztDebug.e(TAG, "key is not exist");
				}
				
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public byte[] decryptByPrivateKey(int index, byte[] src, int src_len) {
		byte[] ret = null;
		if (mIHwSecurityManagerV2 != null) {
			try {
				ret = mIHwSecurityManagerV2.hsm_calc_use_privatekey(index, src, src_len);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public int importSecretKey(int index, int algtype, byte[] key, int keylen) {
		int ret = -1;
		if (mIHwSecurityManagerV2 != null) {
			try {
				ret = mIHwSecurityManagerV2.hsm_import_secretkey(index, algtype, key, keylen);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public byte[] calcUseSecretKey(int index, byte[] args, int method) {
		byte[] ret = null;
		if (mIHwSecurityManagerV2 != null) {
			try {
				ret = mIHwSecurityManagerV2.hsm_calc_use_secretkey(index, args, method);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public byte[] calcHash(int idx, byte[] src, int type) {
		byte[] ret = null;
		if (mIHwSecurityManagerV2 != null) {
			try {
				ret = mIHwSecurityManagerV2.hsm_calc_hash(idx, src, type);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * key and iv are passed directly with each call, unlike the other methods, which name a stored
	 * key by index.
	 */
	public int crypt(int type, byte[] key, byte[] iv, byte[] src, byte[] result, int mode) {
		int ret = -1;
		if (mIHwSecurityManagerV2 != null) {
			try {
				ret = mIHwSecurityManagerV2.hsm_crypt(type, key, iv, src, result, mode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * sm2数字签名
	 * @param vessle 密钥索引
	 * @param msg 待签名数据
	 * @return 成功：签名值
	 *         失败：null
	 */
	public byte[] sign(int vessle, byte[] msg) {
		// Unlike sign2psbc and verify, a missing binder here returns null without any log line.
		if (mIHwSecurityManagerV2 != null) {
			try {
				return mIHwSecurityManagerV2.sign(vessle, msg);
			} catch (RemoteException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	
	/**
	 * 特殊要求签名函数
	 * @param vessle 密钥索引
	 * @param msg 原始数据摘要
	 * @return 成功：签名
	 *         失败：null
	 */
	public byte[] sign2psbc(int vessle, byte[] msg) {
		if (mIHwSecurityManagerV2 != null) {
			try {
				return mIHwSecurityManagerV2.sign2psbc(vessle, msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// Reached both when the binder is null and after a RemoteException, so this log text
		// appears in either case.
		SzztDebug.e(TAG, "mIHwSecurityManagerV2 null error");
		return null;
	}
	
	/**
	 * sm2公钥验证
	 * @param vessle 密钥索引
	 * @param digest 签名的原始数据
	 * @param signature 签名值（长度为算法的密钥长度）
	 * @return 验证结果，失败或异常时为false
	 */
	public boolean verify(int vessle, byte[] digest,byte[] signature) {
		if (mIHwSecurityManagerV2 != null) {
			try {
				return mIHwSecurityManagerV2.verify(vessle,digest, signature);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// As in sign2psbc, this runs for a null binder and after a caught RemoteException alike,
		// and both give false.
		SzztDebug.e(TAG, "mIHwSecurityManagerV2 null error");
		return false;
	}
	
	/**
	 * 特殊要求验签函数
	 * @param vessle 密钥索引
	 * @param msg 原始数据摘要
	 * @param sign 签名
	 * @return 验证结果
	 */
	public boolean verify2psbc(int vessle,byte[] msg,byte[] sign) {
		if (mIHwSecurityManagerV2 != null) {
			try {
				return mIHwSecurityManagerV2.verify2psbc(vessle,msg, sign);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		SzztDebug.e(TAG, "mIHwSecurityManagerV2 null error");
		return false;
	}
}
