package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binder interface published under the descriptor string used below. Each method has one fixed
 * transaction code. Stub and Proxy2 must write and read arguments in the same order, or the other
 * side misreads the parcel.
 */
public interface DecisionService extends IInterface {
    int decideWithParams(String str, int i, Map map, Map map2) throws RemoteException;

    int evaluate(Map map) throws RemoteException;

    int evaluateWithContext(String str, String str2, Map map) throws RemoteException;

    int filterCandidates(String str, List list, List list2) throws RemoteException;

    int getPolicy(String str) throws RemoteException;

    int getStatus(String str, String str2) throws RemoteException;

    int matchRule(String str, String str2, int i) throws RemoteException;

    int queryDecision(String str, String str2) throws RemoteException;

    void setCallback(Map map, RemoteInterface remoteInterface) throws RemoteException;

    /**
     * Server side: decodes incoming parcels and dispatches to the abstract methods. Codes 1 to 4
     * are written as literals, 5 to 9 through the constants.
     */
    public static abstract class Stub extends Binder implements DecisionService {
        static final int TRANSACTION_evaluateWithContext = 9;
        static final int TRANSACTION_filterCandidates = 8;
        static final int TRANSACTION_getPolicy = 5;
        static final int TRANSACTION_getStatus = 6;
        static final int TRANSACTION_matchRule = 7;

        public Stub() {
            // Registering under the descriptor lets same-process callers get this object from
            // queryLocalInterface instead of a proxy.
            attachInterface(this, "com.huawei.common.service.IDecision");
        }

