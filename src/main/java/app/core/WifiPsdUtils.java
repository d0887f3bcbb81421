/*
 * Static helpers that pull pieces out of text and classify them. They take a three-digit status
 * code from the front, the rest after six characters, and the field after the first colon, and
 * they test prefixes. Known codes map to success or to error string resources. The password and
 * Wi-Fi name checks hash a raw value with CommonUtil.sha256AndBase64 and compare the result with a
 * hashed string. Most methods answer null or empty input with an empty string, false or 0.
 */
package app.core;

import android.text.TextUtils;

import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.networkconfig.R;

/**
 * 默认wifi密码获取
 *
 */
public final class WifiPsdUtils {
    private static final String logTag = WifiPsdUtils.class.getSimpleName();

    private WifiPsdUtils() {
    }

    /**
     * 截取状态码
     *
     * @param sensitiveText 文本
     * @return 状态码
     */
    public static String parseStatusCode(String sensitiveText) {
        if (TextUtils.isEmpty(sensitiveText)) {
            return "";
        }

        // A shorter text cannot hold a three-digit code, and this check also keeps substring(0, 3)
        // from throwing.
        if (sensitiveText.length() < 3) {
            return "";
        }

        // 文本是敏感文本
        if (SensitiveTextUtils.isSensitive(sensitiveText)) {
            // Sensitive text yields an empty code even when it starts with three digits.
            return "";
        }

        // 前三位须为数字
        try {
            // parseInt only validates the three characters. The original characters are returned,
            // so "007xyz" gives "007" rather than "7".
            Integer.parseInt(sensitiveText.substring(0, 3));
            return sensitiveText.substring(0, 3);
        } catch (NumberFormatException exception) {
            // A failure is logged and returned as an empty string, the same result as every other
            // rejection here.
            AppLogger.errorLog("parseStateCode failed ,this not right status code");
            return "";
        }
    }

    /**
     * 截取前6位以后的内容，正好6位时返回空文本
     *
     * @param sensitiveText 文本
     * @return 前6位以后的文本
     */
    public static String getPayload(String sensitiveText) {
        if (TextUtils.isEmpty(sensitiveText)) {
            return "";
        }

        int length = sensitiveText.length();
        // Text of six characters or fewer gives an empty text. Longer text loses its first six
        // characters, so "ABCDEFgh" gives "gh".
        if (length <= 6) {
            return "";
        }

        return sensitiveText.substring(6, length);
    }

    /**
     * 默认wifi密码获取
     *
     * @param sensitiveText 入参
     * @return 默认wifi密码
     */
    public static String parseWifiPsd(String sensitiveText) {
        if (TextUtils.isEmpty(sensitiveText)) {
            AppLogger.warnLog(logTag, "parseWifiPsdLog content is null");
            return "";
        }

        // Without a colon, the split below would return the whole text as one element, so the
        // method logs and returns early.
        if (!sensitiveText.contains(":")) {
            AppLogger.warnLog(logTag, "parseWifiPsdLog content not contains \u201c:\u201d");
            return "";
        }

        // split drops trailing empty strings, so "ssid:" yields one element and fails the length
        // check. "a:b:c" returns "b", the field between the first two colons.
        String[] splits = sensitiveText.split(":");
        if (splits.length < 2) {
            AppLogger.warnLog(logTag, "parseWifiPsdLog splits'length is below 2");
            return "";
        }

        return splits[1];
    }

    /**
     * 是否为 DEVLOG字段
     *
     * @param sensitiveText 文本
     * @return true：以DEVLOG开头 false：不是以开头
     */
    public static boolean isDevLog(String sensitiveText) {
        // Case-sensitive prefix match. Null or empty text gives false, and startsWithSeven and
        // isHashLog follow the same rule.
        return !TextUtils.isEmpty(sensitiveText) && sensitiveText.startsWith("DEVLOG");
    }

    /**
     * 是否为 HASH字段
     *
     * @param sensitiveText 文本
     * @return true：以HASH开头 false：不是以开头
     */
    public static boolean isHashLog(String sensitiveText) {
        return !TextUtils.isEmpty(sensitiveText) && sensitiveText.startsWith("HASH");
    }

    /**
     * 是否成功状态码 100 103 104 200 300
     *
     * @param state 状态码
     * @return true为成功的状态码
     */
    public static boolean isSuccessCode(String state) {
        if (TextUtils.isEmpty(state)) {
            return false;
        }
        char c;
        switch (state.hashCode()) {
            case 48625:
                if (state.equals("100")) {
                    c = 2;
                    break;
                } else {
                    c = '\uffff';
                    break;
                }
            case 48626:
            case 48627:
            default:
                c = '\uffff';
                break;
            case 48628:
                if (state.equals("103")) {
                    c = 0;
                    break;
                } else {
                    c = '\uffff';
                    break;
                }
            case 48629:
                if (state.equals("104")) {
                    c = 1;
                    break;
                } else {
                    c = '\uffff';
                    break;
                }
            case 49586:
                if (state.equals("200")) {
                    c = 3;
                    break;
                } else {
                    c = '\uffff';
                    break;
                }
            case 50547:
                if (state.equals("300")) {
                    c = 4;
                    break;
                } else {
                    c = '\uffff';
                    break;
                }
        }
        switch (c) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }

