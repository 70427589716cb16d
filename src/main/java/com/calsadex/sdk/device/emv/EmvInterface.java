package com.calsadex.sdk.device.emv;

import android.os.Handler;

import java.util.List;

/**
 * Contract for the EMV kernel. Most int methods return 0 on success and a negative value on
 * failure, but check each method's own note before relying on that.
 */
public abstract class EmvInterface {

	// ------------------------- 读卡接口类型定义 -------------------------
	/**
	 * 读卡接口：全部
	 */
	public static final int READER_TYPE_ALL = 0;
	/**
	 * 读卡接口：接触卡
	 */
	public static final int READER_TYPE_CONTACT_CARD = 1;
	/**
	 * 读卡接口：非接触卡
	 */
	public static final int READER_TYPE_CONTACTLESS_CARD = 2;
	
	// -------------------------EMV事件类型定义 -------------------------
	public final static int EMV_PROCESS_MSG = 0x7FFFFFFF;
	/**
	 * The two event codes must stay distinct from each other and from any ordinary message code,
	 * so that a receiver can tell which kind of event arrived.
	 */
	public final static int EMV_CARD_MSG = 0x6FFFFFFF;
	
	/**
	 * These three status values are ordered 0, 1, 2, and callers compare against them directly, so
	 * changing one changes how every caller reads a result.
	 */
	public static final int STATUS_ERROR = 0;//处理失败，如卡拔了 
	public static final int STATUS_CONTINUE = 1;//处理成功
	public static final int STATUS_COMPLETION = 2;//已经得到回掉结果了，不需要再问了
	
	// -------------------------ICC钱包索引-------------------------

	public static final byte PBOC_KERNAL = 1;	//ICC钱包索引
	/**
	 * Kernel indices run from 1 to 3, with no kernel at 0; getKernelIndex hands back whichever of
	 * them was set last.
	 */
	public static final byte QPBOC_KERNAL =	2;	//ICC钱包索引
	public static final byte UPCASH_KERNAL = 3;//ICC钱包索引

	// -------------------------EMV交易类型定义-------------------------
	/**
	 * 商品服务费
	 */
	public static final byte TRANS_GOODS_SERVICE = 0;
	/**
	 * 现金
	 */
	public static final byte TRANS_CASH = 1;
	/**
	 * 查询
	 */
	public static final byte TRANS_INQUIRY =	4;
	/**
	 * 转帐
	 */
	public static final byte TRANS_TRANSFER =	5;
	/**
	 * 支付
	 */
	public static final byte TRANS_PAYMENT =6;
	/**
	 * 管理员操作
	 */
	public static final byte TRANS_ADMIN = 0X07;

	/**
	 * 后返/现金返现
	 */
	public static final byte TRANS_CASHBACK = 0X09;
	/**
	 * 读卡记录
	 */
	public static final byte TRANS_CARD_RECORD = 0X0A;
	/**
	 * 电子现金余额
	 */
	public static final byte TRANS_EC_BALANCE =0X0B;
	/**
	 * 圈存纪录
	 */
	public static final byte TRANS_LOAD_RECORD = 0X0C;

	/**
	 * CARD_INSERT and EMV_PREPROCESS_OFFLINE share the value 0, and CARD_REMOVED and
	 * EMV_PREPROCESS_ONLINE share 1. Each constant has meaning only alongside the event or call it
	 * belongs to, so never compare them across groups.
	 */
	public static final int CARD_INSERT=0;
	public static final int CARD_REMOVED=1;
	public static final int EMV_PREPROCESS_OFFLINE = 0;
	public static final int EMV_PREPROCESS_ONLINE = 1;


	
	/**
	 * The return code picks the kernel's next step. For the online auth call, -1 means cancel, 2
	 * timeout, 1 offline and 0 online success; any other value is not defined here.
	 */
	public interface EMVPaypassListener {
		//原型：paypass_on_line(bitmap,Ontext,ClientID,len,DataInputKey,katalen);返回值-1:是取消，2:超时,1:脱机，0:联机成功,交易需要根据下面返回值进行处理
		int emvPaypassOnlineAuth(byte[]pbmpData1,byte[] pText, int maxLen,
				byte[] className, int keyPara, byte[] cardTrack2, int bOnlineResp);
		//原型输PIN?(在线PIN)，0:成功输入，1:取消,2：超时
		int emvPaypassRequestOnlinePin();
	}
	
