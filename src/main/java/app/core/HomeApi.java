/*
 * Wraps the home-manager and device requests sent through ClientManager. getHomeId, getVerifyCode
 * and getAllDevices send on the "iot" channel with sendSync, reparse the reply as JSON and return
 * it. When an IllegalArgumentException or JSONException is thrown, they log it and fall back to
 * null or an empty JSON value. sendSession, getRole, getSession and setDeviceDefaultName build a
 * request and pass it to ClientManager.send with the caller's IBaseCall, so their results arrive
 * only through that callback. getHomeId also stores the id it finds or creates under "HomeID" in
 * DbConfig. Every method except getInstance is static, and the singleton holds no state.
 */
package app.core;

import android.text.TextUtils;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.common.struct.HttpBaseRequest;
import com.huawei.hilink.database.service.DbConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * create or get HomeApi<br>
 *
 */
public class HomeApi {
    private static final String TAG = HomeApi.class.getSimpleName();

    private static final Object LOCK = new Object();

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile HomeApi instance = null;

    private HomeApi() {
    }

    /**
     * get instance of HomeApi
     *
     * @return HomeApi instance
     */
    public static HomeApi getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new HomeApi();
                }
            }
        }
        return instance;
    }

    /**
     * get the owner's home id, creating a home if there is none
     *
     * @return homeId
     */
    public static String getHomeId() {
        // Starts as null, so any failure below, or a reply with no usable id, returns null.
        String homeId = null;
        HttpBaseRequest<JSONObject, String> baseRequest = new HttpBaseRequest<>();

        try {
            baseRequest.setMethod("GET");
            baseRequest.setUrl("/home-manager/v1/homes");
            // The synchronous reply is turned into text and reparsed as a JSONArray. A reply that
            // is not an array throws JSONException, which is caught below and leaves homeId null.
            JSONArray jsonArray = new JSONArray(ClientManager.getInstance().sendSync("iot", baseRequest).toString());
            if (!TextUtils.isEmpty(jsonArray.toString())) {
                // Line separators are replaced with underscores so the array logs on one line, and
                // the text goes through CommonUtil.maskTail before it is logged.
                String maskedText = CommonUtil.maskTail(jsonArray.toString().replace(System.lineSeparator(), "_"));
                AppLogger.infoFormatted(TAG, "jsonObject %{public}s", maskedText);
            } else {
                AppLogger.infoLog(TAG, "jsonObject is null");
            }

            // Only the first entry is read. If the array is empty, entry 0 is not a JSONObject, or
            // its role is not "owner", homeId stays null and a home is created below. A missing
            // "role" key throws JSONException and the method returns null.
            JSONObject ownerJsonObject = jsonArray.length() > 0 && jsonArray.get(0) instanceof JSONObject
                    ? (JSONObject) (jsonArray.get(0)) : null;
            if (ownerJsonObject != null && "owner".equals(ownerJsonObject.get("role"))) {
                homeId = ownerJsonObject.getString("homeId");
            }

            // This also runs when the owner's homeId is an empty string. The same request object
            // is reused, with method, URL and body all overwritten for the POST.
            if (TextUtils.isEmpty(homeId)) {
                baseRequest.setMethod("POST");
                baseRequest.setUrl("/home-manager/v1/homes");
                JSONObject body = new JSONObject();
                body.put("name", "Home01");
                body.put("description", "home01 for admin");
                baseRequest.setBody(body.toString());
                JSONObject jsonObject = new JSONObject(ClientManager.getInstance().sendSync("iot",
                    baseRequest).toString());
                if (!TextUtils.isEmpty(jsonObject.toString())) {
                    AppLogger.infoLog(TAG, "get jsonObject success");
                } else {
                    AppLogger.infoLog(TAG, "jsonObject is null");
                }
                // getString throws JSONException if the creation reply has no "homeId"; the
                // exception is caught and the method returns null.
                homeId = jsonObject.getString("homeId");
            }

            if (!TextUtils.isEmpty(homeId)) {
                AppLogger.infoLog(TAG, "get homeId success");
                // Only a non-empty id is written to DbConfig; a failed lookup writes nothing.
                DbConfig.set("HomeID", homeId, true);
            }
        } catch (IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "get homeId wrong parameter");
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "get homeId parse ERROR");
        }

        // Example: if GET returns [{"role":"owner","homeId":"h1"}], "h1" is stored and returned
        // without a POST. If GET returns [], a home named "Home01" is created and its homeId is
        // returned.
        return homeId;
    }

    /**
     * get verifyCode
     *
     * @param homeId home id
     * @return JSONObject. verifyCode result
     */
    public static JSONObject getVerifyCode(String homeId) {
        HttpBaseRequest<JSONObject, String> baseRequest = new HttpBaseRequest<>();
        baseRequest.setMethod("POST");
        // homeId is concatenated without a check, so a null homeId becomes the text "null" in the
        // path.
        String url = "/home-manager/v1/homes/" + homeId + "/devices/verify-code";
        baseRequest.setUrl(url);

        try {
            JSONObject body = new JSONObject();
            // registryType is sent as the number 0 in the JSON body.
            body.put("registryType", 0);
            baseRequest.setBody(body.toString());
            JSONObject verifyCodeJsonObject = new JSONObject(ClientManager.getInstance().sendSync("iot",
                    baseRequest).toString());
            return verifyCodeJsonObject;
        } catch (IllegalArgumentException e) {
            AppLogger.errorLog(TAG, "get verify code wrong parameter");
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "get verify code parse ERROR");
        }

        // Reached only after a caught exception. Callers get an empty object rather than null, so
        // they must check for missing keys.
        return new JSONObject();
    }

    /**
     * get summary info of devices
     *
     * @param homeId home id
     * @return JSONArray all device info
     */
    public static JSONArray getAllDevices(String homeId) {
        HttpBaseRequest<JSONObject, JSONObject> baseRequest = new HttpBaseRequest<>();
        baseRequest.setMethod("GET");
        String url = "/home-manager/v1/homes/" + homeId + "/devices";
        baseRequest.setUrl(url);
        try {
            // A non-array reply throws JSONException and yields an empty JSONArray, the same
            // result as a home with no devices.
            return new JSONArray(ClientManager.getInstance().sendSync("iot", baseRequest).toString());
        } catch (IllegalArgumentException | JSONException e) {
            AppLogger.errorLog(TAG, "get allDevice info ERROR");
        }

        return new JSONArray();
    }

    /**
     * send session to device
     *
     * @param devId     devId
     * @param sid       serviceType
     * @param keyHolder stringHolder
     * @param accessUrl serverurl
     * @param call      ibasecall
     */
    public static void sendSession(String devId, String sid, StringHolder keyHolder, String accessUrl,
                                   IBaseCall<? extends Throwable, Object> call) {
        // Rejected input returns before any request is built, so call is never invoked. accessUrl
        // and call are not checked.
        if (TextUtils.isEmpty(devId) || TextUtils.isEmpty(sid) || keyHolder == null) {
            AppLogger.warnLog(TAG, "input params is null");
            return;
        }

        HttpBaseRequest<JSONObject, JSONObject> baseRequest = new HttpBaseRequest<>();
        baseRequest.setMethod("POST");
        String url = "/devices/" + devId + "/services/" + sid;
        baseRequest.setUrl(url);

        try {
            JSONObject headers = new JSONObject();
            // The device is named both in the URL path and in the sid and devid headers.
            headers.put("sid", sid);
            headers.put("devid", devId);
            baseRequest.setHeaders(headers);

            JSONObject body = new JSONObject();
            // The four keyHolder fields map to session, registerCode, serverUrl and urlType.
            body.put("session", keyHolder.first);
            body.put("registerCode", keyHolder.second);

            String serverUrl;
            // keyHolder.third is used when it is non-empty, and accessUrl otherwise. For example,
            // third "" with accessUrl "u" sends serverUrl "u".
            if (!TextUtils.isEmpty(keyHolder.third)) {
                serverUrl = keyHolder.third;
            } else {
                serverUrl = accessUrl;
            }
            body.put("serverUrl", serverUrl);

            // The uid is read from UidManager at send time, not cached.
            String uid = UidManager.getInstance().getUid();
            body.put("uid", uid);
            body.put("urlType", keyHolder.fourth);
            baseRequest.setBody(body);

            // Sent asynchronously on "mqtt". If building the headers or body throws, the catch
            // logs it and call is never invoked.
            ClientManager.getInstance().send("mqtt", baseRequest, call);
        } catch (IllegalArgumentException | JSONException e) {
            AppLogger.errorLog(TAG, "send session ERROR");
        }
    }

    /**
     * get role of device
     *
     * @param devId devId
     * @param call  ibasecall
     */
    public static void getRole(String devId, IBaseCall<? extends Throwable, Object> call) {
        HttpBaseRequest<JSONObject, JSONObject> baseRequest = new HttpBaseRequest<>();
        baseRequest.setMethod("GET");

        try {
            JSONObject headers = new JSONObject();
            // sid is fixed to "speakerrole" and devid is the given device; the target is set only
            // through these headers.
            headers.put("sid", "speakerrole");
            headers.put("devid", devId);
            baseRequest.setHeaders(headers);

            ClientManager.getInstance().send("mqtt", baseRequest, call);
        } catch (IllegalArgumentException | JSONException e) {
            AppLogger.errorLog(TAG, "getRole ERROR");
        }
    }

    /**
     * get session of device
     *
     * @param devId     devId
     * @param serviceId serviceId
     * @param call      ibasecall
     */
    public static void getSession(String devId, String serviceId, IBaseCall<? extends Throwable, Object> call) {
        HttpBaseRequest<JSONObject, JSONObject> baseRequest = new HttpBaseRequest<>();
        baseRequest.setMethod("GET");

        try {
            JSONObject headers = new JSONObject();
            headers.put("sid", serviceId);
            headers.put("devid", devId);
            baseRequest.setHeaders(headers);

            JSONObject body = new JSONObject();
            // activeState is sent as the string "1", not as a number.
            body.put("activeState", "1");
            baseRequest.setBody(body);

            ClientManager.getInstance().send("mqtt", baseRequest, call);
        } catch (IllegalArgumentException | JSONException e) {
            AppLogger.errorLog(TAG, "get session ERROR");
        }
    }

    /**
     * set device default name
     *
     * @param homeId   homeId
     * @param deviceId deviceId
     * @param name     name
     * @param call      ibasecall
     */
    public static void setDeviceDefaultName(String homeId, String deviceId, String name,
                                            IBaseCall<? extends Throwable, Object> call) {
        HttpBaseRequest<JSONObject, JSONObject> baseRequest = new HttpBaseRequest<>();
        baseRequest.setMethod("PUT");
        String url = "/home-manager/v1/homes/" + homeId + "/devices/" + deviceId;
        baseRequest.setUrl(url);

        try {
            JSONObject body = new JSONObject();
            body.put("name", name);
            baseRequest.setBody(body);

            // Unlike the other callback methods, which use "mqtt", this one sends on the "iot"
            // channel; the reply reaches call.
            ClientManager.getInstance().send("iot", baseRequest, call);
        } catch (IllegalArgumentException | JSONException e) {
            AppLogger.errorLog(TAG, "setDeviceDefaultName ERROR");
        }
    }
}
