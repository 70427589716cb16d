/*
 * Carries the two camera callbacks, onResult(type, data) and onFrame(data), across a Binder
 * boundary. A caller's Proxy writes the interface token and arguments into a Parcel and sends
 * TRANSACTION_onResult or TRANSACTION_onFrame; the Stub reads them back and calls its own method.
 * Both byte arrays travel in both directions. After the callback the stub writes the array into
 * the reply, and the proxy copies it into the caller's array, so edits the receiver makes to the
 * data reach the sender. asInterface chooses between the local Stub and a Proxy, and a static
 * default implementation handles calls the remote side does not.
 */
package com.calsadex.sdk.device.aidl;

public interface IUsbCameraListener extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.calsadex.sdk.device.aidl.IUsbCameraListener
  {
    private static final java.lang.String DESCRIPTOR = "com.calsadex.sdk.device.aidl.IUsbCameraListener";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.calsadex.sdk.device.aidl.IUsbCameraListener interface,
     * generating a proxy if needed.
     */
    public static com.calsadex.sdk.device.aidl.IUsbCameraListener asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // A same-process binder yields the Stub directly, so the listener receives the caller's own
      // arrays rather than copies.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.calsadex.sdk.device.aidl.IUsbCameraListener))) {
        return ((com.calsadex.sdk.device.aidl.IUsbCameraListener)iin);
      }
      return new com.calsadex.sdk.device.aidl.IUsbCameraListener.Stub.Proxy(obj);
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
        case TRANSACTION_onResult:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          byte[] _arg1;
          // createByteArray allocates a fresh array of the sent length, or returns null when the
          // sender passed null.
          _arg1 = data.createByteArray();
          this.onResult(_arg0, _arg1);
          reply.writeNoException();
          // Sends the array back after onResult so any changes the listener made to it return to
          // the caller; the proxy reads it in the same position, after the exception header.
          reply.writeByteArray(_arg1);
          return true;
        }
        case TRANSACTION_onFrame:
        {
          data.enforceInterface(descriptor);
          byte[] _arg0;
          _arg0 = data.createByteArray();
          this.onFrame(_arg0);
          reply.writeNoException();
          // Same write-back for frames, so each frame crosses the binder twice, once in each
          // direction.
          reply.writeByteArray(_arg0);
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.calsadex.sdk.device.aidl.IUsbCameraListener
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
      @Override public void onResult(int type, byte[] data) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(type);
          _data.writeByteArray(data);
          // Blocks until the stub returns; false means the remote onTransact did not handle the
          // code, which hands the call to the default implementation if one is set.
          boolean _status = mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
             getDefaultImpl().onResult(type, data);
             return;
          }
          _reply.readException();
          // Copies the returned bytes into the caller's own array; Parcel.readByteArray throws if
          // the returned length differs from data.length.
          _reply.readByteArray(data);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onFrame(byte[] data) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeByteArray(data);
          boolean _status = mRemote.transact(Stub.TRANSACTION_onFrame, _data, _reply, 0);
          if (!_status && getDefaultImpl() != null) {
             getDefaultImpl().onFrame(data);
             return;
          }
          _reply.readException();
          _reply.readByteArray(data);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      public static com.calsadex.sdk.device.aidl.IUsbCameraListener sDefaultImpl;
    }
    /**
     * Codes start at FIRST_CALL_TRANSACTION in declaration order; proxy and stub must use the same
     * numbering.
     */
    static final int TRANSACTION_onResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onFrame = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    public static boolean setDefaultImpl(com.calsadex.sdk.device.aidl.IUsbCameraListener impl) {
      if (Stub.Proxy.sDefaultImpl == null && impl != null) {
        Stub.Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    public static com.calsadex.sdk.device.aidl.IUsbCameraListener getDefaultImpl() {
      return Stub.Proxy.sDefaultImpl;
    }
  }
  public void onResult(int type, byte[] data) throws android.os.RemoteException;
  public void onFrame(byte[] data) throws android.os.RemoteException;
  /**
   * No-op implementation with no binder, usable as the default implementation.
   */
  public static class Default implements com.calsadex.sdk.device.aidl.IUsbCameraListener
  {
    @Override public void onResult(int type, byte[] data) throws android.os.RemoteException
    {
    }
    @Override public void onFrame(byte[] data) throws android.os.RemoteException
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
}
