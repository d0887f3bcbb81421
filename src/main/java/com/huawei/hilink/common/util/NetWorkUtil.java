/*
 * Static network helpers: one reads the active network type through ConnectivityManager, and two
 * open the system Wi-Fi and hotspot settings screens from an Activity. Network state is read
 * through the BaseApplication instance, so no Context is passed in.
 */
package com.huawei.hilink.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.huawei.hilink.common.R;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.log.LogUtil;

/**
 * 网络状态工具类
 */
public class NetWorkUtil {
    /**
     * -1 sits below the type codes NetworkInfo.getType returns, such as 0 for mobile and 1 for
     * Wi-Fi, so callers can tell it apart from a real type.
     */
    public static final int NO_CONNECTTION = -1;

    private static final String TAG = "NetWorkUtil";

    private NetWorkUtil() {
    }

    /**
     * 取得当前网络状态
     *
     * @return 无网络返回NO_CONNECTTION，否则返回当前网络类型
     */
    public static int getConnectedType() {
        // The instanceof check turns a null or unexpected service object into NO_CONNECTTION
        // instead of a ClassCastException.
        Object object = BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager connectivity = (object instanceof ConnectivityManager)
                ? (ConnectivityManager) object : null;
        if (connectivity == null) {
            return NO_CONNECTTION;
        } else {
            NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
            // A network that exists but reports isAvailable false counts as no connection.
            if (netInfo != null && netInfo.isAvailable()) {
                // 获取当前网络类型
                int nSwitchtype = netInfo.getType();
                LogUtil.d(TAG, "getConnectedType() -- connection = ", netInfo.getType());
                return nSwitchtype;
            }
        }
        return NO_CONNECTTION;
    }

    /**
     * 打开wifi的快捷方式
     *
     * @param activity activity
     */
    public static void openWifiSetting(Activity activity) {
        if (activity == null) {
            LogUtil.e(TAG, "openWifiSetting activity == null");
            return;
        }
        // Unlike openWifiApSetting, a missing settings activity is not caught here, so
        // ActivityNotFoundException reaches the caller.
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * 打开系统WIFI热点设置页，无法打开时提示用户
     *
     * @param activity activity
     */
    public static void openWifiApSetting(Activity activity) {
        if (activity == null) {
            LogUtil.i(TAG, "openWifiSetting activity == null");
            return;
        }
        try {
            Intent intent = new Intent();
            // Targets the Settings app's tether screen by explicit component; where that class
            // does not exist, startActivity throws ActivityNotFoundException, which is handled
            // below.
            ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
            intent.setComponent(componentName);
            intent.setAction(Intent.ACTION_VIEW);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, e.getMessage());
            // The exception message is logged and a long hint toast is shown through the
            // application context.
            ToastUtil.showLongToast(activity.getApplicationContext(), R.string.IDS_open_wifi_ap_hint);
        }
    }
}
