/*
 * Connects the app to a cloud message channel and sends device commands through it. The
 * constructor runs a fixed login order: it picks a host index from the stored service config,
 * posts a login request through the client registered as "iot" and saves the returned MQTT client
 * id and topic, then passes the React context to the remote data controller and creates the shared
 * control service once. The first non-null React context is kept in a static field and shared by
 * every instance. The callback send turns a request into a device command and reports the outcome,
 * and the synchronous send only starts that path.
 */
package com.huawei.smartspeaker.client.restful;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.base.BaseClient;
import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.common.base.IBaseClient;
import com.huawei.hilink.common.log.LogUtil;
import com.huawei.hilink.common.struct.HttpBaseRequest;
import com.huawei.hilink.common.util.CommonLibUtil;
import com.huawei.hilink.common.util.Util;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.smarthome.common.lib.constants.Constants;
import com.huawei.smarthome.common.lib.constants.IotHostManager;
import com.huawei.smarthome.homeservice.service.DeviceControl;
import com.huawei.smarthome.homeservice.service.DeviceControlService;
import com.huawei.smarthome.homeservice.service.RemoteMqttDataControl;
import com.huawei.smartspeaker.client.ClientManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MQTT Client
 **/

public class MqttClient extends BaseClient
    implements IBaseClient<HttpBaseRequest<JSONObject, JSONObject>, Throwable, Object> {
    private static final String TAG = "MqttClient";
    /**
     * Host indexes passed to IotHostManager, chosen in clientInit by the result of isCommercial.
     */
    private static final int NOT_COMMERCIAL_HOST_INDEX = 4;
    private static final int COMMERCIAL_HOST_INDEX = 0;
    private static final int DEFAULT_DEVICE_TYPE = 12;
    private static final int KEEP_COOKIE = 1;
    /**
     * Static, so the first non-null context given to any constructor is kept and later ones are
     * ignored.
     */
    private static ReactApplicationContext sContext;
    /**
     * Created once by loginMqtt and used by every send call, so a constructor must have run before
     * send.
     */
    private static DeviceControlService sControlService;
    private static final int INITIAL_CAPACITY = 8;
    /**
     * mHeader
     */
    private final JSONObject mHeader;

    @Override
    public String toString() {
        return "MqttClient(" + "mHeader=" + mHeader + ")";
    }

    /**
     * Constructor MQTTClient
     *
     * @param baseUrl baseUrl
     * @param header header
     * @param reactContext reactContext
     */
    public MqttClient(final String baseUrl,
        final JSONObject header, ReactApplicationContext reactContext) {
        mHeader = header;
        if (sContext == null && reactContext != null) {
            sContext = reactContext;
        }
        // Login runs before the base URL is stored, so the login steps cannot read this call's
        // "MqttBaseUrl" value.
        loginCloud();
        DbConfig.set("MqttBaseUrl", baseUrl);
    }

    private static void loginCloud() {
        clientInit();
        loginSmartCloud();
        loginMqtt();
    }

    private static void clientInit() {
        if (isCommercial()) {
            IotHostManager.getInstance().updateHostMessageWithIndex(COMMERCIAL_HOST_INDEX);
        } else {
            IotHostManager.getInstance().updateHostMessageWithIndex(NOT_COMMERCIAL_HOST_INDEX);
        }
    }

    /**
     * 获取是否是商用版本
     *
     * @return true : 是商用版本
     */
    public static boolean isCommercial() {
        // Falls back to true when the stored value is missing, is not a String, is not JSON, or
        // has no "CloudSwith_IOT" key, since getString throws JSONException on a missing key. Only
        // an exact match of that key against the one internal host string gives false.
        Object serviceObj = DbConfig.get("serviceUrl");
        if (serviceObj == null) {
            LogUtil.i("MqttClient", "object is null");
            return true;
        }
        if (!(serviceObj instanceof String)) {
            LogUtil.i("MqttClient", "object is not String");
            return true;
        }
        String serviceUrl = (String) serviceObj;
        boolean homeCloud;
        try {
            JSONObject content = new JSONObject(serviceUrl);
            String cloudSwitchIOT = content.getString("CloudSwith_IOT");
            LogUtil.i("MqttClient", "homeCloud",
                CommonLibUtil.formatStringByStar(cloudSwitchIOT));
            homeCloud = TextUtils.equals(cloudSwitchIOT, "https://smarthome-test.example:8443");
        } catch (JSONException e) {
            LogUtil.e("MqttClient", "json is error");
            return true;
        }

        // 若云是内网，为调试模式，非商用版本
        return !homeCloud;
    }

    private static void loginSmartCloud() {
        // The login body carries the stored user id and UDID; see getLoginRequestBody for how
        // missing values are handled.
        JSONObject jsonBody = getLoginRequestBody();

        // 调iot获取mqtt clientId和topic
        HttpBaseRequest request = new HttpBaseRequest<>();
        request.setMethod("POST");
        request.setUrl("/message-center/v1/login");
        request.setBody(jsonBody.toString());
        Object iot = null;
        String clientID = null;
        String iotStr = null;
        try {
            iot = ClientManager.getInstance().send("iot", request);
            if (iot != null) {
                iotStr = iot.toString();
            } else {
                LogUtil.d("MqttClient", "iot object is null");
            }
        } catch (IllegalArgumentException e) {
            LogUtil.e("MqttClient",
                "MQTTClient IllegalArgumentException :" + e.getLocalizedMessage());
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e("MqttClient",
                "MQTTClient IndexOutOfBoundsException :" + e.getLocalizedMessage());
        }
        String iotClassName = null;
        if (iot != null && iot.getClass() != null) {
            iotClassName = iot.getClass().getSimpleName();
        } else {
            LogUtil.d("MqttClient", "object is null");
        }
        // A non-null, non-String reply ends the login without storing anything. A null reply, from
        // a failed or empty call, falls through with iotStr still null, so null client id and
        // topic are written below.
        if (iot != null && (!"String".equals(iotClassName))) {
            return;
        }
        String topic = null;

        // 若登录成功
        if (iotStr != null) {
            try {
                JSONObject iotJson = new JSONObject(iotStr);
                // Both keys must be present; if either is missing, getString throws and the method
                // returns before anything is stored.
                topic = iotJson.getString("mqttTopic");
                clientID = iotJson.getString("mqttClientId");
            } catch (JSONException e) {
                LogUtil.e("MqttClient", "JSONException");
                return;
            }
        }

        DbConfig.set("clientID", clientID, true);
        DbConfig.set("topic", topic, false);
    }

    @NonNull
    private static JSONObject getLoginRequestBody() {
        // Stored values that are not Strings, including missing ones, become empty strings rather
        // than null.
        Object idObj = DbConfig.get("id");
        String userId = "";
        if (idObj instanceof String) {
            userId = (String) idObj;
        }
        Object udidObj = DbConfig.get("UDID");
        String udid = "";
        if (udidObj instanceof String) {
            udid = (String) udidObj;
        }
        LogUtil.d("MqttClient", "LoginSmartCloud "
            + "准备登录");

        JSONObject jsonBody = new JSONObject();
        try {
            JSONObject deviceInfo = new JSONObject();

            deviceInfo.put("deviceID", udid);
            deviceInfo.put("deviceType", DEFAULT_DEVICE_TYPE)
                .put("terminalType", "device")
                .put("deviceAliasName", "device_name");

            // The same user id is sent both as "userID" and as "pushtmid".
            jsonBody.put("userID", userId)
                .put("pushtmid", userId);
            jsonBody.put("phoneos", "android")
                .put("language", "ZH")
                .put("deviceInfo", deviceInfo);

        } catch (JSONException e) {
            LogUtil.e("MqttClient", "build jsonBody fail");
        }
        return jsonBody;
    }

    private static void loginMqtt() {
        // Runs even when no context has been stored yet, in which case sContext is still null
        // here.
        RemoteMqttDataControl.getInstance().initRnContext(sContext);

        if (sControlService == null) {
            sControlService =
                DeviceControlService.getInstance(BaseApplication.getAppContext(), sContext);
        }
    }

    // 以对象、对接口的形式进行通信
    @Override
    public void send(HttpBaseRequest<JSONObject, JSONObject> request, final IBaseCall<Throwable, Object> call)
        throws IllegalArgumentException {
        // Builds one DeviceControl per call, with the service id and device id from the request
        // headers and a parameter map from the body. The result comes back asynchronously through
        // call.
        if (request == null) {
            throw new IllegalArgumentException("request is null");
        }
        String sid = "";
        String devId = "";
        JSONObject headers;
        JSONObject body = request.getBody();
        Map map = new HashMap<>(INITIAL_CAPACITY);
        try {
            headers = request.getHeaders();
            if (headers != null) {
                // sid is read before devid, so headers {"sid":"s1"} give sid "s1" and devId "":
                // the missing "devid" throws, and the catch keeps the empty default.
                sid = headers.getString("sid");
                devId = headers.getString("devid");
            }
        } catch (JSONException e) {
            LogUtil.e("MqttClient", "json error");
        }
        // GET sends a null map. POST converts the body, but an absent body or a failed conversion
        // leaves the empty map from above. Any other method is logged and also keeps the empty
        // map.
        if (TextUtils.equals(request.getMethod(), "GET")) {
            map = null;
        } else if (TextUtils.equals(request.getMethod(), "POST")) {
            if (body != null) {
                try {
                    map = Util.toMap(request.getBody());
                } catch (JSONException e) {
                    LogUtil.e("MqttClient", "sync send error");
                }
            }
        } else {
            LogUtil.e("MqttClient", "unknown method:", request.getMethod());
        }

        DeviceControl deviceControl = new DeviceControl();
        deviceControl.setCookie(KEEP_COOKIE);
        deviceControl.setDeviceId(devId);
        deviceControl.setServiceId(sid);
        deviceControl.setMap(map);
        // Each command gets a fresh random UUID.
        deviceControl.setUuid(UUID.randomUUID().toString());
        sControlService.setDeviceControl(deviceControl,
            (errcode, responseBodyStr, extraMessage) -> {
                // With no callback, as in the synchronous send, the result is dropped.
                if (call == null) {
                    return;
                }
                if (errcode == Constants.SendCommand.COMMAND_SUCCESS.getSendCommandValue()) {
                    // On success the extra message takes precedence over the response body. On
                    // failure the error code becomes the exception message, and 0 is passed as the
                    // result.
                    if (extraMessage != null) {
                        call.handle(null, extraMessage);
                    } else {
                        call.handle(null, responseBodyStr);
                    }
                } else {
                    call.handle(new IllegalArgumentException(String.valueOf(errcode)), 0);
                }
            });
    }

    @Override
    public String send(HttpBaseRequest<JSONObject, JSONObject> request) throws IllegalArgumentException {
        // 以对象、对接口的形式进行通信被调用，故此处为对象、返回形式的缺省接口实现
        if (request == null) {
            throw new IllegalArgumentException("request is null");
        }
        // Returns "" at once without waiting, because the outcome is only delivered through the
        // discarded callback.
        send(request, null);
        return "";
    }

    @Override
    public void close() {
        return;
    }

    @Override
    public void open() {
        return;
    }
}
