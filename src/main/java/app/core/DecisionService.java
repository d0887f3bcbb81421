/*
 * Defines a Binder IPC contract of nine calls that return int or nothing, plus a Stub that unpacks
 * incoming transactions and a Proxy that packs outgoing ones. A Proxy method writes the interface
 * token and its arguments into a Parcel, sends it synchronously through transact, then reads back
 * any remote exception and the int result. On the service side, Stub.onTransact checks the token,
 * reads the same arguments, calls the subclass's implementation and writes the reply. setCallback
 * also carries a callback binder, and evaluateWithContext sends its map back into the caller's
 * map.
 */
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
 * transaction code. Stub and Proxy must write and read arguments in the same order, or the other
 * side misreads the parcel.
 */
public interface DecisionService extends IInterface {
    /**
     * Transaction code 4. The arguments go over the wire as string, int, first map, second map.
     */
    int decideWithParams(String str, int i, Map map, Map map2) throws RemoteException;

    /**
     * Transaction code 2. The map is the only argument.
     */
    int evaluate(Map map) throws RemoteException;

    /**
     * Transaction code 9. The reply carries the result and then the map, which the Proxy reads
     * back into the caller's map.
     */
    int evaluateWithContext(String str, String str2, Map map) throws RemoteException;

    /**
     * Transaction code 8. Both lists are sent with writeList and read on the other side as
     * ArrayLists.
     */
    int filterCandidates(String str, List list, List list2) throws RemoteException;

    /**
     * Transaction code 5.
     */
    int getPolicy(String str) throws RemoteException;

    /**
     * Transaction code 6. The two strings are sent in parameter order.
     */
    int getStatus(String str, String str2) throws RemoteException;

    /**
     * Transaction code 7. Two strings are sent, then the int.
     */
    int matchRule(String str, String str2, int i) throws RemoteException;

    /**
     * Transaction code 3.
     */
    int queryDecision(String str, String str2) throws RemoteException;

    /**
     * Transaction code 1. A null callback is sent as a null binder and arrives as null.
     */
    void setCallback(Map map, RemoteInterface remoteInterface) throws RemoteException;

    /**
     * Service-side base class. A subclass implements the nine methods, and the Stub dispatches
     * each transaction code to one of them.
     */
    public static abstract class Stub extends Binder implements DecisionService {
        /**
         * Only codes 5 to 9 have named constants. Codes 1 to 4 appear as literals in onTransact
         * and in the Proxy, and both sides must agree on every number.
         */
        static final int TRANSACTION_evaluateWithContext = 9;
        static final int TRANSACTION_filterCandidates = 8;
        static final int TRANSACTION_getPolicy = 5;
        static final int TRANSACTION_getStatus = 6;
        static final int TRANSACTION_matchRule = 7;

        public Stub() {
            // Registers this object as the local implementation for the descriptor, so
            // queryLocalInterface on this binder within the same process returns it directly
            // instead of a Proxy.
            attachInterface(this, "com.huawei.common.service.IDecision");
        }

