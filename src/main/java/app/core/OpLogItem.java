/*
 * Gathers one operation-log record and renders it as a pipe-separated line. The constructor fills
 * the fields from SharedPreferences, the account store, device and client helpers, the active
 * network and the caller's Bundle. hashDeviceId supplies either the raw device id or a salted
 * SHA-256 hex digest, depending on a manifest meta-data flag. toString joins the fields in a fixed
 * order and masks the user account according to whether it looks like an e-mail address, an
 * 11-digit number starting with 1, or anything else.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hwid.core.datatype.HwAccount;

import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * Only the constructor writes the fields and toString reads them; any null String field is printed
 * as "null".
 */
public final class OpLogItem {

    // 站点ID
    int siteId = 0;

    // 接口调用流水号
    private String opId;

    // 接口调用请求时间
    private String requestTime;

    // 接口调用完成时间
    private String responseTime;

    // 请求时所用的接入网网络类型 Wi-Fi，2G/3G/4G
    private String networkType;

    // 联运账号名
    private String accountName;

    // 联运账号
    private String userAccount;

    // 请求错误码
    private String error;

    // 设备ID哈希（设备唯一标识）
    private String deviceIdHash;

    // 触发操作详细信息：请求参数
    private String opDetail;

    // 状态
    private int status;

    // 终端ID：保留参数（string）
    private String terminalId;

    /**
     * 联运方包名：App联运可用
     */
    private String packageName;

    // 接口地址
    private String url;

    // 终端账号app的版本号
    private String clientVersion;

