/*
 * Gates a security-module binder behind three permission tiers before forwarding each request. The
 * tiers are READONLY for open, close, tamper checks, certificate reads, RSA operations, random
 * bytes and queries; INJECT for injection, key and CSR generation and enabling the defender; and
 * DELETE for deletions and clearing tamper records. Each public method first calls
 * checkPermissions, then checks the binder for null, then makes one remote call. Any Exception is
 * caught, so a denial, a missing binder and a failed call usually give the same null or false. The
 * int methods open, close, queryPrivateKeyCount and queryCertCount are the exception: they return
 * -1001 on denial.
 */
package com.calsadex.sdk.system;

import android.content.Context;
import android.content.pm.PackageManager;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.system.aidl.IHwSecurityManager;

import java.lang.reflect.Method;

public class HwSecurityManager {

	/**
	 * Log prefix; within this class only open writes a log line with it.
	 */
	private static String TAG = HwSecurityManager.class.getSimpleName() + "__SDK:";
	private IHwSecurityManager mIHwSecurityManager;
	/**
	 * Used by checkPermissions to get the package manager and the package name. It must be
	 * non-null, because every public method calls checkPermissions before the binder null check.
	 */
	private Context mContext;

    public final static int BUFF_SIZE = 10240;/**< 缓冲区最大长度. */

    /**
     * 根证书/公钥/密钥格式 */
    public final static int FORMAT_PEM = 0;/**< PEM格式. */
	public final static int FORMAT_DER = 1;/**< DER格式 . */
    
    public final static int ALGORITHM_RSA = 1; /**< RSA算法类型 . */
    
    /**
     * Certificate type codes are passed through unchanged to the service. CERT_TYPE_PRIVATEKEY
     * shares the value 0 with FORMAT_PEM, but the two go in different parameters.
     */
    public final static int CERT_TYPE_OWNER = 1;    /**< 一般证书 . */
    public final static int CERT_TYPE_PUBLICKEY = 2;   /**< 维护应用首次安装时，用于验证其他的app证书 . */
    public final static int CERT_TYPE_APPROOT = 3;    /**< 根证书 . */
    public final static int CERT_TYPE_COMMUNICATION = 4;    /**< 通信证书 . */
    public final static int CERT_TYPE_PRIVATEKEY = 0;    /**< 私钥 . */
    
	public HwSecurityManager(IHwSecurityManager mIHwSecurityManager, Context mContext) {
		this.mIHwSecurityManager = mIHwSecurityManager;
		this.mContext = mContext;
	}
	
