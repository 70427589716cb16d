/*
 * Defines the Binder contract for a pinpad service and the code that carries each call between
 * processes. A client gets an IEPP from Stub.asInterface. In the service's own process that is the
 * Stub implementation itself; anywhere else it is a Proxy that packs the arguments into a Parcel,
 * sends them under a numeric transaction code and unpacks the reply. On the service side,
 * Stub.onTransact reads the arguments in the same order, calls the matching method, and writes
 * back the int result followed by every byte array argument, which the Proxy copies into the
 * caller's arrays. A process-wide fallback, set once through setDefaultImpl, answers calls whose
 * code the remote side does not handle. Default provides an implementation that returns 0 for
 * every call.
 */
package com.calsadex.sdk.device.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every call returns an int chosen by the implementation and may throw RemoteException when it
 * crosses processes. Through the Proxy, each byte array parameter is in-out: the caller's contents
 * go to the service, and the service's array comes back and is copied over the caller's. The
 * caller must therefore size each array to the length the service sends back.
 */
public interface IEPP extends IInterface {

    /**
     * init pinpad
     */
    int init(IEPPListener l) throws RemoteException;

    /**
     * outBuf is sent out and copied back like any array here. Whatever calcWKeyKCV writes into it
     * reaches the caller only if the caller's array has the same length as the one returned.
     */
    int calcWKeyKCV(int nKeyIdx, int nKeyLen, byte[] outBuf) throws RemoteException;

    int loadPlainMKey(int nKeyIdx, byte[] sKeyData, int nKeyDataLen, int nType) throws RemoteException;

    /**
     * Takes two separate index ints, nKeyIdx and nDeKeyIdx, alongside the key bytes. The stub and
     * proxy carry them in the order nKeyIdx, array, length, nDeKeyIdx, nType.
     */
    int loadEncryptMKey(int nKeyIdx, byte[] sKeyData, int nKeyDataLen, int nDeKeyIdx, int nType) throws RemoteException;

    int loadWKey(int nKeyIdx, int nKeyLen, byte[] sKeyData, int sKeyDataLen) throws RemoteException;

    int loadPlainDesKey(int nKeyIdx, byte[] sKeyData, int nKeyDataLen) throws RemoteException;

    /**
     * Has two array parameters, input and output. Both are sent to the service and both are copied
     * back, input first, so each needs the length the service returns.
     */
    int desEncByWKey(int nAlg, int nKeyLen, byte[] input, int inputLen, int type, int des, byte[] output) throws RemoteException;

    /**
     * data and mac both travel in both directions. In onTransact the data array is held in a local
     * called data1, because data already names the incoming Parcel.
     */
    int getMac(int nAlg, int nKeyLen, int nMode, byte[] data, byte[] mac) throws RemoteException;

    int desByPlainKey(int nType, byte[] input, int inputLen, int keyIndex, int keyLen, byte[] output) throws RemoteException;

    int deleteMKey(int nKeyIdx) throws RemoteException;

    int format() throws RemoteException;

    /**
     * Carries nLen as a separate int next to the array. Nothing here checks nLen against
     * random.length, so the two can disagree.
     */
    int getRandom(byte[] random, int nLen) throws RemoteException;

    int inputText(int nType) throws RemoteException;

    /**
     * randomLen is a byte array despite its name. It is sent to the service and copied back after
     * the call, like the other array parameters.
     */
    int inputOnlinePin(byte[] randomLen, int outTime, int index) throws RemoteException;

    /**
     * Returns an int rather than a boolean. What the values mean is left to the implementation.
     */
    int isInputting() throws RemoteException;

    int cancleInput() throws RemoteException;

    int setTimeOut(int nSeconds) throws RemoteException;

    int ppDispText(byte[] text, int Linenum) throws RemoteException;

    int setSupportPinLen(byte[] value) throws RemoteException;

    int loadSM4MKey(byte[] sKey, int nKeyLen, byte[] sCv) throws RemoteException;

    int loadSM4WKey(byte[] sKey, int nKeyLen, byte[] sCv) throws RemoteException;

    /**
     * In the stub and proxy the three arguments are held as pMkey, nKeyLen and pCv. They map by
     * position onto inData, mode and outData, so the int called nKeyLen there arrives here as
     * mode.
     */
    int SM4Encrypt(byte[] inData, int mode, byte[] outData) throws RemoteException;