        /**
         * Each case first calls enforceInterface, which throws SecurityException when the parcel's
         * interface token differs from this descriptor. It then reads the arguments in the order
         * the Proxy wrote them. Returning true tells Binder the code was handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.huawei.common.service.IDecision");
                    // Maps are read with this class's class loader so that Parcelable values
                    // inside them can be instantiated.
                    HashMap hashMap = data.readHashMap(getClass().getClassLoader());
                    IBinder binder = data.readStrongBinder();
                    RemoteInterface callback = null;
                    if (binder != null) {
                        // A binder from the same process returns its own RemoteInterface here and
                        // is used directly. A remote binder, or one registered under another type,
                        // is wrapped in a Proxy.
                        IInterface localInterface = binder.queryLocalInterface("com.huawei.common.service.IDecisionCallback");
                        if (localInterface == null || !(localInterface instanceof RemoteInterface)) {
                            callback = new RemoteInterface.Stub.Proxy(binder);
                        } else {
                            callback = (RemoteInterface) localInterface;
                        }
                    }
                    setCallback(hashMap, callback);
                    // writeNoException comes before any result, so the Proxy's readException finds
                    // no exception header before it reads the int.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.huawei.common.service.IDecision");
                    int evaluateResult = evaluate(data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    reply.writeInt(evaluateResult);
                    return true;
                case 3:
                    data.enforceInterface("com.huawei.common.service.IDecision");
                    int queryResult = queryDecision(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(queryResult);
                    return true;
                case 4:
                    data.enforceInterface("com.huawei.common.service.IDecision");
                    // Java evaluates arguments left to right, so this one expression reads string,
                    // int, map, map in the same order the Proxy's decideWithParams wrote them.
                    int decideResult = decideWithParams(data.readString(), data.readInt(), data.readHashMap(getClass().getClassLoader()), data.readHashMap(getClass().getClassLoader()));
                    reply.writeNoException();
                    reply.writeInt(decideResult);
                    return true;
                case TRANSACTION_getPolicy /*5*/:
                    data.enforceInterface("com.huawei.common.service.IDecision");
                    int policyResult = getPolicy(data.readString());
                    reply.writeNoException();
                    reply.writeInt(policyResult);
                    return true;
                case TRANSACTION_getStatus /*6*/:
                    data.enforceInterface("com.huawei.common.service.IDecision");
                    int statusResult = getStatus(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(statusResult);
                    return true;
                case TRANSACTION_matchRule /*7*/:
                    data.enforceInterface("com.huawei.common.service.IDecision");
                    int matchResult;
                    matchResult = matchRule(data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(matchResult);
                    return true;
                case TRANSACTION_filterCandidates /*8*/:
                    data.enforceInterface("com.huawei.common.service.IDecision");
                    String str = data.readString();
                    ClassLoader classLoader = getClass().getClassLoader();
                    // The first list is read before the second, matching the order of the Proxy's
                    // writeList calls.
                    int filterResult = filterCandidates(str, data.readArrayList(classLoader), data.readArrayList(classLoader));
                    reply.writeNoException();
                    reply.writeInt(filterResult);
                    return true;
                case TRANSACTION_evaluateWithContext /*9*/:
                    data.enforceInterface("com.huawei.common.service.IDecision");
                    // Reuses the str variable declared in the previous case, because switch cases
                    // share one scope.
                    str = data.readString();
                    String secondString = data.readString();
                    Map map = data.readHashMap(getClass().getClassLoader());
                    int contextResult = evaluateWithContext(str, secondString, map);
                    reply.writeNoException();
                    reply.writeInt(contextResult);
                    // The map is written after the int because the implementation may have changed
                    // it. The Proxy reads the int first, then the map.
                    reply.writeMap(map);
                    return true;
                // Answers the standard descriptor query without a token check.
                case IBinder.INTERFACE_TRANSACTION /*1598968902*/:
                    reply.writeString("com.huawei.common.service.IDecision");
                    return true;
                default:
                    // Unknown codes go to Binder's default handling, which serves Binder's own
                    // system codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side wrapper around a remote binder. Each method blocks until the service
         * replies.
         */
        public static final class Proxy implements DecisionService {
            private IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void setCallback(Map map, RemoteInterface remoteInterface) throws RemoteException {
                // Both parcels come from Android's pool and are recycled in the finally block, so
                // they are returned even when transact or readException throws.
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.huawei.common.service.IDecision");
                    parcel.writeMap(map);
                    IBinder callbackBinder = null;
                    if (remoteInterface != null) {
                        callbackBinder = remoteInterface.asBinder();
                    }
                    // A null callback writes a null binder, which the Stub turns back into a null
                    // RemoteInterface.
                    parcel.writeStrongBinder(callbackBinder);
                    // Flag 0 makes this a two-way call that waits for the reply, unlike
                    // FLAG_ONEWAY.
                    this.remote.transact(1, parcel, reply, 0);
                    // Rethrows, on this side, any exception the service wrote into the reply.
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
                    this.remote.transact(TRANSACTION_getPolicy, parcel, reply, 0);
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
                    this.remote.transact(TRANSACTION_getStatus, parcel, reply, 0);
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
                    this.remote.transact(TRANSACTION_matchRule, parcel, reply, 0);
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
                    this.remote.transact(TRANSACTION_filterCandidates, parcel, reply, 0);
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
                    parcel.writeInterfaceToken("com.huawei.common.service.IDecision");
                    parcel.writeString(str);
                    parcel.writeString(str2);
                    parcel.writeMap(map);
                    this.remote.transact(TRANSACTION_evaluateWithContext, parcel, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    // The entries the Stub wrote back are put into the caller's own map object.
                    // They are read after the int, in reply order.
                    reply.readMap(map, Proxy.class.getClassLoader());
                    return result;
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
