/*
 * Answers questions about the device's Wi-Fi state through Android's WifiManager and
 * ConnectivityManager: the current SSID and frequency, whether Wi-Fi is on or connected, whether
 * the hotspot is enabled, and what security a network uses. All methods are static, and the class
 * keeps no mutable state. Scan-result lookups strip the surrounding quotes from each result's SSID
 * with replaceQuotation and compare it to the caller's name. The first match's capabilities string
 * then decides the answer through an upper-cased substring search. Services come from
 * getWifiManager or getConnectivityManager, and several callers also check a permission through
 * PermissionManager, usually treating a missing service or permission as a negative answer.
 */
package com.huawei.hilink.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.BitSet;
import java.util.List;
import java.util.Locale;

import com.huawei.hilink.common.log.LogUtil;

public class WifiConnectUtils {
    private static final String TAG = "WifiConnectUtils";

    /**
     * Capability tokens matched as substrings of an upper-cased ScanResult.capabilities string,
     * for example "[WPA2-PSK-CCMP][ESS]".
     */
    private static final String WPA_PSK = "WPA-PSK";

    private static final String WPA_EAP = "WPA-EAP";

    private static final String WEP = "WEP";

    private static final String WPA2_PSK = "WPA2-PSK";

    private static final String WPA2_EAP = "WPA2-EAP";

    private static final String SAE = "SAE";

    /**
     * Compared with the Integer returned by the reflective getWifiApState call in isOpenAndroidAp.
     */
    private static final int WIFI_AP_STATE_ENABLED = 13;

    /**
     * Security codes returned by getSecurity; isHavePsdKey compares only against SECURITY_NONE, so
     * the other values matter only by being different from it.
     */
    private static final int SECURITY_NONE = 0;

    private static final int SECURITY_WEP = 1;

    private static final int SECURITY_PSK = 2;

    private static final int SECURITY_EAP = 3;

    private static final int SECURITY_PSD = 4;

    /**
     * Matches the -1 that String.indexOf returns when a bracket is absent.
     */
    private static final int ERROR_INDEX = -1;

    private static final int CHINESE_EXCHANGE_CHAR = 3;

    private static final int VALID_LEN = 32;

    private static final int MACRO_SUPPORT_CHAR_MAX = 127;

    private static final int MACRO_SUPPORT_CHAR_MIN = 32;

    /**
     * Inclusive MHz bounds used by isSsidFreqTwo.
     */
    private static final int WIFI_2G_FREQUENCY_MAX = 3000;

    private static final int WIFI_2G_FREQUENCY_MIN = 2400;

    /**
     * Exclusive MHz bounds used by isSsid5G.
     */
    private static final int LOW_FREQ = 4900;

    private static final int HIGH_FREQ = 5900;

    private WifiConnectUtils() {
    }

    /**
     * get current wlan name method
     *
     * @param context context
     * @return String current SSID
     */
    @SuppressLint("MissingPermission")
    public static String getConnectionWifiSsid(Context context) {
        // A null context gives an empty string rather than null, so callers can test the result
        // with TextUtils.isEmpty.
        if (context == null) {
            return "";
        }

        WifiInfo wifiInfo = null;
        WifiManager wifiManager = getWifiManager(context);
        String ssid = "";

        // Without a manager or the ACCESS_WIFI_STATE permission, wifiInfo stays null and the
        // method falls through to return "".
        if (wifiManager != null && isHaveWifiPermission(context)) {
            wifiInfo = wifiManager.getConnectionInfo();
        }

        if (wifiInfo != null) {
            // A null MAC address is taken to mean there is no Wi-Fi device, and an empty SSID is
            // returned.
            if (wifiInfo.getMacAddress() == null) {
                LogUtil.d(TAG, "getConnectionWiFiInfo(): No WiFi Device");
                return ssid;
            }
            // The SSID is returned exactly as WifiInfo reports it, without stripping quotes;
            // callers that compare names can pass it through replaceQuotation.
            ssid = wifiInfo.getSSID();
        }
        return ssid;
    }

