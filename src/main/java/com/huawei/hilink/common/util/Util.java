/*
 * Static helpers shared across the app: JSON conversion through JsonUtil and org.json, a
 * character-class check, a permission check that depends on the platform and target SDK, stack
 * trace formatting, a log flush, and narrowing of TLS settings on a socket. Two process-wide
 * boolean flags are also held here, with plain getters and setters. Apart from those flags the
 * methods keep no state between calls. Most of them return an empty or null value instead of
 * throwing when the input is null or cannot be parsed.
 */
package com.huawei.hilink.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import android.text.TextUtils;

import com.engsshi.xlog.XLogModule;
import com.huawei.hilink.common.json.JsonUtil;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.SSLSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.huawei.hilink.common.log.LogUtil;

/**
 * 通用工具类
 *
 */
public class Util {

    private static final String TAG = "Util";

    /**
     * Protocol list applied unchanged by setEnableSafeCipherSuites.
     */
    private static final String[] TLS_ARRAYS = {"TLSv1.2"};

    /**
     * Allowed suite names, compared against the upper-cased names of the socket's enabled suites.
     */
    private static final String[] SSL_WHITE_ARRAYS = {
        "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
        "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
        "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA384",
        "TLS_DHE_RSA_WITH_AES_128_GCM_SHA384",
        "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA256",
        "TLS_DHE_RSA_WITH_AES_256_GCM_SHA256",
        "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
        "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384",
        "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
        "TLS_DHE_RSA_WITH_AES_128_CBC_SHA256",
        "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA384",
        "TLS_DHE_RSA_WITH_AES_128_CBC_SHA384",
        "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA256",
        "TLS_DHE_RSA_WITH_AES_256_CBC_SHA256",
        "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384",
        "TLS_DHE_RSA_WITH_AES_256_CBC_SHA384"
    };

    /**
     * 字符串拼接起始容量
     */
    private static final int STRING_BUILDER_INITIAL_CAPACITY = 128;

    /**
     * 集合初始容量
     */
    private static final int COLLECTION_INITIAL_CAPACITY = 1;

    /**
     * 列表默认容量
     */
    private static final int ARRAY_LIST_DEFAULT_CAPACITY = 16;


    /**
     * 标记是否返回首页
     */
    private static boolean isBackToHome = false;

    /**
     * 标记是否为已同意用户协议
     */
    private static boolean isForAgreedUserProtocol = false;

    private Util() {
    }

    /**
     * 把一个对象转换成json字符串，如果转换失败则返回空字符串
     *
     * @param src 对象
     * @return json字符串
     */
    public static String toJson(Object src) {
        // A null input and a failed conversion both yield "", so callers cannot tell them apart.
        if (src == null) {
            return "";
        }
        try {
            return JsonUtil.toJson(src);
        } catch (JSONException e) {
            LogUtil.error(TAG, "parse src failed");
        }
        return "";
    }

    /**
     * 把json字符串转换成对象，转换失败或字符串为空时返回null
     *
     * @param json json字符串
     * @param cls 对象类型
     * @return 对象
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        // A null or empty string and a parse failure both yield null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonUtil.fromJson(json, cls);
        } catch (JSONException e) {
            LogUtil.error(TAG, "parse json failed");
        }
        return null;
    }

    /**
     * 判断字符串是否仅由中文、英文、数字组成
     *
     * @param str 要判断的字符串
     * @return 是true，否则false
     */
    public static boolean isChineseEnglishOrNum(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("^[a-z0-9A-Z\u4e00-\u9fa5]+$");
        return pattern.matcher(str).matches();
    }