    /**
     * 以数字7开头的状态码
     *
     * @param sensitiveText 状态码
     * @return 是否以数字7开头
     */
    public static boolean startsWithSeven(String sensitiveText) {
        return !TextUtils.isEmpty(sensitiveText) && sensitiveText.startsWith("7");
    }

    /**
     * 状态码对应的字符id
     *
     * @param stateCode 状态码
     * @return 字符串id
     */
    public static int getErrorStringId(String stateCode) {
        if (TextUtils.isEmpty(stateCode)) {
            return 0;
        }
        char c;
        // Only "700" and "751" are recognized, each matched by hash and then by equals. "700"
        // gives the no-IP string, "751" gives the DNS-parse-failure string, and any other code
        // gives 0.
        int hashCode = stateCode.hashCode();
        if (hashCode != 54391) {
            if (hashCode == 54547 && stateCode.equals("751")) {
                c = 1;
            } else {
                c = '\uffff';
            }
        } else if (stateCode.equals("700")) {
            c = 0;
        } else {
            c = '\uffff';
        }

        if (c == 0) {
            return R.string.IDS_network_device_not_ip;
        }
        if (c != 1) {
            return 0;
        }
        return R.string.IDS_network_device_dns_parse_failed;
    }

    /**
     * 对比 wifiPsd 字符串，若一致返回 same，不一致返回 different，原始密码为空返回空字符串。返回结果带日志输出。
     *
     * @param getPsd 从默认密码中获取密码部分
     * @param dbPsd  wifi原始密码，仅适用于密码对比
     * @return 比较密码结果，只返回3种结果：same or different or ""
     */
    public static String compareWifiPsd(String getPsd, char[] dbPsd) {
        // Only a null stored password returns early. A null or empty getPsd still goes through the
        // comparison below instead of returning "".
        if (dbPsd == null) {
            AppLogger.warnLog(logTag, "get compare result wifiPsd is null");
            return "";
        }

        // The stored char array is made into a String and passed through
        // CommonUtil.sha256AndBase64 before the text comparison, so getPsd must already be in that
        // hashed form to match.
        if (TextUtils.equals(getPsd, CommonUtil.sha256AndBase64(String.valueOf(dbPsd)))) {
            AppLogger.infoFormatted(logTag, "get compare result: %{public}s", "same");
            return "same";
        }
        AppLogger.infoFormatted(logTag, "get compare result: %{public}s", "different");
        return "different";
    }

    /**
     * 对比 wifiPsd 字符串，若一致返回 same，不一致返回 different，任一入参为空返回空字符串。不输出日志。
     *
     * @param getPsd 从默认密码中获取密码部分
     * @param dbPsd  wifi原始密码，仅适用于密码对比
     * @return 比较密码结果，只返回3种结果：same or different or ""
     */
    public static String compareWifiPsdSilent(String getPsd, char[] dbPsd) {
        // Unlike compareWifiPsd, an empty getPsd also returns "" here, and nothing is logged on
        // any path.
        if (TextUtils.isEmpty(getPsd) || dbPsd == null) {
            return "";
        }
        if (TextUtils.equals(getPsd, CommonUtil.sha256AndBase64(String.valueOf(dbPsd)))) {
            return "same";
        }
        return "different";
    }

    /**
     * wifiName是否一样
     *
     * @param currentWifiName 当前连接的WiFi的WiFi名
     * @return 是否和库里名字相同
     */
    public static boolean isWifiNameSame(String currentWifiName) {
        if (TextUtils.isEmpty(currentWifiName)) {
            AppLogger.warnLog(logTag, "currentWifiName is empty in isWifiNameSame");
            return false;
        }
        Object dbWifiName = DbConfig.get("dbWifiName");
        // A missing entry or a value that is not a String counts as an empty name, and the method
        // then returns false.
        String wifiName = dbWifiName instanceof String ? (String) dbWifiName : "";
        if (TextUtils.isEmpty(wifiName)) {
            AppLogger.warnLog(logTag, "wifiName is empty in isWifiNameSame");
            return false;
        }
        // Only the current name is hashed, so the stored dbWifiName must already hold the hashed
        // form for a match.
        return TextUtils.equals(CommonUtil.sha256AndBase64(currentWifiName), wifiName);
    }
}
