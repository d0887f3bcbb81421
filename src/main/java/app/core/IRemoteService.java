package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * The home service (RemoteService) as other apps bind it: start the MQTT login, send a device command, report
 * changed data or a changed scan type, and register or unregister event callbacks. Binder interface,
 * marshalled as an AIDL interface is.
 */
public interface IRemoteService extends IInterface {
    void startLogin() throws RemoteException;

    void sendDeviceControl(int pid, String uid, String service, String command, Map payload)
            throws RemoteException;

    void notifyDataChanged(String pid) throws RemoteException;

    void unregisterCallback(IRemoteCallback callback) throws RemoteException;

    void scanTypeChange() throws RemoteException;

    void registerCallback(IRemoteCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteService {
        private static final String DESCRIPTOR = "com.huawei.smarthome.homeservice.IRemoteService";

        static final int TRANSACTION_START_LOGIN = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_SEND_DEVICE_CONTROL = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_NOTIFY_DATA_CHANGED = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_UNREGISTER_CALLBACK = IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_SCAN_TYPE_CHANGE = IBinder.FIRST_CALL_TRANSACTION + 4;

        static final int TRANSACTION_REGISTER_CALLBACK = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteService) {
                return (IRemoteService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_START_LOGIN:
                    data.enforceInterface(DESCRIPTOR);
                    startLogin();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_SEND_DEVICE_CONTROL:
                    data.enforceInterface(DESCRIPTOR);
                    int pid = data.readInt();
                    String uid = data.readString();
                    String service = data.readString();
                    String command = data.readString();
                    Map payload = data.readHashMap(getClass().getClassLoader());
                    sendDeviceControl(pid, uid, service, command, payload);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_NOTIFY_DATA_CHANGED:
                    data.enforceInterface(DESCRIPTOR);
                    notifyDataChanged(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_UNREGISTER_CALLBACK:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(IRemoteCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_SCAN_TYPE_CHANGE:
                    data.enforceInterface(DESCRIPTOR);
                    scanTypeChange();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_REGISTER_CALLBACK:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(IRemoteCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static final class Proxy implements IRemoteService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void startLogin() throws RemoteException {
                call(TRANSACTION_START_LOGIN, request());
            }

            @Override
            public void sendDeviceControl(int pid, String uid, String service, String command, Map payload)
                    throws RemoteException {
                Parcel data = request();
                data.writeInt(pid);
                data.writeString(uid);
                data.writeString(service);
                data.writeString(command);
                data.writeMap(payload);
                call(TRANSACTION_SEND_DEVICE_CONTROL, data);
            }

            @Override
            public void notifyDataChanged(String pid) throws RemoteException {
                Parcel data = request();
                data.writeString(pid);
                call(TRANSACTION_NOTIFY_DATA_CHANGED, data);
            }

            @Override
            public void unregisterCallback(IRemoteCallback callback) throws RemoteException {
                Parcel data = request();
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(TRANSACTION_UNREGISTER_CALLBACK, data);
            }

            @Override
            public void scanTypeChange() throws RemoteException {
                call(TRANSACTION_SCAN_TYPE_CHANGE, request());
            }

            @Override
            public void registerCallback(IRemoteCallback callback) throws RemoteException {
                Parcel data = request();
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(TRANSACTION_REGISTER_CALLBACK, data);
            }
        }
    }
}
