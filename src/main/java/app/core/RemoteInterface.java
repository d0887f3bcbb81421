package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * The callback binder DecisionService.setCallback takes (descriptor
 * "com.huawei.common.service.IDecisionCallback"): the decision engine hands its result map back
 * through handleResult, transaction 1. Stub and Proxy write and read in the same order.
 */
public interface RemoteInterface extends IInterface {
    void handleResult(Map map) throws RemoteException;

    abstract class Stub extends Binder implements RemoteInterface {
        static final String DESCRIPTOR = "com.huawei.common.service.IDecisionCallback";

        static final int TRANSACTION_handleResult = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_handleResult) {
                data.enforceInterface(DESCRIPTOR);
                HashMap map = data.readHashMap(getClass().getClassLoader());
                handleResult(map);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The caller's side of a callback living in another process.
         */
        public static final class Proxy implements RemoteInterface {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void handleResult(Map map) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeMap(map);
                    remote.transact(TRANSACTION_handleResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
