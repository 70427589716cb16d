/*
 * Exposes a remote magnetic stripe card reader service through the SDK's MagneticStripeCardReader
 * API. The constructor binds to one of two AIDL interfaces, the built-in reader or an external
 * reader, by type. Every public method then branches on mType to call the matching remote object.
 * Remote failures are logged and turned into -1, null or a silent return, and most calls write
 * start and end entries through DeviceManagerImpl.writeAppsLog, tagged with the caller's package
 * name. open registers the shared listener that records card presence, listenForCard hands results
 * to the main thread, and getTrackData trims a fixed scratch buffer to the length the service
 * reports.
 */
package com.calsadex.sdk.device.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.calsadex.android.util.SzztDebug;
import com.calsadex.sdk.device.aidl.IExternalCardReader;
import com.calsadex.sdk.device.aidl.IExternalCardReaderListener;
import com.calsadex.sdk.device.aidl.IMagStripeCardReaderListener;
import com.calsadex.sdk.device.aidl.IMagneticStripeCardReader;
import com.calsadex.sdk.device.aidl.IOnMagneticStripeListener;
import com.calsadex.sdk.device.card.MagneticStripeCardListener;
import com.calsadex.sdk.device.card.MagneticStripeCardReader;

import java.util.Arrays;

public class MagStripeCardReaderImpl extends MagneticStripeCardReader {
	private String TAG = MagStripeCardReaderImpl.class.getSimpleName() + "__SDK:";
	
	/**
	 * Only one of these two is assigned in the constructor and the other stays null, so each
	 * method must branch on mType exactly as the constructor did.
	 */
	private IMagneticStripeCardReader mIMStripeCardReader;
	private IExternalCardReader mIExternalCardReader;
	
	private MagStripeCardReaderListener mListener = null;
	
	private DeviceManagerImpl mHolder;
	
	/**
	 * Written from the binder thread that runs magStripeCardNotify; volatile makes that write
	 * visible to other threads without locking.
	 */
	private volatile boolean hasCard;
	
	private Context mContext;
	private DeviceManagerImpl mDeviceManager;
	
	public MagStripeCardReaderImpl(DeviceManagerImpl pHolder,
			int cardReaderType) {
		// Both fields end up holding the same DeviceManagerImpl instance.
		mDeviceManager = mHolder = pHolder;
		mContext = mHolder.getContext();
		mType = cardReaderType;
		// type 1 is the built-in magnetic stripe reader, anything else an external reader
		if (cardReaderType == TYPE_MAGSTRIPECARDREADER) {
			mIMStripeCardReader = IMagneticStripeCardReader.Stub
					.asInterface(pHolder.getDeviceBinderByType(cardReaderType));
		} else {
			mIExternalCardReader = IExternalCardReader.Stub
					.asInterface(pHolder.getDeviceBinderByType(cardReaderType));
		}
		// Created once and reused by every open call, so the built-in and external paths feed the
		// same card-presence flag.
		mListener = new MagStripeCardReaderListener();
	}
    
	
	/**
	 * Binder callback that the service invokes on a binder thread when a card is detected; it only
	 * sets hasCard and always returns 0.
	 */
	private class MagStripeCardReaderListener extends IMagStripeCardReaderListener.Stub{

		@Override
		public int magStripeCardNotify() throws RemoteException {
			SzztDebug.w(TAG, "magStripeCardNotify");
			hasCard = true;
			
			return 0;
		}
		
	}
	
