package com.huawei.rcs.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.huawei.rcs.stg.NatStgHelper;
import com.huawei.rcs.tls.DefaultTlsHelper;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;

import java.io.File;

import app.core.KeepAliveManager;

/**
 * The device services the RCS layer uses: network state and the phone's SIM.
 */
public final class SysApi {
    /**
     * Numbers compare by their last eleven characters, the length of a mobile number without
     * country code.
     */
    private static final int MAX_URI_LEN_FOR_CMP = 11;

    private SysApi() {
    }

    /**
     * Starts the engine's TLS plug-in.
     */
    public static void loadTls(DefaultTlsHelper tlsHelper) {
        if (tlsHelper != null) {
            tlsHelper.load();
        }
    }

    /**
     * Starts the engine's NAT traversal plug-in.
     */
    public static void loadStg(NatStgHelper stgHelper) {
        if (stgHelper != null) {
            stgHelper.load();
        }
    }

    /**
     * Where the engine reads the certificates it trusts for TLS.
     */
    public static native int setTrustCaFilePath(String path);

    /**
     * Whether the operator lets the SDK create the account by itself.
     */
    public static boolean isAutoCreateAccount() {
        return SciCfg.getIsRCSEA();
    }

    /**
     * Escapes the LIKE wildcards and the escape character itself with '/', for a LIKE ... ESCAPE
     * '/' condition.
     */
    public static String sqliteConditionTranslate(String condition) {
        if (condition == null) {
            return "";
        }
        return condition.replace("/", "//").replace("%", "/%").replace("_", "/_");
    }

    /**
     * Keeps the login alive with the SDK's periodic wakeup.
     */
    public static final class KeepAlive {
        private KeepAlive() {
        }

        public static void startKeepAlive(Context context) {
            KeepAliveManager.startKeepAlive(context);
        }

        public static void stopKeepAlive(Context context) {
            KeepAliveManager.stopKeepAlive(context);
        }

        /**
         * The wakeup interval in seconds.
         */
        public static void setKeepAlive(long intervalSeconds) {
            KeepAliveManager.setIntervalSeconds(intervalSeconds);
        }
    }

    /**
     * The external storage the SDK writes its logs to.
     */
    public static final class FileUtils {
        private FileUtils() {
        }

        /**
         * The root of the external storage, ending with a separator.
         */
        public static String getSDCardRoot() {
            return Environment.getExternalStorageDirectory().getPath() + File.separator;
        }

        public static boolean isExistSDCard() {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }

        /**
         * Deletes the file at the path; a missing file counts as deleted.
         */
        public static boolean deleteFile(String path) {
            File file = new File(path);
            return !file.exists() || file.delete();
        }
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

        /**
         * How long, in milliseconds, one DNS query of the engine may take.
         */
        public static native int setDnsQryOnceTimeLen(long timeLen);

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

        public static int getMaxUriLenForCmp() {
            return MAX_URI_LEN_FOR_CMP;
        }

        /**
         * The number of a SIP or tel address without scheme, domain, parameters and separators,
         * cut to its last characters when longer than getMaxUriLenForCmp: "sip:+8613800000000@ims"
         * gives "13800000000". Null gives "".
         */
        public static String getOnlyUri(String uri) {
            if (uri == null) {
                return "";
            }
            String number = uri.trim();
            String lower = number.toLowerCase(java.util.Locale.ROOT);
            if (lower.startsWith("sip:") || lower.startsWith("tel:")) {
                number = number.substring(4);
            }
            int end = number.length();
            int at = number.indexOf('@');
            if (at >= 0) {
                end = at;
            }
            int param = number.indexOf(';');
            if (param >= 0 && param < end) {
                end = param;
            }
            number = number.substring(0, end).replace(" ", "").replace("-", "");
            if (number.length() > MAX_URI_LEN_FOR_CMP) {
                number = number.substring(number.length() - MAX_URI_LEN_FOR_CMP);
            }
            return number;
        }

        /**
         * Two addresses name the same party when their numbers compare equal.
         */
        public static boolean compareUri(String first, String second) {
            return getOnlyUri(first).equals(getOnlyUri(second));
        }

        public static boolean isSimCardReady(Context context) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
        }
    }
}