        public boolean onTransact(int param, Parcel parcel, Parcel parcel2, int param2) throws RemoteException {
            switch (param) {
                case 1:
                    // Every case checks the interface token before reading arguments, so a parcel
                    // with another descriptor is rejected.
                    parcel.enforceInterface("com.huawei.common.service.IDecision");
                    HashMap hashMap = parcel.readHashMap(getClass().getClassLoader());
                    // A null binder leaves callback null, and null is passed to setCallback.
                    IBinder binder = parcel.readStrongBinder();
                    RemoteInterface callback = null;
                    if (binder != null) {
                        IInterface localInterface = binder.queryLocalInterface("com.huawei.common.service.IDecisionCallback");
                        // Same-process callers get the local object; remote ones get a proxy
                        // wrapping the binder.
                        if (localInterface == null || !(localInterface instanceof RemoteInterface)) {
                            callback = new RemoteInterface.Stub.Proxy(binder);
                        } else {
                            callback = (RemoteInterface) localInterface;
                        }
                    }
                    setCallback(hashMap, callback);
                    // writeNoException must come before any result, because the proxy calls
                    // readException before readInt.
                    parcel2.writeNoException();
                    return true;
                case 2:
                    parcel.enforceInterface("com.huawei.common.service.IDecision");
                    int evaluateResult = evaluate(parcel.readHashMap(getClass().getClassLoader()));
                    parcel2.writeNoException();
                    parcel2.writeInt(evaluateResult);
                    return true;
                case 3:
                    parcel.enforceInterface("com.huawei.common.service.IDecision");
                    int queryResult = queryDecision(parcel.readString(), parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeInt(queryResult);
                    return true;
                case 4:
                    parcel.enforceInterface("com.huawei.common.service.IDecision");
                    // Java evaluates arguments left to right, matching the proxy's write order:
                    // string, int, map, map.
                    int decideResult = decideWithParams(parcel.readString(), parcel.readInt(), parcel.readHashMap(getClass().getClassLoader()), parcel.readHashMap(getClass().getClassLoader()));
                    parcel2.writeNoException();
                    parcel2.writeInt(decideResult);
                    return true;
                case TRANSACTION_getPolicy /*5*/:
                    parcel.enforceInterface("com.huawei.common.service.IDecision");
                    int policyResult = getPolicy(parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeInt(policyResult);
                    return true;
                case TRANSACTION_getStatus /*6*/:
                    parcel.enforceInterface("com.huawei.common.service.IDecision");
                    int statusResult = getStatus(parcel.readString(), parcel.readString());
                    parcel2.writeNoException();
                    parcel2.writeInt(statusResult);
                    return true;
                case TRANSACTION_matchRule /*7*/:
                    parcel.enforceInterface("com.huawei.common.service.IDecision");
                    int readInt;
                    readInt = matchRule(parcel.readString(), parcel.readString(), parcel.readInt());
                    parcel2.writeNoException();
                    parcel2.writeInt(readInt);
                    return true;
                case TRANSACTION_filterCandidates /*8*/:
                    parcel.enforceInterface("com.huawei.common.service.IDecision");
                    String str = parcel.readString();
                    ClassLoader classLoader = getClass().getClassLoader();
                    // Both lists use one class loader and are read in the order the proxy writes
                    // them.
                    int filterResult = filterCandidates(str, parcel.readArrayList(classLoader), parcel.readArrayList(classLoader));
                    parcel2.writeNoException();
                    parcel2.writeInt(filterResult);
                    return true;
                case TRANSACTION_evaluateWithContext /*9*/:
                    parcel.enforceInterface("com.huawei.common.service.IDecision");
                    // Reuses str declared in case 8; the cases share one scope, and this
                    // assignment initialises it.
                    str = parcel.readString();
                    String readString = parcel.readString();
                    Map map = parcel.readHashMap(getClass().getClassLoader());
                    int evaluateWithContext = evaluateWithContext(str, readString, map);
                    parcel2.writeNoException();
                    parcel2.writeInt(evaluateWithContext);
                    // The map is written after the result so the caller sees changes made by
                    // evaluateWithContext; the proxy reads it in that order.
                    parcel2.writeMap(map);
                    return true;
                // Answers the framework's descriptor query.
                case IBinder.INTERFACE_TRANSACTION /*1598968902*/:
                    parcel2.writeString("com.huawei.common.service.IDecision");
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(param, parcel, parcel2, param2);
            }
        }

        /**
         * Client side: marshals arguments, calls transact synchronously (flags 0) and reads the
         * reply.
         */
        public static final class Proxy2 implements DecisionService {
            private IBinder remote;

            public Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void setCallback(Map map, RemoteInterface remoteInterface) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.huawei.common.service.IDecision");
                    parcel.writeMap(map);
                    IBinder callbackBinder = null;
                    if (remoteInterface != null) {
                        callbackBinder = remoteInterface.asBinder();
                    }
                    // Writes null when no callback is given; the stub then passes null on.
                    parcel.writeStrongBinder(callbackBinder);
                    this.remote.transact(1, parcel, reply, 0);
                    // Rethrows an exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            public int evaluate(Map map) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.huawei.common.service.IDecision");
                    parcel.writeMap(map);
                    this.remote.transact(2, parcel, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            public int queryDecision(String str, String str2) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.huawei.common.service.IDecision");
                    parcel.writeString(str);
                    parcel.writeString(str2);
                    this.remote.transact(3, parcel, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            public int decideWithParams(String str, int type, Map map, Map map2) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.huawei.common.service.IDecision");
                    parcel.writeString(str);
                    parcel.writeInt(type);
                    parcel.writeMap(map);
                    parcel.writeMap(map2);
                    this.remote.transact(4, parcel, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            public int getPolicy(String str) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.huawei.common.service.IDecision");
                    parcel.writeString(str);
                    this.remote.transact(5, parcel, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            public int getStatus(String str, String str2) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.huawei.common.service.IDecision");
                    parcel.writeString(str);
                    parcel.writeString(str2);
                    this.remote.transact(6, parcel, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            public int matchRule(String str, String str2, int value) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.huawei.common.service.IDecision");
                    parcel.writeString(str);
                    parcel.writeString(str2);
                    parcel.writeInt(value);
                    this.remote.transact(7, parcel, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            public int filterCandidates(String str, List list, List list2) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.huawei.common.service.IDecision");
                    parcel.writeString(str);
                    parcel.writeList(list);
                    parcel.writeList(list2);
                    this.remote.transact(8, parcel, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            public int evaluateWithContext(String str, String str2, Map map) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    String str3 = "com.huawei.common.service.IDecision";
                    parcel.writeInterfaceToken(str3);
                    parcel.writeString(str);
                    parcel.writeString(str2);
                    parcel.writeMap(map);
                    this.remote.transact(9, parcel, reply, 0);
                    reply.readException();
                    int readInt = reply.readInt();
                    // Reads the returned entries into the caller's map, so the map works as an
                    // in-out argument.
                    reply.readMap(map, Proxy2.class.getClassLoader());
                    return readInt;
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
