/*
 * Wraps Android Wi-Fi, hotspot, Bluetooth and BLE lookups, plus a few prefix parsers, into static
 * helpers that return fallback values instead of throwing. Most Wi-Fi lookups fetch WifiManager
 * from the application context and return an empty string, 0, -1, false or -127 when the context,
 * service or connection info is missing. Hotspot state and configuration are read through
 * reflection on WifiManager method names. Vivo and Oppo AP names come from running getprop in a
 * child process; getSystemProperty resets the static lastPropLine and lastPropError, runs two
 * reader tasks on their own threads, waits for the process and both threads, then reads those
 * fields. Several results carry a text label such as wlanRssi: for the JS side.
 */
package app.core;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACCESS_WIFI_STATE;
import static android.content.Context.WIFI_SERVICE;
import static java.util.Locale.ENGLISH;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.networkconfig.entity.BleScanInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiUtils {
    static final String TAG = WifiUtils.class.getSimpleName();

    /**
     * WifiManager method names resolved by reflection at call time; if a name is absent on the
     * running platform, getMethod throws NoSuchMethodException and the caller returns its
     * fallback.
     */
    private static final String ANDROID_AP_GET_CONFIGURATION = "getWifiApConfiguration";

    private static final String ANDROID_AP_GET_STATE = "getWifiApState";

    private static final String BRAND_OPPO = "OPPO";

    private static final String BRAND_VIVO = "VIVO";

    /**
     * The trailing space separates the command from the property name appended in
     * getSystemProperty.
     */
    private static final String COMMAND_PREFIX = "getprop ";

    private static final String ENVIRONMENT_TYPE_DEFAULT = "1";

    /**
     * Returned by getEnvironmentType only when the cloud URL contains the testing marker; every
     * other case gives the default value.
     */
    private static final String ENVIRONMENT_TYPE_TESTING = "0";

    /**
     * Label placed before the averaged BLE RSSI; the colon is a full-width character and must stay
     * as written for anything matching this text.
     */
    private static final String KEY_AVERAGE = "averageBlueRssi：";

    private static final String KEY_BI_DEVICE_TYPE = "BI_key_device_type";

    private static final String KEY_BI_USER_ID = "BI_key_user_id";

    private static final String KEY_OPPO_INTRANET_NAME = "ro.oppo.market.name";

    private static final String KEY_ROUTER_MANUFACTURER = "RouterManufacturer:";

    private static final String KEY_VIVO_INTRANET_NAME = "ro.vivo.internet.name";

    private static final String KEY_WAN_BUSINESS = "wlanRssi:";

    /**
     * Sentinel returned by getWlanRssiValue when no RSSI is available; getWlanRssi maps it to an
     * empty string.
     */
    private static final int MIN_VALUE = -127;

    /**
     * Eight characters cover the first three two-digit groups and their two colons, e.g.
     * aa:bb:cc:dd:ee:ff gives aa:bb:cc.
     */
    private static final int SUB_STRING_LENGTH = 8;

    /**
     * API level 28 is the lowest level at which isVivoOrOppoDevice reports true.
     */
    private static final int VERSION_CODE_P = 28;

    /**
     * Shared result slot for one getprop read: cleared before each run and read after both reader
     * threads finish; package-visible and static, so it holds the last read's value.
     */
    static String lastPropLine = "";

    /**
     * Set when the property command wrote anything to its error stream; getSystemProperty then
     * returns an empty string.
     */
    private static boolean lastPropError;

    private WifiUtils() {
    }

    /**
     * 获取连接的WiFi的ip
     *
     * @param context 上下文
     * @return int
     */
    public static int getWifiIpAddress(Context context) {
        // A null context gives -1, while every other failure below gives 0, so callers can tell
        // the two apart.
        if (context == null) {
            return -1;
        }
        Object object = context.getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiManager manger = null;
        if (object instanceof WifiManager) {
            manger = (WifiManager) object;
        }
        if (manger == null) {
            AppLogger.warnLog(TAG, "WifiManager is null!");
            return 0;
        }
        WifiInfo info = manger.getConnectionInfo();
        if (info == null) {
            AppLogger.warnLog(TAG, "getConnectionInfo is null!");
            return 0;
        }
        // A connection info without a MAC address is treated as no Wi-Fi device and gives 0.
        if (info.getMacAddress() == null) {
            AppLogger.warnLog(TAG, "getConnectionWiFiInfo(): No WiFi Device");
            return 0;
        }
        return info.getIpAddress();
    }

    /**
     * 判断Android AP 是否开启
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isWifiApEnabled(Context context) {
        if (context == null) {
            AppLogger.warnLog(TAG, "isOpenAndroidAp context is null");
            return false;
        }
        Object object = context.getApplicationContext().getSystemService(WIFI_SERVICE);
        if (!(object instanceof WifiManager)) {
            AppLogger.warnLog(TAG, "object not WifiManager");
            return false;
        }
        WifiManager wifiManager = (WifiManager) object;
        try {
            Method method = WifiManager.class.getMethod(ANDROID_AP_GET_STATE);
            Object result = method.invoke(wifiManager);
            if (result instanceof Integer) {
                int stateIndex = (Integer) result;
                AppLogger.infoFormatted(TAG, "stateIndex %{public}d", stateIndex);
                // Only state value 13 counts as enabled; any other value, a non-Integer result or
                // a reflection failure gives false.
                return stateIndex == 13;
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException error) {
            AppLogger.errorLog(TAG, "get android hotspot error");
        }
        return false;
    }

    /**
     * 获取 Android AP SSID
     *
     * @param context 上下文
     * @return String
     */
    public static String getApSsid(Context context) {
        if (context == null) {
            AppLogger.errorLog(TAG, "getAndroidApName context is null");
            return "";
        }
        Object object = context.getApplicationContext().getSystemService(WIFI_SERVICE);
        if (!(object instanceof WifiManager)) {
            AppLogger.errorLog(TAG, "getAndroidApName object not WifiManager");
            return "";
        }
        try {
            String[] permissions = new String[] {ACCESS_WIFI_STATE};
            // Reflection runs only when ACCESS_WIFI_STATE is held; otherwise the warning is logged
            // and an empty string is returned.
            if (PermissionChecker.hasPermissions(context.getApplicationContext(), permissions)) {
                WifiManager wifiManager= (WifiManager) object;
                Method method = WifiManager.class.getMethod(ANDROID_AP_GET_CONFIGURATION);
                Object result = method.invoke(wifiManager);
                if (result instanceof WifiConfiguration) {
                    WifiConfiguration config = (WifiConfiguration) result;
                    // Returns the SSID field as stored in the configuration object; every other
                    // path returns an empty string.
                    return config.SSID;
                }
            } else {
                AppLogger.warnLog(TAG, "NO ACCESS_WIFI_STATE PERMISSION");
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException error) {
            AppLogger.errorLog(TAG, "getAndroidApName error");
        }
        return "";
    }

    /**
     * 是否为Vivo、Oppo设备
     *
     * @return boolean
     */
    public static boolean isVivoOrOppoDevice() {
        String brand = Build.BRAND;
        // Brand comparison is upper-cased with the English locale so "vivo" or "Oppo" match
        // regardless of case or device locale; older API levels always give false.
        return (Build.VERSION.SDK_INT >= VERSION_CODE_P) && (
                (!TextUtils.isEmpty(brand) && brand.toUpperCase(ENGLISH).equals(BRAND_VIVO))
                        || (!TextUtils.isEmpty(brand) && brand.toUpperCase(ENGLISH)
                        .equals(BRAND_OPPO)));
    }

    /**
     * Vivo or Oppo get ap name
     *
     * @return String
     */
    public static String getVivoOrOppoApName() {
        AppLogger.infoLog(TAG, "vivo or oppo get ap name");
        String brand = Build.BRAND;
        // Unlike isVivoOrOppoDevice, no API level is checked here; any other brand gives an empty
        // string.
        if (!TextUtils.isEmpty(brand) && brand.toUpperCase(ENGLISH).equals(BRAND_VIVO)) {
            return getSystemProperty(KEY_VIVO_INTRANET_NAME);
        }
        if (!TextUtils.isEmpty(brand) && brand.toUpperCase(ENGLISH).equals(BRAND_OPPO)) {
            return getSystemProperty(KEY_OPPO_INTRANET_NAME);
        }
        return "";
    }

    /**
     * Synchronized so that calls do not overlap on the shared lastPropLine and lastPropError
     * fields.
     */
    private static synchronized String getSystemProperty(String propName) {
        try {
            // Clearing both fields first keeps a previous read's value or error flag from leaking
            // into this result.
            lastPropLine = "";
            lastPropError = false;
            String cliCommand = COMMAND_PREFIX + propName;
            // The single command string is split on whitespace by Runtime.exec, giving getprop and
            // the property name as two arguments.
            Process process = Runtime.getRuntime().exec(cliCommand);
            Thread readDataThread =
                    TaskExecutor.getExecutor().getThreadFactory().newThread(new ProcessWaiter(process));
            Thread readErrorThread =
                    TaskExecutor.getExecutor().getThreadFactory().newThread(new ProcessErrorTask(process));
            readDataThread.start();
            readErrorThread.start();
            // The exit code is only logged; the returned value depends only on lastPropLine and
            // lastPropError.
            int processWaitFor = process.waitFor();
            if (processWaitFor == 0) {
                AppLogger.infoLog(TAG, "process wait for code normal");
            } else {
                AppLogger.warnLog(TAG, "process wait for code exception");
            }
            // Joining both threads after waitFor ensures the reader tasks have finished before the
            // shared fields are read.
            readDataThread.join();
            readErrorThread.join();
            // Any error output discards the line, so a partial or failed read gives an empty
            // string; an IOException or interrupt also gives an empty string.
            return lastPropError ? "" : lastPropLine;
        } catch (IOException | InterruptedException error) {
            AppLogger.errorLog(TAG, "read prop error");
        }
        return "";
    }

    /**
     * 读取进程标准输出的第一行，保存到lastPropLine
     *
     * @param process 进程
     */
    static void readProcessOutput(Process process) {
        try (InputStream inputStream = process.getInputStream();
                Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                BufferedReader bufferedReader = new BufferedReader(reader, 1024)) {
            // Only the first line is kept; readLine gives null when the output is empty, and that
            // null is what lastPropLine then holds.
            lastPropLine = bufferedReader.readLine();
        } catch (IOException error) {
            AppLogger.errorLog(TAG, "handle input stream error");
        }
    }

    /**
     * 读取进程错误输出，有错误输出时清空lastPropLine
     *
     * @param process 进程
     */
    static void readProcessError(Process process) {
        try (InputStream errorStream = process.getErrorStream();
                Reader reader = new InputStreamReader(errorStream, StandardCharsets.UTF_8);
                BufferedReader bufferedReader = new BufferedReader(reader)) {
            AppLogger.infoLog(TAG, "handle process error stream");
            // Reads the error stream to its end; each line clears lastPropLine and sets
            // lastPropError, so one line of error output is enough to discard the result.
            while (bufferedReader.readLine() != null) {
                AppLogger.infoLog(TAG, "handle process error stream not empty");
                lastPropLine = "";
                lastPropError = true;
            }
        } catch (IOException error) {
            AppLogger.errorLog(TAG, "handle error stream error");
        }
    }

    /**
     * getBluetoothName
     *
     * @return String
     */
    @SuppressLint("MissingPermission")
    public static String getBluetoothName() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without a Bluetooth adapter gives an empty string.
        if (defaultAdapter != null) {
            return defaultAdapter.getName();
        }
        return "";
    }

    /**
     * 检查位置权限是否授权
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean hasLocationPermission(Context context) {
        // Either coarse or fine location permission is enough for true.
        return JsonUtils.hasPermission(ACCESS_COARSE_LOCATION, context) || JsonUtils.hasPermission(ACCESS_FINE_LOCATION, context);
    }

    /**
     * report Phone Find Device
     */
    public static void reportPhoneFindDevice() {
        String userId = UidManager.getInstance().getUid();
        // A missing uid becomes an empty string before masking, so the report is still sent.
        if (TextUtils.isEmpty(userId)) {
            userId = "";
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_BI_USER_ID, CommonUtil.maskUserId(userId));
            // The device type is a fixed label; a JSONException while building the object is only
            // logged and nothing is reported.
            jsonObject.put(KEY_BI_DEVICE_TYPE, "音箱");
            HiAnalyticsHelper.getInstance().reportEventForObject(jsonObject, "BIReportTypePhoneFindDevice");
        } catch (JSONException error) {
            AppLogger.errorLog(TAG, "bi PhoneFindDevice report error");
        }
    }

    /**
     * 获取 environment Type 环境
     *
     * @return String
     */
    public static String getEnvironmentType() {
        BleDataConfigHelper.getInstance();
        String cloudUrl = BleDataConfigHelper.getCloudUrl();
        if (TextUtils.isEmpty(cloudUrl)) {
            AppLogger.infoLog(TAG, "environmentType 1");
            return ENVIRONMENT_TYPE_DEFAULT;
        }
        // A cloud URL containing the /speaker-drcn. marker selects the testing value "0"; an empty
        // URL or any other URL gives "1".
        if (cloudUrl.contains("/speaker-drcn.")) {
            AppLogger.infoLog(TAG, "environmentType 0");
            return ENVIRONMENT_TYPE_TESTING;
        }
        AppLogger.infoLog(TAG, "environmentType default 1");
        return ENVIRONMENT_TYPE_DEFAULT;
    }

    /**
     * 请确保在扫描开启时,获取手机的ble信号强度,没有扫描开启或者没有扫描到该设备时,平均值为空
     * 该接口会拼接字符串"averageBlueRssi："返回给js侧
     *
     * @param deviceMac 广播包中的mac
     * @return String
     */
    public static String getBleRssi(String deviceMac) {
        if (TextUtils.isEmpty(deviceMac)) {
            return "";
        }
        BleScanManager bleScanManager = BleScanManager.getInstance();
        BleScanInfo bleScanInfo = null;
        if (!TextUtils.isEmpty(deviceMac)) {
            // The MAC must match the scan map key exactly; the map is filled by BleScanManager, so
            // without a running scan there is no entry.
            bleScanInfo = bleScanManager.scanInfoMap.get(deviceMac);
        }
        String averageStr = "";
        if (bleScanInfo != null) {
            List<Integer> rssiList = bleScanInfo.getRssiList();
            if (rssiList != null && !rssiList.isEmpty()) {
                int sum = 0;
                for (int eachRssi : rssiList) {
                    sum += eachRssi;
                }
                // Integer division truncates toward zero: RSSI readings -60 and -61 sum to -121
                // and average to -60.
                int averageInt = sum / rssiList.size();
                averageStr = String.valueOf(averageInt);
            }
        }
        // With no scan info or no readings the label is returned with an empty value, e.g.
        // averageBlueRssi：.
        String result = KEY_AVERAGE + averageStr;
        AppLogger.infoFormatted(TAG, "getBleRssi:%{public}s", result);
        return result;
    }

    /**
     * 返回wlanRssi信息给js侧
     *
     * @param context 上下文
     * @return String
     */
    public static String getWlanRssi(Context context) {
        int rssiInt = getWlanRssiValue(context);
        // -127代表无效值,表示获取不到值
        if (rssiInt == MIN_VALUE) {
            return "";
        }
        // Example: an RSSI of -55 gives wlanRssi:-55.
        String res = KEY_WAN_BUSINESS + String.valueOf(rssiInt);
        AppLogger.infoLog(TAG, res);
        return res;
    }

    /**
     * 请确保在高精度定位权限授权的情况下调用该接口,否则可能获取不到rssi
     * 该接口会返回一个int的rssi,当为-127时,说明获取不到rssi的值
     *
     * @param context 上下文
     * @return int
     */
    public static int getWlanRssiValue(Context context) {
        if (context == null) {
            AppLogger.warnLog(TAG, "context is null in getWlanRssiValue");
            return MIN_VALUE; // -127 means invalid rssi
        }
        // The service is cast directly rather than checked with instanceof as in the other Wi-Fi
        // methods.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(WIFI_SERVICE);
        if (wifiManager == null) {
            AppLogger.warnLog(TAG, "wifiManager is null in getWlanRssiValue");
            return MIN_VALUE; // -127 means invalid rssi
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            // The RSSI is returned as WifiInfo reports it, with no range check.
            return wifiInfo.getRssi();
        }
        AppLogger.warnLog(TAG, "default value in getWlanRssiValue");
        return MIN_VALUE;
    }

    /**
     * 获取RouterManufacturer
     * 通过bssid字段获取,因为bssid有格式xx:xx:xx:xx:xx:xx，这里我们截取前3个xx作为RouterManufacturer
     *
     * @param context 上下文
     * @return String
     */
    public static String getRouterManufacturer(Context context) {
        if (context == null) {
            return "";
        }
        Object systemService = context.getApplicationContext().getSystemService(WIFI_SERVICE);
        if (!(systemService instanceof WifiManager)) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) systemService;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String bsSid = "";
        if (wifiInfo != null) {
            // getBSSID may return null; that null is then joined into the result as the text
            // "null".
            bsSid = wifiInfo.getBSSID();
        }
        String subText = bsSid;
        // A BSSID shorter than eight characters is used whole.
        if (bsSid != null && bsSid.length() >= SUB_STRING_LENGTH) {
            subText = bsSid.substring(0, SUB_STRING_LENGTH);
        }
        String result = KEY_ROUTER_MANUFACTURER + subText;
        AppLogger.infoFormatted(TAG, "getRouterManufacturer:%{public}s", result);
        return result;
    }

    /**
     * 获取上次成功配网的AP信息
     *
     * @param ssid AP信息中的SSID，用于判断这次的AP和上次的AP是否为同一个
     * @return List(0下标为上次的SSID，1下标为对应的值)
     */
    public static List<String> getLastWifiApInfo(@Nullable String ssid) {
        // The list always has two slots, the SSID and its stored value, unless parsing fails, in
        // which case an empty list is returned.
        List<String> lastApInfo = new ArrayList<>(2);
        lastApInfo.add(0, ssid);
        lastApInfo.add(1, null);
        // The stored value must be a JSON object in text form, mapping an SSID to its value; any
        // other stored type returns the list with the given SSID and a null value.
        Object apInfoObject = DbConfig.get("lastWifiApInfo");
        if (!(apInfoObject instanceof String)) {
            return lastApInfo;
        }
        String apInfoString = (String) apInfoObject;
        Map<String, Object> apInfoMap;
        try {
            apInfoMap = JsonUtil.jsonToMapGeneric(apInfoString);
        } catch (JSONException error) {
            AppLogger.errorLog(TAG, "Json parsed error");
            return Collections.emptyList();
        }
        if (apInfoMap == null) {
            AppLogger.warnLog(TAG, "apInfoMap is null");
            return Collections.emptyList();
        }
        // Only the first entry with a non-null key is examined, because the loop breaks after it.
        // Example with stored {"HomeAP":"v"}: a null or empty ssid gives [HomeAP, v], "HomeAP"
        // gives [HomeAP, v], and "Office" gives [Office, null].
        for (Map.Entry<String, Object> eachEntry : apInfoMap.entrySet()) {
            String lastSsid = eachEntry.getKey();
            if (lastSsid == null) {
                AppLogger.warnLog(TAG, "key is null");
                continue;
            }
            String curKey = lastApInfo.get(0);
            if (TextUtils.isEmpty(curKey)) {
                lastApInfo.set(0, lastSsid);
                // The stored value is cast to String, so a non-string value in the stored JSON
                // throws ClassCastException.
                lastApInfo.set(1, (String) eachEntry.getValue());
            } else if (curKey.equals(lastSsid)) {
                lastApInfo.set(1, (String) eachEntry.getValue());
            } else {
                AppLogger.infoLog(TAG, "not deal key");
            }
            break;
        }
        return lastApInfo;
    }

    /**
     * 判断是否是下发配网进度的PROGRESS字段
     *
     * @param progress 进度信息
     * @return boolean
     */
    public static boolean isProgressCode(String progress) {
        if (TextUtils.isEmpty(progress)) {
            return false;
        }
        String progressStr = "PROGRESS:";
        // The prefix match is case-sensitive; the stripped text is used only for the log line, and
        // the result depends only on the prefix.
        if (progress.startsWith(progressStr)) {
            progress = progress.substring(progressStr.length());
            AppLogger.infoFormatted(TAG, "isProgressCode:%{public}s", progress);
            return true;
        }
        return false;
    }

    /**
     * 获取PROGRESS字段进度吗
     *
     * @param progress 进度信息字符串
     * @return String
     */
    public static String getProgressCode(String progress) {
        if (TextUtils.isEmpty(progress)) {
            return "";
        }
        String progressStr = "PROGRESS:";
        // Example: PROGRESS:45 gives 45, and the bare prefix gives an empty string; text without
        // the prefix also gives an empty string.
        if (progress.startsWith(progressStr)) {
            progress = progress.substring(progressStr.length());
            AppLogger.infoFormatted(TAG, "getProgressCode:%{public}s", progress);
            return progress;
        }
        return "";
    }

    /**
     * 获取配网请求服务端响应状态码
     *
     * @param status 状态信息字符串
     * @return String
     */
    public static String getStatusCode(String status) {
        if (TextUtils.isEmpty(status)) {
            return "";
        }
        String statusStr = "STATUS:";
        // Same prefix rule as getProgressCode: STATUS:200 gives 200, and text without the exact
        // prefix gives an empty string.
        if (status.startsWith(statusStr)) {
            status = status.substring(statusStr.length());
            return status;
        }
        return "";
    }
}
