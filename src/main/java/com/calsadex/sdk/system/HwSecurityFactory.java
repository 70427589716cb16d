/*
 * Forwards key generation, key import, public-key lookup, asymmetric encrypt and decrypt, hashing,
 * signing and verifying to a security-module binder held from construction. Every method follows
 * one pattern: if the binder is null it returns the failure value, otherwise it makes one remote
 * call and returns that result. A RemoteException is printed and then swallowed. Failure values
 * are -1 for int, null for byte[] and false for boolean. No state is kept between calls, so the
 * methods may be called in any order.
 */
package com.calsadex.sdk.system;

import android.content.Context;
import android.os.RemoteException;

import com.calsadex.sdk.system.aidl.IHwSecurityFactory;

public class HwSecurityFactory {
	private static String TAG = HwSecurityFactory.class.getSimpleName() + "__SDK:";
	private IHwSecurityFactory mIHwSecurityFactory;

    /**
     * Key-type codes that callers pass as keytype or keyType to every key method here; the service
     * receives the value unchanged.
     */
    public interface KeyType {
    	public static final int RSA = 11;
    	public static final int SM2 = 12;
    	public static final int ECC = 13;
    }
    
    /**
     * Hash stage codes, declared with the same values as HwSecurityManagerV2.HashFlag.
     */
    public interface HashFlag {
    	public static final int HASH_DIRECT = 0;
        public static final int HASH_INIT = 1;
        public static final int HASH_UPDATE = 2;
        public static final int HASH_RESULT = 3;
    }
    
    public interface HashType {
    	public static final int HASH_SM3 = 0x15;
    }
    
	public HwSecurityFactory(IHwSecurityFactory mIHwSecurityFactory, Context mContext) {	
		this.mIHwSecurityFactory = mIHwSecurityFactory;
		
	}
	
	/**
	 * 生成密钥
	 * @param index 密钥索引
	 * @param keytype 密钥类型（见 KeyType）
	 * @param bit 密钥位数
	 * @return 服务返回值，服务不可用时为-1
	 */
	public int genKey(int index, int keytype, int bit) {
		// -1 remains the result when the binder is null or the call throws, so it doubles as the
		// "service unavailable" code. A service that itself returns -1 looks exactly the same to
		// the caller.
		int ret = -1;
		if (mIHwSecurityFactory != null) {
			try {
				ret = mIHwSecurityFactory.hsm_genkey(index, keytype, bit);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public int importPrivateKey(int index, int keytype, byte[] privatekey) {
		int ret = -1;
		if (mIHwSecurityFactory != null) {
			try {
				ret = mIHwSecurityFactory.hsm_import_privatekey(index, keytype, privatekey);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public int importPublicKey(int index, int keytype, byte[] publickey) {
		int ret = -1;
		if (mIHwSecurityFactory != null) {
			try {
				ret = mIHwSecurityFactory.hsm_import_publickey(index, keytype, publickey);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public byte[] getPublicKey(int index, int keyType) {
		byte[] ret = null;
		if (mIHwSecurityFactory != null) {
			try {
				ret = mIHwSecurityFactory.hsm_get_publickey(index, keyType);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * src_len is forwarded as given and is not checked against src.length here.
	 */
	public byte[] encryptByPublicKey(int index, int keyType, byte[] src, int src_len) {
		byte[] ret = null;
		if (mIHwSecurityFactory != null) {
			try {
				ret = mIHwSecurityFactory.hsm_calc_use_publickey(index, keyType, src, src_len);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public byte[] decryptByPrivateKey(int index, int keyType, byte[] src, int src_len) {
		byte[] ret = null;
		if (mIHwSecurityFactory != null) {
			try {
				ret = mIHwSecurityFactory.hsm_calc_use_privatekey(index, keyType, src, src_len);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * idx, src and type go to the service unchanged; no hash stage is tracked on this side.
	 */
	public byte[] calcHash(int idx, byte[] src, int type) {
		byte[] ret = null;
		if (mIHwSecurityFactory != null) {
			try {
				ret = mIHwSecurityFactory.hsm_calc_hash(idx, src, type);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * 数字签名
	 * @param index 密钥索引
	 * @param keyType 密钥类型（见 KeyType）
	 * @param msg 待签名数据
	 * @return 成功：签名值
	 * 失败：null
	 */
	public byte[] sign(int index, int keyType, byte[] msg) {
		byte[] ret = null;
		if (mIHwSecurityFactory != null) {
			try {
				ret = mIHwSecurityFactory.sign(index, keyType, msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * 公钥验证
	 * @param index 密钥索引
	 * @param keyType 密钥类型（见 KeyType）
	 * @param msg 签名的原始数据
	 * @param sign 签名值
	 * @return 验证结果，失败或异常时为false
	 */
	public boolean verify(int index, int keyType, byte[] msg, byte[] sign) {
		// false covers three cases: no binder, a RemoteException, or a real verification failure.
		boolean ret = false;
		if (mIHwSecurityFactory != null) {
			try {
				ret = mIHwSecurityFactory.verify(index, keyType, msg, sign);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
}