    /**
     * Server-side base class. A service subclasses it and implements the 22 IEPP methods, and Stub
     * turns each incoming transaction code into a call on one of them. The same class also hosts
     * the static fallback registry and the nested Proxy used by clients.
     */
    abstract class Stub extends Binder implements IEPP {
        /**
         * Interface token that every Proxy request starts with and that enforceInterface checks.
         * attachInterface also uses it as the key for local lookup. Proxy repeats this text as a
         * literal rather than using the constant, so a change here must be made there too.
         */
        private static final String DESCRIPTOR = "com.calsadex.sdk.device.aidl.IEPP";
        /**
         * Codes run from 1 to 22, and 1 equals IBinder.FIRST_CALL_TRANSACTION. Client and service
         * must use identical numbers. Renumbering or inserting a code sends a peer built with the
         * old numbers to the wrong method, so a new method takes the next unused number.
         */
        static final int TRANSACTION_init = 1;
        static final int TRANSACTION_calcWKeyKCV = 2;
        static final int TRANSACTION_loadPlainMKey = 3;
        static final int TRANSACTION_loadEncryptMKey = 4;
        static final int TRANSACTION_loadWKey = 5;
        static final int TRANSACTION_loadPlainDesKey = 6;
        static final int TRANSACTION_desEncByWKey = 7;
        static final int TRANSACTION_getMac = 8;
        static final int TRANSACTION_desByPlainKey = 9;
        static final int TRANSACTION_deleteMKey = 10;
        static final int TRANSACTION_format = 11;
        static final int TRANSACTION_getRandom = 12;
        static final int TRANSACTION_inputText = 13;
        static final int TRANSACTION_inputOnlinePin = 14;
        static final int TRANSACTION_isInputting = 15;
        static final int TRANSACTION_cancleInput = 16;
        static final int TRANSACTION_setTimeOut = 17;
        static final int TRANSACTION_ppDispText = 18;
        static final int TRANSACTION_setSupportPinLen = 19;
        static final int TRANSACTION_loadSM4MKey = 20;
        static final int TRANSACTION_loadSM4WKey = 21;
        static final int TRANSACTION_SM4Encrypt = 22;