    /**
     * 检测是否有ACCESS_WIFI_STATE权限
     *
     * @param context 上下文
     * @return true 有权限
     */
    private static boolean isHaveWifiPermission(Context context) {
        // Permission checks use the application context, the same context getWifiManager uses.
        return PermissionManager.isSelfPermissionGranted(context.getApplicationContext(),
            new String[]{Manifest.permission.ACCESS_WIFI_STATE});
    }

    /**
     * 检测是否有ACCESS_NETWORK_STATE权限
     *
     * @param context 上下文
     * @return true 有权限
     */
    private static boolean isHaveNetworkPermission(Context context) {
        return PermissionManager.isSelfPermissionGranted(context.getApplicationContext(),
            new String[]{Manifest.permission.ACCESS_NETWORK_STATE});
    }

    /**
     * get current wlan frequency method
     *
     * @param context context
     * @return int current frequency
     */
    @SuppressLint("MissingPermission")
    public static int getConnectionWifiFrequency(Context context) {
        // Every failure path returns 0, which neither isSsid5G nor isSsidFreqTwo classifies as a
        // band.
        if (context == null) {
            return 0;
        }

        WifiInfo wifiInfo = null;
        WifiManager wifiManager = getWifiManager(context);

        if (wifiManager != null && isHaveWifiPermission(context)) {
            wifiInfo = wifiManager.getConnectionInfo();
        }

        if (wifiInfo != null) {
            if (wifiInfo.getMacAddress() == null) {
                LogUtil.d(TAG, "getConnectionWiFiInfo(): No WiFi Device");
                return 0;
            }

            // WifiInfo.getFrequency exists only from Lollipop on, so older platforms fall through
            // to 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int frequency = wifiInfo.getFrequency();
                LogUtil.d(TAG, "current frequency : " + frequency);
                return frequency;
            }
        }
        return 0;
    }

    /**
     * remove the surrounding quotation marks
     *
     * @param ssid ssid
     * @return String ssid without surrounding quotation marks
     */
    public static String replaceQuotation(String ssid) {
        // Null and "" both map to "", so callers never get null back.
        if (TextUtils.isEmpty(ssid)) {
            return "";
        }
        // Only one outer pair is removed: "\"Home\"" becomes "Home", "\"\"" becomes "", and "Home"
        // is returned unchanged.
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }

        return ssid;
    }

    /**
     * call Wifi interface to judge whether need password to connect
     *
     * @param context context
     * @param ssidName ssid
     * @return true if a key is needed
     */
    @SuppressLint("MissingPermission")
    public static boolean isHaveKey(Context context, String ssidName) {
        // Missing input or missing access returns false, but an SSID absent from the scan list
        // returns true at the end.
        if (context == null || TextUtils.isEmpty(ssidName)) {
            LogUtil.e(TAG, "context == null or ssidName is null");
            return false;
        }

        WifiManager wifiManager = getWifiManager(context);
        if (wifiManager == null || !isHaveWifiPermission(context)) {
            LogUtil.e(TAG, "wifiManager == null or isHaveWifiPermission is not");
            return false;
        }

        List<ScanResult> results = wifiManager.getScanResults();

        // Only the first scan result whose unquoted SSID equals ssidName decides the answer; any
        // later duplicates with the same name are not examined.
        for (ScanResult result : results) {
            String resultSsid = result.SSID;
            if (resultSsid == null) {
                continue;
            }
            resultSsid = WifiConnectUtils.replaceQuotation(resultSsid);
            LogUtil.d(TAG, "ssid :" + CommonLibUtil.formatStringByStar(resultSsid));
            if (resultSsid.equals(ssidName)) {
                String capabilities = result.capabilities;
                // Upper-casing with Locale.ENGLISH makes the token match independent of the device
                // locale and of the capability string's case.
                capabilities = capabilities.toUpperCase(Locale.ENGLISH);
                // For example, "[WPA2-PSK-CCMP][ESS]" contains "WPA2-PSK" and returns true, while
                // "[ESS]" contains no token and returns false.
                if (capabilities.contains(WPA_PSK)
                    || capabilities.contains(WPA_EAP)
                    || capabilities.contains(WEP)
                    || capabilities.contains(WPA2_PSK)
                    || capabilities.contains(WPA2_EAP)
                    || capabilities.contains(SAE)) {
                    LogUtil.d(TAG, "Have Key");
                    return true;
                } else {
                    return false;
                }
            }
        }

        // The SSID was not found in the latest scan, so the method assumes the network is secured.
        LogUtil.d(TAG, "default return have key");
        return true;
    }

    /**
     * call Wifi interface to judge whether the encryption of current WiFi is Wep
     *
     * @param context context
     * @param ssidName ssid
     * @return true if the encryption is WEP
     */
    @SuppressLint("MissingPermission")
    public static boolean isWepEncryption(Context context, String ssidName) {
        if (context == null || TextUtils.isEmpty(ssidName)) {
            return false;
        }

        WifiManager wifiManager = getWifiManager(context);
        if (wifiManager == null || !isHaveWifiPermission(context)) {
            return false;
        }

        List<ScanResult> results = wifiManager.getScanResults();
        for (ScanResult result : results) {
            String resultSsid = result.SSID;
            // Results with a null SSID or a non-matching name are skipped; the first match
            // decides, and an unmatched name returns false.
            if (resultSsid == null || !replaceQuotation(resultSsid).equals(ssidName)) {
                continue;
            }
            String capabilities = result.capabilities;
            LogUtil.i(TAG, "isWepEncryption, capabilities");
            capabilities = capabilities.toUpperCase(Locale.ENGLISH);
            // A plain substring test, so any capabilities string containing "WEP" anywhere counts
            // as WEP.
            return capabilities.contains(WEP);
        }
        return false;
    }

    /**
     * judge whether the WiFi is connected
     *
     * @param context context
     * @return isWifiConnected result
     */
    @SuppressLint("MissingPermission")
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = getConnectivityManager(context);

        // Both the service and the ACCESS_NETWORK_STATE permission are required; otherwise the
        // warning below is logged and false is returned.
        if (connectivityManager != null && isHaveNetworkPermission(context)) {
            NetworkInfo network = connectivityManager.getActiveNetworkInfo();
            if (network != null) {
                // An active network is not enough: NetWorkUtil must also report Wi-Fi as the
                // connected type before the detailed state is examined.
                if (NetWorkUtil.getConnectedType() == ConnectivityManager.TYPE_WIFI) {
                    NetworkInfo.DetailedState state = network.getDetailedState();
                    LogUtil.i(TAG, "====wifi getState:", state);
                    try {
                        // VERIFYING_POOR_LINK and CAPTIVE_PORTAL_CHECK also count as connected.
                        // Enum constants missing from the running platform raise NoSuchFieldError
                        // when referenced, and that error is caught so the method reports false.
                        if (state == NetworkInfo.DetailedState.CONNECTED) {
                            LogUtil.i(TAG, "====wifi 已连接上====");
                            return true;
                        }
                        if (state == NetworkInfo.DetailedState.VERIFYING_POOR_LINK ||
                            state == NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK) {
                            LogUtil.i(TAG, "====wifi 已连接上====");
                            return true;
                        }
                    } catch (NoSuchFieldError error) {
                        LogUtil.e(TAG, "isWifiConnected error");
                    }

                }
            }
            return false;
        }
        LogUtil.w(TAG, "isWifiConnected check fail, manager is null or have no permission");
        return false;
    }

    /**
     * check whether the WiFi is open
     *
     * @param context context
     * @return true is opened
     */
    public static boolean isWifiOpened(Context context) {
        if (context == null) {
            return false;
        }

        WifiManager wifiManager = getWifiManager(context);
        // Reports only whether the Wi-Fi radio is enabled, not whether it is associated with a
        // network, and needs no permission check here.
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * judge whether the network is connected
     *
     * @param context context
     * @return the active network is connected return true, others return false
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo network = null;
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        if (connectivityManager != null && isHaveNetworkPermission(context)) {
            network = connectivityManager.getActiveNetworkInfo();
        }
        // Unlike isWifiConnected, any connected transport, not only Wi-Fi, gives true.
        return network != null && network.isConnected();
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        // The instanceof test turns an absent or unexpected service object into null, which every
        // caller checks.
        Object connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager instanceof ConnectivityManager) {
            return (ConnectivityManager) connectivityManager;
        }
        return null;
    }

    /**
     * call WiFi interface to judge current WiFi is employee WiFi or not
     *
     * @param context context
     * @param ssidName ssid
     * @return true if it's an enterprise router
     */
    @SuppressLint("MissingPermission")
    public static boolean isEmployeeWifi(Context context, String ssidName) {
        if (context == null || TextUtils.isEmpty(ssidName)) {
            return false;
        }

        WifiManager wifiManager = getWifiManager(context);
        if (wifiManager == null || !isHaveWifiPermission(context)) {
            return false;
        }

        List<ScanResult> results = wifiManager.getScanResults();
        for (ScanResult result : results) {
            String resultSsid = result.SSID;
            if (resultSsid == null || !replaceQuotation(resultSsid).equals(ssidName)) {
                continue;
            }

            // The first scan result with the matching unquoted SSID decides; an empty capabilities
            // string counts as not enterprise.
            String capabilities = result.capabilities;
            LogUtil.i(TAG, "check is Employee Wifi");
            if (TextUtils.isEmpty(capabilities)) {
                return false;
            }

            capabilities = capabilities.toUpperCase(Locale.ENGLISH);
            // "EAP" matches both "WPA-EAP" and "WPA2-EAP", so any EAP-based key management marks
            // the network as enterprise.
            return capabilities.contains("EAP");
        }
        return false;
    }

    private static WifiManager getWifiManager(Context context) {
        // Uses the application context, so the service lookup does not depend on the caller's
        // component context.
        Object object = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (object instanceof WifiManager) {
            return (WifiManager) object;
        }
        return null;
    }

    /**
     * the judgment of whether the hot spot is on
     *
     * @param context context
     * @return true is on
     */
    public static boolean isOpenAndroidAp(Context context) {
        if (context == null) {
            return false;
        }

        WifiManager wifiManager = getWifiManager(context);

        try {
            // getWifiApState is found by reflection because it is not part of WifiManager's public
            // interface; lookup or invocation failures are caught and reported as false.
            Method method = WifiManager.class.getMethod("getWifiApState");
            boolean isNumber = false;
            Object state = method.invoke(wifiManager);
            int stateIndex = 0;
            // A non-Integer result leaves isNumber false, so the method returns false even if
            // stateIndex happened to be 0.
            if (state instanceof Integer) {
                stateIndex = (Integer) state;
                isNumber = true;
            }
            LogUtil.d(TAG, "stateIndex", stateIndex);
            return isNumber && stateIndex == WIFI_AP_STATE_ENABLED;
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException error) {
            LogUtil.e(TAG, "isOpenAndroidAp error");
            return false;
        }
    }

    /**
     * Gets the Security applied to the configured network.
     *
     * @param config config
     * @return the Security of the configured network.
     */
    private static int getSecurity(WifiConfiguration config) {
        // The checks run in priority order: WPA_PSK first, then WPA_EAP or IEEE8021X, then a WEP
        // key in slot 0, then any other non-NONE key management bit as SECURITY_PSD. The config
        // must be non-null, because allowedKeyManagement is read before isHasPassword's null
        // check.
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            LogUtil.i(TAG, "SECURITY_PSK");
            return SECURITY_PSK;
        } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
            || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            LogUtil.i(TAG, "SECURITY_EAP");
            return SECURITY_EAP;
        }

        // Only the first WEP key slot is inspected; keys in later slots alone do not make the
        // network WEP.
        if (config.wepKeys != null && (config.wepKeys.length > 0) && config.wepKeys[0] != null) {
            LogUtil.i(TAG, "SECURITY_WEP");
            return SECURITY_WEP;
        }

        if (isHasPassword(config)) {
            LogUtil.i(TAG, "SECURITY_PSD");
            return SECURITY_PSD;
        }
        LogUtil.i(TAG, "SECURITY_NONE");
        return SECURITY_NONE;
    }

    /**
     * Check whether have password
     *
     * @param config config
     * @return For networks that have password, return true
     */
    private static boolean isHasPassword(WifiConfiguration config) {
        if (config == null) {
            return false;
        }
        boolean isHasPassword = false;
        BitSet bits = config.allowedKeyManagement;
        if (bits == null) {
            return false;
        }
        // The loop walks indices up to the BitSet's size and acts only on set bits. It stops at
        // the first set bit that is not KeyMgmt.NONE, so the result is true exactly when some key
        // management other than NONE is allowed.
        for (int index = 0; index < bits.size(); index++) {
            if (bits.get(index)) {
                // The index is bounds-checked against KeyMgmt.strings only for logging, so a bit
                // beyond the named entries still counts as a password.
                if (index < WifiConfiguration.KeyMgmt.strings.length) {
                    LogUtil.i(TAG, "index:", WifiConfiguration.KeyMgmt.strings[index]);
                }
                // For example, bits {NONE} give false, while bits {NONE, WPA_PSK} give true once
                // the WPA_PSK bit is reached.
                if (index == WifiConfiguration.KeyMgmt.NONE) {
                    isHasPassword = false;
                } else {
                    isHasPassword = true;
                }
                if (isHasPassword) {
                    break;
                }
            }
        }
        return isHasPassword;
    }

    /**
     * judge whether current WiFi need password
     *
     * @param context context
     * @return true have
     */
    public static boolean isHavePsdKey(Context context) {
        // Every failure path returns true, so uncertainty is treated as "password needed"; false
        // comes only from a positive match classified as SECURITY_NONE.
        if (context == null) {
            LogUtil.e(TAG, "isHavePsdKey context is null");
            return true;
        }

        // Unlike getWifiManager, this uses the given context directly and performs no permission
        // check before calling getConnectionInfo and getConnectedNetworks.
        Object object = context.getSystemService(Context.WIFI_SERVICE);
        if (!(object instanceof WifiManager)) {
            LogUtil.e(TAG, "isHavePsdKey object mWifiManager is null");
            return true;
        }
        WifiManager mWifiManager = (WifiManager) object;
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        if (mWifiInfo == null) {
            LogUtil.e(TAG, "isHavePsdKey info is null");
            return true;
        }
        @SuppressLint("MissingPermission")
        List<WifiConfiguration> wifiConfigList = mWifiManager.getConfiguredNetworks();
        // A null or empty configured-network list gives no way to check the current network, so
        // the method falls back to true.
        if (wifiConfigList == null || wifiConfigList.size() == 0) {
            LogUtil.e(TAG, "isHavePsdKey wifiConfigList is null");
            return true;
        }
        String ssid = mWifiInfo.getSSID();
        ssid = replaceQuotation(ssid);
        for (WifiConfiguration config : wifiConfigList) {
            // Both the unquoted SSID and the network id must match, so a saved network that merely
            // shares the name is not used.
            if (ssid.equals(replaceQuotation(config.SSID))
                && mWifiInfo.getNetworkId() == config.networkId) {
                int security = getSecurity(config);
                // Only an open network returns false; SECURITY_PSK, SECURITY_EAP, SECURITY_WEP and
                // SECURITY_PSD all continue the loop and end at true.
                if (security == SECURITY_NONE) {
                    LogUtil.i(TAG, "indicating no password");
                    return false;
                }
            }
        }
        LogUtil.i(TAG, "indicating have password");
        return true;
    }

    /**
     * get information from scan list by SSID
     *
     * @param context context
     * @param wifiName ssid
     * @return match SSID return data, or return empty string
     */
    public static String getWlanType(Context context, String wifiName) {
        if (context == null || TextUtils.isEmpty(wifiName)) {
            LogUtil.w(TAG, "context is null or wifiName is null in getWlanType");
            return "";
        }

        WifiManager wifiManager = getWifiManager(context);

        if (wifiManager == null || !isHaveWifiPermission(context)) {
            LogUtil.w(TAG, "getWlanType wifiManager is null");
            return "";
        }

        List<ScanResult> results = wifiManager.getScanResults();

        // Returns the raw capabilities of the first non-null result whose unquoted SSID equals
        // wifiName, or "" when none matches or access is missing.
        for (ScanResult result : results) {
            if (result == null || result.SSID == null) {
                continue;
            }
            String resultSsid = result.SSID;
            if (replaceQuotation(resultSsid).equals(wifiName)) {
                return result.capabilities;
            }
        }
        LogUtil.i(TAG, "default value in getWlanType");
        return "";
    }

    /**
     * get the first bracketed entry of the wifi capabilities
     *
     * @param context context
     * @param wifiName ssid
     * @return first bracketed entry, or empty string
     */
    public static String getWifiTypeFirstData(Context context, String wifiName) {
        String data = getWlanType(context, wifiName);
        if (TextUtils.isEmpty(data)) {
            LogUtil.w(TAG, "data is empty");
            return "";
        }

        // Only the first "[" and the first "]" are used, so "[WPA2-PSK-CCMP][ESS]" yields
        // "WPA2-PSK-CCMP".
        int bracketsLeftPosition = data.indexOf("[");
        int bracketsRightPosition;
        if (bracketsLeftPosition == ERROR_INDEX) {
            return "";
        }

        bracketsRightPosition = data.indexOf("]");
        if (bracketsRightPosition == ERROR_INDEX) {
            return "";
        }

        // These guards reject empty or reversed brackets: "[]" has left+1 equal to right, and
        // "]x[" has its "]" before its "[", and both return "".
        if (bracketsRightPosition >= data.length()
            || (bracketsLeftPosition + 1) >= data.length()
            || (bracketsLeftPosition + 1) >= bracketsRightPosition) {
            LogUtil.i(TAG, "default value in getWifiTypeFirstData");
            return "";
        }

        return data.substring(bracketsLeftPosition + 1, bracketsRightPosition);
    }

    /**
     * judge whether the 5G
     *
     * @param wlanFrequency wifi frequency
     * @return TRUE if it is 5G
     */
    public static boolean isSsid5G(int wlanFrequency) {
        // Both bounds are exclusive: 5180 MHz is 5G, but 4900 and 5900 are not.
        return wlanFrequency > LOW_FREQ
            && wlanFrequency < HIGH_FREQ;
    }

    /**
     * judge whether the 2.4G
     *
     * @param wlanFrequency wifi frequency
     * @return true if it is 2G
     */
    public static boolean isSsidFreqTwo(int wlanFrequency) {
        // Both bounds are inclusive: 2412 MHz and 3000 MHz count as 2.4G, while the 0 returned on
        // failure does not.
        return wlanFrequency >= WIFI_2G_FREQUENCY_MIN
            && wlanFrequency <= WIFI_2G_FREQUENCY_MAX;
    }

}
