package com.huawei.hilink.networkconfig.utils;

import android.text.TextUtils;

import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.networkconfig.common.RegisterSessionResponse;
import com.huawei.hilink.networkconfig.common.RegisterSessionResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionUtil {
    private static final String TAG = "SessionUtil";

    private SessionUtil() {
    }

    /**
     * handle register session code
     * and need to check the return result and confirm the device id is valid
     *
     * @param response       register session response which need to handle
     * @param errorCode      error code passed to the failure callback
     * @param error          error message passed to the failure callback
     * @param callback       parse response result then handle it with a special callback
     */
    public static void handleSessionResponse(String response, int errorCode, String error, RegisterSessionResponseCallback callback) {
        // Each call ends in exactly one callback: success only when both accessToken and deviceId
        // are non-empty, and failure otherwise. An empty registerCode is only logged and still
        // counts as success.
        try {
            RegisterSessionResponse bean = parseResponseToBean(response);
            // optString returns "" for a missing key, so an absent field is treated the same as an
            // empty one here.
            if (TextUtils.isEmpty(bean.getAccessToken()) || TextUtils.isEmpty(bean.getDeviceId())) {
                callback.onFailure(bean, errorCode, error);
                return;
            }
            if(TextUtils.isEmpty(bean.getRegisterCode())) {
                LogUtil.e(TAG,"handleSessionResponse get registerCode is empty ,if new version device will have exception");
            }
            callback.onSuccess(bean);
        } catch (IllegalArgumentException ex) {
            LogUtil.e(TAG, "handleSessionResponse failed ,response is not right");
            // No bean can be built when parsing fails, so the failure callback gets null in place
            // of the bean.
            callback.onFailure(null, errorCode, error);
        }
    }

    /**
     * common method to parse register code response to a bean
     *
     * @param response the resposne which  is returned by device
     *
     * @return a bean contain the device register code info
     * @throws IllegalArgumentException if the param or the json format of response is wrong will throw this exception
     */
    private static RegisterSessionResponse parseResponseToBean(String response) throws IllegalArgumentException {
        // Null and empty input are rejected up front, so the JSON parser only ever sees non-empty
        // text.
        if (TextUtils.isEmpty(response)) {
            LogUtil.e(TAG, "parseResponseToBean failed, param response is null or empty");
            throw new IllegalArgumentException("parseResponseToBean failed, param response is null or empty");
        }
        try {
            // A JSONException is rewrapped as IllegalArgumentException below, so callers handle a
            // single exception type for both bad input and bad JSON.
            JSONObject rawObj = new JSONObject(response);
            RegisterSessionResponse bean = new RegisterSessionResponse();
            bean.setDeviceId(rawObj.optString("deviceId"));
            bean.setAccessToken(rawObj.optString("accessToken"));
            bean.setId(rawObj.optString("id"));
            bean.setIotDeviceId(rawObj.optString("iotDeviceId"));
            bean.setRegisterCode(rawObj.optString("registerCode"));
            return bean;

        } catch (JSONException e) {
            LogUtil.e(TAG, "parseResponseToBean failed, the reason is Json transfer failed");
            throw new IllegalArgumentException(e);
        }
    }
}
