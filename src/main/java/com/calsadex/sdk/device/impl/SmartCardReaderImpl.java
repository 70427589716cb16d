/*
 * Adapts a remote smart-card reader service, reached through a binder proxy from the device
 * manager, to the SDK's SmartCardReader API. Per-slot state lives in a map from slot index to an
 * SCReaderSlotClient that holds the remote handle, status, slot info and listener. Most operations
 * look up that client and forward its handle to the remote interface. A slot must be opened before
 * it is used, and powered on before transmit accepts APDUs; closing the last slot terminates the
 * remote reader. Insert and remove events arrive on a binder callback, update the client status
 * and are posted to the main looper for the application listener.
 */
package com.calsadex.sdk.device.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.Constants;
import com.calsadex.sdk.device.Device;
import com.calsadex.sdk.device.aidl.IOnSmartCardReaderListener;
import com.calsadex.sdk.device.aidl.ISmartCardReader;
import com.calsadex.sdk.device.aidl.ISmartCardReaderListener;
import com.calsadex.sdk.device.card.ATR;
import com.calsadex.sdk.device.card.SmartCardReader;
import com.calsadex.sdk.device.card.SmartCardSlotInfo;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

public class SmartCardReaderImpl extends SmartCardReader {

	private String TAG = SmartCardReaderImpl.class.getSimpleName() + "__SDK:";

	private DeviceManagerImpl mDeviceManager;

	/**
	 * Slot status values kept in SCReaderSlotClient.mStatus; together with the powered-on and
	 * powered-off values below they form one status space, with no duplicates from 0 to 5.
	 */
	private static final int STATUS_OPENED = 0;
	private static final int STATUS_CLOSED = 1;
	private static final int STATUS_CARD_INSERT = 4;
	private static final int STATUS_CARD_REMOVE = 5;

	/**
	 * Binder proxy fetched once in the constructor; every remote operation in this class goes
	 * through it.
	 */
	private ISmartCardReader mISmartCard;

	private static final int STATUS_POWERONED = 2;
	private static final int STATUS_POWEROFFED = 3;

	/**
	 * Event codes the remote side passes to smartCardNotify; that callback acts on insert and
	 * removed, and other event values leave the slot status unchanged.
	 */
	private static final int CARD_INSERT = 0;
	private static final int CARD_REMOVED = 1;
	private static final int CARD_POWERONED = 2;
	private static final int CARD_POWEROFFED = 3;

	/**
	 * Cached slot count; -1 means it has not been queried yet or the last query failed, so
	 * queryMaxSlotNumber will call the service again.
	 */
	private int mMaxSlotNumber = -1;

	private Context mContext;
	/**
	 * Reader-wide ATR from the latest successful powerOn on any slot, replaced by each later
	 * powerOn; separate from the per-client powerOnATR field.
	 */
	private ATR powerOnATR;
	
	/**
	 * Listener callbacks are posted to the main looper through this handler
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The callback stub is created here but is registered with the service only by initLocked
	 * during open; the open-slot map starts empty.
	 */
	public SmartCardReaderImpl(DeviceManagerImpl holder, int deviceType) {
		mDeviceManager = holder;
		mContext = holder.getContext();
		mType = deviceType;
		mISmartCard = ISmartCardReader.Stub.asInterface(holder
				.getDeviceBinderByType(mType));

		mSmartCardListener = new SmartCardReaderListener();
		mOpendedSlot = new HashMap<Integer, SCReaderSlotClient>();
		
	}

	/**
	 * 返回上次上电成功后的卡的复位响应数据
	 */
	@Override
	public ATR getATR() {
		// Null until a powerOn has succeeded with a parseable ATR, and null again after a powerOn
		// whose ATR could not be built.
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->getATR start-->" + powerOnATR);
		return powerOnATR;
	}

	/**
	 * 发送APDU指令
	 * @param nSlotIndex
	 *            具体请查阅数据卡手册
	 * @param byteArrayAPDU
	 *            具体请查阅数据卡手册
	 * @param byteArrayResponse
	 *            具体请查阅数据卡手册
	 * @return 大于或等于0表示执行成功 小于0则失败
	 * */
	@Override
	public int transmit(int nSlotIndex, byte[] byteArrayAPDU,
			byte[] byteArrayResponse) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->transmit start-->");

