/*
 * Binder interface through which a client reads track and GPS state and starts or stops track
 * recording in another component, possibly in another process. Stub is the base for the
 * implementing side: onTransact decodes each call by transaction code and forwards it to the
 * abstract methods. Proxy is the calling side: it writes the interface token and arguments into a
 * Parcel, transacts, then reads an exception slot and the result. Both sides share the descriptor
 * and codes, and each call's write order must match its read order exactly.
 */
package com.norritia.missport.track;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITrackManager extends IInterface {
    /**
     * Subclass this and implement the interface methods on the side that owns the tracking state.
     */
    public static abstract class Stub extends Binder
        implements ITrackManager {
        /**
         * Proxy writes this as the interface token on every call, and onTransact checks it with
         * enforceInterface, so both ends must hold the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.norritia.missport.track.ITrackManager";

        /**
         * Codes run from FIRST_CALL_TRANSACTION + 0 to + 8. Proxy and onTransact both use these
         * constants, so each method must keep exactly one distinct code.
         */
        static final int TRANSACTION_getLastLocation = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_isCurrentTrackAvailable = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_isGPSAvaible = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_isGPSOpened = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_startTrackRecord = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_stopTrackRecord = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_isInSport = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getCurrentTrackDetailStatus = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getSummaryStatus = (IBinder.FIRST_CALL_TRANSACTION + 8);

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Attaching the descriptor lets queryLocalInterface find this object, so asInterface
            // can hand back the implementation directly in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ITrackManager. Returns null for a null
         * binder; a local implementation is returned directly, otherwise a Proxy
         * for the remote side of the IPC(Inter-Process Communication, 进程通讯).
         */
        public static ITrackManager asInterface(IBinder obj) {
            if (null == obj) {
                return null;
            }

            // A non-null local interface means the binder lives in this process, so calls skip
            // parceling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((null != iin) && (iin instanceof ITrackManager)) {
                return (ITrackManager) iin;
            }

            // A new Proxy wraps the remote binder on each call.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            switch (code) {
                case TRANSACTION_getLastLocation: {
                    // Each case checks the interface token first; Parcel.enforceInterface throws
                    // SecurityException when it does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);

                    Location result = this.getLastLocation();
                    // The no-exception marker goes before any result because Proxy calls
                    // readException before reading the value.
                    reply.writeNoException();
                    if (null != result) {
                        // A 1 or 0 presence flag comes before the Location. For a null result the
                        // reply holds only 0, and Proxy returns null.
                        reply.writeInt(1);
                        result.writeToParcel(reply,
                            android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }

                case TRANSACTION_isCurrentTrackAvailable: {
                    data.enforceInterface(DESCRIPTOR);

                    boolean result = this.isCurrentTrackAvailable();
                    reply.writeNoException();
                    // Booleans travel as an int: 1 for true, 0 for false.
                    reply.writeInt(result ? 1 : 0);

                    return true;
                }

                case TRANSACTION_isGPSAvaible: {
                    data.enforceInterface(DESCRIPTOR);

                    boolean result = this.isGPSAvaible();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);

                    return true;
                }

                case TRANSACTION_isGPSOpened: {
                    data.enforceInterface(DESCRIPTOR);

                    boolean result = this.isGPSOpened();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);

                    return true;
                }

                case TRANSACTION_startTrackRecord: {
                    data.enforceInterface(DESCRIPTOR);

                    // Arguments are read in the order Proxy writes them, a long then an int.
                    long arg0 = data.readLong();
                    int arg1 = data.readInt();
                    this.startTrackRecord(arg0, arg1);
                    reply.writeNoException();

                    return true;
                }

                case TRANSACTION_stopTrackRecord: {
                    data.enforceInterface(DESCRIPTOR);

                    long result = this.stopTrackRecord();
                    reply.writeNoException();
                    reply.writeLong(result);

                    return true;
                }

                case TRANSACTION_isInSport: {
                    data.enforceInterface(DESCRIPTOR);

                    boolean result = this.isInSport();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);

                    return true;
                }

                case TRANSACTION_getCurrentTrackDetailStatus: {
                    data.enforceInterface(DESCRIPTOR);

                    String[] result = this.getCurrentTrackDetailStatus();
                    reply.writeNoException();
                    // writeStringArray writes the length and then each entry; a null array is
                    // written as length -1 and comes back as null from createStringArray.
                    reply.writeStringArray(result);

                    return true;
                }

                case TRANSACTION_getSummaryStatus: {
                    data.enforceInterface(DESCRIPTOR);

                    String[] result = this.getSummaryStatus();
                    reply.writeNoException();
                    reply.writeStringArray(result);

                    return true;
                }

                // Answers the framework's descriptor query; no token is checked for this code.
                case IBinder.INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }

            // Codes not listed fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ITrackManager {
            /**
             * Binder of the implementing side; every call is sent through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * 获得最后一次定位
             */
            @Override
            public Location getLastLocation() throws RemoteException {
                // Both parcels come from Parcel's pool and go back in the finally block, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                Location _result;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getLastLocation, _data, _reply, 0);
                    // Rethrows an exception written on the implementing side; it must be read
                    // before the result.
                    _reply.readException();
                    // Non-zero means a Location follows in the reply.
                    if (_reply.readInt() != 0) {
                        _result = Location.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * 是否有当前活动或者最近才结束的活动
             *
             * @see #getCurrentTrackDetailStatus()
             */
            @Override
            public boolean isCurrentTrackAvailable() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isCurrentTrackAvailable, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero int is read as true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * gps是否可用
             */
            @Override
            public boolean isGPSAvaible() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isGPSAvaible, _data, _reply, 0);
                    _reply.readException();
                    // Decoded the same way as isCurrentTrackAvailable, from the int written by
                    // onTransact.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * GPS是否打开
             */
            @Override
            public boolean isGPSOpened() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isGPSOpened, _data, _reply, 0);
                    _reply.readException();
                    // Non-zero is true, matching the 1 or 0 written by the Stub.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void startTrackRecord(long userId, int interest_id)
                throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The long and then the int are written in the order onTransact reads them;
                    // swapping them would corrupt both values.
                    _data.writeLong(userId);
                    _data.writeInt(interest_id);
                    // Flags 0 make this a two-way call that waits for the reply.
                    mRemote.transact(TRANSACTION_startTrackRecord, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long stopTrackRecord() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_stopTrackRecord, _data, _reply, 0);
                    _reply.readException();
                    // The long is read after the exception slot, in the same position onTransact
                    // wrote it.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * 是否已经开始记录运动
             */
            @Override
            public boolean isInSport() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isInSport, _data, _reply, 0);
                    _reply.readException();
                    // Same int-to-boolean decoding as the other boolean calls.
                    _result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * 获取详细的当前运动的实时状态
             */
            @Override
            public String[] getCurrentTrackDetailStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String[] _result;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getCurrentTrackDetailStatus, _data, _reply, 0);
                    _reply.readException();
                    // Returns null when the implementing side returned a null array.
                    _result = _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * 获取用于显示的运动状态摘要字段
             */
            @Override
            public String[] getSummaryStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String[] _result;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getSummaryStatus, _data, _reply, 0);
                    _reply.readException();
                    // Decoded like getCurrentTrackDetailStatus, so a null array from the
                    // implementing side also arrives as null.
                    _result = _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }

    /**
     * 获得最后一次定位
     */
    public Location getLastLocation() throws RemoteException;

    /**
     * 是否有当前活动或者最近才结束的活动
     *
     * @see #getCurrentTrackDetailStatus()
     */
    public boolean isCurrentTrackAvailable() throws RemoteException;

    /**
     * gps是否可用
     */
    public boolean isGPSAvaible() throws RemoteException;

    /**
     * GPS是否打开
     */
    public boolean isGPSOpened() throws RemoteException;

    /**
     * Arguments travel as a long followed by an int, so a type change must be made in
     * Proxy.startTrackRecord and in the matching onTransact case together.
     */
    public void startTrackRecord(long userId, int interest_id) throws RemoteException;

    /**
     * The long result is passed back unchanged through reply.writeLong and readLong.
     */
    public long stopTrackRecord() throws RemoteException;

    /**
     * 是否已经开始记录运动
     */
    public boolean isInSport() throws RemoteException;

    /**
     * 获取详细的当前运动的实时状态
     */
    public String[] getCurrentTrackDetailStatus() throws RemoteException;

    /**
     * 获取用于显示的运动状态摘要字段
     */
    public String[] getSummaryStatus() throws RemoteException;
}
