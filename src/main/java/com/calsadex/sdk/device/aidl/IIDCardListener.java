/*
 * Defines a one-method Binder callback, notify(status, idCardInfo), and the two sides that carry
 * it between processes. A caller holds a Proxy, which writes the interface token, the status, a
 * 1/0 presence flag and then the card info into a Parcel and sends it under TRANSACTION_notify.
 * The receiving Stub checks the token, reads the same fields back in the same order and calls its
 * own notify. asInterface decides which side a caller gets. A static default implementation can
 * take calls that the remote binder does not handle.
 */
package com.calsadex.sdk.device.aidl;

public interface IIDCardListener extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.calsadex.sdk.device.aidl.IIDCardListener
  {
    /**
     * Identifies this interface on both ends; the proxy writes it first, and the stub's
     * enforceInterface rejects a parcel whose token differs.
     */
    private static final java.lang.String DESCRIPTOR = "com.calsadex.sdk.device.aidl.IIDCardListener";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.calsadex.sdk.device.aidl.IIDCardListener interface,
     * generating a proxy if needed.
     */
    public static com.calsadex.sdk.device.aidl.IIDCardListener asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // When the binder lives in this process, queryLocalInterface returns the Stub itself, so
      // calls go straight to it without any Parcel.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.calsadex.sdk.device.aidl.IIDCardListener))) {
        return ((com.calsadex.sdk.device.aidl.IIDCardListener)iin);
      }
      // A remote binder is wrapped in a new Proxy on each call; nothing is cached.
      return new com.calsadex.sdk.device.aidl.IIDCardListener.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_notify:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          com.calsadex.sdk.device.card.IDCardInfoNew _arg1;
          // Mirrors the proxy's presence flag: 0 means the sender passed null, so no IDCardInfoNew
          // is read from the parcel.
          if ((0!=data.readInt())) {
            _arg1 = com.calsadex.sdk.device.card.IDCardInfoNew.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          this.notify(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.calsadex.sdk.device.aidl.IIDCardListener
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void notify(int status, com.calsadex.sdk.device.card.IDCardInfoNew idCardInfo) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(status);
          if ((idCardInfo!=null)) {
            _data.writeInt(1);
            idCardInfo.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Flags 0 makes this a blocking two-way call; it returns false when the remote
          // onTransact did not handle the code.
          boolean _status = mRemote.transact(Stub.TRANSACTION_notify, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
             getDefaultImpl().notify(status, idCardInfo);
             return;
          }
          // Rethrows on this side any exception the stub recorded; after writeNoException it
          // returns normally.
          _reply.readException();
        }
        finally {
          // Recycling in finally returns both parcels to the pool even when transact or
          // readException throws.
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.calsadex.sdk.device.aidl.IIDCardListener sDefaultImpl;
    }
    static final int TRANSACTION_notify = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    public static boolean setDefaultImpl(com.calsadex.sdk.device.aidl.IIDCardListener impl) {
      // Only the first non-null implementation is kept; later calls, and calls with null, return
      // false and leave it unchanged.
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.calsadex.sdk.device.aidl.IIDCardListener getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void notify(int status, com.calsadex.sdk.device.card.IDCardInfoNew idcardinfo) throws android.os.RemoteException;
  public static class Default implements com.calsadex.sdk.device.aidl.IIDCardListener
  {
    @Override public void notify(int status, com.calsadex.sdk.device.card.IDCardInfoNew idcardinfo) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
}
