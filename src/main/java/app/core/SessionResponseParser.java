/*
 * Turns a session reply into a DeviceMessage and reports it to a DeviceEventListener.
 * handleSessionResponse first checks the throwable for a JSON error code, then parses the response
 * text through parseSessionResponse. It routes the outcome to onDataReceived, or to onEvent with
 * the caller's result code and serial number.
 */
package app.core;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionResponseParser {
    private static final String TAG = SessionResponseParser.class.getSimpleName();

    private SessionResponseParser() {
    }

    /**
     * parse return data
     *
     * @param response 返回数据
     */
    private static DeviceMessage parseSessionResponse(String response) throws IllegalArgumentException {
        if (TextUtils.isEmpty(response)) {
            AppLogger.errorLog(TAG, "parseResponseToBean failed, param response is null or empty");
            throw new IllegalArgumentException("parseResponseToBean failed, param response is null or empty");
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            DeviceMessage deviceMessage = new DeviceMessage();
            deviceMessage.deviceId = jsonObject.optString("deviceId");
            deviceMessage.accessToken = jsonObject.optString("accessToken");
            deviceMessage.registerCode = jsonObject.optString("registerCode");
            deviceMessage.serverUrl = jsonObject.optString("serverUrl");
            deviceMessage.urlType = jsonObject.optString("urlType");
            if (!TextUtils.isEmpty(deviceMessage.serverUrl)) {
                AppLogger.infoLog(TAG, "server url not empty");
            }
            return deviceMessage;
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "data parse fail");
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * handle response
     *
     * @param response     返回字符串
     * @param e            Throwable
     * @param resultCode   结果码
     * @param serialNumber message id
     * @param callback     回调
     */
    public static void handleSessionResponse(String response, Throwable e, int resultCode, String serialNumber,
                                             DeviceEventListener callback) {
        if (callback == null) {
            AppLogger.warnLog(TAG, "handleSessionResponse callback is null");
            return;
        }
        // A throwable ends handling early only when its message carries a non-zero errorCode;
        // otherwise the response is still parsed as though no error occurred.
        if (e != null) {
            int errCode = getErrorCode(e);
            if (errCode != 0) {
                callback.onEvent(errCode, resultCode, serialNumber);
                return;
            }
        }
        try {
            DeviceMessage dataInfo = parseSessionResponse(response);
            // Both accessToken and deviceId are required; if either is empty, the listener gets
            // onEvent with code 0 instead of data.
            if (TextUtils.isEmpty(dataInfo.accessToken) || TextUtils.isEmpty(dataInfo.deviceId)) {
                callback.onEvent(0, resultCode, serialNumber);
                return;
            }
            // An empty registerCode is only logged, and the message is still delivered.
            if (TextUtils.isEmpty(dataInfo.registerCode)) {
                AppLogger.errorLog(TAG, "handleSessionResponse get registerCode is empty" +
                        " ,if new version device will have exception");
            }
            callback.onDataReceived(dataInfo);
        } catch (IllegalArgumentException ex) {
            AppLogger.errorLog(TAG, "handleSessionResponse failed ," + "response is not right");
            callback.onEvent(0, resultCode, serialNumber);
        }
    }

    /**
     * Expects the message itself to be JSON, so "{\"errorCode\":5}" yields 5. Plain text, an
     * absent key or an empty message all yield 0.
     */
    private static int getErrorCode(Throwable throwable) {
        String throwableStr = throwable.getMessage();
        if (TextUtils.isEmpty(throwableStr)) {
            return 0;
        }
        try {
            JSONObject result = new JSONObject(throwableStr);
            return result.optInt("errorCode", 0);
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "handle throwable message error");
        }
        return 0;
    }
}