	/**
	 * The kernel calls these hooks during a JCB contactless transaction to ask the app for the
	 * card number check, GPO permission and the prompts to show.
	 */
	public interface EMVJCBListener {
		//设置卡号
		int emvSetVerifycardno(byte []CardPan);
		//设置是否可以GPO
		int emvSetBeforeGPO();
		//设置显示sorry，remove card
		int emvDispRemoveCard();
		//设置显示sorry，plase tap card again
		int emvSetdisptapcardagain();
	}
	
	
	
	/**
	 * 初始化EMV
	 * @return 0：成功 -1：失败
	 */
	public abstract int setCardType(int cardTypes);
	/**
	 *设置处理PBOC/QPBOC的回调Handler
	 * @param handler 回调Handler
	 */
	public abstract void initialize(Handler handler);
	
	/**
	 *设置处理PayPass的回调
	 * @param listener 回调
	 */
	public abstract void setEmvPaypassListener(EMVPaypassListener listener);
	
	/**
	 *设置处理JCB的回调
	 * @param listener 回调
	 */
	public abstract void setEmvJCBListener(EMVJCBListener listener);
	
	/**
	 * 取TAG的值(16进制)
	 * @param tag TAG
	 * @param dataBuffer 缓冲区
	 * @return 数据长度 -1：失败
	 */
	public abstract int getTagData(int tag,byte[] dataBuffer);


	/**
	 * 获取SDK版本号
	 *
	 */
	public abstract String getVersion();

	
	/**
	 * The iReader argument names the reader interface for the coming transaction.
	 */
	public abstract int preprocess( int iReader);
	/**
	 * 设置交易金额
	 * @param value 金额
	 * @return 0：成功 
	 */
	public abstract int setTransAmount(long value);
	
	/**
	 * 设置其他金额
	 * @param value
	 * @return 0：成功 
	 */
	public abstract int setOtherAmount(long value);
	
	/**
	 * 设置交易类型
	 * @param type
	 * @return 0：成功 
	 */
	public abstract int setTransType(byte type);
	
	/**
	 * 设置帐户类型
	 * @param type
	 * @return 0：成功 
	 */
	public abstract int setAccountTypeSelected( int type);
	
	/**
	 * EMV处理
	 * @return
	 */
	public abstract int process();
	/**
	 * EMV是否需要发实时数据
	 * @return 0：否 1：是
	 */
	public abstract int isNeedAdvice();
	/**
	 * EMV是否需要验证持卡人签名
	 * @return
	 */
	public abstract int isNeedSignature();
	
	/**
	 * Takes an int flag that asks for the transaction to go online.
	 */
	public abstract int setForceOnline(int forceOnline);
	/**
	 * 取候选AID列表
	 * @param label AID列表
	 * @return 数量
	 */
	public abstract int getCardCandidateList(byte[] label);
	
	/**
	 * 设置候选AID列表结果
	 * @param selected
	 * @return 0：成功
	 */
	public abstract int setCardCandidateListResult( int selected);
	
	/**
	 * 设置持卡人证件是否正常
	 * @param normal
	 * @return 成功 0
	 */
	public abstract int setIdCheckResult( int normal);
	
	/**
	 * 设置联机PIN
	 * @param entered
	 * @param szPinBlock PIN BLOCK【】
	 * @param failTimes 失败次数
	 * @return
	 */
	public abstract int setOnlinePinEntered( int entered, byte[] szPinBlock,int failTimes);
	
	/**
	 * Reports the answer to the PIN bypass question back to the kernel.
	 */
	public abstract int setPinByPassConfirmed( int confirmed);
	/**
	 * 设置联机交易数值，即联机交易后联机数据包
	 * @param authResult 联机结果
	 * @param authRespCode 授权响应码
	 * @param recvLen 参数长度
	 * @return 
	 */
	public abstract int setOnlineResult( int authResult, byte[] authRespCode,int recvLen);
	
