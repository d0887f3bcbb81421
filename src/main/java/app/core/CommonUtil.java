package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.util.CommonLibUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 公共工具类：日志脱敏、摘要、十六进制转换、版本信息与窗口查询。
 * 大部分能力由 CommonLibUtil 提供，这里按调用方使用的名字转交。
 */
public final class CommonUtil {
    private static final String TAG = "CommonUtil";

    private static final String HMS_APP_ID_KEY = "com.huawei.hms.client.appid";

    private static final String HMS_APP_ID_PREFIX = "appid=";

    private static final String TMS_REQUEST_SER = "tms";

    private static final String UTF_8 = "UTF-8";

    private CommonUtil() {
    }

    /**
     * 日志脱敏：保留首尾，中间用*代替
     *
     * @param data data
     * @return 脱敏后的字符串
     */
    public static String maskTail(String data) {
        return CommonLibUtil.fuzzyData(data);
    }

    /**
     * 日志脱敏：只保留末尾3位
     *
     * @param input input
     * @return 脱敏后的字符串
     */
    public static String maskSensitive(String input) {
        return CommonLibUtil.formatStringByStar(input);
    }

    /**
     * 日志脱敏：隐藏前缀，只保留末尾3位
     *
     * @param input input
     * @return 脱敏后的字符串
     */
    public static String maskPrefix(String input) {
        return CommonLibUtil.formatStringByStar(input);
    }

    /**
     * URL 脱敏
     *
     * @param url url
     * @return 脱敏后的URL
     */
    public static String maskUrl(String url) {
        return CommonLibUtil.urlAddStar(url);
    }

    /**
     * userId 脱敏（摘要后部分隐藏）
     *
     * @param userId userId
     * @return 脱敏userId
     */
    public static String maskUserId(String userId) {
        return CommonLibUtil.getSecureUserId(userId);
    }

    /**
     * devId 脱敏
     *
     * @param devId devId
     * @return 脱敏devId
     */
    public static String maskDevId(String devId) {
        return CommonLibUtil.getSecureDevId(devId);
    }

    /**
     * sn 脱敏
     *
     * @param sn sn
     * @return 脱敏sn
     */
    public static String maskSn(String sn) {
        return CommonLibUtil.getSecureSn(sn);
    }

    /**
     * uid 只以其哈希值出现在日志中
     *
     * @param uid uid
     * @return uid的哈希值
     */
    public static int hashUid(String uid) {
        return uid == null ? 0 : uid.hashCode();
    }

    /**
     * 配置摘要算法，小写十六进制
     *
     * @param text text
     * @return 摘要
     */
    public static String sha256Hex(String text) {
        return CommonLibUtil.sha(text);
    }

    /**
     * 配置摘要算法，Base64
     *
     * @param text text
     * @return 摘要
     */
    public static String sha256AndBase64(String text) {
        return CommonLibUtil.sha256AndBase64EncodeStr(text);
    }

    /**
     * Base64 编码
     *
     * @param data data
     * @return Base64 字符串
     */
    public static String base64Encode(byte[] data) {
        return CommonLibUtil.base64Encode(data);
    }

    /**
     * 大写十六进制
     *
     * @param bytes bytes
     * @return 十六进制字符串
     */
    public static String bytesToHexUpper(byte[] bytes) {
        return CommonLibUtil.parseByteToHexStr(bytes);
    }

    /**
     * 小写十六进制
     *
     * @param bytes bytes
     * @return 十六进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        return CommonLibUtil.parseByteToHexStr(bytes).toLowerCase(java.util.Locale.ENGLISH);
    }

    /**
     * 十六进制字符串转字节
     *
     * @param hex hex
     * @return 字节数组
     */
    public static byte[] hexToBytes(String hex) {
        return CommonLibUtil.parseHexToByte(hex);
    }

    /**
     * 以大端序写入一个int
     *
     * @param value value
     * @param out out
     * @param offset offset
     */
    public static void writeIntBigEndian(int value, byte[] out, int offset) {
        out[offset] = (byte) (value >>> 24);
        out[offset + 1] = (byte) (value >>> 16);
        out[offset + 2] = (byte) (value >>> 8);
        out[offset + 3] = (byte) value;
    }

    /**
     * 由 ske、设备信息与 userId 生成 AES 密钥
     *
     * @param ske ske
     * @param deviceInfo deviceInfo
     * @param userId userId
     * @return 密钥
     */
    public static byte[] deriveAesKey(String ske, String deviceInfo, String userId) {
        return CommonLibUtil.getAesKey(ske, deviceInfo, userId);
    }

    /**
     * 白盒加解密
     *
     * @param encryptAction encryptAction
     * @param data data
     * @param key key
     * @return 结果
     */
    public static byte[] whiteBoxEncrypt(int encryptAction, byte[] data, String key) {
        return CommonLibUtil.whiteBoxEncrypt(encryptAction, data, key);
    }

    /**
     * 设备信息（udid）
     *
     * @param context context
     * @return udid
     */
    public static String getDeviceInfo(Context context) {
        return CommonLibUtil.getUdid(context);
    }

