/*
 * Builds POST requests for a session service. requestReAuth sends one synchronously through
 * ClientManager and returns the response text. buildSessionRequest only prepares a
 * session-creation request. sendErrorResponse reports a numeric code to a callback as an
 * exception. Both requests carry device and app-version headers and a JSON body with authCode,
 * clientType android, an optional deviceSN and prodId.
 */
package app.core;

import android.text.TextUtils;

import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.common.struct.HttpBaseRequest;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话模块
 *
 */
public class SessionApi {
    static final String TAG = SessionApi.class.getSimpleName();
    private static volatile SessionApi instance;
    private static final Object LOCK = new Object();

    private SessionApi() {
    }

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static SessionApi getInstance() {
        // Double-checked locking: the volatile field lets later callers skip the lock once the
        // instance is published.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SessionApi();
                }
            }
        }
        return instance;
    }

    /**
     * 再认证
     *
     * @param deviceInfo deviceInfo
     * @param code code
     * @param json json
     * @param prodId prodId
     * @return 返回值
     */
    public static String requestReAuth(String deviceInfo, String code, String json, String prodId){
        // An empty or null code returns an empty string without any network call.
        if (TextUtils.isEmpty(code)) {
            AppLogger.warnLog(TAG, "code is empty");
            return "";
        }
        try {
            ClientManager manager = ClientManager.getInstance();
            HttpBaseRequest<JSONObject, String> request = new HttpBaseRequest<>();
            request.setMethod("POST");
            request.setUrl("/v2/hivoice/app/sessions/reAuth");
            JSONObject headers = new JSONObject();
            headers.put("deviceId", deviceInfo);
            headers.put("x-apk-type", "speakerAndroid");
            headers.put("x-apk-version", CommonUtil.getAppVersionCode(BaseApplication.getAppContext()));
            request.setHeaders(headers);
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("authCode", code);
            bodyJson.put("clientType", "android");
            // deviceSN is sent only when json is non-null; prodId is put even when null, which
            // JSONObject treats as removing the key.
            if (json != null){
                bodyJson.put("deviceSN", json);
            }
            bodyJson.put("prodId", prodId);
            request.setBody(bodyJson.toString());
            // The call blocks for the response, which is returned in its string form.
            Object nativeCallResponse = manager.sendSync("skill", request);
            return nativeCallResponse.toString();
        } catch (IllegalArgumentException ex) {
            AppLogger.errorLog(TAG, "sendCode client send request illegal");
            return "";
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "sendCode client send request parse ERROR");
            return "";
        }
    }

    static void sendErrorResponse(IBaseCall<Throwable, String> listener, int code) {
        // For example, code 401 yields the message {"errorCode":401}, passed as an
        // IllegalArgumentException with a null second argument.
        String message = String.format(Locale.ENGLISH, "{\"errorCode\":%d}",
                code);
        listener.handle(new IllegalArgumentException(message), null);
    }

    static HttpBaseRequest<JSONObject, String> buildSessionRequest(DeviceRequest deviceRequest)
            throws JSONException {
        HttpBaseRequest<JSONObject, String> request = new HttpBaseRequest<>();
        request.setMethod("POST");
        request.setUrl("/v2/hivoice/app/sessions");
        JSONObject headers = new JSONObject();
        // DeviceRequest fields map as follows: url supplies the deviceId header, method the
        // authCode, body the deviceSN, retryCount the deviceVersion and contentType the prodId.
        headers.put("deviceId", deviceRequest.url);
        headers.put("x-apk-type", "speakerAndroid");
        headers.put("x-apk-version", CommonUtil.getAppVersionCode(BaseApplication.getAppContext()));
        request.setHeaders(headers);

        JSONObject bodyJson = new JSONObject();
        bodyJson.put("authCode", deviceRequest.method);
        bodyJson.put("clientType", "android");
        if (deviceRequest.body != null) {
            bodyJson.put("deviceSN", deviceRequest.body);
        }
        bodyJson.put("deviceVersion", deviceRequest.retryCount);
        bodyJson.put("prodId", deviceRequest.contentType);
        request.setBody(bodyJson.toString());
        return request;
    }
}
