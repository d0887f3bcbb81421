/*
 * Sends device commands over MQTT through a bound remote service instead of HTTP. The constructor
 * picks the IoT host index and logs in through the "iot" client. From the login reply it stores
 * the MQTT client id and topic in DbConfig. It also sets the shared React context and creates the
 * static DeviceControlService once. Both send methods pass to dispatchRequest, which reads the
 * service and device ids from the headers and converts a POST body to a map. It then either
 * registers a pending command with a 20-second timeout and calls the remote service, or reports no
 * network and starts binding. A client must be constructed before any send, because
 * dispatchRequest reads the static manager directly.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.base.BaseClient;
import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.common.base.IBaseClient;
import com.huawei.hilink.common.struct.HttpBaseRequest;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.smarthome.common.lib.constants.Constants;
import com.huawei.smarthome.common.lib.constants.IotHostManager;
import com.huawei.smarthome.homeservice.RemoteService;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MqttClient extends BaseClient implements IBaseClient {
    /**
     * TAG
     */
    static final String TAG = MqttClient.class.getSimpleName();

    /**
     * mqtt管理实例
     */
    private static DeviceControlService mqttManager = null;

    /**
     * reactContext
     */
    private static ReactApplicationContext reactContext = null;

    @Override
    public Object send(Object message) {
        // The synchronous path sends without a callback and always returns an empty string, never
        // the device reply.
        return sendSync((HttpBaseRequest) message);
    }

    @Override
    public void send(Object message, IBaseCall callback) {
        dispatchRequest((HttpBaseRequest) message, callback);
    }

    /**
     * Nothing to open here; the constructor does all the setup.
     */
    @Override
    public void open() {

    }

    @Override
    public void close() {

    }

    @Override
    public String toString() {
        return "MqttClient()";
    }

    /**
     * 构造函数
     * @param baseUrl baseUrl
     * @param rectContext reactApplicationContext
     */
    public MqttClient(String baseUrl, ReactApplicationContext rectContext) {
        // Only the first non-null context is kept; later clients built with another context do not
        // replace it.
        if (reactContext == null && rectContext != null) {
            reactContext = rectContext;
        }
        // The order matters: a verified device environment gives index 2, a test host mismatch
        // gives 0, and anything else gives 1. For example, an unset IOT_CLOUD_TEST_HOST counts as
        // a mismatch, so the index is 0.
        if (isIotEnvironmentVerified()) {
            IotHostManager.getInstance().updateHostMessageWithIndex(2);
        } else if (isCloudHostMismatch()) {
            IotHostManager.getInstance().updateHostMessageWithIndex(0);
        } else {
            IotHostManager.getInstance().updateHostMessageWithIndex(1);
        }
        JSONObject jsonBody = buildLoginBody();
        HttpBaseRequest loginObject = new HttpBaseRequest<>();
        loginObject.setMethod("POST");
        loginObject.setUrl("/message-center/v1/login");
        loginObject.setBody(jsonBody.toString());
        Object response = null;
        String mqttClientId = null;
        String iotObject = null;
        try {
            // Only these two exception types are caught; any other failure here propagates out of
            // the constructor.
            response = ClientManager.getInstance().sendSync("iot", loginObject);
            if (response != null) {
                iotObject = response.toString();
            } else {
                AppLogger.warnLog(TAG, "iot object is null");
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            AppLogger.errorLog(TAG, "MQTTClient exception");
        }

        String type = null;
        if (response != null && response.getClass() != null) {
            type = response.getClass().getSimpleName();
        } else {
            AppLogger.warnLog(TAG, "object is null");
        }
        // Only a null or String reply is parsed. A JSONObject reply, for example, skips storage
        // entirely. A null reply leaves iotObject null, so null client id and topic are stored.
        if (response == null || "String".equals(type)) {
            String mqttTopic = null;
            // malformed login data leaves the stored client id and topic untouched
            boolean isDataValid = true;
            if (iotObject != null) {
                JSONObject data;
                try {
                    data = new JSONObject(iotObject);
                    // getString throws when a key is missing, which marks the data invalid.
                    mqttTopic = data.getString("mqttTopic");
                    mqttClientId = data.getString("mqttClientId");
                } catch (JSONException e) {
                    AppLogger.errorLog(TAG, "mqtt data is error");
                    isDataValid = false;
                }
            }
            if (isDataValid) {
                DbConfig.set("clientID", mqttClientId, true);
                DbConfig.set("topic", mqttTopic, false);
            }
        }

        ReactContextHolder.getInstance().reactContext = reactContext;
        // The manager is static and is created only once per process.
        if (mqttManager == null) {
            mqttManager = DeviceControlService.getInstance(BaseApplication.getAppContext(), reactContext);
        }

        // An empty baseUrl keeps any previously stored value.
        if (!TextUtils.isEmpty(baseUrl)) {
            DbConfig.set("MqttBaseUrl", baseUrl);
        }
    }

    /**
     * cloud环境
     * @return boolean
     */
    public static boolean isCloudHostMismatch() {
        // Returns true when no test host is configured, when serviceUrl is missing or not a
        // String, or when it cannot be parsed. It returns false only when CloudSwith_IOT exactly
        // equals the configured host.
        String hostMessage = ConfigManager.getInstance().getDomain("IOT_CLOUD_TEST_HOST");
        if (TextUtils.isEmpty(hostMessage)) {
            return true;
        }
        Object object = DbConfig.get("serviceUrl");
        boolean result = true;
        if (object == null) {
            AppLogger.infoLog(TAG, "object is null");
            return result;
        }
        if (object instanceof String) {
            boolean isEven;
            try {
                JSONObject jsonObject = new JSONObject((String) object);
                String homeCloud = jsonObject.getString("CloudSwith_IOT");
                AppLogger.infoFormatted(TAG, "homeCloud: %{public}s", CommonUtil.maskTail(homeCloud));
                isEven = TextUtils.equals(homeCloud, hostMessage);
            } catch (JSONException e) {
                AppLogger.errorLog(TAG, "url data is error");
                return result;
            }
            return !isEven;
        } else {
            AppLogger.infoLog(TAG, "object is not String");
        }
        return result;
    }

    /**
     * 环境
     * @return boolean
     */
    public static boolean isIotEnvironmentVerified() {
        // Returns false if any piece is missing. It matches by substring, so host "abc" with
        // CloudSwith_IOT "x.abc.y" gives true.
        String iotDevHost = ConfigManager.getInstance().getDomain("ENVIRONMENT_IOT_VERIFY_DEVICE");
        if (TextUtils.isEmpty(iotDevHost)) {
            return false;
        }
        Object object = DbConfig.get("serviceUrl");
        if (object  == null) {
            return false;
        }
        JSONObject jsonObject = JsonUtils.toJsonObject(object);
        if (jsonObject  == null) {
            return false;
        }
        String homeCloud = jsonObject.optString("CloudSwith_IOT");
        if (TextUtils.isEmpty(homeCloud)) {
            return false;
        }
        return homeCloud.contains(iotDevHost);

    }

    @NonNull
    private static JSONObject buildLoginBody() {
        // An empty string is used instead of null because JSONObject.put with a null value removes
        // the key.
        String userId = UidManager.getInstance().getUid();
        if (TextUtils.isEmpty(userId)) {
            userId = "";
        }
        AppLogger.infoLog(TAG, "LoginSmartCloud ready to login");

        JSONObject jsonBody = new JSONObject();
        try {
            JSONObject deviceInfoObject = new JSONObject();
            deviceInfoObject.put("deviceID", DeviceId.getDeviceId());
            deviceInfoObject.put("deviceType", 12).put("terminalType", "device").put("deviceAliasName", "device_name");
            jsonBody.put("userID", userId).put("pushtmid", userId);
            jsonBody.put("phoneos", "android").put("language", "ZH").put("deviceInfo", deviceInfoObject);
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "build jsonBody fail");
        }
        return jsonBody;
    }

    /**
     * 异步请求
     * @param request request
     * @param callback IbaseCalls
    */
    private static void dispatchRequest(HttpBaseRequest<JSONObject, JSONObject> request, IBaseCall<Throwable, Object> callback) throws IllegalArgumentException {
        if (request == null) {
            throw new IllegalArgumentException("request is null");
        }
        String deviceId = "";
        String serviceId = "";
        JSONObject jsonBody = request.getBody();
        Map<String, Object> map = new HashMap<>(8);
        try {
            // getString throws on a missing "sid", which leaves both ids empty. A missing "devid"
            // sets only serviceId. Either case fails the empty check below.
            JSONObject jsonObject = request.getHeaders();
            if (jsonObject  != null) {
                serviceId = jsonObject.getString("sid");
                deviceId = jsonObject.getString("devid");
            }
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "json error");
        }
        // GET sends null extras. POST with a null body, or an unknown method, keeps the empty map.
        if (TextUtils.equals(request.getMethod(), "GET")) {
            map = null;
        } else if (TextUtils.equals(request.getMethod(), "POST")) {
            if (jsonBody != null) {
                try {
                    map = JsonUtils.toMap(request.getBody());
                } catch (JSONException e) {
                    AppLogger.errorLog(TAG, "sync send error");
                }
            }
        } else {
            AppLogger.errorLog(TAG, "unknown method:", request.getMethod());
        }

        ReportData reportData = new ReportData();
        reportData.code = 1;
        reportData.name = deviceId;
        reportData.message = serviceId;
        reportData.extras = map;
        // A fresh UUID is the key that ties together pendingArgs, pendingCallbacks, pendingUuids
        // and the timeout message.
        reportData.category = UUID.randomUUID().toString();

        // The callback may be null when called from sendSync.
        CommandResultCallback logCallback = new CallbackAdapter(callback);
        // If either id is missing, COMMAND_FAILED is reported at once and nothing is sent.
        if (TextUtils.isEmpty(reportData.name) || TextUtils.isEmpty(reportData.message)) {
            logCallback.log(Constants.SendCommand.COMMAND_FAILED.getSendCommandValue(), "Error", reportData.category);
            AppLogger.warnLog(DeviceControlService.TAG, "SetDeviceControl deviceId or serviceId or map is null !!", CommonUtil.maskTail(reportData.category));
            return;
        }
        String serviceIdChange = Normalizer.normalize(reportData.message, Normalizer.Form.NFKC);
        // For example, "switch/productId/123" becomes "switch". Only pendingArgs gets the trimmed
        // id; the remote call receives the untrimmed normalized id.
        if (serviceIdChange.contains("/productId/")) {
            serviceIdChange = serviceIdChange.substring(0, serviceIdChange.indexOf("/"));
        }
        // Sending needs both a bound remote service and an active MQTT login.
        if (mqttManager.remoteService != null && BaseApplication.getInstance().isMqttLogin()) {
            AppLogger.infoLog(DeviceControlService.TAG, " from mqtt 开始控制or升级指令 | ");
            // Entries are registered before the remote call so they exist whenever a reply or
            // timeout looks them up.
            DeviceControlService.pendingArgs.put(reportData.category, new String[]{reportData.name, serviceIdChange});
            DeviceControlService.pendingCallbacks.put(reportData.category, logCallback);
            // The lock covers adding the UUID, scheduling the timeout and issuing the call, so all
            // three happen together.
            synchronized (DeviceControlService.lock) {
                DeviceControlService.pendingUuids.add(reportData.category);
                // the pending command times out after 20 seconds
                Message msg = DeviceControlService.handler.obtainMessage(101, reportData.category);
                DeviceControlService.handler.sendMessageDelayed(msg, 20000L);
                try {
                    mqttManager.remoteService.sendDeviceControl(reportData.code, reportData.category,
                            reportData.name, Normalizer.normalize(reportData.message, Normalizer.Form.NFKC), reportData.extras);
                } catch (RemoteException e) {
                    AppLogger.errorLog(DeviceControlService.TAG, "setDeviceControl error");
                }
            }
        } else {
            // COMMAND_NO_NETWORK is reported right away and the command is not retried. Binding
            // with BIND_AUTO_CREATE only lets later requests use the service.
            logCallback.log(Constants.SendCommand.COMMAND_NO_NETWORK.getSendCommandValue(), "mqtt", reportData.category);
            if (mqttManager.remoteService == null) {
                Intent intent = new Intent(mqttManager.context, RemoteService.class);
                mqttManager.context.bindService(intent, mqttManager.serviceConnection, Context.BIND_AUTO_CREATE);
            }
            AppLogger.debugLog(DeviceControlService.TAG, new StringBuilder().append("mRemoteService is null :").append(mqttManager.remoteService == null).toString());
        }
    }

    private static String sendSync(HttpBaseRequest<JSONObject, JSONObject> request) throws IllegalArgumentException {
        if (request == null) {
            throw new IllegalArgumentException("request is null");
        }
        // Passing a null callback means the outcome is reported nowhere.
        dispatchRequest(request, null);
        return "";
    }

    static void notifyCallback(IBaseCall call, int code, String message, Object data) {
        if (call == null) {
            return;
        }
        // On success the handler gets no error and receives data, or message when data is null.
        if (code == Constants.SendCommand.COMMAND_SUCCESS.getSendCommandValue()) {
            call.handle(null, data != null ? data : message);
            return;
        }
        AppLogger.warnLog(TAG, "The errorCode is:", code);
        // On failure the code becomes the exception message and 0 is passed as data.
        call.handle(new IllegalArgumentException(String.valueOf(code)), 0);
    }
}