		int nret = -1;
		if(byteArrayAPDU == null || byteArrayResponse == null){
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		}
		// open and close also synchronize on this instance, so the slot's handle cannot be closed
		// or replaced while the transmit is in flight.
		synchronized (this) {
			SCReaderSlotClient client = getClientLocked(nSlotIndex);
			if(client == null){
				return Constants.Error.DEVICE_NOT_OPEN;
			}
			// The powered-on status comes from powerOn or isCardReady; an insert or remove event
			// or a powerOff replaces it, so a reinserted card must be powered on again before this
			// passes.
			if (client.mStatus != STATUS_POWERONED) {
				SzztDebug.e(TAG, "Slot " + nSlotIndex + " is not powered on");
				return -1;
			}
			try {
				SzztDebug.d(TAG, "client.nHandle:" + client.nHandle);
				// The service writes the reply into byteArrayResponse and its return value is
				// passed straight back; a remote exception leaves nret at -1.
				nret = mISmartCard.smartcardTransmit(client.nHandle,
						byteArrayAPDU, byteArrayResponse);
			} catch (Exception e) {
				SzztDebug.e(TAG, "transmit failed: " + e.getMessage());
				e.printStackTrace();
			}
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->transmit end-->" + nret);

		return nret;
	}
	
	@Override
	public int setSlotInfo(int nSlotIndex, SmartCardSlotInfo slotInfo) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->setSlotInfo start-->");
		int nret = 0;
		if(slotInfo == null){
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		}
		synchronized(this){
			SCReaderSlotClient client = getClientLocked(nSlotIndex);
			if(client == null){
				return Constants.Error.DEVICE_NOT_OPEN;
			}
			try{
				nret = mISmartCard.smartcardSetSlotInfo(client.nHandle, slotInfo);
			}catch(Exception e){
				Log.e(TAG,"setSlotInfo failed: " + e.getMessage());
				nret = -1;
			}
			// The local copy is stored whatever the remote result, so getSlotInfo returns this
			// object even when nret is -1.
			client.slotInfo = null;
			client.slotInfo = slotInfo;
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->setSlotInfo end-->" + nret);

		return nret;
	}
	