    /**
     * 手机信息：厂商、型号与系统版本
     *
     * @param context context
     * @return JSON 字符串
     */
    public static String getPhoneInfo(Context context) {
        JSONObject phoneInfo = new JSONObject();
        try {
            phoneInfo.put("manufacturer", Build.MANUFACTURER);
            phoneInfo.put("model", Build.MODEL);
            phoneInfo.put("osVersion", Build.VERSION.RELEASE);
            phoneInfo.put("appVersion", getAppVersionName(context));
        } catch (JSONException e) {
            LogUtil.e(TAG, "getPhoneInfo error");
        }
        return phoneInfo.toString();
    }

    /**
     * 应用版本名
     *
     * @param context context
     * @return 版本名
     */
    public static String getAppVersionName(Context context) {
        return CommonLibUtil.getAppVersionName(context);
    }

    /**
     * 应用版本号
     *
     * @param context context
     * @return 版本号
     */
    public static int getAppVersionCode(Context context) {
        return CommonLibUtil.getAppVersionCode(context);
    }

    /**
     * HMS 应用 id，取自清单 meta-data com.huawei.hms.client.appid（"appid=xxx"）
     *
     * @return 应用 id，未配置时为空串
     */
    public static String getAppId() {
        Context context = com.huawei.hilink.common.base.BaseApplication.getAppContext();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(HMS_APP_ID_KEY);
            if (value == null) {
                return "";
            }
            String appId = value.toString();
            return appId.startsWith(HMS_APP_ID_PREFIX) ? appId.substring(HMS_APP_ID_PREFIX.length()) : appId;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "getAppId error");
            return "";
        }
    }

    /**
     * dp 转 px
     *
     * @param context context
     * @param dp dp
     * @return px
     */
    public static int dpToPx(Context context, float dp) {
        return CommonLibUtil.dipToPx(context, dp);
    }

    /**
     * 状态栏高度
     *
     * @param context context
     * @return 高度，取不到时为0
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 透明状态栏
     *
     * @param activity activity
     */
    public static void setStatusBarTransparent(Activity activity) {
        CommonLibUtil.setStatusBarTheme(activity);
    }

    /**
     * 是否曲面屏（无侧边物理按键的判断见 CommonLibUtil.isHasSideInScreen）
     *
     * @param context context
     * @return 结果
     */
    public static boolean isCurvedScreen(Context context) {
        return CommonLibUtil.isHasSideInScreen(context);
    }

    /**
     * 启动方包名
     *
     * @param activity activity
     * @return 包名
     */
    public static String getReferrerPackage(Activity activity) {
        return CommonLibUtil.reflectGetReferrer(activity);
    }

    /**
     * NFKC 规范化
     *
     * @param input input
     * @return 规范化结果
     */
    public static String normalizeChars(String input) {
        return CommonLibUtil.formatChars(input);
    }

    /**
     * 是否含中文
     *
     * @param chars chars
     * @return 结果
     */
    public static boolean containsChinese(String chars) {
        return CommonLibUtil.isContainChinese(chars);
    }

    /**
     * 当前时间戳字符串
     *
     * @return 时间戳
     */
    public static String currentTimestamp() {
        return CommonLibUtil.getStampString();
    }

    /**
     * UTC 时间转本地时间
     *
     * @param utcTime utcTime
     * @param inputFormat inputFormat
     * @param desFormat desFormat
     * @return 本地时间
     */
    public static String convertUtcTime(String utcTime, String inputFormat, String desFormat) {
        return CommonLibUtil.utcTimeToLocalTime(utcTime, inputFormat, desFormat);
    }

    /**
     * 是否 TMS 协议请求：请求头 requestSer 为 tms（与 binary 请求同一标记）
     *
     * @param headers headers
     * @return 结果
     */
    public static boolean isTmsProtocolRequest(JSONObject headers) {
        return headers != null && TMS_REQUEST_SER.equals(headers.optString("requestSer"));
    }

    /**
     * 组装 key=value&key=value，值按 UTF-8 编码
     *
     * @param params params
     * @return 查询串
     */
    public static String buildQueryString(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return builder.toString();
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            Object value = entry.getValue();
            try {
                builder.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value.toString(), UTF_8));
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(TAG, "buildQueryString error");
            }
        }
        return builder.toString();
    }

    /**
     * TMS 协议签署记录是否为已同意：一条记录或记录数组，每条的 isAgree 均为 true
     *
     * @param agreeData 签署记录 JSON
     * @return 结果
     */
    public static boolean isTmsProtocolAgreed(String agreeData) {
        if (TextUtils.isEmpty(agreeData)) {
            return false;
        }
        try {
            String data = agreeData.trim();
            if (data.startsWith("[")) {
                JSONArray records = new JSONArray(data);
                if (records.length() == 0) {
                    return false;
                }
                for (int i = 0; i < records.length(); i++) {
                    JSONObject record = records.optJSONObject(i);
                    if (record == null || !record.optBoolean("isAgree", false)) {
                        return false;
                    }
                }
                return true;
            }
            return new JSONObject(data).optBoolean("isAgree", false);
        } catch (JSONException e) {
            LogUtil.e(TAG, "isTmsProtocolAgreed parse error");
            return false;
        }
    }
}
