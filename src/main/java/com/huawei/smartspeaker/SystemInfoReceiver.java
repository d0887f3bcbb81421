/*
 * Handles connectivity and Wi-Fi hotspot broadcasts. For connectivity changes it posts
 * "net_changed", compares the connected type with the static lastNetworkType, and pushes
 * "networkType" to JS only when that value changes. It then always pushes "netChangeFromNative".
 * Hotspot changes only post "ap_changed".
 */
package com.huawei.smartspeaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;
import com.huawei.hilink.upgrade.download.DownloadManager;

import app.core.AppLogger;
import app.core.ConnectivityUtils;
import app.core.EventBus;

/**
 * 监听网络与热点变化的广播接收器
 */
public class SystemInfoReceiver extends BroadcastReceiver {
    private static final String TAG = SystemInfoReceiver.class.getSimpleName();

    /**
     * 最后网络类型
     */
    private static int lastNetworkType = Integer.MIN_VALUE;

    /**
     * 回调
     *
     * @param context 上下文
     * @param intent  意图
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or context stops processing before any event is posted.
        if (null == intent) {
            AppLogger.errorLog(TAG, "onReceive intent is null");
            return;
        }
        if (null == context) {
            AppLogger.errorLog(TAG, "context is null");
            return;
        }
        SafeIntent safeIntent = new SafeIntent(intent);
        // A broadcast without extras or an action is ignored entirely, including the pushes below.
        if (safeIntent.getExtras() == null || null == safeIntent.getAction()) {
            AppLogger.warnLog(TAG, "safeIntent is invalid");
            return;
        }
        String action = safeIntent.getAction();
        // Everything in this branch ends with a "netChangeFromNative" push, even when the
        // connectivity service is unavailable.
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            Object systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ConnectivityManager connectivityManager = systemService instanceof ConnectivityManager
                    ? (ConnectivityManager) systemService : null;
            if (null == connectivityManager) {
                AppLogger.errorLog(TAG, "connectivityManager == null");
            } else {
                // getConnectedType returns -1 when nothing is connected.
                boolean isConnectedOrConnecting = ConnectivityUtils.getConnectedType() != -1;
                AppLogger.infoFormatted(TAG, "Network isConnectedOrConnecting: %{public}b", isConnectedOrConnecting);

                // Posted on every connectivity broadcast, before and regardless of whether the
                // type changed.
                EventBus.post(new EventBus.Event("net_changed"));
                if (isConnectedOrConnecting) {
                    AppLogger.infoFormatted(TAG, "connected TYPE: %{public}d", lastNetworkType);
                    int networkType = ConnectivityUtils.getConnectedType();
                    // lastNetworkType is static, so it outlives each receiver instance. It starts
                    // unset, so the first connected type always counts as a change.
                    if (lastNetworkType != networkType) {
                        lastNetworkType = networkType;

                        // 有网络，且网络类型发生了变化
                        // The version refresh is only attempted when the connected type changes.
                        DownloadManager.getInstance().downloadVersionOncePerDay();

                        AppLogger.infoLog(TAG, "给RN发送通知：有网络");
                        // Sends the numeric type to JS, while the disconnected branch sends the
                        // string "None".
                        ModuleCallJs.getInstance().push("networkType", lastNetworkType);

                        // 重连成功
                        EventBus.post(new EventBus.Event("reconnected"));
                    } else {
                        AppLogger.infoFormatted(TAG, "NetworkType 和上次一致 TYPE: %{public}d", networkType);
                    }
                } else {
                    AppLogger.infoFormatted(TAG, "There's no network connectivity TYPE: %{public}d", lastNetworkType);
                    // Example: connected, then two disconnect broadcasts: the first sets -1 and
                    // pushes "None", and the second only logs. Reconnecting then differs from -1,
                    // so the type is pushed again.
                    if (lastNetworkType != -1) {
                        lastNetworkType = -1;
                        AppLogger.errorLog(TAG, "给RN发送通知：没有网络");
                        ModuleCallJs.getInstance().push("networkType", "None");
                    } else {
                        AppLogger.infoLog(TAG, "NetworkType None");
                    }
                }
            }

            AppLogger.infoLog(TAG, "pushNetworkType");
            // JS receives this after any networkType push above.
            ModuleCallJs.getInstance().push("netChangeFromNative", "");
        } else if (TextUtils.equals(action, "android.net.wifi.WIFI_AP_STATE_CHANGED")) {
            AppLogger.debugLog(TAG, "监听热点网络的变化");
            EventBus.post(new EventBus.Event("ap_changed"));
        } else {
            AppLogger.debugLog(TAG, "action do nothing");
        }
    }
}