    /**
     * OpLogItem constructor.
     *
     * @param logData logData
     * @param context context
     */
    public OpLogItem(Bundle logData, Context context) {
        // regex starts as "" and serves as the fallback account value; it is then reused below to
        // build the network type string.
        String regex = "";

        accountName = "";
        // The token type is cached in preferences. On first use it becomes the package name, or ""
        // without a context, and is stored so later items reuse it.
        String tokenType = PreferenceUtil.getString(context, "tokenType");
        if (TextUtils.isEmpty(tokenType)) {
            if (context != null) {
                tokenType = context.getPackageName();
            } else {
                tokenType = "";
            }
            PreferenceUtil.putString(context, "tokenType", tokenType);
        }

        String deviceId = DeviceUtil.getDeviceId(context);
        // The account lookup is keyed by device id plus token type; when no account matches,
        // userAccount stays "".
        HwAccount account = AccountManagers.getStore(context).queryAccount(context, deviceId, tokenType);
        userAccount = account != null ? account.ॱ : regex;

        deviceIdHash = hashDeviceId(context);
        status = 0;
        terminalId = DeviceInfo3.getTerminalId();
        packageName = context.getPackageName();
        clientVersion = ClientInfo.getVersionName();

        // networkType is set only when this check passes; otherwise it stays null and toString
        // prints "null" in that column.
        if (ClientInfo.isNetworkTypeEnabled(context)) {
            String[] strs = new String[]{"Unknown", "Unknown"};
            // Any result other than 0 (PackageManager.PERMISSION_GRANTED) means the network-state
            // permission is missing, so the type becomes "Unknown".
            if (context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE",
                    context.getPackageName()) != 0) {
                regex = strs[0];
            } else {
                NetworkInfo activeNetInfo;
                ConnectivityManager connectivity =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivity == null) {
                    regex = strs[0];
                } else {
                    // Type 1 is ConnectivityManager.TYPE_WIFI; type 0, TYPE_MOBILE, is checked
                    // only when Wi-Fi is absent or not connected.
                    activeNetInfo = connectivity.getNetworkInfo(1);
                    if (activeNetInfo == null || activeNetInfo.getState() != NetworkInfo.State.CONNECTED) {
                        activeNetInfo = connectivity.getNetworkInfo(0);
                        if (activeNetInfo == null || activeNetInfo.getState() != NetworkInfo.State.CONNECTED) {
                            regex = strs[0];
                        } else {
                            strs[0] = "2G/3G/4G";
                            strs[1] = activeNetInfo.getSubtypeName();
                            // The mobile label and the subtype name are joined without a
                            // separator, so subtype "LTE" gives "2G/3G/4GLTE".
                            regex = strs[0] + strs[1];
                        }
                    } else {
                        strs[0] = "Wi-Fi";
                        regex = strs[0];
                    }
                }
            }
            networkType = regex;
        }
        // The Bundle is read last. Missing string keys leave these fields null, and a missing
        // siteID keeps 0.
        opId = logData.getString("opID");
        requestTime = logData.getString("reqTime");
        responseTime = logData.getString("rspTime");
        opDetail = logData.getString("opDetail");
        url = logData.getString("url");
        error = logData.getString("error");
        siteId = logData.getInt("siteID", 0);
    }

    /**
     * Returns the raw DeviceInfo3 device id unless the meta-data key oplog_encrypt equals 1. In
     * that case it returns 64 lowercase hex characters of SHA-256 over the id plus the salt, or ""
     * if anything throws.
     */
    private static String hashDeviceId(Context context) {
        String tempString = "";
        String deviceId = DeviceInfo3.getDeviceId(context);
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData == null || appInfo.metaData.getInt("oplog_encrypt") != 1) {
                return deviceId;
            }
            String salt = new StringBuffer(":WfDsdbGdfbhp").append(RegexUtil.decode("mgsI")).toString();
            byte[] byteDigest = MessageDigest.getInstance("SHA-256")
                    .digest((deviceId + salt).getBytes("UTF-8"));
            StringBuffer strHexString = new StringBuffer();
            // Each byte is masked with 255 to get a value from 0 to 255 and left-padded to two hex
            // digits, so 0x0A becomes "0a" rather than "a".
            for (int i = 0; i < byteDigest.length; i++) {
                String hex = Integer.toHexString(byteDigest[i] & 255);
                if (hex.length() == 1) {
                    strHexString.append("0");
                }
                strHexString.append(hex);
            }
            tempString = strHexString.toString();
        } catch (RuntimeException e) {
            LogFacade.logWarn("OpLogItem", "RuntimeException");
        } catch (Exception e) {
            LogFacade.logWarn("OpLogItem", "Exception");
        } catch (Error e) {
            LogFacade.logWarn("OpLogItem", "Error");
        }
        return tempString;
    }

    @Override
    public final String toString() {
        // Stays "" for an empty account, so that column is then blank rather than "null".
        String userAccountMask = "";
        StringBuilder userAccountString = new StringBuilder("");
        userAccountString.append(opId)
                .append("|")
                .append(requestTime)
                .append("|")
                .append(responseTime)
                .append("|")
                .append(networkType)
                .append("|")
                .append(accountName)
                .append("|");

        String regex = userAccount;
        if (!TextUtils.isEmpty(regex)) {
            // 内部账号不按邮箱处理
            if (!regex.endsWith("@inner.up.huawei")
                    && RegexUtil.matches(regex, "^\\s*([A-Za-z0-9_-]+(\\.\\w+)*@(\\w+\\.)+\\w+)\\s*$")) {
                LogFacade.logIfEnabled("StringUtil", "handleUserAccountEmail ==", true);
                String[] strs = regex.split("@");
                // A split that does not give exactly two non-empty parts leaves the account
                // unmasked.
                if (strs.length != 2 || strs[0].length() <= 0 || strs[1].length() <= 0) {
                    userAccountMask = regex;
                } else {
                    String prefix = strs[0];
                    String suffix = strs[1];
                    final int maskIndex = 4;
                    final int finalMaskIndex = 8;
                    userAccountMask = prefix.length() > 6 && RegexUtil.matches(prefix, "[0-9]+")
                            ? prefix.length() > finalMaskIndex
                            ? prefix.substring(0, prefix.length() - finalMaskIndex) + "****" + prefix.substring(prefix.length() - maskIndex) + "@" + suffix
                            : RegexUtil.repeat("*", prefix.length() - maskIndex) + prefix.substring(prefix.length() - maskIndex) + "@" + suffix
                            : prefix.length() > finalMaskIndex
                            ? prefix.substring(0, prefix.length() - maskIndex) + "****" + "@" + suffix
                            : prefix.length() > 2
                            ? prefix.substring(0, prefix.length() - 2) + "**" + "@" + suffix
                            : RegexUtil.repeat("*", prefix.length()) + "@" + suffix;
                }
            } else if (Pattern.compile("^1[0-9]{10}$").matcher(regex).matches()) {
                // For example, "13812345678" has 11 characters, so it takes the eight-or-more form
                // and becomes "138****5678".
                if (regex.length() >= 5) {
                    final int maskIndex = 4;
                    final int finalMaskIndex = 8;
                    userAccountMask = regex.length() < finalMaskIndex
                            ? RegexUtil.repeat("*", regex.length() - maskIndex) + regex.substring(regex.length() - maskIndex)
                            : regex.substring(0, regex.length() - finalMaskIndex) + "****" + regex.substring(regex.length() - maskIndex);
                } else {
                    userAccountMask = regex;
                }
            } else {
                LogFacade.logIfEnabled("StringUtil", "handleUserAccountOther ==", true);
                // Accounts of 5 to 7 characters keep their last four after a RegexUtil.repeat run.
                // Accounts of 8 or more keep all but their last eight, then "****", then the last
                // four, so "user12345678" becomes "user****5678". Accounts under 5 characters stay
                // unmasked.
                if (regex.length() >= 5) {
                    final int maskIndex = 4;
                    final int finalMaskIndex = 8;
                    userAccountMask = regex.length() < finalMaskIndex
                            ? RegexUtil.repeat("*", regex.length() - maskIndex) + regex.substring(regex.length() - maskIndex)
                            : regex.substring(0, regex.length() - finalMaskIndex) + "****" + regex.substring(regex.length() - maskIndex);
                } else {
                    userAccountMask = regex;
                }
            }
        }

        // Every column, the last one included, is followed by "|", so the line ends with a
        // trailing separator.
        userAccountString.append(userAccountMask)
                .append("|")
                .append(error)
                .append("|")
                .append(deviceIdHash)
                .append("|")
                .append(opDetail)
                .append("|")
                .append(status)
                .append("|")
                .append(terminalId)
                .append("|")
                .append(packageName)
                .append("|")
                .append(url)
                .append("|")
                .append(clientVersion)
                .append("|")
                .append(siteId)
                .append("|");

        return userAccountString.toString();
    }
}