	/**
	 * Grants a permission if it appears in the static SystemManager.mPerm list, or else if the
	 * package manager reports it granted to this app's own package. A null permission string
	 * always gives false.
	 */
	private boolean checkPermissions(String permission) {
        PackageManager pm = mContext.getPackageManager();
        if (permission != null) {
        	// The static list is consulted first, and a match returns true without asking the
        	// package manager.
        	if (SystemManager.mPerm != null) {
				for (String str : SystemManager.mPerm) {
					if(permission.equals(str))
						return true;
				}
			}
            // Falls back to the platform check against the calling app's own package name.
            if (pm.checkPermission(permission, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a system property by reflection on android.os.SystemProperties.get(String, String).
     * Any failure, such as a missing class or method or a failed invoke, returns defaultValue.
     */
    private static String getSystemProperty(String propName, String defaultValue) {
		try {
			Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
			Method get = SystemProperties.getDeclaredMethod("get", String.class, String.class);
			// get is static, so invoke receives null as the receiver.
			return (String) get.invoke(null, propName, defaultValue);
		} catch (Exception e) {
			return defaultValue;
		}
	}
    
	/**
     * @brief 初始化域控设备
     * @return 服务返回值；-1001 无权限；-1 失败
     * <BR>Call example : <BR>
     * \code
     *  mHwSecurityManager.open();
     * \endcode
     *
     */
	public int open(){
    	int ret = -1;
    	// Denial returns -1001, which is distinct from -1 for a missing binder or a failed call.
    	if(!checkPermissions("android.permission.CLOUDPOS_SAFE_MODULE_READONLY")){
    		return -1001;
    	}
        if (mIHwSecurityManager == null) {
        	return ret;
        }
        try {
			ret = mIHwSecurityManager.open();
		} catch (Exception e) {
			SzztDebug.e(TAG, "open failed:" + e.getMessage());
		}
        return ret;
    }
	
    /**
     * @brief 关闭域控设备
     * @return 服务返回值；-1001 无权限；-1 失败
     * <BR>Call example : <BR>
     * \code
     *  mHwSecurityManager.close();
     * \endcode
     *
     */
	public int close(){
        int ret = -1;
    	if(!checkPermissions("android.permission.CLOUDPOS_SAFE_MODULE_READONLY")){
    		return -1001;
    	}
        if (mIHwSecurityManager == null) {
        	return ret;
        }
        try {
			ret = mIHwSecurityManager.close();
		} catch (Exception e) {
		}
        return ret;
    }
	
	 /**
     * @brief 检查设备是否被篡改
     * @return 
     * \arg  false 设备未被篡改
     * \arg  true 设备被篡改
     * <BR>Call example : <BR>
     * \code
     *  mHwSecurityManager.isTampered();
     * \endcode
     *
     */
    public boolean isTampered(){
    	boolean ret = false;
    	// Denial and a missing binder both report false, meaning not tampered, while any exception
    	// from the service is reported as tampered (true).
    	if(!checkPermissions("android.permission.CLOUDPOS_SAFE_MODULE_READONLY")){
    		return ret;
    	}
        if (mIHwSecurityManager == null) {
        	return ret;
        }
        try {
			ret = mIHwSecurityManager.isTampered();
		} catch (Exception e) {
			ret = true;
		}
        return ret;
    }
    
     /**
     * @brief 注入根信任证书并验证签名
     * @param certType  证书/密钥类型
     * \arg 1) CERT_TYPE_OWNER = 1 , 表示一般证书.
     * \arg 2) CERT_TYPE_PUBLICKEY  = 2 , 表示维护应用首次安装时，用于验证其他的app证书.
     * \arg 3) CERT_TYPE_APPROOT = 3 , 表示跟证书.
     * \arg 4) CERT_TYPE_COMMUNICATION = 4 , 表示通信证书.
     * @param bufCert 证书数据
     * @param alias 别名
     * @param format PEM或者DER格式
     * @return 
     * \arg  false 注入失败
     * \arg  true 注入成功
     * <BR>Call example : <BR>
     * \code
     *  mHwSecurityManager.injectRootCertificate(mHwSecurityManager.CERT_TYPE_APPROOT, buf1, "rootcert", mHwSecurityManager.FORMAT_PEM);
     * \endcode
     *
     */
    public boolean injectRootCertificate(int certType, byte[] bufCert, String alias, int format){
    	boolean ret = false;
    	// Injection checks the INJECT tier rather than READONLY.
    	if(!checkPermissions("android.permission.CLOUDPOS_SAFE_MODULE_INJECT")){
    		return ret;
    	}
        if (mIHwSecurityManager == null) {
        	return ret;
        }
        try {
			// certType, alias and format are forwarded unchecked; the CERT_TYPE_* and FORMAT_*
			// constants give the expected values.
			ret = mIHwSecurityManager.injectRootCertificate(certType, bufCert, alias, format);
		} catch (Exception e) {
			ret = false;
		}
        return ret;
    }
    
    /**
     * @brief 注入公钥证书
     * @param bufCert 证书数据
     * @param aliasCert 公钥证书别名
     * @param aliasPrivatekey 私钥别名
     * @param format PEM或者DER格式
     * @return 
     * \arg  false 失败
     * \arg  true 成功
     * <BR>Call example : <BR>
     * \code
     *  mHwSecurityManager.injectPublicKeyCertificate(byte[] bufCert, String aliasCert, String aliasPrivatekey, mHwSecurityManager.FORMAT_PEM);
     * \endcode
     *
     */
    public boolean injectPublicKeyCertificate(byte[] bufCert, String aliasCert, String aliasPrivatekey, int format){
    	boolean ret = false;
    	if(!checkPermissions("android.permission.CLOUDPOS_SAFE_MODULE_INJECT")){
    		return ret;
    	}
        if (mIHwSecurityManager == null) {
        	return ret;
        }
        try {
			ret = mIHwSecurityManager.injectPublicKeyCertificate(bufCert, aliasCert, aliasPrivatekey, format);
		} catch (Exception e) {
			ret = false;
		}
        return ret;
    }
	
     /**
     * @brief 获取证书（通过别名）
     * @param certType  证书/密钥类型
     * \arg 1) CERT_TYPE_OWNER = 1 , 表示一般证书.
     * \arg 2) CERT_TYPE_PUBLICKEY  = 2 , 表示维护应用首次安装时，用于验证其他的app证书.
     * \arg 3) CERT_TYPE_APPROOT = 3 , 表示跟证书.
     * \arg 4) CERT_TYPE_COMMUNICATION = 4 , 表示通信证书.
     * @param alias 别名
     * @param format PEM或者DER格式
     * @return 
     * \arg  null 获取失败
     * \arg  byte[] 获取到的证书
     * <BR>Call example : <BR>
     * \code
     *  mHwSecurityManager.getCertificate(mHwSecurityManager.CERT_TYPE_APPROOT, "rootcert", mHwSecurityManager.FORMAT_PEM);
     * \endcode
     *
     */
    public byte[] getCertificate(int certType, String alias, int format){
    	byte[] ret = null;
    	if(!checkPermissions("android.permission.CLOUDPOS_SAFE_MODULE_READONLY")){
    		return ret;
    	}
        if (mIHwSecurityManager == null) {
        	return ret;
        }
        try {
			// Exceptions are swallowed silently, which leaves null, the same result as denial or a
			// missing binder.
			ret = mIHwSecurityManager.getCertificate(certType, alias, format);
		} catch (Exception e) {
		}
        return ret;
    }
    
    /**
     * @brief 删除证书文件
     * @param certType  证书/密钥类型
     * \arg 1) CERT_TYPE_OWNER = 1 , 表示一般证书.
     * \arg 2) CERT_TYPE_PUBLICKEY  = 2 , 表示维护应用首次安装时，用于验证其他的app证书.
     * \arg 3) CERT_TYPE_APPROOT = 3 , 表示跟证书.
     * \arg 4) CERT_TYPE_COMMUNICATION = 4 , 表示通信证书.
     * @param alias 别名
     * @return 
     * \arg  false 删除失败
     * \arg  true 删除成功
     * <BR>Call example : <BR>
     * \code
     *  mHwSecurityManager.deleteCertificate(mHwSecurityManager.CERT_TYPE_APPROOT, "rootcert");
     * \endcode
     *
     */
    public boolean deleteCertificate(int certType, String alias){
    	boolean ret = false;
    	// Both deletion methods require the DELETE tier.
    	if(!checkPermissions("android.permission.CLOUDPOS_SAFE_MODULE_DELETE")){
    		return ret;
    	}
        if (mIHwSecurityManager == null) {
        	return ret;
        }
        try {
			ret = mIHwSecurityManager.deleteCertificate(certType, alias);
		} catch (Exception e) {
		}
        return ret;
    }
    
    /**
     * @brief 删除密钥文件
     * @param aliasPrivateKey 私钥别名
     * @return 
     * \arg  false 删除失败
     * \arg  true 删除成功
     * <BR>Call example : <BR>
     * \code
     *  mHwSecurityManager.deleteKeyPair(String aliasPrivateKey);
     * \endcode
     *
     */
    public boolean deleteKeyPair(String aliasPrivateKey){
    	boolean ret = false;
    	if(!checkPermissions("android.permission.CLOUDPOS_SAFE_MODULE_DELETE")){
    		return ret;
    	}
        if (mIHwSecurityManager == null) {
        	return ret;
        }
        try {
			ret = mIHwSecurityManager.deleteKeyPair(aliasPrivateKey);
		} catch (Exception e) {
		}
        return ret;
    }
    
     /**
     * @brief 生成密钥对
     * @param alias 私钥别名
     * @return 
     * \arg  false 失败
     * \arg  true 成功
     * <BR>Call example : <BR>
     * \code
     *  mHwSecurityManager.generateKeyPair(null);
     * \endcode
     *
     */
    public boolean generateKeyPair(String alias){
    	boolean ret = false;
    	if(!checkPermissions("android.permission.CLOUDPOS_SAFE_MODULE_INJECT")){
    		return ret;
    	}
        if (mIHwSecurityManager == null) {
        	return ret;
        }
        try {
			// The usage example passes null as alias, and it is forwarded unchanged.
			ret = mIHwSecurityManager.generateKeyPair(alias);
		} catch (Exception e) {
		}
        return ret;
    }
    
    /**
     * @brief 生成CSR申请文件
     * @param aliasPrivateKey 私钥别名
     * @param commonname 证书中的common字段
     * @return 
     * \arg  null 获取失败
     * \arg  byte[] 获取到的CSR申请文件
     * <BR>Call example : <BR>
     * \code
     *  mHwSecurityManager.generateCSR("prikey", "commonname");
     * \endcode
     *
     */
    public byte[] generateCSR(String aliasPrivateKey,String commonname){
    	byte[] ret = null;
    	if(!checkPermissions("android.permission.CLOUDPOS_SAFE_MODULE_INJECT")){
    		return ret;
    	}
        if (mIHwSecurityManager == null) {
        	return ret;
        }
        try {
			ret = mIHwSecurityManager.generateCSR(aliasPrivateKey, commonname);
		} catch (Exception e) {
		}
        return ret;
    }
    
    
     /**
     * @brief RSA加密
     * @param aliasPrivateKey 私钥别名
     * @param bufPlain 待加密的数据
     * @return 
     * \arg  null 失败
     * \arg  byte[] 加密后的数据
     * <BR>Call example : <BR>
     * \code
     *  mHwSecurityManager.doRSAEncrypt("prikey", bufPlain);
     * \endcode
     *
     */
    public byte[] doRSAEncrypt(String aliasPrivateKey, byte[] bufPlain){
    	byte[] ret = null;
    	// Encryption and decryption both check only the READONLY tier.
    	if(!checkPermissions("android.permission.CLOUDPOS_SAFE_MODULE_READONLY")){
    		return ret;
    	}
        if (mIHwSecurityManager == null) {
        	return ret;
        }
        try {
			ret = mIHwSecurityManager.doRSAEncrypt(aliasPrivateKey,bufPlain);
		} catch (Exception e) {
		}
        return ret;
    }
    
    
     /**
     * @brief RSA解密
     * @param aliasPrivateKey 私钥别名
     * @param bufCrypt 待解密的数据
     * @return 
     * \arg  null 失败
     * \arg  byte[] 解密后的数据
     * <BR>Call example : <BR>
     * \code
     *  mHwSecurityManager.doRSADecrypt("prikey", bufCrypt);
     * \endcode
     *
     */
    public byte[] doRSADecrypt(String aliasPrivateKey, byte[] bufCrypt){
    	byte[] ret = null;
    	if(!checkPermissions("android.permission.CLOUDPOS_SAFE_MODULE_READONLY")){
    		return ret;
    	}
        if (mIHwSecurityManager == null) {
        	return ret;
        }
        try {
			ret = mIHwSecurityManager.doRSADecrypt(aliasPrivateKey, bufCrypt);
		} catch (Exception e){
		}
        return ret;
    }
    
    /**
     * @brief 获取随机数
     * @param length 获取的随机数长度
     * @return
     * \arg  null 异常
     * \arg  byte[] 随机数的数据
     * <BR>Call example : <BR>
     * \code
     *  mHwSecurityManager.getRandom(1024);
     * \endcode
     *
     */
    public byte[] getRandom(int length){
    	byte[] ret = null;
    	if(!checkPermissions("android.permission.CLOUDPOS_SAFE_MODULE_READONLY")){
    		return ret;
    	}
        if (mIHwSecurityManager == null) {
        	return ret;
        }
        try {
			// length is forwarded unchecked, so a zero or negative value is left to the service.
			ret = mIHwSecurityManager.getRandom(length);
		} catch (Exception e) {
		}
        return ret;
    }
    
    /**
     * @brief 获取密钥别名
     * @return 
     * \arg  null 获取失败无别名
     * \arg  byte[] 别名
     * <BR>Call example : <BR>
     * \code
     *  mHwSecurityManager.queryPrivateKeyLabels();
     * \endcode
     *
     */
    public byte[] queryPrivateKeyLabels(){
    	byte[] ret = null;
    	if(!checkPermissions("android.permission.CLOUDPOS_SAFE_MODULE_READONLY")){
    		return ret;
    	}
        if (mIHwSecurityManager == null) {
        	return ret;
        }
        try {
			// All labels come back as one raw byte array whose layout is set by the service.
			ret = mIHwSecurityManager.queryPrivateKeyLabels();
		} catch (Exception e) {
		}
        return ret;
    }
    
    /**
     * @brief 获取证书别名
     * @param certType  证书/密钥类型
     * @return 
     * \arg  null 获取失败无别名
     * \arg  byte[] 别名
     * <BR>Call example : <BR>
     * \code
     *  mHwSecurityManager.queryCertLabels(CERT_TYPE_APPROOT);
     * \endcode
     *
     */
    public byte[] queryCertLabels(int certType){
    	byte[] ret = null;
    	if(!checkPermissions("android.permission.CLOUDPOS_SAFE_MODULE_READONLY")){
    		return ret;
    	}
        if (mIHwSecurityManager == null) {
        	return ret;
        }
        try {
			ret = mIHwSecurityManager.queryCertLabels(certType);
		} catch (Exception e) {
		}
        return ret;
    }
    
    /**
     * @brief 查询密钥个数
     * @return 
     * <0 失败
     * >=0 密钥个数
     * <BR>Call example : <BR>
     * \code
     *  mHwSecurityManager.queryPrivateKeyCount();
     * \endcode
     *
     */
    public int queryPrivateKeyCount(){
    	// For example, without permission the result is -1001. With permission but a null binder
    	// or an exception it stays -1. Otherwise it is whatever count the service returns.
    	int ret = -1;
    	if(!checkPermissions("android.permission.CLOUDPOS_SAFE_MODULE_READONLY")){
    		return -1001;
    	}
        if (mIHwSecurityManager == null) {
        	return ret;
        }
        try {
			ret = mIHwSecurityManager.queryPrivateKeyCount();
		} catch (Exception e) {
		}
        return ret;
    }
    
    /**
     * @brief 查询证书个数
     * @param certType  证书/密钥类型
     * @return 
     * <0 失败
     * >=0 证书个数
     * <BR>Call example : <BR>
     * \code
     *  mHwSecurityManager.queryCertCount(CERT_TYPE_APPROOT);
     * \endcode
     *
     */
    public int queryCertCount(int certType){
    	int ret = -1;
    	if(!checkPermissions("android.permission.CLOUDPOS_SAFE_MODULE_READONLY")){
    		return -1001;
    	}
        if (mIHwSecurityManager == null) {
        	return ret;
        }
        try {
			ret = mIHwSecurityManager.queryCertCount(certType);
		} catch (Exception e) {
		}
        return ret;
    }
    
     /**
     * @brief 清除篡改记录
     * @return
     * \arg  false 失败
     * \arg  true 成功
     * <BR>Call example : <BR>
     * \code
     *  mHwSecurityManager.clearDefenderStatus();
     * \endcode
     *
     */
    public boolean clearDefenderStatus(){
    	boolean ret = false;
    	// Clearing the tamper record requires the DELETE tier.
    	if(!checkPermissions("android.permission.CLOUDPOS_SAFE_MODULE_DELETE")){
    		return false;
    	}
        if (mIHwSecurityManager == null) {
        	return ret;
        }
        try {
			// Maps the service int to a boolean: 0 or 5 gives true, -3 gives false, and an
			// exception leaves false.
			ret = mIHwSecurityManager.clearDefenderStatus() >= 0;
		} catch (Exception e) {
		}
        return ret;
    }
    
    /**
     * @brief 设置安全模块的状态，使能或者旁路
     * @param isEnable true：使能，false：旁路
     * @return
     * \arg  false 设置失败
     * \arg  true 设置成功
     * <BR>Call example : <BR>
     * \code
     *  mHwSecurityManager.enableDefender(true);
     * \endcode
     *
     */
    public boolean enableDefender(boolean isEnable){
    	boolean ret = false;
    	if(!checkPermissions("android.permission.CLOUDPOS_SAFE_MODULE_INJECT")){
    		return false;
    	}
        if (mIHwSecurityManager == null) {
        	return ret;
        }
        try {
			// true is sent as 1 and false as 0, and any result of 0 or more counts as success.
			ret = mIHwSecurityManager.enableDefender(isEnable?(1):(0)) >= 0;
		} catch (Exception e) {
		}
        return ret;
    }
}
