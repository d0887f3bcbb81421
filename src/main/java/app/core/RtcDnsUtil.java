/*
 * Registers a default-network callback that copies the current DNS server addresses into a UspCfg
 * string array whenever link properties change. Registration stops early, logging one line, on a
 * null context, an API level below 26, or a missing ACCESS_NETWORK_STATE grant. The static
 * lastDnsServerCount is shared by every registered callback and remembers how many slots the
 * previous update filled.
 */
package app.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Build;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspSys;

import java.net.InetAddress;
import java.util.List;

public final class RtcDnsUtil {


    private static String TAG = "RtcDnsUtil";

    /**
     * Starts at zero, so the first update never blanks any slot.
     */
    private static int lastDnsServerCount = 0;

    /**
     * 监听dns变化
     *
     * @param context 上下文
     */
    public static void registerDnsMonitor(Context context) {
        if (context == null) {
            UspLog.e(TAG, "context is null.");
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            UspLog.e(TAG, "android version < 26.");
            return;
        }

        // Without this grant, registration is skipped rather than left to fail inside
        // ConnectivityManager.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
            != PackageManager.PERMISSION_GRANTED) {
            UspLog.e(TAG, "no permission for access_network_state.");
            return;
        }

        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Each call registers a new anonymous callback, and every registered one writes the same
        // array and counter.
        manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {

            @Override
            public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {

                super.onLinkPropertiesChanged(network, linkProperties);
                UspLog.e(TAG, "network onLinkPropertiesChanged");
                if (null == linkProperties) {
                    UspLog.e(TAG, "network link properties change to null");
                    return;
                }
                // Only the DNS list is used, so any other link-property change still rewrites the
                // same addresses.
                List<InetAddress> addressList = linkProperties.getDnsServers();

                if (addressList == null) {
                    UspLog.e(TAG, "dnsServers change to null");
                    return;

                } else {
                    int size = addressList.size();
                    // Indices 0 to size-1 are overwritten in order; slots past the new list's size
                    // that were written before are cleared.
                    for (int i = 0; i < size; i++) {
                        UspCfg.arraySetString(UspSys.getInitialInstanceId(), 36, 0, i
                            , addressList.get(i).getHostAddress());

                        UspLog.e(TAG, "dns server address:"
                                + addressList.get(i).getHostAddress());
                    }
                    // Example: a previous list of 3 servers followed by a list of 1 writes index 0
                    // and blanks indices 1 and 2; a list at least as long as the last one skips
                    // this loop.
                    for (int i = size; i < lastDnsServerCount; i++) {
                        UspCfg.arraySetString(UspSys.getInitialInstanceId(), 36, 0, i, "");
                    }
                    // Recorded after both loops so the next change knows how far to clear; a null
                    // list returns earlier and leaves the count unchanged.
                    lastDnsServerCount = size;
                }
            }
        });
    }
}
