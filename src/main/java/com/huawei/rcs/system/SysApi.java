package com.huawei.rcs.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;

/**
 * The device services the RCS layer uses: network state and the phone's SIM.
 */
public final class SysApi {
    private SysApi() {
    }

    /**
     * Network changes, passed on to the native engine.
     */
    public static final class NetUtils {
        private static final String TAG = "SysApi.NetUtils";

        /**
         * Set while the last connection reported was an Ethernet link.
         */
        private static volatile boolean useEthernet = false;

        private NetUtils() {
        }

        public static boolean isUseEthernet() {
            return useEthernet;
        }

        public static boolean isEtherNetConnected(Context context) {
            NetworkInfo info = getActiveNetwork(context);
            return info != null && info.getType() == ConnectivityManager.TYPE_ETHERNET && info.isConnected();
        }

        /**
         * Reports the active network to the engine; with no active network, reports a disconnect.
         */
        public static void netConnect(Context context, boolean isChanged) {
            NetworkInfo info = getActiveNetwork(context);
            if (info == null || !info.isAvailable()) {
                notifyNetDisconnect(context);
                return;
            }
            useEthernet = info.getType() == ConnectivityManager.TYPE_ETHERNET;
            SciLog.d(TAG, "netConnect type " + info.getType() + " changed " + isChanged);
            SciSys.notifyNetConnect(info.getType(), isChanged);
        }

        public static void notifyNetDisconnect(Context context) {
            SciLog.d(TAG, "notifyNetDisconnect");
            SciSys.notifyNetDisconnect();
        }

        private static NetworkInfo getActiveNetwork(Context context) {
            ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        }
    }

    /**
     * The phone's own telephony state.
     */
    public static final class PhoneUtils {
        private PhoneUtils() {
        }

        public static boolean isSimCardReady(Context context) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
        }
    }
}