	/**
	 * 判断是否已上电，是否可以进行发送指令等操作
	 * @param nSlotIndex  
	 * 				操作的卡槽号
	 * @return  0-未上电，1-已上电
	 */
	@Override
	public int isCardReady(int nSlotIndex) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->isCardReady start-->");
		synchronized (this) {
			SCReaderSlotClient client = getClientLocked(nSlotIndex);
			if (client == null) {
				return Constants.Error.DEVICE_NOT_OPEN;
			}
			// Any positive presence result marks the slot powered on, which lets transmit run;
			// zero or a remote error returns 0 and leaves the status untouched. The query uses the
			// open handle, whereas queryPresence passes the raw slot index.
			int nret = 0;
			try {
				nret = mISmartCard.smartcardQueryPresence(client.nHandle);
				if (nret > 0) {
					client.setStatus(STATUS_POWERONED);
				}
			} catch (Exception e) {
				Log.e(TAG,"isCardReady failed: " + e.getMessage());
			}
			mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->isCardReady end-->" + nret);
			return nret;
		}
	}

	/**
	 * 卡槽数
	 * @return 最大卡槽数
	 */
	@Override
	public int queryMaxSlotNumber() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->queryMaxSlotNumber start-->");
		// Once a count other than -1 is cached it is returned without a remote call. For example,
		// if the service reports 2, later calls return 2 and checkIndex accepts slots 0 and 1.
		if (mMaxSlotNumber != -1) {
			return mMaxSlotNumber;
		}
		
		try {
			mMaxSlotNumber = mISmartCard.smartcardQueryMaxNumber();
		} catch (Exception e) {
			SzztDebug.e(TAG, "queryMaxSlotNumber failed: " + e.getMessage());
			mMaxSlotNumber = -1;
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->queryMaxSlotNumber end-->" + mMaxSlotNumber);
		return mMaxSlotNumber;
	}

	/**
	 * 等待卡的IC卡插入
	 * @param nSlotIndex
	 *            卡槽号
	 * @param waitMs
	 *            超时时间（毫秒）
	 * @return 卡槽类型CSMART_SAM_SLOT1（见SmartCardSlotInfo常量）--卡槽1 IC卡插入
	 */
	@Override
	public int waitForCard(int nSlotIndex, int waitMs) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->waitForCard start-->");
		// Timeouts below Constants.WAIT_INFINITE are rejected, so that constant is the smallest
		// accepted value.
		if(waitMs < Constants.WAIT_INFINITE)
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		if (!checkIndex(nSlotIndex))
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		
		int result = -1;
		try {
			// The possibly long remote wait runs without the reader lock, so synchronized calls on
			// other threads are not held up by it; a null proxy leaves the result at -1.
			if (mISmartCard != null) {
				result = mISmartCard.waitForCard(nSlotIndex, waitMs);
			}
		} catch (Exception e) {
			SzztDebug.e(TAG, "waitForCard failed: " + e.getMessage());
		} 
		// The looked-up client is used only in the following log line; it does not affect the
		// result.
		SCReaderSlotClient client = getClientLocked(nSlotIndex);
		SzztDebug.e(TAG, " waitForCard client" + client);
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->waitForCard end-->" + result);
		return result;
	}

	/**
	 * Receives slot events from the service on a binder thread, so it takes the reader lock before
	 * reading the slot map. Events for a slot with no open client are dropped, and the method
	 * returns 0 in every path.
	 */
	private class SmartCardReaderListener extends ISmartCardReaderListener.Stub {

		@Override
		public int smartCardNotify(int nSlotIndex, int nEvent)
				throws RemoteException {
			SzztDebug.e(TAG, String.format("SmartCard Notify:%d,%d", nSlotIndex,
					nEvent));
			SCReaderSlotClient client = null;
			synchronized (SmartCardReaderImpl.this) {
				client = getClientLocked(nSlotIndex);
				if (client == null) {
					SzztDebug.e(TAG, "no client opened slot " + nSlotIndex);
					return 0;
				}
				if (nEvent == CARD_INSERT) {
					SzztDebug.w(TAG, "card " + nSlotIndex + " is inserted");
					client.setStatus(STATUS_CARD_INSERT);
				} else if (nEvent == CARD_REMOVED) {
					SzztDebug.w(TAG, "card " + nSlotIndex + " is removed");
					client.setStatus(STATUS_CARD_REMOVE);
				}
			}
			return 0;
		}

		
	}

	/**
	 * Passed to smartcardInit on each open so the service has a callback for slot events.
	 */
	SmartCardReaderListener mSmartCardListener = null;
	/**
	 * Maps slot index to its client; open removes any existing entry before putting the new one,
	 * so each slot has at most one client.
	 */
	private HashMap<Integer, SCReaderSlotClient> mOpendedSlot;

	/**
	 * Per-slot record; nHandle is the value smartcardOpen returned, and -1 means not open.
	 */
	private class SCReaderSlotClient {
		int nSlotIndex = -1;
		int nHandle = -1;
		SCReaderListener listener;
		int mStatus = STATUS_CLOSED;
		SmartCardSlotInfo slotInfo = null;
		ATR powerOnATR = null;
		
		public SCReaderSlotClient(int nSlotIndex, SCReaderListener listener) {
			this.nSlotIndex = nSlotIndex;
			this.listener = listener;
		}

		/**
		 * Wakes threads waiting on this client's monitor, then posts to the main looper only when
		 * the status changed. The posted runnable reads mStatus when it runs, not when posted: if
		 * a card insert sets CARD_INSERT and a powerOn sets POWERONED before the runnable runs, no
		 * notification is sent. Insert maps to notify(slot, 1) and remove to notify(slot, 2).
		 */
		public int setStatus(int status) {
			boolean bChanged = status != mStatus;
			mStatus = status;
			synchronized (this) {
				notifyAll();
			}
			if (bChanged && listener != null) {
				try{
					handler.post(new Runnable() {
						@Override
						public void run() {							
							if (mStatus == STATUS_CARD_INSERT) {
								listener.notify(nSlotIndex, 1);
							}
							if (mStatus == STATUS_CARD_REMOVE) {
								listener.notify(nSlotIndex, 2);
							}
						}
					});
				}catch(Exception e){
					SzztDebug.e(TAG,
							"setStatus failed: " + e.getMessage());
				}
			}

			return 0;
		}

		/**
		 * Releases the remote handle, then resets the record so it reads as closed, sets the
		 * reader-wide forced-close flag and destroys this client's own ATR. Waiters on the client
		 * monitor are woken last, after the state is reset.
		 */
		public void close() {
			boolean bPowerOff = mStatus == STATUS_POWERONED ? true : false;
			closeDirectly(nHandle, bPowerOff);
			nHandle = -1;
			nSlotIndex = -1;
			listener = null;
			mStatus = STATUS_CLOSED;
			mbForceClosed = true;
			slotInfo = null;
			if(powerOnATR != null)
				powerOnATR.destroy();
			powerOnATR = null;
			synchronized (this) {
				notifyAll();
			}
		}
		
		/**
		 * Forwards the handle to the service's cancel under this client's monitor, not the reader
		 * lock; failures are only printed.
		 */
		public void cancle() {
			synchronized(this){
				try {
					mISmartCard.cancle(nHandle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Checks only the upper bound against the slot count. With a count of 2, indices 0 and 1 pass
	 * and 2 fails; if the count query failed and returned -1, every non-negative index fails.
	 */
	private boolean checkIndex(int nSlotIndex) {
		SzztDebug.d(TAG, "nSlotIndex-->"+nSlotIndex+" queryMaxSlotNumber-->"+queryMaxSlotNumber());
		if (nSlotIndex < queryMaxSlotNumber()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Registers the callback stub with the service; a nonzero result or an exception is only
	 * logged, and open carries on either way.
	 */
	private void initLocked() {
		try {
			int nret = mISmartCard.smartcardInit(mSmartCardListener);
			if (nret != 0) {
				SzztDebug.e(TAG, "init error:"
						+ String.format("0x%x", nret));
			}
		} catch (Exception e) {
			e.printStackTrace();
			SzztDebug.e(TAG, "init error:" + e.getMessage());
			return;
		}
	}

	/**
	 * Terminates the service only when no slot remains in the map, so closing one slot while
	 * another is open keeps the reader initialised.
	 */
	private void terminateLocked() {
		if (mOpendedSlot.isEmpty()) {
			try {
				int nret = mISmartCard.smartcardTerminate();
				if (nret != 0) {
					SzztDebug.e(TAG,
							"terminateLocked error:"
									+ getErrorCodeInHex(nret));
				}
			} catch (Exception e) {
				e.printStackTrace();
				SzztDebug.e(TAG, "init error:" + e.getMessage());
			}
		}
	}

	/**
	 * 打开指定卡槽号设备，其他非该卡槽无法在该客户端进行操作
	 * （请不要在该回调中进行调用SDK的函数，否则会出现阻塞）
	 * 
	 * @param nSlotIndex
	 *            卡槽号，从0开始
	 * @param listener
	 *            监听回调
	 * @return 大于或等于0表示执行成功 小于0则失败
	 */
	@Override
	public int open(int nSlotIndex, SCReaderListener listener) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->open start-->");
		synchronized (this) {
			// The forced flags are cleared before any check can fail, so even a rejected open
			// resets them.
			mbForceClosed = false;
			mbForceCancle = false;
			if (!checkIndex(nSlotIndex)) {
				return Constants.Error.DEVICE_API_PARAM_ERROR;
			}
			
			initLocked();

			// Reopening a slot closes the previous handle and drops its record without calling its
			// close(), so the old listener receives no further events.
			SCReaderSlotClient client = getClientLocked(nSlotIndex);
			if (client != null) {
				boolean bPowerOff = client.mStatus == STATUS_POWERONED ? true
						: false;
				closeDirectly(client.nHandle, bPowerOff);
				mOpendedSlot.remove(nSlotIndex);
				client = null;
			}
			client = new SCReaderSlotClient(nSlotIndex, listener);
			int nret = -1;
			try {
				nret = mISmartCard.smartcardOpen(nSlotIndex);
				mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->open end-->" + nret);
				// A non-negative result is the new handle, but open returns the slot index. For
				// example, opening slot 1 that yields handle 7 returns 1 and stores 7 in the
				// client. A negative remote code is returned as is; an exception returns -1.
				if (nret >= 0) {
					client.nHandle = nret;
					client.mStatus = STATUS_OPENED;
					if (mOpendedSlot.containsKey(nSlotIndex)) {
						mOpendedSlot.remove(nSlotIndex);
					}
					mOpendedSlot.put(nSlotIndex, client);
					// Reader-wide status, separate from the per-slot status, reported by
					// getStatus.
					mStatus = STATUS_IDLE;
					return client.nSlotIndex;					
				} else {
					SzztDebug.e(TAG, "open slot " + nSlotIndex + " fail: "
							+ getErrorCodeInHex(nret));
					client = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				SzztDebug.e(TAG, "open slot " + nSlotIndex + " fail: "
						+ e.getMessage());
				client = null;
			}

			return nret;
		}
	}

	/**
	 * 关闭该设备所有的卡槽（请不要在该回调中进行调用SDK的函数，否则会出现阻塞）
	 * 
	 * @return 大于或等于0表示执行成功 小于0则失败
	 */
	@Override
	public int close() {
		// Each client releases its own handle; clearing the map first lets terminateLocked see it
		// empty and terminate the service. Remote failures are only logged, and the method returns
		// 0.
		synchronized (this) {
			Collection<SCReaderSlotClient> clients = mOpendedSlot.values();
			for (SCReaderSlotClient client : clients) {			
				client.close();
			}
			mOpendedSlot.clear();

			terminateLocked();

			mStatus = Device.STATUS_CLOSED;
		}

		return 0;
	}

	/**
	 * Returns null when the slot has no open client; callers turn that into DEVICE_NOT_OPEN, -1, 0
	 * or -102 depending on the method.
	 */
	private SCReaderSlotClient getClientLocked(int nSlotIndex) {
		return mOpendedSlot.get(nSlotIndex);
	}

	/**
	 * 关闭指定卡槽并释放资源（该操作后默认下一步的操作需要重新open函数）
	 * （请不要在该回调中进行调用SDK的函数，否则会出现阻塞）
	 * 
	 * @param nSlotIndex
	 *            卡槽号
	 * @return 大于或等于0表示执行成功 小于0则失败
	 */
	@Override
	public int close(int nSlotIndex) {
		// An index that is in range but not open returns -1; the service is terminated only when
		// this was the last open slot.
		if (!checkIndex(nSlotIndex))
			return Constants.Error.DEVICE_API_PARAM_ERROR;

		synchronized (this) {
			SCReaderSlotClient client = getClientLocked(nSlotIndex);
			if (client == null) {
				return -1;
			}
			client.close();
			client = null;
			mOpendedSlot.remove(nSlotIndex);

			terminateLocked();
		}

		return 0;
	}

	/**
	 * Java monitors are reentrant, so open and the client close path can call this while they
	 * already hold the reader lock.
	 */
	private void closeDirectly(int nHandle, boolean powerOff) {
		synchronized (this) {
			try {
				mISmartCard.smartcardClose(nHandle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取上次上电成功后返回的卡片信息
	 * @param nSlotIndex
	 * 			需要获取信息对应的卡槽号
	 * @return
	 * 		 卡片信息，包括卡片类型以及协议
	 */
	@Override
	public SmartCardSlotInfo getSlotInfo(int nSlotIndex) {
		// Returns the stored object itself, which setSlotInfo set or powerOn passed to
		// smartcardPowerOn; null when the slot is not open.
		synchronized (this) {
			SCReaderSlotClient client = getClientLocked(nSlotIndex);
			if(client == null)
				return null;
			else
				return client.slotInfo;
		}
	}

	/**
	 * 获取目前已打开的卡槽
	 * @return
	 * 		已打开的卡槽索引值
	 */
	@Override
	public int[] getOpenedSlotIndexes() {
		// Indexes come out in HashMap iteration order, which is not guaranteed to be ascending.
		synchronized (this) {
			if (mOpendedSlot.size() == 0) {
				return new int[0];
			}

			int[] slotIndexes = new int[mOpendedSlot.size()];
			int i = 0;
			Collection<SCReaderSlotClient> clients = mOpendedSlot.values();
			for (SCReaderSlotClient client : clients) {
				slotIndexes[i++] = client.nSlotIndex;
			}
			return slotIndexes;
		}
	}

	/**
	 * 查询上次操作结束后的状态
	 * @return
	 * 			返回上次操作结束后的状态常量
	 */
	@Override
	public int getStatus() {
		// Reader-wide status: open sets it to idle on success and close() sets it to closed; it
		// does not reflect any single slot.
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->getStatus start-->" + mStatus);
		synchronized (this) {
			return mStatus;
		}
	}

 /**
  * 触点卡片上电
  * @param nSlotIndex
  * 			卡槽号
  * @param buffer
  * 			3字节以上数据，包括接触是上电电压、上电的复位时钟以及ICC卡号等信息
  * 			[buffer[0]：4—1.8V卡,5—3.3V卡;
                 buffer[1]: 0x00—T=0协议,0x10—Te协议;
                 buffer[2]: 0x00—无PPS,0x01—有PPS;
                 buffer[3]: PPS0;buffer[4]:PPS1;buffer[5]:PPS2;buffer[6]:PPS3;]
  * @return
  * 			成功上电时返回大于等于0的值，失败时返回小于0的错误码
  */
	@Override
	public int powerOn(int nSlotIndex, byte[] buffer) {
		// Card type 0 takes the power-on path, which passes the slot info, and a positive type
		// takes the connect path; a negative type leaves ret at -1 and the status unchanged. Only
		// RemoteException is caught here.
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->powerOn start-->");
		int ret = -1;
		if(buffer == null)
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		
		SCReaderSlotClient client = getClientLocked(nSlotIndex);
		
		try {
			if (client == null) {
				return ret;
			}
			// Gives the remote power-on a slot-info object to work with when none has been set.
			if (client.slotInfo == null) {
				client.slotInfo = new SmartCardSlotInfo();
			}
			int cardType = mISmartCard.smartcardGetCardType(client.nHandle);
			if (cardType == 0) {				
				ret = mISmartCard.smartcardPowerOn(client.nHandle, buffer,
						client.slotInfo);
			}else if(cardType > 0){
				ret = mISmartCard.smartcardConnect(client.nHandle, buffer);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// The slot is marked powered on only when the remote call returns a value of 0 or more:
		// the count of ATR bytes that the device wrote into the buffer.
		if (ret >= 0) {
			client.setStatus(STATUS_POWERONED);
			try {
				// Copies the first min(ret, buffer.length) bytes: ret 12 with a 32-byte buffer
				// keeps 12 bytes, while ret 40 with the same buffer keeps all 32.
				powerOnATR = new ATR(Arrays.copyOf(buffer, Math.min(ret, buffer.length)));
			} catch (RuntimeException e) {
				// No ATR bytes, or fewer than the ATR announces.
				powerOnATR = null;
			}
		}

		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->powerOn end-->" + ret);
		return ret;
	}
	
	/**
	 * 触点卡片下电
	 * @param nSlotIndex
	 * 			卡槽号
	 * @return
	 * 			若调用成功，返回大于等于0的值，失败时则返回小于0的错误码
	 */
	@Override
	public int powerOff(int nSlotIndex) {
		// Mirrors powerOn: type 0 powers off and a positive type disconnects. Success sets the
		// powered-off status, which makes transmit refuse until the next powerOn or a positive
		// isCardReady.
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->powerOff start-->");
		int ret = -1;
		SCReaderSlotClient client = getClientLocked(nSlotIndex);

		try {
			if (client != null) {
				int cardType = mISmartCard.smartcardGetCardType(client.nHandle);
				if (cardType == 0) {
					ret = mISmartCard.smartcardPowerOff(client.nHandle);			
				}else if(cardType > 0){
					ret = mISmartCard.smartcardDisconnect(client.nHandle);
				}
			}
			// ret stays -1 when no client is open, so this branch is reached only with a client.
			if (ret >= 0) {
				client.setStatus(STATUS_POWEROFFED);
			}
		} catch (Exception e) {
			SzztDebug.e(TAG, "powerOff error："+ e.getMessage());
			e.printStackTrace();
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->powerOff end-->" + ret);
		return ret;
	}
	
	/**
	 * 查询是否有卡
	 * @param slotIndex
	 * 			卡槽号
	 * @return
	 * 			查询结果，出错时返回0
	 */
	@Override
	public int queryPresence(int slotIndex) {
		// Passes the slot index directly rather than a handle, so it works without open; any error
		// returns 0.
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->queryPresence start-->");
		int result = 0;
		try {
			result = mISmartCard.smartcardQueryPresence(slotIndex);
		} catch (Exception e) {
			e.printStackTrace();
			SzztDebug.e(TAG, "queryPresence failed: " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->queryPresence end-->" + result);
		return result;
	}

	/**
	 * 中断等待忙
	 * @param nSlotIndex 操作卡槽号
	 */
	@Override
	public void cancle(int nSlotIndex) {
		// Does nothing for a slot that is not open, and in that case the end log is not written.
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->cancle start-->");
		synchronized(this){
			SCReaderSlotClient client = getClientLocked(nSlotIndex);
			if(client != null) {
				client.cancle();
				mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->cancle end-->");
			}
			
		}
	}

	/**
	 * Forwards the key to the service with the slot's handle; returns -1 when the slot is not open
	 * or the call throws.
	 */
	@Override
	public int verify(int nSlotIndex, byte[] key, int keyType) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->verify start-->");
		int result = -1;
		if(key == null)
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		
		try {
			SCReaderSlotClient client = getClientLocked(nSlotIndex);
			if (client != null) {
				result = mISmartCard.smartcardVerify(client.nHandle, key, keyType);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SzztDebug.e(TAG, "verify failed: " + e.getMessage());
		}

		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->verify end-->" + result);
		return result;
	}
	

	
	/**
	 * The service reads into byteArrayData; -1 when the slot is not open or the call throws.
	 */
	@Override
	public int read(int nSlotIndex, int area, int address, byte[] byteArrayData) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->read start-->");
		int result = -1;
		if(byteArrayData == null)
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		
		try {
			SCReaderSlotClient client = getClientLocked(nSlotIndex);
			if (client != null) {
				result = mISmartCard.smartcardRead(client.nHandle, area, address,byteArrayData);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SzztDebug.e(TAG, "read failed: " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->read end-->" + result);
		return result;
	}

	/**
	 * Same result rules as read: -1 when the slot is not open or the call throws.
	 */
	@Override
	public int write(int nSlotIndex, int area, int address, byte[] data) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->write start-->");
		int result = -1;
		if(data == null)
			return Constants.Error.DEVICE_API_PARAM_ERROR;

		try {
			SCReaderSlotClient client = getClientLocked(nSlotIndex);
			if (client != null) {
				result = mISmartCard.smarcardWrite(client.nHandle, area,
						address, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SzztDebug.e(TAG, "write failed: " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->write end-->" + result);
		return result;
	}
	
	/**
	 * Returns the registration result at once; later events arrive on a binder thread and are
	 * posted to the main looper. An invalid index notifies the listener synchronously on the
	 * calling thread with event -1, a null proxy returns -102 without notifying, and an exception
	 * posts event -1 with code -1 and returns -1.
	 */
	@Override
	public int listenerForCard(final int nSlotIndex, int timeout,
			final SmartCardReaderForCardListener listener) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->listenerForCard start-->");
		if (timeout < Constants.WAIT_INFINITE || listener == null)
			return Constants.Error.DEVICE_API_PARAM_ERROR;

		if (!checkIndex(nSlotIndex)) {
			if (listener != null) {
				listener.onNotify(nSlotIndex, -1, Constants.Error.DEVICE_API_PARAM_ERROR);
			}
			return Constants.Error.DEVICE_API_PARAM_ERROR;
		}
		try {
			if (mISmartCard == null) {
				return -102;
			}
			int ret = mISmartCard.listenerForCard(nSlotIndex, timeout,
					new IOnSmartCardReaderListener.Stub() {
						@Override
						public int onNotify(final int nCard, final int nEvent,
								final int retCode) throws RemoteException {
							handler.post(new Runnable() {

								@Override
								public void run() {
									if (listener != null) {
										listener.onNotify(nCard, nEvent, retCode);
									}
									mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->listenerForCard end-->");
								}
							});

							return 0;
						}
					});
			return ret;
		} catch (Exception e) {
			SzztDebug.e(TAG, "listenerForCard failed: " + e.getMessage());
			handler.post(new Runnable() {		
				@Override
				public void run() {
					listener.onNotify(nSlotIndex, -1, -1);
				}
			});
			return -1;
		}	
	}
	
    /**
     * Forwards to the service's swallow call; unlike verify, a slot that is not open returns 0, as
     * does a remote exception.
     */
    @Override
    public int lock(int nSlotIndex){
        mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->lock start-->");
        int result = 0;
        try{
        	SCReaderSlotClient client = getClientLocked(nSlotIndex);
        	if(client != null){
        		result = mISmartCard.swallow(client.nHandle);
        	}

        }catch(Exception e){
            e.printStackTrace();
            Log.e(TAG,"lock failed: " + e.getMessage());
        }
        mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->lock end-->" + result);
        return result;
    }

    /**
     * Forwards to the service's reject call; a slot that is not open or a remote exception returns
     * 0.
     */
    @Override
    public int unlock(int nSlotIndex){
        mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->unlock start-->");
        int result = 0;
        try{
            SCReaderSlotClient client = getClientLocked(nSlotIndex);
            if(client != null){
                result = mISmartCard.reject(client.nHandle);
            }
        }catch(Exception e){
            e.printStackTrace();
            SzztDebug.e(TAG,"unlock failed: " + e.getMessage());
        }
        mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->unlock end-->" + result);
        return result;
    }

    /**
     * Returns -102 for a slot that is not open and 0 on a remote exception; powerOn and powerOff
     * treat type 0 as the power path and positive types as the connect path.
     */
    @Override
    public int getCardType(int nSlotIndex){
        mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->getCardType start-->");
        if (!checkIndex(nSlotIndex)) {
            return Constants.Error.DEVICE_API_PARAM_ERROR;
        }
        int result = 0;
        try{
            SCReaderSlotClient client = getClientLocked(nSlotIndex);
            if(client != null){
                result = mISmartCard.smartcardGetCardType(client.nHandle);
            }else{
                result = -102;
            }
        }catch(Exception e){
            e.printStackTrace();
            SzztDebug.e(TAG,"getCardType failed: " + e.getMessage());
        }
        mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->getCardType end-->" + result);
        return result;
    }

	/**
	 * DEVICE_NOT_OPEN for a slot that is not open, -1 when the remote call throws, otherwise the
	 * service's result.
	 */
	@Override
	public int setSpecialApdu(int slotIndex) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->setSpecialApdu start-->");
		int result = -1;
		try{
			SCReaderSlotClient client = getClientLocked(slotIndex);
			if(client != null){
				result = mISmartCard.setSpecialApdu(client.nHandle);
			}else {
				result = Constants.Error.DEVICE_NOT_OPEN;
			}
		}catch(Exception e){
			e.printStackTrace();
			SzztDebug.e(TAG, "setSpecialApdu failed: " + e.getMessage());
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),"-->setSpecialApdu end-->" + result);
		return result;
	}
}
