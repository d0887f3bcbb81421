package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用工具：JSON转换、权限判断、TLS套接字加固、异常栈文本、退出标记
 */
public final class JsonUtils {
    private static final String TAG = "JsonUtils";

    private static final Gson GSON = new Gson();

    /**
     * 允许的TLS协议版本
     */
    private static final String[] SAFE_PROTOCOLS = {"TLSv1.2", "TLSv1.3"};

    private static volatile boolean exitFlag = false;

    private static volatile boolean exitAppForAgreedUserProtocol = false;

    private JsonUtils() {
    }

    /**
     * 对象序列化为JSON字符串；JSONObject与字符串原样输出
     */
    public static String toJson(Object object) {
        if (object == null) {
            return "";
        }
        if (object instanceof String || object instanceof JSONObject || object instanceof org.json.JSONArray) {
            return object.toString();
        }
        return GSON.toJson(object);
    }

    /**
     * 将JSONObject、JSON字符串或其他对象解析为JSONObject，失败返回null
     */
    public static JSONObject parseObject(Object object) {
        if (object == null) {
            return null;
        }
        if (object instanceof JSONObject) {
            return (JSONObject) object;
        }
        String text = object instanceof String ? (String) object : toJson(object);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "parse json object failed");
            return null;
        }
    }

    public static JSONObject parseJsonObject(Object object) {
        return parseObject(object);
    }

    public static JSONObject toJsonObject(Object object) {
        return parseObject(object);
    }

    /**
     * 请求报文字符串转为JSONObject，失败时为空对象
     */
    public static JSONObject toPayload(String message) {
        JSONObject payload = parseObject(message);
        return payload == null ? new JSONObject() : payload;
    }

    public static Map<String, Object> toMap(JSONObject jsonObject) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        if (jsonObject == null) {
            return map;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonObject.get(key));
        }
        return map;
    }

    /**
     * 文本（如闹钟标签）只允许文字、数字、标点与空格，不允许表情等补充平面字符和控制字符
     */
    public static boolean isValid(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (Character.isSurrogate(ch) || (Character.isISOControl(ch))) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(String permission, Context context) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionGranted(String permission, Context context) {
        return hasPermission(permission, context);
    }

    public static boolean shouldShowRationale(String permission, Activity activity) {
        if (activity == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * SSL套接字只启用安全的TLS版本
     */
    public static Socket enforceTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> enabled = new ArrayList<>();
            for (String supported : sslSocket.getSupportedProtocols()) {
                for (String safe : SAFE_PROTOCOLS) {
                    if (safe.equals(supported)) {
                        enabled.add(supported);
                    }
                }
            }
            if (!enabled.isEmpty()) {
                sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
            }
        }
        return socket;
    }

    public static Socket wrapSocket(Socket socket) {
        return enforceTls(socket);
    }

    public static String stackTraceToString(StackTraceElement[] stackTrace) {
        StringBuilder builder = new StringBuilder();
        if (stackTrace == null) {
            return builder.toString();
        }
        for (StackTraceElement element : stackTrace) {
            builder.append("\tat ").append(element).append(System.lineSeparator());
        }
        return builder.toString();
    }

    public static String throwableToString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }

    public static void setExitFlag(boolean flag) {
        exitFlag = flag;
    }

    public static void setExitAppForAgreedUserProtocol(boolean exit) {
        exitAppForAgreedUserProtocol = exit;
    }
}
