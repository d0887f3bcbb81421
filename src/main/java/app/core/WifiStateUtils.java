/*
 * Static helpers that ask the Android Wi-Fi and connectivity services about the current network:
 * its SSID, band, security, connection state and hotspot state. The query methods look up the
 * system service on every call, usually after a PermissionChecker check. When the context,
 * service, permission or data is missing they fall back to an empty string, 0 or false;
 * isHavePsdKey falls back to true instead. Scan-result lookups compare SSIDs after removeQuotes
 * and mostly let the first matching entry decide. isWpa3Wifi and isHavePsdKey both hand the
 * connected SSID to the private getWifiEncryptionType classifier.
 */
package app.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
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

public class WifiStateUtils {
    private static final String TAG = WifiStateUtils.class.getSimpleName();
    /**
     * Private, so the class is used only through its static methods.
     */
    private WifiStateUtils() {
    }

    /**
     * Returns the connected network's SSID, or an empty string when the context is null,
     * ACCESS_WIFI_STATE is missing or nothing usable is found. The platform may return the name
     * wrapped in double quotes, so callers that compare it with scan results should pass it
     * through removeQuotes.
     */
    @SuppressLint("MissingPermission")
    public static String getWifiSsid(Context context) {
        WifiInfo wifiInfo;
        if (context != null) {
            if (PermissionChecker.hasPermissions(context.getApplicationContext(), new String[]{Manifest.permission.ACCESS_WIFI_STATE})) {
                Object wifiManagerObj = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // The instanceof test turns a null or unexpected service object into null rather
                // than a ClassCastException.
                WifiManager wifiManager = (wifiManagerObj instanceof WifiManager) ? (WifiManager) wifiManagerObj : null;
                if (wifiManager != null) {
                    wifiInfo = wifiManager.getConnectionInfo();
                } else {
                    wifiInfo = null;
                }
                String ssid = "";
                // The SSID is read only when the connection info reports a MAC address; otherwise
                // ssid stays empty and, below Q, the fallbacks below run.
                if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
                    ssid = wifiInfo.getSSID();
                }
                // 取不到ssid时，先从ConnectivityManager获取，再从已保存的wifi列表中获取
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) && (TextUtils.isEmpty(ssid) || TextUtils.equals(ssid, "<unknown ssid>"))) {
                    String extraInfo = "";
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && PermissionChecker.hasPermissions(context.getApplicationContext(), new String[]{Manifest.permission.ACCESS_NETWORK_STATE})) {
                        AppLogger.infoLog(TAG, "getWifiSsidFromConnectivityManager");
                        Object connectivityObj = context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        ConnectivityManager connectivityManager = (connectivityObj instanceof ConnectivityManager) ? (ConnectivityManager) connectivityObj : null;
                        if (connectivityManager != null) {
                            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                            if (activeNetworkInfo != null) {
                                extraInfo = activeNetworkInfo.getExtraInfo();
                            }
                        }
                    }
                    AppLogger.infoLog(TAG, "getWifiSsidFromConnectivityManager result");
                    // A non-empty extra info string is returned as it is and skips the placeholder
                    // check at the end.
                    if (!TextUtils.isEmpty(extraInfo)) {
                        return extraInfo;
                    }
                    // Reset so a placeholder from the first read cannot survive when the
                    // saved-network lookup finds nothing.
                    ssid = "";
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && PermissionChecker.hasPermissions(context.getApplicationContext(), new String[]{Manifest.permission.ACCESS_WIFI_STATE})) {
                        AppLogger.infoLog(TAG, "getWifiSsidFromWifiList");
                        Object listManagerObj = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiManager listManager = (listManagerObj instanceof WifiManager) ? (WifiManager) listManagerObj : null;
                        if (listManager != null) {
                            WifiInfo currentInfo = listManager.getConnectionInfo();
                            if (currentInfo != null) {
                                List<WifiConfiguration> configuredNetworks = listManager.getConfiguredNetworks();
                                if (configuredNetworks != null && !configuredNetworks.isEmpty()) {
                                    int networkId = currentInfo.getNetworkId();
                                    // Stops at the first saved configuration with the same
                                    // networkId; if none matches, ssid stays empty.
                                    for (WifiConfiguration configuration : configuredNetworks) {
                                        if (configuration != null && configuration.networkId == networkId) {
                                            ssid = configuration.SSID;
                                            break;
                                        }
                                    }
                                    // 只接受带双引号的ssid
                                    if (TextUtils.isEmpty(ssid) || !ssid.startsWith("\"")) {
                                        ssid = "";
                                    }
                                }
                            }
                        }
                    }
                    AppLogger.infoLog(TAG, "getWifiSsidFromWifiList result");
                }
                // On Q and later the fallbacks are skipped, so a placeholder from getSSID reaches
                // this check and becomes an empty string.
                if (TextUtils.equals(ssid, "<unknown ssid>")) {
                    AppLogger.warnLog(TAG, "get wifi ssid error");
                    return "";
                }
                return ssid;
            }
        }
        return "";
    }

    /**
     * 获取当前wifi的频段
     *
     * @param context context
     * @return 0表示未连接wifi或无法获取到当前的wifi频段
     */
    @SuppressLint("MissingPermission")
    public static int getWifiFrequency(Context context) {
        // Returns the frequency from WifiInfo.getFrequency, in MHz, which suits is24GHzFrequency
        // and is5GHzFrequency; for example 2437 passes the 2.4 GHz test. A null context, manager
        // or connection info, or a missing permission, gives 0.
        if (context == null) {
            return 0;
        }
        Object wifiManagerObject = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiManager wifiManager = (wifiManagerObject instanceof WifiManager) ? (WifiManager) wifiManagerObject : null;
        WifiInfo info = null;
        if (wifiManager != null && PermissionChecker.hasPermissions(context.getApplicationContext(), new String[]{Manifest.permission.ACCESS_WIFI_STATE})) {
            info = wifiManager.getConnectionInfo();
        }

        if (info != null) {
            // A null MAC address is treated as no Wi-Fi device and gives 0; below Lollipop the
            // frequency is not read and 0 is returned as well.
            if (info.getMacAddress() == null) {
                AppLogger.debugLog(TAG, "getConnectionWiFiInfo(): No WiFi Device");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int frequency = info.getFrequency();
                AppLogger.infoLog(TAG, "current frequency : ", frequency);
                return frequency;
            }
        }
        return 0;
    }

    /**
     * Strips one pair of enclosing double quotes, so "Home" written with its quotes becomes Home,
     * while an unquoted name or one with only a leading quote is returned unchanged. Null or empty
     * input gives an empty string, so the result is never null and can be compared with equals
     * directly.
     */
    public static String removeQuotes(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return "";
        }

        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Looks up ssidName, which must be given without quotes, in the latest scan results. The first
     * entry whose unquoted SSID equals it decides the answer, and later entries with the same name
     * are ignored. Capabilities are upper-cased with an English locale so the WEP marker matches
     * in any case. No match, no manager or no permission gives false.
     */
    @SuppressLint("MissingPermission")
    public static boolean isWepEncryption(Context context, String ssidName) {
        if (context == null || TextUtils.isEmpty(ssidName)) {
            return false;
        }

        Object wifiManagerObject =
            context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiManager wifiManager =
            (wifiManagerObject instanceof WifiManager) ? (WifiManager) wifiManagerObject : null;
        if (wifiManager != null && PermissionChecker.hasPermissions(context.getApplicationContext(), new String[]{Manifest.permission.ACCESS_WIFI_STATE})) {

            List<ScanResult> scanResultList = wifiManager.getScanResults();
            for (ScanResult scanResult : scanResultList) {
                if (scanResult.SSID != null && removeQuotes(scanResult.SSID).equals(ssidName)) {
                    String capabilities = scanResult.capabilities;
                    AppLogger.infoLog(TAG, "isWepEncryption, capabilities");
                    if (!TextUtils.isEmpty(capabilities) && capabilities.toUpperCase(Locale.ENGLISH).contains("WEP")) {
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 需要相关权限
     *
     * @param context context
     * @return 是否已经连接上wifi了
     */
    @SuppressLint("MissingPermission")
    public static boolean isWifiConnected(Context context) {
        // Needs a ConnectivityManager and ACCESS_NETWORK_STATE; without either it logs and returns
        // false. Both branches also require ConnectivityUtils.getConnectedType to report
        // TYPE_WIFI.
        if (context == null) {
            return false;
        }
        Object managerObj = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final ConnectivityManager manager =
            (managerObj instanceof ConnectivityManager) ? (ConnectivityManager) managerObj : null;
        if (manager != null &&
            PermissionChecker.hasPermissions(context.getApplicationContext(), new String[]{Manifest.permission.ACCESS_NETWORK_STATE})) {
            // On Q and later, both the INTERNET capability and a Wi-Fi type from
            // ConnectivityUtils.getConnectedType are required.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 检查网络可用性
                Network network = manager.getActiveNetwork();
                // No active network, or no capabilities for it, means not connected.
                if (network == null) {
                    return false;
                }

                NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
                if (capabilities == null) {
                    return false;
                }
                if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && ConnectivityUtils.getConnectedType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }

                return false;
            }

            // Below Q the NetworkInfo path is used, and the active connection's detailed state
            // decides.
            final NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            boolean ret = false;
            if (networkInfo != null) {
                if (ConnectivityUtils.getConnectedType() == ConnectivityManager.TYPE_WIFI) {
                    NetworkInfo.DetailedState state = networkInfo.getDetailedState();
                    AppLogger.infoLog(TAG, "====wifi getState:", state);
                    try {
                        // CONNECTED, VERIFYING_POOR_LINK and CAPTIVE_PORTAL_CHECK all count as
                        // connected; any other state leaves ret false.
                        if (state == NetworkInfo.DetailedState.CONNECTED) {
                            ret = true;
                            AppLogger.infoLog(TAG, "====wifi 已连接上====");
                        } else if (state == NetworkInfo.DetailedState.VERIFYING_POOR_LINK || state == NetworkInfo.DetailedState.CAPTIVE_PORTAL_CHECK) {
                            ret = true;
                            AppLogger.infoLog(TAG, "====wifi 已连接上====");
                        }
                    } catch (NoSuchFieldError e) {
                        AppLogger.errorLog(TAG, "isWifiConnected error");
                    }
                }
            }
            return ret;
        }
        AppLogger.warnLog(TAG, "isWifiConnected check fail, manager is null or have no permission");
        return false;
    }

    /**
     * Reports only whether the Wi-Fi radio is switched on, not whether a network is joined; no
     * permission check is made here.
     */
    public static boolean isWifiEnabled(Context context) {
        if (context == null) {
            return false;
        }
        Object wifiManagerObject =
            context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiManager wifiManager =
            (wifiManagerObject instanceof WifiManager) ? (WifiManager) wifiManagerObject : null;
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * On Q and later, true means the active network advertises the INTERNET capability. That
     * branch makes no permission or transport check, so a non-Wi-Fi network also counts. Below Q
     * it needs ACCESS_NETWORK_STATE and uses NetworkInfo.isConnected; without the permission the
     * result is false.
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        Object managerObj = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final ConnectivityManager manager =
            (managerObj instanceof ConnectivityManager) ? (ConnectivityManager) managerObj : null;
        if (manager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Network network = manager.getActiveNetwork();
            if (network == null) {
                return false;
            }

            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            if (capabilities == null) {
                return false;
            }

            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }

        NetworkInfo networkInfo = null;
        if (PermissionChecker.hasPermissions(context.getApplicationContext(), new String[]{Manifest.permission.ACCESS_NETWORK_STATE})) {
            networkInfo = manager.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 企业wifi的校验方式
     *
     * @param context  context
     * @param ssidName ssidName
     * @return 是否是企业wifi
     */
    @SuppressLint("MissingPermission")
    public static boolean isEmployeeWifi(Context context, String ssidName) {
        // Treats a network as enterprise when its scan capabilities contain EAP, in any case. As
        // in isWepEncryption, ssidName must be unquoted and only the first scan result with that
        // name is examined. An empty name, no manager or no permission gives false.
        if (TextUtils.isEmpty(ssidName)) {
            return false;
        }
        Object wifiManagerObject =
            context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiManager wifiManager =
            (wifiManagerObject instanceof WifiManager) ? (WifiManager) wifiManagerObject : null;
        if (wifiManager != null &&
            PermissionChecker.hasPermissions(context.getApplicationContext(),
                new String[]{Manifest.permission.ACCESS_WIFI_STATE})) {
            List<ScanResult> scanResultList = wifiManager.getScanResults();
            for (ScanResult scanResult : scanResultList) {
                if (scanResult.SSID != null && removeQuotes(scanResult.SSID).equals(ssidName)) {
                    String capabilities = scanResult.capabilities;
                    AppLogger.infoLog(TAG, "check is Employee Wifi");
                    if (!TextUtils.isEmpty(capabilities) && capabilities.toUpperCase(Locale.ENGLISH).contains("EAP")) {
                        AppLogger.infoLog(TAG, "Wifi is employee");
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否开启了热点
     *
     * @param context context
     * @return true 开启了热点，false没有开启热点
     */
    public static boolean isWifiApOpen(Context context) {
        // Looks up getWifiApState on WifiManager by name and calls it through reflection. It
        // returns true only when the reported state equals 13. A result that is not an Integer
        // leaves stateIndex at 0 and so gives false; the caught reflection failures are logged and
        // also give false.
        if (context == null) {
            return false;
        }
        Object wifiManagerObject = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiManager wifiManager = (wifiManagerObject instanceof WifiManager) ? (WifiManager) wifiManagerObject : null;
        try {
            Method method = WifiManager.class.getMethod("getWifiApState");
            int stateIndex = 0;
            Object invoke = method.invoke(wifiManager);
            if (invoke instanceof Integer) {
                stateIndex = (Integer) invoke;
            }
            AppLogger.debugLog(TAG, "stateIndex", stateIndex);
            return stateIndex == 13;
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            AppLogger.errorLog(TAG, "isOpenAndroidAp error");
        }
        return false;
    }

    /**
     * 获取wifi加密类型
     *
     * @param context  context
     * @param ssidName ssidName
     * @return 加密类型
     */
    @SuppressLint("MissingPermission")
    private static int getWifiEncryptionType(Context context, String ssidName) {
        // Classifies ssidName's security from scan-result capability markers and returns one of
        // the local codes: 0 none, 1 WEP, 2 WPA or WPA2 personal, 3 for the EAP markers, 5 WPA3. A
        // missing context, name, manager, permission or scan list, or no matching entry, yields 0.
        final int NO_WIFI_PASSWORD = 0;
        final int WEP_KEY = 1;
        final int WPA_KEY = 2;
        final int WPA3_KEY = 5;
        final int OTHER = 3;
        if (context == null || TextUtils.isEmpty(ssidName)) {
            AppLogger.warnLog(TAG, "context == null or ssidName is null");
            return NO_WIFI_PASSWORD;
        }
        Object wifiManagerObject = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiManager wifiManager = (wifiManagerObject instanceof WifiManager) ? (WifiManager) wifiManagerObject : null;
        boolean isHaveWifiPermission = wifiManager != null && PermissionChecker.hasPermissions(context.getApplicationContext(), new String[]{Manifest.permission.ACCESS_WIFI_STATE});
        if (wifiManager == null || !isHaveWifiPermission) {
            AppLogger.warnLog(TAG, "wifiManager == null or isHaveWifiPermission is not");
            return NO_WIFI_PASSWORD;
        }
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults == null || scanResults.isEmpty()) {
            AppLogger.warnLog(TAG, "scan results is empty");
            return NO_WIFI_PASSWORD;
        }
        for (ScanResult scanResult : scanResults) {
            // Entries without an SSID or with empty capabilities are skipped before the name test.
            // A matching entry with empty capabilities therefore does not end the search; the next
            // matching entry that has capabilities decides.
            if (scanResult == null || scanResult.SSID == null) {
                continue;
            }
            String ssid = removeQuotes(scanResult.SSID);
            String capabilities = scanResult.capabilities;
            if (TextUtils.isEmpty(capabilities)) {
                continue;
            }
            if (ssid.equals(ssidName)) {
                String capStr = capabilities.toUpperCase(Locale.ENGLISH);
                // SAE, OWE or a SUITE marker flags a WPA3-style network. Example:
                // [RSN-SAE-CCMP][ESS] contains SAE but no WPA2-PSK, so isWpa2 becomes true and 5
                // is returned.
                boolean isWpa3 =
                    capStr.contains("SAE") || capStr.contains("OWE") || capStr.contains("SUITE");
                boolean isWpa2 = false;
                if (isWpa3) {
                    AppLogger.infoLog(TAG, "WPA3_PSK");
                    // A network that also advertises WPA2-PSK, such as
                    // [WPA2-PSK-CCMP][RSN-PSK+SAE-CCMP], keeps isWpa2 false and falls through to
                    // the PSK test, which returns 2.
                    if (!capStr.contains("WPA2-PSK")) {
                        AppLogger.infoLog(TAG, "not WPA2-PSK");
                        isWpa2 = true;
                    }
                }
                // 校验到wpa3且不含WPA2-PSK时认为是wpa3模式
                if (isWpa2) {
                    return WPA3_KEY;
                }
                // The order is PSK, then "WPA-EAP" or "WPA2-EAP", then WEP, so a capability string
                // matching several markers takes the first.
                if (capStr.contains("WPA-PSK") || capStr.contains("WPA2-PSK")) {
                    return WPA_KEY;
                } else if (capStr.contains("WPA-EAP") || capStr.contains("WPA2-EAP")) {
                    return OTHER;
                } else if (capStr.contains("WEP")) {
                    return WEP_KEY;
                }
                // A matching entry with none of the markers, for example [ESS], is reported as
                // having no password.
                return NO_WIFI_PASSWORD;
            }
        }
        return NO_WIFI_PASSWORD;
    }

    /**
     * 检测当前连接的wifi是否是wpa3加密连接
     *
     * @param context context
     */
    public static boolean isWpa3Wifi(Context context) {
        // Below Q this always returns false. Otherwise it finds the connected network's unquoted
        // SSID in the scan results. On a match it asks getWifiEncryptionType, which reads the scan
        // results again, whether the code is 5.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            AppLogger.warnLog(TAG, "isWpa3Wifi context is null");
            return false;
        }
        if (!PermissionChecker.hasPermissions(context.getApplicationContext(),
            new String[]{Manifest.permission.ACCESS_WIFI_STATE})) {
            AppLogger.warnLog(TAG, "isWpa3Wifi don't have wifi permission");
            return false;
        }

        Object wifiManagerObject = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiManager wifiManager = (wifiManagerObject instanceof WifiManager) ? (WifiManager) wifiManagerObject : null;
        if (wifiManager == null) {
            return false;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            AppLogger.warnLog(TAG, "isWpa3WifiForHighVersion info is null");
        } else {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (scanResults == null || scanResults.isEmpty()) {
                AppLogger.warnLog(TAG, "scanResults is null");
            } else {
                // Quotes are stripped so the connected name compares equal to scan-result names;
                // if no scan result matches, false is returned.
                String ssidName = removeQuotes(info.getSSID());
                for (ScanResult scanResult : scanResults) {
                    if (scanResult != null && TextUtils.equals(removeQuotes(scanResult.SSID), ssidName)) {
                        return getWifiEncryptionType(context, ssidName) == 5;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否存在wifi密码
     *
     * @param context context
     * @return 是否存在密码
     */
    public static boolean isHavePsdKey(Context context) {
        // Answers whether the connected network needs a password, and defaults to true whenever it
        // cannot tell. That covers a missing permission, no WifiManager, no connection info, no
        // scan results or saved networks, and no matching entry. Only a network classified as open
        // returns false.
        if (!PermissionChecker.hasPermissions(context.getApplicationContext(),
            new String[]{Manifest.permission.ACCESS_WIFI_STATE})) {
            AppLogger.errorLog(TAG, "isHavePsdKey context is null");
            return true;
        }

        Object wifiManagerObject = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiManager wifiManager;
        if (wifiManagerObject instanceof WifiManager) {
            wifiManager = (WifiManager) wifiManagerObject;
        } else {
            AppLogger.errorLog(TAG, "isHavePsdKey object mWifiManager is null");
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info == null) {
                    AppLogger.warnLog(TAG, "isHavePsdKey info is null");
                } else {
                    List<ScanResult> scanResultList = wifiManager.getScanResults();
                    if (scanResultList == null || scanResultList.isEmpty()) {
                        AppLogger.warnLog(TAG, "scanResults is null");
                    } else {
                        // 通过removeQuotes获取不携带双引号的ssid
                        String ssid = removeQuotes(info.getSSID());
                        for (ScanResult scanResult : scanResultList) {
                            if (scanResult != null) {
                                String scanResultSsid = removeQuotes(scanResult.SSID);
                                // An empty connected SSID never matches, so the loop ends and true
                                // is returned. A match returns whether getWifiEncryptionType found
                                // any protection, and its EAP code 3 also counts as having a
                                // password.
                                if (!ssid.isEmpty() && ssid.equals(scanResultSsid)) {
                                    return getWifiEncryptionType(context, ssid) != 0;
                                }
                            }
                        }
                        return true;
                    }
                }
            } else {
                AppLogger.warnLog(TAG, "context or wifiManager is null");
            }
            return true;
        }

        if (wifiManager == null) {
            return true;
        }

        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            AppLogger.errorLog(TAG, "isHavePsdKey info is null");
            return true;
        }

        // Below Q the saved configurations are used instead of scan results.
        List<WifiConfiguration> wifiConfigList = wifiManager.getConfiguredNetworks();
        boolean isFound = false;
        if (wifiConfigList == null || wifiConfigList.size() == 0) {
            AppLogger.errorLog(TAG, "isHavePsdKey wifiConfigList is null");
            return true;
        }

        String ssid = removeQuotes(info.getSSID());
        for (WifiConfiguration config : wifiConfigList) {
            // A configuration is examined only when both its unquoted SSID and its networkId match
            // the current connection.
            if (!ssid.equals(removeQuotes(config.SSID)) || info.getNetworkId() != config.networkId) {
                continue;
            }

            int security;
            // Tested in order: WPA_PSK, then WPA_EAP or IEEE8021X, then a non-null first WEP key.
            // The first test that holds sets the code, and the codes 2, 3, 1, 4 and 0 follow the
            // log labels.
            if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                security = 2;
                AppLogger.infoLog(TAG, "SECURITY_PSK");
            } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) ||
                config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                security = 3;
                AppLogger.infoLog(TAG, "SECURITY_EAP");
            } else if (config.wepKeys != null && config.wepKeys.length > 0 && config.wepKeys[0] != null) {
                security = 1;
                AppLogger.infoLog(TAG, "SECURITY_WEP");
            } else {
                BitSet mask = config.allowedKeyManagement;
                if (mask == null) {
                    isFound = false;
                } else {
                    isFound = false;
                    // Walks every bit slot of the mask. Bit 0 is KeyMgmt.NONE, so only a set bit
                    // above 0 marks the network protected. Example: a mask with only bit 0 set
                    // leaves isFound false and gives code 0, so the method returns false.
                    for (int i = 0; i < mask.size(); i++) {
                        if (mask.get(i)) {
                            if (i < WifiConfiguration.KeyMgmt.strings.length) {
                                AppLogger.infoLog(TAG, "index:", WifiConfiguration.KeyMgmt.strings[i]);
                            }
                            isFound = i != 0;
                            if (isFound) {
                                break;
                            }
                        }
                    }
                }
                if (isFound) {
                    security = 4;
                    AppLogger.infoLog(TAG, "SECURITY_PSD");
                } else {
                    security = 0;
                    AppLogger.infoLog(TAG, "SECURITY_NONE");
                }
            }

            // Only code 0 returns early; other codes let the loop continue. A later matching
            // configuration with code 0 can still make the result false, and when none matches the
            // result is true.
            if (security == 0) {
                AppLogger.infoLog(TAG, "indicating no password");
                return false;
            }
        }
        AppLogger.infoLog(TAG, "indicating have password");
        return true;
    }

    /**
     * 获取wifi鉴权方式
     *
     * @param context  context
     * @param wifiName 需要获取的wifi名称
     * @return capabilities中第一个方括号内的内容
     */
    public static String getWlanType(Context context, String wifiName) {
        // Returns the text inside the first bracket pair of the first scan result named wifiName,
        // or an empty string. Example: [WPA2-PSK-CCMP][ESS] has [ at 0 and ] at 14, so
        // substring(1, 14) gives WPA2-PSK-CCMP.
        String capabilities = "";
        if (TextUtils.isEmpty(wifiName)) {
            AppLogger.warnLog(TAG, "context is null or wifiName is null in getWlanType");
        } else {
            Object wifiManagerObject = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiManager wifiManager = (wifiManagerObject instanceof WifiManager) ? (WifiManager) wifiManagerObject : null;
            if (wifiManager == null || !PermissionChecker.hasPermissions(context.getApplicationContext(), new String[]{Manifest.permission.ACCESS_WIFI_STATE})) {
                AppLogger.warnLog(TAG, "getWlanType wifiManager is null");
            } else {
                boolean isFound = false;
                // Breaks at the first scan result whose unquoted SSID equals wifiName;
                // capabilities stays empty if none matches.
                for (ScanResult scanResult : wifiManager.getScanResults()) {
                    if (scanResult != null && scanResult.SSID != null &&
                        removeQuotes(scanResult.SSID).equals(wifiName)) {
                        capabilities = scanResult.capabilities;
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    AppLogger.infoLog(TAG, "default value in getWlanType");
                }
            }
        }

        if (TextUtils.isEmpty(capabilities)) {
            AppLogger.warnLog(TAG, "data is empty");
            return "";
        }

        int start = capabilities.indexOf("[");
        if (start == -1) {
            return "";
        }

        // Uses the first ] anywhere in the string, even one that comes before the [.
        int end = capabilities.indexOf("]");
        if (end == -1) {
            return "";
        }

        int addOne = 1;
        int startWithBracket = start + addOne;
        // An empty pair such as [] makes start plus one equal to end and falls through to the
        // empty default; a ] ahead of the [ is rejected the same way.
        if (end < capabilities.length() && startWithBracket < capabilities.length() && startWithBracket < end) {
            return capabilities.substring(startWithBracket, end);
        }

        AppLogger.infoLog(TAG, "default value in getWifiTypeFirstData");
        return "";
    }

    /**
     * 判断是否是2.4Ghz频段的wifi
     *
     * @param frequency 频率信号
     * @return 2.4Ghz频段wifi
     */
    public static boolean is24GHzFrequency(int frequency) {
        // Inclusive MHz range: 2412 and 2484 pass, 2399 does not.
        return frequency >= 2400 && frequency <= 3000;
    }

    /**
     * 判断是否是5Ghz频段的wifi
     *
     * @param frequency 频率信号
     * @return 5Ghz频段wifi
     */
    public static boolean is5GHzFrequency(int frequency) {
        // Both bounds are exclusive: 5180 passes, 4900 and 5900 do not.
        return frequency > 4900 && frequency < 5900;
    }

}