        /**
         * attachInterface stores this object under DESCRIPTOR. queryLocalInterface on this binder,
         * within the same process, then returns it, and asInterface can skip parceling entirely.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. For a binder that belongs to this process it returns the
         * implementation itself, so calls run directly on the caller's thread and arrays are the
         * caller's own objects with no copy. Any other binder is wrapped in a new Proxy on every
         * call.
         */
        public static IEPP asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // queryLocalInterface gives null for a binder from another process, and that case
                // falls through to the Proxy. The instanceof check keeps a local interface of
                // another type registered under this descriptor from being cast.
                return (iin != null && iin instanceof IEPP) ? (IEPP) iin : new IEPP.Stub.Proxy(obj);
            }
        }

        /**
         * The Stub is its own binder. This is the object the service hands out, and clients
         * receive it as an IBinder.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs in the service's process, on a Binder thread, once per incoming call. Each case
         * checks the token, reads the arguments in exactly the order the matching Proxy method
         * wrote them, calls the method, and writes a no-exception marker, the int result and then
         * each array in the order the Proxy reads them. Returning true marks the code as handled.
         * A mismatch in any read or write order shifts every later field.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Descriptor used both for the enforceInterface checks and for the
            // INTERFACE_TRANSACTION reply.
            String descriptor = DESCRIPTOR;
            int _result;
            switch (code) {
                case TRANSACTION_init: {
                    // enforceInterface reads the token the client wrote first and throws
                    // SecurityException if it differs from this descriptor. In that case no method
                    // runs.
                    data.enforceInterface(descriptor);
                    IEPPListener l;
                    // A client that passed a null listener sent a null binder, so asInterface
                    // yields null and init receives null.
                    l = com.calsadex.sdk.device.aidl.IEPPListener.Stub.asInterface(data.readStrongBinder());

                    _result = this.init(l);
                    // The no-exception marker must come before the result, because
                    // Proxy.readException consumes it first. Writing the result first would make
                    // the client misread the reply.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_calcWKeyKCV: {
                    data.enforceInterface(descriptor);
                    int nKeyIdx;
                    int nKeyLen;
                    byte[] outBuf;
                    nKeyIdx = data.readInt();
                    nKeyLen = data.readInt();
                    // createByteArray allocates a fresh array of the length the client sent, or
                    // gives null if the client sent null. For example, a client passing byte[8]
                    // gives the implementation a new byte[8], and whatever it writes there is what
                    // goes back.
                    outBuf = data.createByteArray();
                    _result = this.calcWKeyKCV(nKeyIdx, nKeyLen, outBuf);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    // Sends the service's array back. The Proxy copies it into the caller's
                    // outBuf, which works only when both lengths match.
                    reply.writeByteArray(outBuf);
                    return true;
                }

                case TRANSACTION_loadPlainMKey: {
                    data.enforceInterface(descriptor);
                    int nKeyIdx;
                    byte[] sKeyData;
                    int nKeyDataLen;
                    int nType;
                    nKeyIdx = data.readInt();
                    // The array sits between nKeyIdx and nKeyDataLen, mirroring the Proxy's
                    // writes. Moving it would make nKeyDataLen be read from the array's bytes.
                    sKeyData = data.createByteArray();
                    nKeyDataLen = data.readInt();
                    nType = data.readInt();
                    _result = this.loadPlainMKey(nKeyIdx, sKeyData, nKeyDataLen, nType);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    // The key array is returned whether or not loadPlainMKey changed it, so the
                    // caller's sKeyData ends up holding the service's copy.
                    reply.writeByteArray(sKeyData);
                    return true;
                }

                case TRANSACTION_loadEncryptMKey: {
                    data.enforceInterface(descriptor);
                    int nKeyIdx;
                    byte[] sKeyData;
                    int nKeyDataLen;
                    int nDeKeyIdx;
                    int nType;
                    nKeyIdx = data.readInt();
                    sKeyData = data.createByteArray();
                    nKeyDataLen = data.readInt();
                    // nDeKeyIdx is read before nType, the same order the Proxy writes them.
                    nDeKeyIdx = data.readInt();
                    nType = data.readInt();

                    _result = this.loadEncryptMKey(nKeyIdx, sKeyData, nKeyDataLen, nDeKeyIdx, nType);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(sKeyData);
                    return true;
                }

                case TRANSACTION_loadWKey: {
                    data.enforceInterface(descriptor);
                    int nKeyIdx;
                    int nKeyLen;
                    byte[] sKeyData;
                    int sKeyDataLen;
                    nKeyIdx = data.readInt();
                    nKeyLen = data.readInt();
                    // Here nKeyLen comes before the array, unlike loadPlainMKey where the array
                    // follows the index. Each case follows its own Proxy's order, not a common
                    // pattern.
                    sKeyData = data.createByteArray();
                    sKeyDataLen = data.readInt();
                    _result = this.loadWKey(nKeyIdx, nKeyLen, sKeyData, sKeyDataLen);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(sKeyData);
                    return true;
                }

                case TRANSACTION_loadPlainDesKey: {
                    data.enforceInterface(descriptor);
                    int nKeyIdx;
                    byte[] sKeyData;
                    int nKeyDataLen;
                    nKeyIdx = data.readInt();
                    sKeyData = data.createByteArray();
                    nKeyDataLen = data.readInt();
                    _result = this.loadPlainDesKey(nKeyIdx, sKeyData, nKeyDataLen);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(sKeyData);
                    return true;
                }

                case TRANSACTION_desEncByWKey: {
                    data.enforceInterface(descriptor);
                    int nAlg;
                    int nKeyLen;
                    byte[] input;
                    int inputLen;
                    int type;
                    int des;
                    byte[] output;

                    nAlg = data.readInt();
                    nKeyLen = data.readInt();
                    // input and output are read as two independent arrays, with inputLen, type and
                    // des in between. Each keeps the length the client gave it.
                    input = data.createByteArray();
                    inputLen = data.readInt();
                    type = data.readInt();
                    des = data.readInt();
                    output = data.createByteArray();
                    _result = this.desEncByWKey(nAlg, nKeyLen, input, inputLen, type, des, output);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    // Both arrays go back, input before output. The Proxy reads them in that same
                    // order.
                    reply.writeByteArray(input);
                    reply.writeByteArray(output);
                    return true;
                }

                case TRANSACTION_getMac: {
                    data.enforceInterface(descriptor);
                    int nAlg;
                    int nKeyLen;
                    int nMode;
                    byte[] data1;
                    byte[] mac;
                    nAlg = data.readInt();
                    nKeyLen = data.readInt();
                    nMode = data.readInt();
                    // data1 is read after the three ints and before mac, matching the Proxy's
                    // write order.
                    data1 = data.createByteArray();
                    mac = data.createByteArray();
                    _result = this.getMac(nAlg, nKeyLen, nMode, data1, mac);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(data1);
                    reply.writeByteArray(mac);
                    return true;
                }

                case TRANSACTION_desByPlainKey: {
                    data.enforceInterface(descriptor);
                    int nType;
                    byte[] input;
                    int inputLen;
                    int keyIndex;
                    int keyLen;
                    byte[] output;
                    // nType leads here, followed by the input array. The ints and arrays alternate
                    // in the same order as the Proxy's writes.
                    nType = data.readInt();
                    input = data.createByteArray();
                    inputLen = data.readInt();
                    keyIndex = data.readInt();
                    keyLen = data.readInt();
                    output = data.createByteArray();
                    _result = this.desByPlainKey(nType, input, inputLen, keyIndex, keyLen, output);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(input);
                    reply.writeByteArray(output);
                    return true;
                }

                case TRANSACTION_deleteMKey: {
                    data.enforceInterface(descriptor);
                    int nKeyIdx;
                    // A single int argument with no array, so the reply carries only the status.
                    nKeyIdx = data.readInt();
                    _result = this.deleteMKey(nKeyIdx);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_format: {
                    data.enforceInterface(descriptor);
                    // No arguments follow the token, so the call and the reply each carry only the
                    // token check and one int.
                    _result = this.format();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_getRandom: {
                    data.enforceInterface(descriptor);
                    byte[] random;
                    int nLen;
                    // random is a byte array and is returned after the call, so what the
                    // implementation writes into it reaches the caller. nLen is a separate int
                    // read after it.
                    random = data.createByteArray();
                    nLen = data.readInt();
                    _result = this.getRandom(random, nLen);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(random);
                    return true;
                }

                case TRANSACTION_inputText: {
                    data.enforceInterface(descriptor);
                    int nType;
                    nType = data.readInt();
                    // Only nType is passed, and the reply holds just the status.
                    _result = this.inputText(nType);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_inputOnlinePin: {
                    data.enforceInterface(descriptor);
                    byte[] randomLen;
                    int outTime;
                    int index;
                    // randomLen is read as an array before the two ints and returned at the end,
                    // so service changes reach the caller.
                    randomLen = data.createByteArray();
                    outTime = data.readInt();
                    index = data.readInt();
                    _result = this.inputOnlinePin(randomLen, outTime, index);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(randomLen);
                    return true;
                }

                case TRANSACTION_isInputting: {
                    data.enforceInterface(descriptor);
                    _result = this.isInputting();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_cancleInput: {
                    data.enforceInterface(descriptor);
                    // No arguments and only a status in reply, so the client learns nothing beyond
                    // the returned int.
                    _result = this.cancleInput();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_setTimeOut: {
                    data.enforceInterface(descriptor);
                    int nSeconds;
                    // nSeconds is passed through unchanged. Any range rules belong to the
                    // implementation.
                    nSeconds = data.readInt();
                    _result = this.setTimeOut(nSeconds);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }

                case TRANSACTION_ppDispText: {
                    data.enforceInterface(descriptor);
                    byte[] text;
                    int Linenum;
                    // text is read before Linenum and written back after the result, matching the
                    // Proxy.
                    text = data.createByteArray();
                    Linenum = data.readInt();
                    _result = this.ppDispText(text, Linenum);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(text);
                    return true;
                }

                case TRANSACTION_setSupportPinLen: {
                    data.enforceInterface(descriptor);
                    byte[] value;
                    // The only argument is the array. It is returned so the caller's value array
                    // receives the service's copy.
                    value = data.createByteArray();
                    _result = this.setSupportPinLen(value);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(value);
                    return true;
                }

                case TRANSACTION_loadSM4MKey: {
                    data.enforceInterface(descriptor);
                    byte[] pMkey;
                    int nKeyLen;
                    byte[] pCv;
                    // pMkey and pCv are the two arrays, with nKeyLen read between them. Both are
                    // written back afterwards in the same order.
                    pMkey = data.createByteArray();
                    nKeyLen = data.readInt();
                    pCv = data.createByteArray();

                    _result = this.loadSM4MKey(pMkey, nKeyLen, pCv);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(pMkey);
                    reply.writeByteArray(pCv);
                    return true;
                }

                case TRANSACTION_loadSM4WKey: {
                    data.enforceInterface(descriptor);
                    byte[] pMkey;
                    int nKeyLen;
                    byte[] pCv;
                    // Same layout as loadSM4MKey: array, int, array in, then result and both
                    // arrays out.
                    pMkey = data.createByteArray();
                    nKeyLen = data.readInt();
                    pCv = data.createByteArray();

                    _result = this.loadSM4WKey(pMkey, nKeyLen, pCv);

                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(pMkey);
                    reply.writeByteArray(pCv);
                    return true;
                }

                case TRANSACTION_SM4Encrypt: {
                    data.enforceInterface(descriptor);
                    byte[] pMkey;
                    int nKeyLen;
                    byte[] pCv;
                    pMkey = data.createByteArray();
                    nKeyLen = data.readInt();
                    pCv = data.createByteArray();
                    // Positional call: pMkey becomes inData, nKeyLen becomes mode and pCv becomes
                    // outData in the interface method.
                    _result = this.SM4Encrypt(pMkey, nKeyLen, pCv);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeByteArray(pMkey);
                    reply.writeByteArray(pCv);
                    return true;
                }

                // INTERFACE_TRANSACTION is the framework's code for asking a binder its
                // descriptor. The reply is only the descriptor string, with no token check and no
                // exception marker.
                case INTERFACE_TRANSACTION: {//1598968902
                    reply.writeString(descriptor);
                    return true;
                }
            }
            // Codes not listed here go to Binder.onTransact. It handles some framework codes and
            // returns false otherwise, which makes the client's transact return false.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IEPP {
            /**
             * The remote binder this proxy sends every call to. asInterface never builds a Proxy
             * from a null binder.
             */
            private IBinder mRemote;
            /**
             * A static field, so one fallback is shared by every Proxy in the process. It stays
             * null until setDefaultImpl accepts an implementation.
             */
            public static IEPP sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the remote binder, not this object. Passing it to asInterface again builds a
             * new Proxy over the same binder.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Returns the same text as DESCRIPTOR, written out as a literal.
             */
            public String getInterfaceDescriptor() {
                return "com.calsadex.sdk.device.aidl.IEPP";
            }

            /**
             * Sends the listener as a binder object, which gives the service a reference it can
             * call back into.
             */
            public int init(IEPPListener l) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.calsadex.sdk.device.aidl.IEPP");
                    // A null listener is sent as a null binder, which the service side turns back
                    // into a null IEPPListener.
                    _data.writeStrongBinder(l != null ? l.asBinder() : null);
                    // Flags 0 makes the call synchronous, so the calling thread blocks until the
                    // service's reply arrives.
                    boolean _status = this.mRemote.transact(TRANSACTION_init, _data, _reply, 0);
                    // transact returns false when the remote onTransact did not handle this code.
                    // Only then, and only if a fallback has been set, the call goes to that
                    // fallback with the same arguments. Otherwise the reply is read as usual.
                    if (!_status && IEPP.Stub.getDefaultImpl() != null) {
                        return IEPP.Stub.getDefaultImpl().init(l);
                    }

                    // Rethrows an exception the service side recorded in the reply, in place of
                    // returning a result.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // The finally block also runs on the early fallback return and when an
                    // exception is thrown, so both parcels always go back to the pool. Neither may
                    // be used after this point.
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Example: passing outBuf as byte[4] works when the service returns 4 bytes, and they
             * overwrite the caller's array. If the service returned 8 bytes, readByteArray would
             * throw a RuntimeException after the service had already run.
             */
            public int calcWKeyKCV(int nKeyIdx, int nKeyLen, byte[] outBuf) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.calsadex.sdk.device.aidl.IEPP");
                    _data.writeInt(nKeyIdx);
                    _data.writeInt(nKeyLen);
                    // outBuf's current contents and length are sent, which is how the service
                    // learns what size to fill.
                    _data.writeByteArray(outBuf);
                    boolean _status = this.mRemote.transact(TRANSACTION_calcWKeyKCV, _data, _reply, 0);
                    if (!_status && IEPP.Stub.getDefaultImpl() != null) {
                        return IEPP.Stub.getDefaultImpl().calcWKeyKCV(nKeyIdx, nKeyLen, outBuf);
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                    // readByteArray copies into the existing array in place and throws
                    // RuntimeException when the received length differs from outBuf.length.
                    _reply.readByteArray(outBuf);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int loadPlainMKey(int nKeyIdx, byte[] sKeyData, int nKeyDataLen, int nType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.calsadex.sdk.device.aidl.IEPP");
                    _data.writeInt(nKeyIdx);
                    // The order index, array, length, type must stay in step with the
                    // loadPlainMKey case in onTransact.
                    _data.writeByteArray(sKeyData);
                    _data.writeInt(nKeyDataLen);
                    _data.writeInt(nType);
                    boolean _status = this.mRemote.transact(TRANSACTION_loadPlainMKey, _data, _reply, 0);
                    if (!_status && IEPP.Stub.getDefaultImpl() != null) {
                        return IEPP.Stub.getDefaultImpl().loadPlainMKey(nKeyIdx, sKeyData, nKeyDataLen, nType);
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                    // Overwrites the caller's sKeyData with the array the service sent back.
                    _reply.readByteArray(sKeyData);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int loadEncryptMKey(int nKeyIdx, byte[] sKeyData, int nKeyDataLen, int nDeKeyIdx, int nType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.calsadex.sdk.device.aidl.IEPP");
                    _data.writeInt(nKeyIdx);
                    _data.writeByteArray(sKeyData);
                    _data.writeInt(nKeyDataLen);
                    _data.writeInt(nDeKeyIdx);
                    _data.writeInt(nType);

                    // Blocks until the service replies. The five arguments were written in the
                    // order the matching onTransact case reads them.
                    boolean _status = this.mRemote.transact(TRANSACTION_loadEncryptMKey, _data, _reply, 0);

                    if (!_status && IEPP.Stub.getDefaultImpl() != null) {
                        return IEPP.Stub.getDefaultImpl().loadEncryptMKey(nKeyIdx, sKeyData, nKeyDataLen, nDeKeyIdx, nType);
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(sKeyData);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }


            public int loadWKey(int nKeyIdx, int nKeyLen, byte[] sKeyData, int sKeyDataLen) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.calsadex.sdk.device.aidl.IEPP");
                    _data.writeInt(nKeyIdx);
                    _data.writeInt(nKeyLen);
                    // nKeyLen is written before the array here, matching the loadWKey case, which
                    // differs from the order used by loadPlainMKey.
                    _data.writeByteArray(sKeyData);
                    _data.writeInt(sKeyDataLen);
                    boolean _status = this.mRemote.transact(TRANSACTION_loadWKey, _data, _reply, 0);
                    if (!_status && IEPP.Stub.getDefaultImpl() != null) {
                        return IEPP.Stub.getDefaultImpl().loadWKey(nKeyIdx, nKeyLen, sKeyData, sKeyDataLen);
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(sKeyData);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int loadPlainDesKey(int nKeyIdx, byte[] sKeyData, int nKeyDataLen) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.calsadex.sdk.device.aidl.IEPP");
                    _data.writeInt(nKeyIdx);
                    _data.writeByteArray(sKeyData);
                    _data.writeInt(nKeyDataLen);
                    // A false status with no fallback set still leads to reading the reply below.
                    boolean _status = this.mRemote.transact(TRANSACTION_loadPlainDesKey, _data, _reply, 0);
                    if (!_status && IEPP.Stub.getDefaultImpl() != null) {
                        return IEPP.Stub.getDefaultImpl().loadPlainDesKey(nKeyIdx, sKeyData, nKeyDataLen);
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(sKeyData);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int desEncByWKey(int nAlg, int nKeyLen, byte[] input, int inputLen, int type, int des, byte[] output) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.calsadex.sdk.device.aidl.IEPP");
                    _data.writeInt(nAlg);
                    _data.writeInt(nKeyLen);
                    _data.writeByteArray(input);
                    _data.writeInt(inputLen);
                    _data.writeInt(type);
                    _data.writeInt(des);
                    // output is sent too, so the service receives an array of the caller's chosen
                    // length to fill.
                    _data.writeByteArray(output);

                    boolean _status = this.mRemote.transact(TRANSACTION_desEncByWKey, _data, _reply, 0);
                    if (!_status && IEPP.Stub.getDefaultImpl() != null) {
                        return IEPP.Stub.getDefaultImpl().desEncByWKey(nAlg, nKeyLen, input, inputLen, type, des, output);
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                    // input is copied back first and output second, mirroring the reply order.
                    // Each must match the length the service returns.
                    _reply.readByteArray(input);
                    _reply.readByteArray(output);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int getMac(int nAlg, int nKeyLen, int nMode, byte[] data, byte[] mac) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.calsadex.sdk.device.aidl.IEPP");
                    _data.writeInt(nAlg);
                    _data.writeInt(nKeyLen);
                    _data.writeInt(nMode);
                    // data and mac are written last, after the three ints, in the order the getMac
                    // case reads them.
                    _data.writeByteArray(data);
                    _data.writeByteArray(mac);
                    boolean _status = this.mRemote.transact(TRANSACTION_getMac, _data, _reply, 0);
                    if (!_status && IEPP.Stub.getDefaultImpl() != null) {
                        return IEPP.Stub.getDefaultImpl().getMac(nAlg, nKeyLen, nMode, data, mac);
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(data);
                    // mac receives the service's bytes only if it has the same length as the
                    // returned array.
                    _reply.readByteArray(mac);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int desByPlainKey(int nType, byte[] input, int inputLen, int keyIndex, int keyLen, byte[] output) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.calsadex.sdk.device.aidl.IEPP");
                    _data.writeInt(nType);
                    _data.writeByteArray(input);
                    _data.writeInt(inputLen);
                    _data.writeInt(keyIndex);
                    _data.writeInt(keyLen);
                    // output goes last, after keyIndex and keyLen, matching the desByPlainKey
                    // case.
                    _data.writeByteArray(output);
                    boolean _status = this.mRemote.transact(TRANSACTION_desByPlainKey, _data, _reply, 0);
                    if (!_status && IEPP.Stub.getDefaultImpl() != null) {
                        return IEPP.Stub.getDefaultImpl().desByPlainKey(nType, input, inputLen, keyIndex, keyLen, output);
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                    // Both arrays are copied back, input and then output, each in place.
                    _reply.readByteArray(input);
                    _reply.readByteArray(output);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int deleteMKey(int nKeyIdx) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.calsadex.sdk.device.aidl.IEPP");
                    // Only the index is sent, and nothing besides the status is read back.
                    _data.writeInt(nKeyIdx);
                    boolean _status = this.mRemote.transact(TRANSACTION_deleteMKey, _data, _reply, 0);
                    if (!_status && IEPP.Stub.getDefaultImpl() != null) {
                        return IEPP.Stub.getDefaultImpl().deleteMKey(nKeyIdx);
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int format() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.calsadex.sdk.device.aidl.IEPP");
                    // The request holds just the token, and the reply just the marker and the
                    // status.
                    boolean _status = this.mRemote.transact(TRANSACTION_format, _data, _reply, 0);
                    if (!_status && IEPP.Stub.getDefaultImpl() != null) {
                        return IEPP.Stub.getDefaultImpl().format();
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int getRandom(byte[] random, int nLen) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.calsadex.sdk.device.aidl.IEPP");
                    // random is the array the service fills; its length is fixed by the caller
                    // before the call.
                    _data.writeByteArray(random);
                    _data.writeInt(nLen);
                    boolean _status = this.mRemote.transact(TRANSACTION_getRandom, _data, _reply, 0);
                    if (!_status && IEPP.Stub.getDefaultImpl() != null) {
                        // The fallback receives the caller's own random array, so anything it
                        // writes lands there directly with no length check.
                        return IEPP.Stub.getDefaultImpl().getRandom(random, nLen);
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                    // Copies the service's bytes into random, which must have the same length
                    // as the array the service returns.
                    _reply.readByteArray(random);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int inputText(int nType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.calsadex.sdk.device.aidl.IEPP");
                    // nType is the whole payload, and only the status comes back.
                    _data.writeInt(nType);
                    boolean _status = this.mRemote.transact(TRANSACTION_inputText, _data, _reply, 0);
                    if (!_status && IEPP.Stub.getDefaultImpl() != null) {
                        return IEPP.Stub.getDefaultImpl().inputText(nType);
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int inputOnlinePin(byte[] randomLen, int outTime, int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.calsadex.sdk.device.aidl.IEPP");
                    // The array is written first, then outTime and index, matching the
                    // inputOnlinePin case.
                    _data.writeByteArray(randomLen);
                    _data.writeInt(outTime);
                    _data.writeInt(index);
                    boolean _status = this.mRemote.transact(TRANSACTION_inputOnlinePin, _data, _reply, 0);
                    if (!_status && IEPP.Stub.getDefaultImpl() != null) {
                        return IEPP.Stub.getDefaultImpl().inputOnlinePin(randomLen, outTime, index);
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                    // randomLen is overwritten with the service's copy and must match its length.
                    _reply.readByteArray(randomLen);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int isInputting() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.calsadex.sdk.device.aidl.IEPP");
                    // A call with no arguments. The result is the int the service returns.
                    boolean _status = this.mRemote.transact(TRANSACTION_isInputting, _data, _reply, 0);
                    if (!_status && IEPP.Stub.getDefaultImpl() != null) {
                        return IEPP.Stub.getDefaultImpl().isInputting();
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int cancleInput() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.calsadex.sdk.device.aidl.IEPP");
                    // Like isInputting, this sends only the token and reads back one int.
                    boolean _status = this.mRemote.transact(TRANSACTION_cancleInput, _data, _reply, 0);
                    if (!_status && IEPP.Stub.getDefaultImpl() != null) {
                        return IEPP.Stub.getDefaultImpl().cancleInput();
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int setTimeOut(int nSeconds) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.calsadex.sdk.device.aidl.IEPP");
                    // nSeconds is sent unchanged, and no range is enforced on this side.
                    _data.writeInt(nSeconds);
                    boolean _status = this.mRemote.transact(TRANSACTION_setTimeOut, _data, _reply, 0);
                    if (!_status && IEPP.Stub.getDefaultImpl() != null) {
                        return IEPP.Stub.getDefaultImpl().setTimeOut(nSeconds);
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int ppDispText(byte[] text, int Linenum) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.calsadex.sdk.device.aidl.IEPP");
                    // text is written before Linenum. Both it and the result come back, and text
                    // is copied in place.
                    _data.writeByteArray(text);
                    _data.writeInt(Linenum);
                    boolean _status = this.mRemote.transact(TRANSACTION_ppDispText, _data, _reply, 0);
                    if (!_status && IEPP.Stub.getDefaultImpl() != null) {
                        return IEPP.Stub.getDefaultImpl().ppDispText(text, Linenum);
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(text);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int setSupportPinLen(byte[] value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.calsadex.sdk.device.aidl.IEPP");
                    // The array is the only argument, and the service's returned copy overwrites
                    // it.
                    _data.writeByteArray(value);
                    boolean _status = this.mRemote.transact(TRANSACTION_setSupportPinLen, _data, _reply, 0);
                    if (!_status && IEPP.Stub.getDefaultImpl() != null) {
                        return IEPP.Stub.getDefaultImpl().setSupportPinLen(value);
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(value);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int loadSM4MKey(byte[] pMkey, int nKeyLen, byte[] pCv) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.calsadex.sdk.device.aidl.IEPP");
                    _data.writeByteArray(pMkey);
                    _data.writeInt(nKeyLen);
                    // Two arrays are written around nKeyLen. After the call both are read back,
                    // pMkey then pCv, each needing an exact length match.
                    _data.writeByteArray(pCv);

                    boolean _status = this.mRemote.transact(TRANSACTION_loadSM4MKey, _data, _reply, 0);

                    if (!_status && IEPP.Stub.getDefaultImpl() != null) {
                        return IEPP.Stub.getDefaultImpl().loadSM4MKey(pMkey, nKeyLen, pCv);
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(pMkey);
                    _reply.readByteArray(pCv);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int loadSM4WKey(byte[] pMkey, int nKeyLen, byte[] pCv) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                int _result;
                try {
                    _data.writeInterfaceToken("com.calsadex.sdk.device.aidl.IEPP");
                    _data.writeByteArray(pMkey);
                    _data.writeInt(nKeyLen);
                    _data.writeByteArray(pCv);

                    // Same request layout as loadSM4MKey, sent under its own code, 21.
                    boolean _status = this.mRemote.transact(TRANSACTION_loadSM4WKey, _data, _reply, 0);

                    if (!_status && IEPP.Stub.getDefaultImpl() != null) {
                        return IEPP.Stub.getDefaultImpl().loadSM4WKey(pMkey, nKeyLen, pCv);
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(pMkey);
                    _reply.readByteArray(pCv);

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public int SM4Encrypt(byte[] pMkey, int nKeyLen, byte[] pCv) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.calsadex.sdk.device.aidl.IEPP");
                    _data.writeByteArray(pMkey);
                    _data.writeInt(nKeyLen);
                    _data.writeByteArray(pCv);
                    // The arrays here travel as inData and outData of the interface method, and
                    // nKeyLen as its mode.
                    boolean _status = this.mRemote.transact(TRANSACTION_SM4Encrypt, _data, _reply, 0);
                    if (!_status && IEPP.Stub.getDefaultImpl() != null) {
                        return IEPP.Stub.getDefaultImpl().SM4Encrypt(pMkey, nKeyLen, pCv);
                    }

                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readByteArray(pMkey);
                    _reply.readByteArray(pCv);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }

        /**
         * Accepts only the first non-null implementation in the process. For example, the first
         * call with impl A returns true and stores A; a later call with B, or any call with null,
         * returns false and leaves A in place.
         */
        public static boolean setDefaultImpl(IEPP impl) {
            if(IEPP.Stub.Proxy.sDefaultImpl == null && impl != null) {
                IEPP.Stub.Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns null until setDefaultImpl has accepted an implementation. Proxies check this
         * before falling back.
         */
        public static IEPP getDefaultImpl() {
            return IEPP.Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Every method returns 0 without reading or writing its arrays. It can be passed to
     * setDefaultImpl as the fallback for codes the remote side does not handle.
     */
    class Default implements IEPP{
        @Override
        public int init(IEPPListener l) throws RemoteException {
            return 0;
        }

        @Override
        public int calcWKeyKCV(int nKeyIdx, int nKeyLen, byte[] outBuf) throws RemoteException {
            return 0;
        }

        @Override
        public int loadPlainMKey(int nKeyIdx, byte[] sKeyData, int nKeyDataLen, int nType) throws RemoteException {
            return 0;
        }

        @Override
        public int loadEncryptMKey(int nKeyIdx, byte[] sKeyData, int nKeyDataLen, int nDeKeyIdx, int nType) throws RemoteException {
            return 0;
        }

        @Override
        public int loadWKey(int nKeyIdx, int nKeyLen, byte[] sKeyData, int sKeyDataLen) throws RemoteException {
            return 0;
        }

        @Override
        public int loadPlainDesKey(int nKeyIdx, byte[] sKeyData, int nKeyDataLen) throws RemoteException {
            return 0;
        }

        @Override
        public int desEncByWKey(int nAlg, int nKeyLen, byte[] input, int inputLen, int type, int des, byte[] output) throws RemoteException {
            return 0;
        }

        @Override
        public int getMac(int nAlg, int nKeyLen, int nMode, byte[] data, byte[] mac) throws RemoteException {
            return 0;
        }

        @Override
        public int desByPlainKey(int nType, byte[] input, int inputLen, int keyIndex, int keyLen, byte[] output) throws RemoteException {
            return 0;
        }

        @Override
        public int deleteMKey(int nKeyIdx) throws RemoteException {
            return 0;
        }

        @Override
        public int format() throws RemoteException {
            return 0;
        }

        @Override
        public int getRandom(byte[] random, int nLen) throws RemoteException {
            return 0;
        }

        @Override
        public int inputText(int nType) throws RemoteException {
            return 0;
        }

        @Override
        public int inputOnlinePin(byte[] randomLen, int outTime, int index) throws RemoteException {
            return 0;
        }

        @Override
        public int isInputting() throws RemoteException {
            return 0;
        }

        @Override
        public int cancleInput() throws RemoteException {
            return 0;
        }

        @Override
        public int setTimeOut(int nSeconds) throws RemoteException {
            return 0;
        }

        @Override
        public int ppDispText(byte[] text, int Linenum) throws RemoteException {
            return 0;
        }

        @Override
        public int setSupportPinLen(byte[] value) throws RemoteException {
            return 0;
        }

        @Override
        public int loadSM4MKey(byte[] sKey, int nKeyLen, byte[] sCv) throws RemoteException {
            return 0;
        }

        @Override
        public int loadSM4WKey(byte[] sKey, int nKeyLen, byte[] sCv) throws RemoteException {
            return 0;
        }

        @Override
        public int SM4Encrypt(byte[] inData, int mode, byte[] outData) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            // Returns null, so this implementation has no binder that could be handed to another
            // process.
            return null;
        }
    }
}
