/*
 * Process-wide holder of a NetworkSignalInfo snapshot that copies the connection class and the
 * Wi-Fi and cellular states into intent extras. The single instance is created lazily under the
 * class lock.
 */
package app.core;

import android.content.Intent;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkStateHelper {
    /**
     * Backed by a ConcurrentHashMap, so iterating never throws ConcurrentModificationException
     * when observers are added or removed at the same time.
     */
    private static Set<Object> sObservers = Collections.newSetFromMap(new ConcurrentHashMap(8, 0.9f, 1));

    private static NetworkStateHelper instance;

    public NetworkSignalInfo networkInfo;

    public static NetworkStateHelper getInstance() {
        synchronized (NetworkStateHelper.class) {
            if (instance == null) {
                instance = new NetworkStateHelper();
            }
        }
        return instance;
    }

    private NetworkStateHelper() {
        this.networkInfo = new NetworkSignalInfo();
    }

    public static void notifyObservers() {
        Iterator<Object> it = sObservers.iterator();
        while (it.hasNext()) {
            it.next();
        }
    }

    public final void putNetworkExtras(Intent intent) {
        int networkClass;
        NetworkSignalInfo info = this.networkInfo;
        // network_class comes from Wi-Fi only when wifiState is 1; with wifiState 0 the cellular
        // class is sent even if wifiClass is set.
        if (info.wifiState == 1) {
            networkClass = info.wifiClass;
        } else {
            networkClass = info.cellularClass;
        }
        intent.putExtra("network_class", networkClass);
        intent.putExtra("wifi_connstate", this.networkInfo.wifiState);
        intent.putExtra("cellular_connstate", this.networkInfo.cellularState);
    }
}