    /**
     * toMap
     *
     * @param json json
     * @return Map
     * @throws JSONException json parse exception
     */
    public static Map<String, Object> toMap(JSONObject json)
            throws JSONException {
        // Recursively copies a JSONObject into plain maps and lists. Nested objects go back
        // through toMap, arrays go through toList, and other values are stored as JSONObject.get
        // returns them. For {"a":[1,{"b":2}]} the result maps a to a list holding 1 and a map of b
        // to 2. A null object yields an empty map, and a JSONException from get propagates to the
        // caller.
        if (json == null) {
            return new HashMap<>(0);
        }

        Map<String, Object> map = new HashMap<>(COLLECTION_INITIAL_CAPACITY);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            } else {
                LogUtil.error(TAG, "toMap", "obj unknown");
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * toList
     *
     * @param array JSONArray
     * @return list
     * @throws JSONException json parse exception
     */
    private static List<Object> toList(JSONArray array) throws JSONException {
        // Mirror of toMap for arrays, keeping element order.
        List<Object> list = new ArrayList<>(COLLECTION_INITIAL_CAPACITY);
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            } else {
                LogUtil.error(TAG, "toList", "obj unknown");
            }
            list.add(value);
        }
        return list;
    }

    /**
     * objToJsonObj
     *
     * @param obj 对象
     * @return json对象
     */
    public static JSONObject objToJsonObj(Object obj) {
        if (obj == null) {
            return null;
        }

        // A string is parsed as JSON text and a JSONObject is returned as the same instance; a
        // parse failure or any other type gives null.
        if (obj instanceof String) {
            try {
                return new JSONObject((String) obj);
            } catch (JSONException e) {
                LogUtil.error(TAG, "json error");
            }
        } else if (obj instanceof JSONObject) {
            return (JSONObject) obj;
        } else {
            LogUtil.error(TAG, "objToJsonObj", "obj unknown");
        }
        return null;
    }

    /**
     * 标记是否返回首页
     *
     * @return 是否返回首页
     */
    public static boolean isBackToHome() {
        return isBackToHome;
    }

    /**
     * 设置是否返回首页
     *
     * @param backToHome 是否返回首页
     */
    public static void setBackToHome(boolean backToHome) {
        isBackToHome = backToHome;
    }

    /**
     * 校验 权限是否已经被授予
     *
     * @param perm    权限字符串
     * @param context 上下文
     * @return 是否已经被授予
     */
    public static boolean isSelfPermissionGranted(String perm, Context context) {
        // An empty permission or a null context counts as granted.
        if (TextUtils.isEmpty(perm) || context == null) {
            return true;
        }
        int targetSdkVersion = 0;
        try {
            PackageInfo info =
                    context.getPackageManager().getPackageInfo(context.getPackageName(),
                            0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.debug(TAG, "isSelfPermissionGranted error");
        }
        // When the package lookup fails, the target SDK is taken to be O, which leads to the
        // ContextCompat branch below.
        if (targetSdkVersion == 0) {
            targetSdkVersion = Build.VERSION_CODES.O;
        }
        boolean result = true;
        // Below API 23 neither branch runs, so result stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // >= 23 使用系统自带检查函数
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                result = ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
                LogUtil.debug(TAG, "result.1:", result);
            } else {
                // For apps targeting below 23, PermissionChecker also reports app-op denials; any
                // result other than PERMISSION_GRANTED gives false.
                result = PermissionChecker.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
                LogUtil.debug(TAG, "result.2:", result);
            }
        }
        LogUtil.debug(TAG, "result:", result);
        return result;
    }

    /**
     * 标记是否为已同意用户协议
     *
     * @return 是否为已同意用户协议
     */
    public static boolean isForAgreedUserProtocol() {
        return isForAgreedUserProtocol;
    }


    /**
     * 设置是否为已同意用户协议
     *
     * @param forAgreedUserProtocol 是否为已同意用户协议
     */
    public static void setForAgreedUserProtocol(boolean forAgreedUserProtocol) {
        isForAgreedUserProtocol = forAgreedUserProtocol;
    }

    /**
     * 获取堆栈信息
     *
     * @param stackTraces 堆栈元素
     * @return 堆栈信息，每个元素一行
     */
    public static String getStackInfo(StackTraceElement[] stackTraces) {
        // Null elements are skipped, and every element line, the last one included, ends with the
        // platform line separator.
        if (stackTraces == null || stackTraces.length <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(STRING_BUILDER_INITIAL_CAPACITY);
        for (StackTraceElement stack : stackTraces) {
            if (stack == null) {
                continue;
            }
            sb.append(stack.toString());
            sb.append(System.lineSeparator());
        }
        return sb.toString();
    }

    /**
     * 获取异常信息
     *
     * @param throwable 异常
     * @return 异常描述及堆栈信息
     */
    public static String getMsg(Throwable throwable) {
        // throwable must not be null; the result is its toString, a line separator, then one line
        // per stack frame.
        String message = throwable.toString();
        String stackInfo = getStackInfo(throwable.getStackTrace());
        return message + System.lineSeparator() + stackInfo;
    }

    /**
     * 将缓存在内存中的日志刷到本地文件
     */

    public static void flashLogToFile() {
        LogUtil.warn(TAG, "XLogModule logFlashSync");
        XLogModule.logFlashSync();
    }


    /**
     * setEnableSafeCipherSuites
     *
     * @param socket socket
     * @return Socket
     */
    public static Socket setEnableSafeCipherSuites(Socket socket) {
        LogUtil.debug(TAG, "enter setEnableSafeCipherSuites");
        if (socket == null) {
            return socket;
        }
        // Only SSLSockets are changed; any other socket, and null, is returned untouched.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            String[] cipherSuites = sslSocket.getEnabledCipherSuites();
            // With no enabled suites nothing is changed, protocols included.
            if (cipherSuites == null || cipherSuites.length == 0) {
                LogUtil.debug(TAG, "Current enabled cipherSuites is invalid!");
                return sslSocket;
            }

            List<String> cipherSuitesList = Arrays.asList(SSL_WHITE_ARRAYS);
            List<String> cipherSuitesTemp = new ArrayList<>(ARRAY_LIST_DEFAULT_CAPACITY);
            for (String cipherSuite : cipherSuites) {
                // Matching ignores letter case through upper-casing, but each kept suite is
                // re-enabled with its original spelling and in the socket's order; if none match,
                // an empty array is set.
                String cipher = cipherSuite.toUpperCase(Locale.ENGLISH);
                if (cipherSuitesList.contains(cipher)) {
                    LogUtil.debug(TAG, "cipherSuiteTemp contains", cipher);
                    cipherSuitesTemp.add(cipherSuite);
                }
            }
            sslSocket.setEnabledCipherSuites(cipherSuitesTemp.toArray(new String[cipherSuitesTemp.size()]));
            // Protocols are limited to TLSv1.2 after the suites are set, and the same socket
            // instance is returned.
            sslSocket.setEnabledProtocols(TLS_ARRAYS);
            LogUtil.debug(TAG, "end");
            return sslSocket;
        }
        LogUtil.debug(TAG, "socket is not instanceof SSLSocket");
        return socket;
    }

}