	/**
	 * Empties the AID set that updateAidParam adds to; run it before reloading a full set, or old
	 * entries stay in place.
	 */
	public abstract int clearAidParam();
	/**
	 * 更新AID参数
	 * @param isAdd 
	 * @param aidParameter AID参数组
	 */
	public abstract int updateAidParam( int isAdd, byte[] aidParameter);
	
	/**
	 * Empties the CAPK set that updateCAPKParam adds to; the same reload rule applies.
	 */
	public abstract int clearCAPKParam();
	/**
	 * 更新CAPK参数
	 * @param isAdd
	 * @param capkParameter CAPK参数
	 * @return
	 */
	public abstract int updateCAPKParam( int isAdd, byte[] capkParameter);
	/**
	 * 设置终端参数
	 * @param terminalParameter
	 * @return
	 */
	public abstract int setTerminalParam(byte[] terminalParameter);
	
	
	
	
	/**
	 * 获取AID参数
	 * @return List<byte[]>
	 */
	public abstract java.util.List<byte[]> getAidParam();
	
	/**
	 * 获取CAPK参数
	 * @return List<byte[]>
	 */
	public abstract java.util.List<byte[]> getCapkParam();
	
	/**
	 * 获取终端参数
 	 * @return byte[]
	 */
	public abstract byte[] getTerminal();
	
	/**
	 * 添加cardBlack
	 * @param cardBlack
	 * @return int
	 */
	public abstract int addCardBlack(EMV_CARDBLACK cardBlack);
	
	/**
	 * 添加certBlack
	 * @param certBlack
	 * @return int
	 */
	public abstract int addCertBlack(EMV_CERTBLACK certBlack);
	
	/**
	 * 清空cardBlack
	 * @return int
	 */
	public abstract int clearCardBlack();
	
	/**
	 * 清空certBlack
	 * @return int
	 */
	public abstract int clearCertBlack();
	
	/**
	 * 获取交易日志
	 * @param num 交易日志号
	 * @param data transLog
	 * @return 0：成功
	 */
	public abstract int getTransLog( int num, byte[] data);
	
	
	/**
	 * 终端处理退出
	 * @return 0：成功
	 */
	public abstract int processExit();
	
	/**
	 * 查询IC卡参数（TAG）
	 * @param tag TAG
	 * @param ICCData 查询到的值
	 * @return 0：成功
	 */
	public abstract int getICCTagData( int tag, byte[] ICCData);
	
	/**
	 * 设置IC卡参数（TAG）
	 * @param tag TAG
	 * @param ICCData 要设置的值
	 * @return 0：成功
	 */
	public abstract int setICCTagData( int tag, byte[] ICCData);
	
	
	/**
	 * 设置DRL
	 * @param SetDRL DRL文件
	 * @return int
	 */
	public abstract int addDrl(byte[] SetDRL);
	
	/**
	 * reader pboc内核里的issuerref数据
	 * @param issuerref
	 * @return
	 */
	public abstract int setIssrefResult( int issuerref);
	
	/**
	 * 脱机PIN
	 * @param entered
	 * @param szPinBlock
	 * @param failTimes
	 * @return
	 */
	public abstract int setOfflinePinEntered( int entered, byte[] szPinBlock,int failTimes);


	/**
	 * 清交易记录
	 * @return int
	 */
	public abstract int clrTranslog();
	/**
	 * 获取load日志
	 * @param num
	 * @param data   结果
	 * @return int
	 */
	public abstract int getLoadLog( int num, byte[] data);
	/**
	 * 清参数文件
	 * @return int
	 */
	public abstract int clrTermparam();
	/**
	 * 清DRL参数
	 * @return int
	 */
	public abstract int clrDrl();


	/**
	 * 电子现金余额
	 * @param status 0否 1是
	 * @return
	 */
	public abstract  int setECComfirm(int status);

	/**
	 * kernalIndex的全局
	 */
	public abstract int setKernelIndex(int kernelIndex);
	/**
	 * Reads back the value last given to setKernelIndex.
	 */
	public abstract int getKernelIndex();

	

}