	@Override
	public int open() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->open start-->");
		try
		{
			// Both inherited flags are cleared before the remote open, so a reader that was closed
			// earlier can be opened again.
			mbForceClosed = false;
			mbForceCancle = false;
			
			if(mType == TYPE_MAGSTRIPECARDREADER)
			{
				int rst = mIMStripeCardReader.open(mListener);
				mDeviceManager.writeAppsLog(mContext.getPackageName(),
						"-->open end-->" + rst);
				return rst;
				
			} else 
			{
				// A new forwarding stub is made on each open; it routes the external reader's
				// notification into mListener, so both reader types update hasCard the same way.
				int rst = mIExternalCardReader.open(new IExternalCardReaderListener.Stub() {
					
					@Override
					public int externalCardNotify() throws RemoteException {
						mListener.magStripeCardNotify();
						return 0;
					}
				});
				mDeviceManager.writeAppsLog(mContext.getPackageName(),
						"-->open end-->" + rst);
				return rst;
			}
		} catch (Exception e)
		{
			// The catch covers RemoteException and any runtime exception, such as a null remote
			// interface, so open reports -1 instead of throwing.
			SzztDebug.e(TAG, "open failed "+e.getMessage());
			return -1;
		}
	}

	@Override
	public int close() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->close start-->");
		try {
			// The closed state is set before the remote call, so the object counts as closed even
			// if the service call then throws.
			mbForceClosed = true;
			mStatus = STATUS_CLOSED;
			
			if(mType == TYPE_MAGSTRIPECARDREADER){
				int rst = mIMStripeCardReader.close();
				mDeviceManager.writeAppsLog(mContext.getPackageName(),
						"-->close end-->" + rst);
				return rst;
				
			} else {
				int rst = mIExternalCardReader.close();
				mDeviceManager.writeAppsLog(mContext.getPackageName(),
						"-->close end-->" + rst);
				return rst;
			}
		} catch (Exception e)
		{
			SzztDebug.e(TAG, "close failed "+e.getMessage());
			return -1;
		}
	}

	/**
	 * Accepts only indices 0, 1 and 2; used by getTrackDataLength and getTrackError to return -1
	 * before any remote call.
	 */
	private boolean isIndexInCorrectRange(int nTrackIndex) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->isIndexInCorrectRange start-->");
		if (nTrackIndex < 0 || nTrackIndex > 2) {
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"-->isIndexInCorrectRange end-->" + false);
			return false;
		} else {
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"-->isIndexInCorrectRange end-->" + true);
			return true;
		}
	}

	@Override
	public byte[] getTrackData(int nTrackIndex) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->getTrackData start-->");
		try {
			int nret = -1;
			// The service fills this 256-byte scratch buffer and returns how many bytes are valid.
			byte[] nData = new byte[256];
			
			if (mType == TYPE_MAGSTRIPECARDREADER) {
				nret = mIMStripeCardReader.get_track_data(nTrackIndex, nData);
			} else {
				nret = mIExternalCardReader.get_track_data(nTrackIndex, nData);
			}
			// A count of zero or less yields null, not an empty array. With nret = 79, for
			// example, the method returns a new 79-byte array copied from the start of the buffer.
			if (nret <= 0) {
				SzztDebug.e(TAG, "getTrackData failed nret="+nret + " nTrackIndex="+nTrackIndex);
				nData = null;
				return null;
			}
			byte[] data = new byte[nret];
			System.arraycopy(nData, 0, data, 0, nret);
			// The scratch buffer is zeroed after copying, so the track bytes remain only in the
			// array returned to the caller.
			Arrays.fill(nData,(byte)0);
			Arrays.fill(nData,(byte)0);
			Arrays.fill(nData,(byte)0);
			nData = null;
			mDeviceManager.writeAppsLog(mContext.getPackageName(),
					"-->getTrackData end-->" + data.length);
			return data;
		} catch (Exception e) {
			SzztDebug.e(TAG, "getTrackData failed "+e.getMessage());
			return null;
		}

	}

	@Override
	public int waitForCard(int nWaitMs) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->waitForCard start-->");
		try {
			if (mType == TYPE_MAGSTRIPECARDREADER) {
				// This call blocks the caller for up to nWaitMs while the service waits for a
				// card, and the service's code is returned unchanged.
				int ret = mIMStripeCardReader.waitForCard(nWaitMs);
				mDeviceManager.writeAppsLog(mContext.getPackageName(),
						"-->waitForCard end-->" + ret);
				return ret;
			} else {
				int ret = mIExternalCardReader.waitForCard(nWaitMs);
				mDeviceManager.writeAppsLog(mContext.getPackageName(),
						"-->waitForCard end-->" + ret);
				return ret;
			}
			
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "waitForCard failed "+e.getMessage());
			e.printStackTrace();
		}
		// Reached only after a RemoteException, which gives the same -1 that the end log records.
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->waitForCard end-->" + -1);
		return -1;
	}

	/**
	 * Returns -1 both for an index outside 0 to 2 and for a failed remote call, so callers cannot
	 * tell the two apart.
	 */
	public int getTrackDataLength(int nTrackIndex) {
		if (!isIndexInCorrectRange(nTrackIndex))
			return -1;
		try {
			if (mType == TYPE_MAGSTRIPECARDREADER) {
				return mIMStripeCardReader.get_track_data_length(nTrackIndex);
			} else {
				return mIExternalCardReader.get_track_data_length(nTrackIndex);
			}
		} catch (Exception e) {
			SzztDebug.e(TAG, "getTrackDataLength failed "+e.getMessage());
			return -1;
		}
	}

	/**
	 * Uses the same index check and -1 convention as getTrackDataLength.
	 */
	public int getTrackError(int nTrackIndex) {
		if (!isIndexInCorrectRange(nTrackIndex))
			return -1;
		try {
			if (mType == TYPE_MAGSTRIPECARDREADER) {
				return mIMStripeCardReader.get_track_error(nTrackIndex);
			} else {
				return mIExternalCardReader.get_track_error(nTrackIndex);
			}
		} catch (Exception e) {
			SzztDebug.e(TAG, "getTrackError failed "+e.getMessage());
			return -1;
		}
	}

	@Override
	public int getStatus() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->getStatus start-->" + mStatus);
		// Returns the inherited status field that close sets to STATUS_CLOSED, read under this
		// object's lock.
		synchronized (this) {
			return mStatus;
		}
	}

	@Override
	public void setCheckLrc(int isCheckLrc) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->setCheckLrc start-->");
		try {
			if (mType == TYPE_MAGSTRIPECARDREADER) {
				mIMStripeCardReader.set_check_lrc(isCheckLrc);
				mDeviceManager.writeAppsLog(mContext.getPackageName(),
						"-->setCheckLrc end-->");
				return;
			} else {
				mIExternalCardReader.set_check_lrc(isCheckLrc);
				mDeviceManager.writeAppsLog(mContext.getPackageName(),
						"-->setCheckLrc end-->");
		
				return;
			}
		} catch (Exception e)
		{
			SzztDebug.e(TAG, "setCheckLrc failed "+e.getMessage());
		}
	}

	@Override
	public void cancle() {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->cancel start-->");
		try {
			if(mType == TYPE_MAGSTRIPECARDREADER){
				mIMStripeCardReader.cancel();
				mDeviceManager.writeAppsLog(mContext.getPackageName(),
						"-->cancel end-->");
			} else {
				mIExternalCardReader.cancel();
				mDeviceManager.writeAppsLog(mContext.getPackageName(),
						"-->cancel end-->");
			}
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "cancle failed "+e.getMessage());
			e.printStackTrace();
		}
		
	}
	/**
	 * Bound to the main looper, so Runnables posted from binder threads run on the app's main
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	@Override
	public void listenForCard(int nWaitMs, final MagneticStripeCardListener listener) {
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->listenForCard start-->");
		// Returns without ever calling the listener when the selected remote interface is null.
		if (mType == TYPE_MAGSTRIPECARDREADER ? mIMStripeCardReader == null : mIExternalCardReader == null)
			return;
		
		try {
			if (mType == TYPE_MAGSTRIPECARDREADER) {
				// A new stub is registered on each call; the listener may be null, and it is
				// checked only when the posted result is delivered.
				mIMStripeCardReader.listenForCard(nWaitMs, new IOnMagneticStripeListener.Stub() {
					
					@Override
					public void onNotify(final int result) throws RemoteException {
						// deliver the result on the main thread
						handler.post(new Runnable() {
							@Override
							public void run() {
								
									if (listener != null)
										listener.onNotify(result);
							}
						});
					}

				});
			} else {
				// Same delivery path as the built-in branch, using the external reader's
				// listenForCard.
				mIExternalCardReader.listenForCard(nWaitMs, new IOnMagneticStripeListener.Stub() {
					
					@Override
					public void onNotify(final int result) throws RemoteException {
						handler.post(new Runnable() {
							@Override
							public void run() {
								
									if (listener != null)
										listener.onNotify(result);
							}
						});
					}

				});
			}
		} catch (RemoteException e) {
			SzztDebug.e(TAG, "listenForCard failed "+e.getMessage());
			e.printStackTrace();
		}
		mDeviceManager.writeAppsLog(mContext.getPackageName(),
				"-->listenForCard end-->");
	}

}
