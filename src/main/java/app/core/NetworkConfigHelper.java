/*
 * Pushes login, push, relay policy and token settings into a UspCfg for the engine instance, and
 * reports network connect and disconnect events through UspLogin.netChange. Each apply method
 * builds a new UspCfg for CaasEngine.getInstanceId() and writes numbered keys. Saved tokens,
 * expiry times and flags are read from SdkPreferenceHelper preferences and decrypted with
 * CaasCipherManager. applyUserInfo picks the RCS or the communication branch by login type.
 * applyTrsPolicyInfo writes relay settings only when the stored policy is enabled and the saved
 * trs_access flag is 1, and otherwise clears that flag. The nested NetworkInfoHelper reads Android
 * connectivity, telephony and interface state, and its static ethernetEnabled flag changes how
 * events are reported.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspLogin;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Locale;

public final class NetworkConfigHelper {
    /**
     * Null params write nothing. The user and account ids go first, then the branch chosen by
     * loginType, then the device and client fields, and last the trace id. A bad trace id
     * therefore skips only key 30 and leaves every other key written.
     */
    public static void applyUserInfo(Context context, LoginRequestParams loginParams) {
        if (loginParams != null) {
            UspLog.e("SA_LGNU", String.format(Locale.ROOT, "setCfgUserInfo start: %d", loginParams.loginType));
            UspCfg cfg = new UspCfg(CaasEngine.getInstanceId(), 16);
            cfg.setString(2, loginParams.userId);
            cfg.setString(26, loginParams.accountName);
            // Login type 1 reads rcs_communication_token from the sdk_rcs_preference file, and
            // every other type reads communication_token from sdk_preference. With a null context
            // no preference is read and decryptText is given null.
            if (loginParams.loginType == 1) {
                applyRcsConfig(cfg, CaasCipherManager.decryptText(context != null
                        ? SdkPreferenceHelper.getPreferences(context, "sdk_rcs_preference").getString("rcs_communication_token", "")
                        : null), loginParams);
            } else {
                applyCommunicationConfig(cfg, CaasCipherManager.decryptText(context != null
                        ? SdkPreferenceHelper.getPreferences(context, "sdk_preference").getString("communication_token", "")
                        : null), loginParams);
            }
            cfg.setUint(14, loginParams.terminalType);
            cfg.setString(15, loginParams.deviceId);
            cfg.setString(16, loginParams.clientId);
            cfg.setString(17, loginParams.clientType);
            // Key 20 is written only when RegexUtils.validateVersion accepts the version string;
            // otherwise this call does not touch it.
            if (RegexUtils.validateVersion(loginParams.clientVersion)) {
                cfg.setString(20, loginParams.clientVersion);
            }
            cfg.setString(21, loginParams.language);
            cfg.setString(22, loginParams.country);
            cfg.setString(25, CaasEngine.getVersion());
            try {
                // traceId is read as hexadecimal and stored as a decimal string, so "1a" becomes
                // "26". NumberFormatException is thrown for null, for non-hex text, and for values
                // above Long.MAX_VALUE, such as sixteen hex digits starting with 8 to f. That
                // exception is only logged.
                cfg.setString(30, String.valueOf(Long.parseLong(loginParams.traceId, 16)));
            } catch (NumberFormatException e) {
                UspLog.e("SA_LGNU", "setCfgUserInfo traceid fail.");
            }
        }
    }

    /**
     * RCS branch. The decrypted RCS token, push type, account, user name, nickname and login mode
     * each go to their own keys, and there is no password fallback.
     */
    private static void applyRcsConfig(UspCfg cfg, String communicationTokenCache, LoginRequestParams loginParams) {
        cfg.setString(77, communicationTokenCache);
        cfg.setUint(81, loginParams.pushType);
        cfg.setString(79, loginParams.loginAccount);
        cfg.setString(80, loginParams.userName);
        cfg.setString(86, loginParams.nickname);
        cfg.setUint(87, loginParams.loginMode);
    }

    /**
     * Non-RCS branch. Both credential paths set all three keys 28, 4 and 27, using empty strings
     * for the side not in use. The profile, push, login mode and extra fields that follow are
     * written in either case.
     */
    private static void applyCommunicationConfig(UspCfg cfg, String communicationTokenCache, LoginRequestParams loginParams) {
        // A still valid token replaces the password credentials
        if (isTokenValid(communicationTokenCache)) {
            cfg.setString(28, communicationTokenCache);
            cfg.setString(4, "");
            cfg.setString(27, "");
        } else {
            cfg.setString(28, "");
            cfg.setString(4, loginParams.credential);
            cfg.setString(27, loginParams.secret);
        }
        cfg.setString(1, loginParams.userName);
        cfg.setString(5, loginParams.nickname);
        cfg.setUint(13, loginParams.pushType);
        cfg.setString(0, loginParams.loginAccount);
        cfg.setUint(12, loginParams.loginMode);
        cfg.setString(103, loginParams.extra);
        cfg.setUint(102, loginParams.extraType);
    }

    /**
     * Returns true only for a non-empty token whose saved expiry, communication_token_exp in epoch
     * milliseconds, is still ahead of the current time. The expiry is read through
     * CaasEngine.getAppContext(). With no app context or no saved value it stays 0 and the token
     * counts as expired. For example, an expiry 5000 ms after now gives 5000 > 0 and true, while
     * an expiry equal to now gives 0 and false.
     */
    private static boolean isTokenValid(String communicationTokenCache) {
        if (TextUtils.isEmpty(communicationTokenCache)) {
            return false;
        }
        long expirationTime = 0;
        Context context = CaasEngine.getAppContext();
        if (context != null) {
            expirationTime = SdkPreferenceHelper.getPreferences(context, "sdk_preference").getLong("communication_token_exp", 0);
        }
        return expirationTime != 0 && (expirationTime - Calendar.getInstance().getTimeInMillis()) > 0;
    }

    /**
     * Writes only the push type and the trace id, using the same hex-to-decimal trace conversion
     * as applyUserInfo. Null params do nothing.
     */
    public static void applyPushInfo(LoginRequestParams loginParams) {
        if (loginParams != null) {
            UspCfg cfg = new UspCfg(CaasEngine.getInstanceId(), 16);
            cfg.setUint(13, loginParams.pushType);
            try {
                cfg.setString(30, String.valueOf(Long.parseLong(loginParams.traceId, 16)));
            } catch (NumberFormatException e) {
                UspLog.e("SA_LGNU", "setCfgPushInfo traceid fail.");
            }
        }
    }

    /**
     * Returns a new ConnectorConfig, which is empty when the source is null, so the caller never
     * gets null. connectorIp, connectorPort and connectorKey are decrypted into primaryAddress,
     * portString and backupAddress. Every other field is copied unchanged into the field of the
     * copy that applyTrsPolicyInfo reads later.
     */
    private static ConnectorConfig copyTrsPolicyInfo(ConnectorConfig connectorPolicy) {
        ConnectorConfig copyPolicy = new ConnectorConfig();
        if (connectorPolicy == null) {
            return copyPolicy;
        }
        copyPolicy.primaryAddress = CaasCipherManager.decryptText(connectorPolicy.connectorIp);
        copyPolicy.portString = CaasCipherManager.decryptText(connectorPolicy.connectorPort);
        copyPolicy.backupAddress = CaasCipherManager.decryptText(connectorPolicy.connectorKey);
        copyPolicy.mode = connectorPolicy.connectorGrpNum;
        copyPolicy.enabled = connectorPolicy.connectorExpireTime;
        copyPolicy.timeout = connectorPolicy.connectorRetryMaxTimes;
        copyPolicy.retryCount = connectorPolicy.connectorReconnectInterval;
        copyPolicy.interval = connectorPolicy.trsReqMaxTimes;
        copyPolicy.delay = connectorPolicy.trsReqInterval;
        copyPolicy.rangeLimit = connectorPolicy.trsTimerExpireTime;
        copyPolicy.ruleType = connectorPolicy.maxCallDuration;
        copyPolicy.ruleName = connectorPolicy.countryWhitelist;
        copyPolicy.ruleValue = connectorPolicy.meetimeMessageConfig;
        copyPolicy.ruleExtra = connectorPolicy.rcsMessageConfig;
        copyPolicy.levelCode = connectorPolicy.isSupportSafeMode;
        copyPolicy.levelFlag = connectorPolicy.safeModeCheckLogic;
        copyPolicy.contactNumber = connectorPolicy.rcsConfigVersion;
        copyPolicy.contactName = connectorPolicy.meetimeConfigVersion;
        copyPolicy.contactUrl = connectorPolicy.supportCallService;
        copyPolicy.contactRemark = connectorPolicy.supportMessageService;
        return copyPolicy;
    }

    /**
     * trs_access stays 0 when there is no context or no saved value, and 0 forces the disabled
     * path below.
     */
    public static void applyTrsPolicyInfo(Context context) {
        int trsAccess = 0;
        if (context != null) {
            trsAccess = SdkPreferenceHelper.getPreferences(context, "sdk_preference").getInt("trs_access", 0);
        }
        ConnectorConfig connectorPolicy = copyTrsPolicyInfo(SdkPreferenceHelper.loadConnectorConfig(context));
        UspCfg cfg = new UspCfg(CaasEngine.getInstanceId(), 16);
        UspLog.i("SA_LGNU", String.format(Locale.ROOT, "setCfgTrsPolicyInfo trs access: %d", trsAccess));
        // Relay settings are written only when the policy reports enabled and the saved access
        // flag is exactly 1.
        if (connectorPolicy.isEnabled() && trsAccess == 1) {
            UspLog.i("SA_LGNU", String.format(Locale.ROOT, "setCfgTrsPolicyInfo: %s", connectorPolicy.toString()));
            try {
                // Key 49 is set to 1 before the port is parsed, so a bad port has to be undone in
                // the catch below.
                cfg.setUint(49, 1);
                cfg.setUint(50, connectorPolicy.rangeLimit);
                cfg.setString(40, connectorPolicy.primaryAddress);
                cfg.setString(42, connectorPolicy.backupAddress);
                // Integer.parseInt throws NumberFormatException when the decrypted port is null,
                // empty or not a number. At that point keys 49, 50, 40 and 42 are already written
                // and the later keys are not.
                cfg.setUint(41, Integer.parseInt(connectorPolicy.portString));
                cfg.setUint(43, connectorPolicy.mode);
                cfg.setUint(44, connectorPolicy.enabled);
                cfg.setUint(46, connectorPolicy.retryCount);
                cfg.setUint(45, connectorPolicy.timeout);
                cfg.setUint(47, connectorPolicy.delay);
                cfg.setUint(48, connectorPolicy.interval);
                cfg.setUint(54, connectorPolicy.ruleType);
                cfg.setString(63, connectorPolicy.ruleName);
                cfg.setString(75, connectorPolicy.ruleValue);
                cfg.setString(76, connectorPolicy.ruleExtra);
                cfg.setUint(88, connectorPolicy.levelCode);
                cfg.setUint(89, connectorPolicy.levelFlag);
                cfg.setString(90, connectorPolicy.contactName);
                cfg.setString(91, connectorPolicy.contactNumber);
                cfg.setString(92, connectorPolicy.contactUrl);
                cfg.setString(93, connectorPolicy.contactRemark);
                return;
            } catch (NumberFormatException e) {
                UspLog.e("SA_LGNU", "setCfgTrsPolicyInfo invalid trs policy information !");
                cfg.setUint(49, 0);
                if (context != null) {
                    SdkPreferenceHelper.getPreferences(context, "sdk_preference").edit().putInt("trs_access", 0).commit();
                }
                return;
            }
        }
        // Disabled path: key 49 is cleared and trs_access is reset to 0. Only the policy's two
        // contact fields are still written, even when the policy came back empty.
        UspLog.i("SA_LGNU", "setCfgTrsPolicyInfo update trs flag to accesssable !");
        cfg.setUint(49, 0);
        if (context != null) {
            SdkPreferenceHelper.getPreferences(context, "sdk_preference").edit().putInt("trs_access", 0).commit();
        }
        cfg.setString(90, connectorPolicy.contactName);
        cfg.setString(91, connectorPolicy.contactNumber);
    }

    /**
     * Returns 1 for an empty value or a non-numeric type 2 value. Any type other than 1 or 2
     * returns 0 and writes nothing. Otherwise the result is whatever the UspCfg setter returns.
     * Type 1 stores the text under key 7, and type 2 parses it, so "300" is stored as the number
     * 300 under key 8.
     */
    public static int applyTokenValue(int valueType, String value) {
        int result;
        if (TextUtils.isEmpty(value)) {
            return 1;
        }
        if (valueType != 1) {
            if (valueType == 2) {
                try {
                    int intValue = Integer.parseInt(value);
                    result = new UspCfg(CaasEngine.getInstanceId(), 16).setUint(8, intValue);
                } catch (NumberFormatException e) {
                    result = 1;
                }
            } else {
                result = 0;
            }
        } else {
            result = new UspCfg(CaasEngine.getInstanceId(), 16).setString(7, value);
        }
        return result;
    }

    /**
     * Only type 3 is handled: the value is parsed, passed to KeepAliveManager.setIntervalSeconds,
     * and written under key 10, returning the setter's result. Other types return 0 and change
     * nothing. Empty or non-numeric values return 1 before the keep-alive interval is touched. For
     * example, "60" sets the interval to 60 and writes 60.
     */
    public static int applyUintValue(int valueType, String value) {
        if (TextUtils.isEmpty(value)) {
            return 1;
        }
        if (valueType != 3) {
            return 0;
        }
        try {
            int intValue = Integer.parseInt(value);
            KeepAliveManager.setIntervalSeconds(intValue);
            return new UspCfg(CaasEngine.getInstanceId(), 16).setUint(10, intValue);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * Returns true only when the params exist, deviceId, clientId, userId, clientType, userName
     * and loginAccount are all non-empty, and loginAccount has at most 16 characters; a
     * 17-character account fails. accountName, traceId and the other fields are not checked.
     */
    public static boolean isUserInfoComplete(LoginRequestParams loginParams) {
        return loginParams != null
                && !TextUtils.isEmpty(loginParams.deviceId)
                && !TextUtils.isEmpty(loginParams.clientId)
                && !TextUtils.isEmpty(loginParams.userId)
                && !TextUtils.isEmpty(loginParams.clientType)
                && !TextUtils.isEmpty(loginParams.userName)
                && !TextUtils.isEmpty(loginParams.loginAccount)
                && loginParams.loginAccount.length() <= 16;
    }

    /**
     * Static helpers that read current connectivity and report connect or disconnect events
     * through UspLogin.netChange.
     */
    public static final class NetworkInfoHelper {
        private static final String tag = NetworkInfoHelper.class.getSimpleName();
        private static final Uri apnUri = Uri.parse("content://telephony/carriers/preferapn");
        /**
         * Static flag shared by getCurrentIpAddress, notifyNetDisconnect and notifyNetConnect.
         * When it is true, the Wi-Fi address is skipped and networks that look like ethernet
         * change how events are reported.
         */
        private static boolean ethernetEnabled = false;

        private static String getCurrentIpAddress(Context context) {
            if (context == null) {
                return "0.0.0.0";
            }
            WifiManager wifiMgr = (WifiManager) context.getSystemService("wifi");
            if (wifiMgr == null || !wifiMgr.isWifiEnabled() || wifiMgr.getConnectionInfo() == null
                    || wifiMgr.getConnectionInfo().getIpAddress() == 0 || ethernetEnabled) {
                ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService("connectivity");
                Class<? extends ConnectivityManager> connMgrClass = connMgr.getClass();
                try {
                    // Hidden API, reached by reflection
                    Object linkProperties = connMgrClass.getMethod("getActiveLinkProperties").invoke(connMgr);
                    if (linkProperties == null) {
                        return "0.0.0.0";
                    }
                    // LinkProperties.getAddresses is also reached by reflection. IPv6 entries are
                    // skipped and the first IPv4 address wins.
                    Collection<?> addresses = (Collection<?>) Class.forName("android.net.LinkProperties").getMethod("getAddresses").invoke(linkProperties);
                    for (Object addr : addresses) {
                        if (addr instanceof Inet4Address) {
                            return ((Inet4Address) addr).getHostAddress();
                        }
                    }
                    return "0.0.0.0";
                } catch (Exception e) {
                    UspLog.e(tag, "getActiveLinkProperties exception");
                    return "0.0.0.0";
                }
            }
            WifiInfo info = wifiMgr.getConnectionInfo();
            if (info != null) {
                // getIpAddress returns the IPv4 address packed into an int, and
                // Formatter.formatIpAddress turns it into dotted text.
                return Formatter.formatIpAddress(info.getIpAddress());
            }
            return "0.0.0.0";
        }

        /**
         * Reads the apn column of the preferred APN row. It returns "" for a null context, no row,
         * no apn column or a SecurityException, and it closes any cursor it opened.
         */
        private static String getApn(Context context) {
            String apn = "";
            if (context == null) {
                return apn;
            }
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(apnUri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int apnIndex = cursor.getColumnIndex("apn");
                    if (apnIndex >= 0) {
                        apn = cursor.getString(apnIndex);
                    }
                }
            } catch (SecurityException e) {
                UspLog.e(tag, "getAPN failed, no permission to write APN settings.");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return apn;
        }

        /**
         * Returns the SSID reported by Wi-Fi. It returns null when there is no connection info or
         * on any exception, including the one a null context raises inside the try.
         */
        private static String getWifiSsid(Context context) {
            String ssid = null;
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
                if (wifiManager.getConnectionInfo() != null) {
                    ssid = wifiManager.getConnectionInfo().getSSID();
                }
                return ssid;
            } catch (Exception e) {
                UspLog.d(tag, "getWifiSSID(),get wifi ssid is error.");
                return null;
            }
        }

        /**
         * Sends the disconnect event unless ethernetEnabled is set and a connected network of an
         * ethernet-like type is found. In that case the device still counts as connected and
         * nothing is reported.
         */
        public static void notifyNetDisconnect(Context context) {
            if (ethernetEnabled) {
                boolean ethernetAvailable = false;
                if (context != null) {
                    ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService("connectivity");
                    if (connMgr != null) {
                        NetworkInfo[] allNetworkInfo = connMgr.getAllNetworkInfo();
                        if (allNetworkInfo != null) {
                            // Any connected network outside the standard types 0..8 counts as ethernet
                            search:
                            for (int i = 0; i < allNetworkInfo.length; i++) {
                                if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                                    int type = allNetworkInfo[i].getType();
                                    switch (type) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 4:
                                        case 5:
                                        case 6:
                                        case 7:
                                        case 8:
                                            break;
                                        // Type 9 is ConnectivityManager.TYPE_ETHERNET. It and any
                                        // unlisted type both end the labelled search at once.
                                        case 9:
                                            ethernetAvailable = true;
                                            break search;
                                        default:
                                            UspLog.d(tag, String.format(Locale.ROOT, "isEtherNetConnected ,type[%d].", Integer.valueOf(type)));
                                            ethernetAvailable = true;
                                            break search;
                                    }
                                }
                            }
                        }
                    }
                }
                if (ethernetAvailable) {
                    UspLog.i(tag, "notifyNetDisconnect Ethernet is available:");
                    return;
                }
            }
            // The disconnect report passes 2 where the connect reports pass 1, and sends zero and
            // empty address fields.
            UspLogin.netChange(CaasEngine.getInstanceId(), 2, 0, "", "", "", "", "");
        }

        /**
         * Maps the TelephonyManager network type to a generation. GPRS, EDGE, CDMA, 1xRTT and iDEN
         * give 2. The UMTS, EVDO, HSPA and eHRPD types give 3. LTE, type 13, gives 4. Unlisted
         * types, a null context or a missing telephony service give 0.
         */
        public static int getNetworkGeneration(Context context) {
            if (context == null) {
                return 0;
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (telephonyManager == null) {
                return 0;
            }
            int subNetworkType = telephonyManager.getNetworkType();
            UspLog.i("SA_LGNU", String.format(Locale.ROOT, "getNetworkType1: networkType: %d.", Integer.valueOf(subNetworkType)));
            switch (subNetworkType) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    return 2;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    return 3;
                case 13:
                    return 4;
                default:
                    return 0;
            }
        }

        /**
         * Checks interfaces whose name contains nicName, so "wlan" matches "wlan0", and returns
         * the first non-loopback IPv4 address found. A matching interface without such an address
         * is skipped and the search goes on. An empty name, no interfaces or a SocketException
         * give null.
         */
        public static String getLocalIpv4(String nicName) {
            String ip = null;
            if (!TextUtils.isEmpty(nicName)) {
                try {
                    Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                    if (networkInterfaces == null) {
                        UspLog.e(tag, "getLocalIpv4, can not get any network interface");
                        return null;
                    }
                    while (networkInterfaces.hasMoreElements()) {
                        NetworkInterface netInterface = networkInterfaces.nextElement();
                        if (netInterface.getName().indexOf(nicName) != -1) {
                            Enumeration<InetAddress> inetAddresses = netInterface.getInetAddresses();
                            while (true) {
                                if (inetAddresses.hasMoreElements()) {
                                    InetAddress inetAdress = inetAddresses.nextElement();
                                    if (!inetAdress.isLoopbackAddress() && (inetAdress instanceof Inet4Address)) {
                                        ip = inetAdress.getHostAddress();
                                        UspLog.i(tag, String.format(Locale.ROOT, "getLocalIpv4:netname: %s, %s", netInterface.getName(), inetAdress.getHostAddress()));
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                            if (ip != null) {
                                return ip;
                            }
                        }
                    }
                } catch (SocketException e) {
                    UspLog.e(tag, "getLocalIpv4 exception occurs");
                    return null;
                }
            }
            return null;
        }

        /**
         * Same search as getLocalIpv4, but it takes the first IPv6 address that is not wildcard,
         * link-local or loopback, from the first matching interface that has one.
         */
        public static String getLocalIpv6(String nicName) {
            if (!TextUtils.isEmpty(nicName)) {
                try {
                    Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                    if (networkInterfaces == null) {
                        UspLog.e(tag, "getLocalIpv6, can not get any network interface");
                        return null;
                    }
                    while (networkInterfaces.hasMoreElements()) {
                        NetworkInterface netInterface = networkInterfaces.nextElement();
                        if (netInterface.getName().indexOf(nicName) != -1) {
                            Enumeration<InetAddress> inetAddresses = netInterface.getInetAddresses();
                            while (true) {
                                if (inetAddresses.hasMoreElements()) {
                                    InetAddress inetAdress = inetAddresses.nextElement();
                                    if ((inetAdress instanceof Inet6Address) && !inetAdress.isAnyLocalAddress() && !inetAdress.isLinkLocalAddress() && !inetAdress.isLoopbackAddress()) {
                                        String ip = inetAdress.getHostAddress();
                                        UspLog.i(tag, String.format(Locale.ROOT, "getLocalIpv6:netname: %s, %s", netInterface.getName(), ip));
                                        // Strip the scope id after '%'
                                        int index = ip.indexOf(37);
                                        // Text before the first '%' is kept. A string with no '%',
                                        // or with '%' at position 0, is returned as it is.
                                        if (index > 0) {
                                            return ip.substring(0, index);
                                        }
                                        return ip;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                    return null;
                } catch (SocketException e) {
                    UspLog.e(tag, "getLocalIpv6 exception occurs");
                    return null;
                }
            }
            return null;
        }

        /**
         * Returns the full name of the first interface whose name contains linkName and that holds
         * a non-loopback IPv4 address, so "wlan" can give "wlan0". It returns null otherwise.
         */
        public static String getLocalNicName(String linkName) {
            if (!TextUtils.isEmpty(linkName)) {
                try {
                    Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                    if (networkInterfaces == null) {
                        UspLog.e(tag, "getLocalNICName, can not get any network interface");
                        return null;
                    }
                    while (networkInterfaces.hasMoreElements()) {
                        NetworkInterface netInterface = networkInterfaces.nextElement();
                        if (netInterface.getName().indexOf(linkName) != -1) {
                            Enumeration<InetAddress> inetAddresses = netInterface.getInetAddresses();
                            while (inetAddresses.hasMoreElements()) {
                                InetAddress inetAdress = inetAddresses.nextElement();
                                if (!inetAdress.isLoopbackAddress() && (inetAdress instanceof Inet4Address)) {
                                    return netInterface.getName();
                                }
                            }
                        }
                    }
                    return null;
                } catch (SocketException e) {
                    UspLog.e(tag, "getLocalNICName exception occurs");
                    return null;
                }
            }
            return null;
        }

        /**
         * Returns true as soon as any TYPE_MOBILE network reports connected. A getNetworkInfo
         * failure is logged and the loop moves on. No mobile network, or none connected, gives
         * false.
         */
        public static boolean isDataConnected(Context context) {
            if (context == null) {
                return false;
            }
            boolean bDataStatus = false;
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connManager == null) {
                return false;
            }
            Network[] networks = connManager.getAllNetworks();
            if (networks == null) {
                UspLog.d("SA_LGNU", "getDataEnableStatus:networks is null");
                return false;
            }
            NetworkInfo networkInfo = null;
            int index = 0;
            while (true) {
                if (index >= networks.length) {
                    break;
                }
                try {
                    networkInfo = connManager.getNetworkInfo(networks[index]);
                } catch (RuntimeException e) {
                    UspLog.e("SA_LGNU", "get getNetworkInfo except");
                }
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    if (networkInfo.isConnected()) {
                        UspLog.d("SA_LGNU", "isDataConnected is true");
                        bDataStatus = true;
                        break;
                    }
                    UspLog.d("SA_LGNU", "isDataConnected is false");
                }
                index++;
            }
            UspLog.d(tag, String.format(Locale.ROOT, "isDataConnected: %b", Boolean.valueOf(bDataStatus)));
            return bDataStatus;
        }

        /**
         * Looks up type 1, ConnectivityManager.TYPE_WIFI. A missing service or missing info gives
         * false.
         */
        public static boolean isWifiConnected(Context context) {
            if (context == null) {
                return false;
            }
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connManager == null) {
                return false;
            }
            NetworkInfo networkInfo = connManager.getNetworkInfo(1);
            if (networkInfo == null) {
                return false;
            }
            return networkInfo.isConnected();
        }

        /**
         * Reports the active network only when it exists and is available; otherwise nothing is
         * sent.
         */
        public static void notifyNetConnect(Context context) {
            if (context == null) {
                return;
            }
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo connectivityInfo = null;
            if (connMgr != null) {
                connectivityInfo = connMgr.getActiveNetworkInfo();
            }
            if (connectivityInfo != null && connectivityInfo.isAvailable()) {
                int netType = connectivityInfo.getType();
                // Types 0 and 2 to 5 are TYPE_MOBILE and its MMS, SUPL, DUN and HIPRI variants.
                // They are reported with the current IP and the preferred APN.
                if (netType == 0 || netType == 2 || netType == 3 || netType == 4 || netType == 5) {
                    String localIp = getCurrentIpAddress(context);
                    String apn = getApn(context);
                    switch (connectivityInfo.getSubtype()) {
                        // The subtype picks the code sent. GPRS, EDGE, CDMA and 1xRTT send 8, LTE
                        // (13) sends 20 with the label "LTE", and every other subtype sends 5.
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                            UspLogin.netChange(CaasEngine.getInstanceId(), 1, 8, localIp, "", apn, "", "");
                            break;
                        default:
                            if (connectivityInfo.getSubtype() == 13) {
                                UspLogin.netChange(CaasEngine.getInstanceId(), 1, 20, localIp, "LTE", apn, "", "");
                                break;
                            } else {
                                UspLogin.netChange(CaasEngine.getInstanceId(), 1, 5, localIp, "", apn, "", "");
                                break;
                            }
                    }
                } else if (netType < 9 && ethernetEnabled) {
                    UspLog.i("SA_LGNU", String.format(Locale.ROOT, "notifyNetConnect use Ethernet type: %d.", Integer.valueOf(netType)));
                } else {
                    // Every remaining case, including Wi-Fi when ethernetEnabled is false and any
                    // type of 9 or above, is reported with the current IP and the SSID. An unknown
                    // SSID is sent as "".
                    String localIp = getCurrentIpAddress(context);
                    String ssid = getWifiSsid(context);
                    UspLogin.netChange(CaasEngine.getInstanceId(), 1, 0, localIp, ssid == null ? "" : ssid, "", "", "");
                }
            }
        }
    }
}
