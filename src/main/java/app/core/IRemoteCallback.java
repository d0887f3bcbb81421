package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Callback a client of the home service (RemoteService) registers: the event types it wants, and the events
 * of those types handed to it. Binder interface, marshalled as an AIDL interface is.
 */
public interface IRemoteCallback extends IInterface {
    List<String> getEventTypes() throws RemoteException;

    void dispatch(String eventType, String data) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteCallback {
        private static final String DESCRIPTOR = "com.huawei.smarthome.homeservice.IRemoteCallback";

        static final int TRANSACTION_GET_EVENT_TYPES = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_DISPATCH = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteCallback) {
                return (IRemoteCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_GET_EVENT_TYPES:
                    data.enforceInterface(DESCRIPTOR);
                    List<String> types = getEventTypes();
                    reply.writeNoException();
                    reply.writeStringList(types);
                    return true;
                case TRANSACTION_DISPATCH:
                    data.enforceInterface(DESCRIPTOR);
                    dispatch(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static final class Proxy implements IRemoteCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public List<String> getEventTypes() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_GET_EVENT_TYPES, data, reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void dispatch(String eventType, String eventData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(eventType);
                    data.writeString(eventData);
                    remote.transact(TRANSACTION_DISPATCH, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
