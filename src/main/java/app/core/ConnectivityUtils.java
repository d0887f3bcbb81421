/*
 * Static helpers that report the current network kind and open the system Wi-Fi and tethering
 * settings screens. getConnectedType gets the connectivity service from the application instance
 * rather than from a caller context, so it needs no Activity. The two open methods take an
 * Activity, return quietly on null, and start a settings screen. Only the tethering one catches a
 * missing target, and it shows a hint toast instead.
 */
package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.huawei.hilink.common.R;
import com.huawei.hilink.common.base.BaseApplication;

public class ConnectivityUtils {
    private static final String TAG = ConnectivityUtils.class.getSimpleName();

    /**
     * Blocks instantiation; every member is static.
     */
    private ConnectivityUtils() {
    }

    /**
     * 获得当前网络类型
     *
     * @return the transport type of the active network (on older releases the type of the active
     *         network info), or -1 when there is none
     */
    public static int getConnectedType() {
        Context context = BaseApplication.getInstance();
        Object object = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The guarded cast turns a missing or unexpected service into -1 instead of a
        // ClassCastException.
        ConnectivityManager connectMgr = (object instanceof ConnectivityManager)
            ? (ConnectivityManager) object : null;
        if (connectMgr == null) {
            return -1;
        }

        // Below API 23 getActiveNetwork is unavailable, so the legacy NetworkInfo type is
        // returned; those are ConnectivityManager TYPE_ constants, a different set from the
        // transport constants returned on newer releases, so callers see different numbers per
        // release.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                AppLogger.infoLog(TAG, "getConnectedType() -- connection = ", mNetworkInfo.getType());
                return mNetworkInfo.getType();
            } else {
                return -1;
            }
        } else {
            Network network = connectMgr.getActiveNetwork();
            if (network == null) {
                return -1;
            }
            NetworkCapabilities capabilities = connectMgr.getNetworkCapabilities(network);
            if (capabilities == null) {
                AppLogger.warnLog(TAG, "getConnectedType and find networkCapabilities is null");
                return -1;
            }
            // Transports are tested in a fixed order and the first match wins; for example a
            // network that reports both Wi-Fi and VPN returns TRANSPORT_WIFI, not TRANSPORT_VPN.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return NetworkCapabilities.TRANSPORT_CELLULAR;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return NetworkCapabilities.TRANSPORT_WIFI;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                return NetworkCapabilities.TRANSPORT_BLUETOOTH;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return NetworkCapabilities.TRANSPORT_ETHERNET;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return NetworkCapabilities.TRANSPORT_VPN;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                return NetworkCapabilities.TRANSPORT_WIFI_AWARE;
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
                return NetworkCapabilities.TRANSPORT_LOWPAN;
            } else {
                return -1;
            }
        }
    }

    /**
     * Opens the system Wi-Fi list; startActivity failures are not caught here and reach the
     * caller.
     */
    public static void openWifiSettings(Activity activity) {
        if (activity == null) {
            AppLogger.warnLog(TAG, "openWifiSetting activity == null");
            return;
        }
        Intent wifiSetting = new Intent(Settings.ACTION_WIFI_SETTINGS);
        activity.startActivity(wifiSetting);
    }

    /**
     * Targets the tethering screen by explicit component name inside the system settings package;
     * where that activity does not exist, the ActivityNotFoundException becomes a long toast hint.
     */
    public static void openWifiApSettings(Activity activity) {
        if (activity == null) {
            AppLogger.infoLog(TAG, "openWifiSetting activity == null");
            return;
        }
        try {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.android.settings",
                    "com.android.settings.Settings$TetherSettingsActivity");
            intent.setComponent(cn);
            intent.setAction(Intent.ACTION_VIEW);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.errorLog(TAG, "openWifiApSetting error");
            ToastUtil.showLongRes(activity.getApplicationContext(), R.string.IDS_open_wifi_ap_hint);
        }
    }
}
