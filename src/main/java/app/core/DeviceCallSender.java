/*
 * Sends VoIP account details to speaker devices and contact updates to the cloud call service.
 * sendCallNumber builds a POST for one device and sends it over "mqtt", with CallInfoCallback
 * logging the outcome. The other requests go through sendRequest, which sends synchronously and
 * posts the result to a main-looper MessageHandler; that handler calls the ProgressListener's
 * onUpdate for code 200 and onFinish otherwise. updateVoipInfo calls initClient with the current
 * access token before queuing its work, so the REST client headers are set up first.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hilink.common.struct.HttpBaseRequest;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.database.service.DbDevice;
import com.huawei.hilink.database.service.DbPhoneBook;
import com.huawei.hilink.database.table.Device;
import com.huawei.hilink.database.table.PhoneBook;
import com.huawei.smartspeaker.client.ClientModule;
import com.huawei.voip.support.common.ContactEntity;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录设备呼叫VoIP端账号信息
 */
public class DeviceCallSender {

    /**
     * LOG TAG
     */
    public static final String TAG = DeviceCallSender.class.getSimpleName();

    /**
     * 发送呼叫账号消息发送器
     */
    private static Handler handler = new MessageHandler(Looper.getMainLooper());

    /**
     * 通话配置
     */
    public FamilyCallManager config = null;

    public DeviceCallSender(@NonNull FamilyCallManager config) {
        this.config = config;
    }

    /**
     * 初始化Rest客户端
     *
     * @param authCode authCode
     */
    public static void initClient(String authCode) {
        // Without domain info or a phone UID, the method returns before ClientModule.init, so this
        // call does not initialise the client.
        ServiceDomain serviceDomainInfo = ServiceDomain.getDomainInfo();
        if (serviceDomainInfo == null) {
            return;
        }
        AbstractMap<String, String> maps = new HashMap<>(4);
        // 初始化header
        maps.put("Content-Type", "application/json");

        String tmpAuthCode = authCode;
        String headerAuth = new StringBuilder()
                .append("Bearer ")
                .append(tmpAuthCode)
                .toString();
        // The token is sent as a Bearer credential: token "abc" gives "Bearer abc".
        maps.put("AUTHORIZATION", headerAuth);

        // 获取手机UID
        String phoneId = UidManager.getInstance().getUid();
        if (TextUtils.isEmpty(phoneId)) {
            return;
        }
        maps.put("phoneId", phoneId);

        // 获取配置管理存储的版本号
        Object appVersion = DbConfig.get("appVersion");
        // The version header is added only when the stored config value is a String.
        if (appVersion instanceof String) {
            maps.put("version", (String) appVersion);
        }
        // The base URL joins the domain and port into an https origin.
        String request = String.format(Locale.ENGLISH, "https://%s:%d",
                serviceDomainInfo.domain, Integer.valueOf(serviceDomainInfo.port));
        AppLogger.infoFormatted(TAG, "initClient url:%{public}s access:%{public}s",
                VoipCallHelper.maskPhoneNumber(request), VoipCallHelper.maskPhoneNumber(authCode));
        ClientModule.init("restful", "voipv2", request, maps);
    }

    /**
     * 发送请求
     *
     * @param subjectId 目标ID
     * @param request 请求报文
     * @param progressListener 发送结果监听器
     */
    static void sendRequest(String subjectId, HttpBaseRequest<JSONObject, String> request,
        ProgressListener progressListener) {
        String msgData;
        int codeId;
        try {
            // sendSync runs on the calling thread, so this method blocks until the reply arrives.
            // An IllegalArgumentException becomes code 202 carrying its message.
            msgData = ClientManager.getInstance().sendSync(subjectId, request).toString();
            codeId = 200;
        } catch (IllegalArgumentException exception) {
            msgData = exception.getMessage();
            codeId = 202;
        }
        ResultHolder param = new ResultHolder(msgData, progressListener);
        // The message's what field carries the code and obj carries the holder. The handler is
        // bound to the main looper, so listener callbacks run on the main thread.
        Message.obtain(handler, codeId, param).sendToTarget();
    }

    public final void sendCallNumber(FamilyCallDevice callDevice) {
        // The device is looked up by devId, while the logs use the masked deviceId.
        Device device = DbDevice.query(callDevice.devId);
        if (device == null) {
            AppLogger.warnFormatted(TAG, "sendCallNumberToDevice can not get device:%{public}s",
                    VoipCallHelper.maskPhoneNumber(callDevice.deviceId));
            return;
        }

        try {
            HttpBaseRequest<JSONObject, JSONObject> postData = DeviceCallSender.buildHeader(
                device.getDevId());
            // buildHeader returns null after logging a JSON error, so nothing is sent.
            if (postData == null) {
                return;
            }
            JSONObject result = buildBody(callDevice);
            if (result == null) {
                AppLogger.warnLog(TAG, "sendCallNumberToDevice fail, body is null");
                return;
            }
            postData.setBody(result);

            // 发送
            AppLogger.infoFormatted(TAG, "sendCallNumberToDevice devId:%{public}s",
                    VoipCallHelper.maskPhoneNumber(device.getDevId()));
            // CallInfoCallback only logs success or failure. Nothing else reacts to the outcome.
            ClientManager.getInstance().send("mqtt", postData,
                    new CallInfoCallback(callDevice));
        } catch (IllegalArgumentException exception) {
            AppLogger.errorFormatted(TAG, "sendCallNumberToDevice error deviceId:%{public}s",
                VoipCallHelper.maskPhoneNumber(callDevice.deviceId));
        }
    }

    /**
     * 拼接Header
     *
     * @param deviceId deviceId
     * @return Header
     */
    private static HttpBaseRequest<JSONObject, JSONObject> buildHeader(String deviceId) {
        HttpBaseRequest<JSONObject, JSONObject> requestData = new HttpBaseRequest<>();
        try {
            requestData.setMethod("POST");
            // For example, deviceId "d1" gives the URL "/devices/d1/services/voipcall". The same
            // id goes into the "devid" header alongside sid "voipcall".
            String tmp = String.format(Locale.ENGLISH, "/devices/%1$s/services/voipcall", deviceId);
            requestData.setUrl(tmp);

            // 拼接Header
            JSONObject headerJson = new JSONObject();
            headerJson.put("sid", "voipcall");
            headerJson.put("devid", deviceId);
            requestData.setHeaders(headerJson);
            return requestData;
        } catch (JSONException | IllegalArgumentException e) {
            AppLogger.errorFormatted(TAG, "buildHeader error devId:%{public}s",
                    VoipCallHelper.maskPhoneNumber(deviceId));
            return null;
        }
    }

    /**
     * 拼接Body
     *
     * @return Body
     */
    private JSONObject buildBody(FamilyCallDevice callDevice) {
        ServiceDomain serviceDomainInfo = ServiceDomain.getDomainInfo();
        if (serviceDomainInfo == null) {
            AppLogger.warnLog(TAG, "buildBody error get domain");
            return null;
        }
        JSONObject bodyData = new JSONObject();
        try {
            int version;
            version = callDevice.version;
            // The protocol version is reduced to a flag: 2 or higher gives 1, anything lower gives
            // 0. Version 1 needs a phone-book password. Version 3 requires
            // VoipCallHelper.isChinaMobile to accept xinDevId and sends an empty password.
            version = version >= 2 ? 1 : 0;
            if (version == 0) {
                PhoneBook phoneBook = DbPhoneBook.getPhoneBookByNumber(callDevice.deviceCommId);
                if (phoneBook == null || TextUtils.isEmpty(phoneBook.getCallPwd())) {
                    AppLogger.warnFormatted(TAG, "buildBody no phone book deviceId:%{public}s",
                        VoipCallHelper.maskPhoneNumber(callDevice.deviceId));
                    return null;
                }
                // The password is copied into the body before clearSenseData is called on the
                // phone-book record.
                bodyData.put("voipPwd", phoneBook.getCallPwd());
                phoneBook.clearSenseData();
            } else {
                if (!VoipCallHelper.isChinaMobile(callDevice.xinDevId)) {
                    AppLogger.warnLog(TAG, "sendCallNumberToDevice fail, invalid phone number");
                    return null;
                }
                bodyData.put("voipPwd", "");
            }
            bodyData.put("voipNo", callDevice.deviceCommId);
            bodyData.put("hicallPort", serviceDomainInfo.port);
            bodyData.put("hicallUrl", serviceDomainInfo.domain);
            // config.accountId is used when it is set; otherwise readHwAccountId supplies the
            // account id.
            if (!TextUtils.isEmpty(config.accountId)) {
                bodyData.put("accountId", config.accountId);
            } else {
                bodyData.put("accountId", config.readHwAccountId());
            }
            return bodyData;
        } catch (JSONException e) {
            AppLogger.errorFormatted(TAG, "buildBody error devId:%{public}s",
                    VoipCallHelper.maskPhoneNumber(callDevice.devId));
            return null;
        }
    }

    /**
     * 设备 消息监听器
     *
     */
    static final class MessageHandler extends Handler {
        MessageHandler(Looper looper) {
            super(looper);
        }

        /**
         * 接收消息
         *
         * @param msg 消息
         */
        @Override
        public final void handleMessage(Message msg) {
            // Messages without a ResultHolder are logged and dropped, so no listener is called for
            // them.
            if (msg == null || !(msg.obj instanceof ResultHolder)) {
                AppLogger.warnLog(TAG, "msg is null");
                return;
            }
            ResultHolder holder = (ResultHolder) msg.obj;
            // Any code other than 200 is reported through onFinish with 202.
            if (msg.what == 200) {
                holder.callback.onUpdate(200, holder.payload);
            } else {
                holder.callback.onFinish(202, holder.payload);
            }
        }
    }

    /**
     * 消息
     */
    static final class ResultHolder {

        ProgressListener callback = null;

        String payload;

        ResultHolder(@NonNull String result, @NonNull ProgressListener callback) {
            this.payload = result;
            this.callback = callback;
        }
    }

    /**
     * 更新contact voip信息
     *
     * @param updateContactInfo updateContactInfo
     */
    public final void updateVoipInfo(List<ContactEntity> updateContactInfo,
                                     ProgressListener result) {
        // An empty list or a missing access token ends the call quietly, and the result listener
        // is never called.
        if (updateContactInfo.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(FamilyCallManager.getAccessToken())) {
            return;
        }
        AppLogger.infoFormatted(TAG, "updateVoipInfo contactId:%{public}s number:%{public}s",
                updateContactInfo.get(0).getContactId(),
                VoipCallHelper.maskPhoneNumber(updateContactInfo.get(0).getCallNumber()));
        // The REST client is re-initialised on every update so that its AUTHORIZATION header
        // carries the current token.
        initClient(FamilyCallManager.getAccessToken());
        String dstUrl = new StringBuilder("/v1/call")
                .append("/voip/updatecontacts")
                .toString();
        // The work is handed to TaskExecutor together with the contact list, the
        // "/v1/call/voip/updatecontacts" path and subject "voipv2".
        TaskExecutor.execute(new DelayedInvocation(this, updateContactInfo, dstUrl,
            "voipv2", result));
    }

    /**
     * 从Json中解析账号信息列表
     *
     * @param responseJson 远程设备列表json格式字符串
     * @return 账号信息列表
     */
    public static List<DeviceQueryResult> parseRemoteDevices(String responseJson) {
        if (TextUtils.isEmpty(responseJson)) {
            return Collections.emptyList();
        }
        // Malformed JSON leaves this null, so callers get null in that case but an empty list for
        // empty input.
        List<DeviceQueryResult> remoteDevices = null;
        try {
            String accountJsonArray = new JSONObject(responseJson)
                    .optString("accountList");
            remoteDevices = GsonUtils.parseList(accountJsonArray, DeviceQueryResult.class);
        } catch (JSONException exception) {
            AppLogger.errorLog(TAG, "parseRemoteDevice error");
        }
        return remoteDevices;
    }

    /**
     * Runs a request that DelayedInvocation handed over: a POST of body to url on subjectId.
     */
    static void dispatchDelayed(Object body, String url, String subjectId,
        ProgressListener progressListener) {
        // The arguments are forwarded unchanged to sendPostRequest.
        sendPostRequest(body, url, subjectId, progressListener);
    }

    /**
     * 发送GET请求
     *
     * @param url 请求地址
     * @param progressListener 发送结果监听器
     */
    static void sendGetRequest(String url, ProgressListener progressListener) {
        HttpBaseRequest<JSONObject, String> request = new HttpBaseRequest<>();
        request.setMethod("GET");
        request.setUrl(url);
        // GET requests always use subject "voipv2", the same subject that initClient passes to
        // ClientModule.init.
        sendRequest("voipv2", request, progressListener);
    }

    /**
     * 发送POST请求
     *
     * @param body 请求内容，非字符串时转换为字符串
     * @param url 请求地址
     * @param subjectId 目标ID
     * @param progressListener 发送结果监听器
     */
    static void sendPostRequest(Object body, String url, String subjectId,
        ProgressListener progressListener) {
        HttpBaseRequest<JSONObject, String> request = new HttpBaseRequest<>();
        request.setMethod("POST");
        // String bodies are sent as given, so a prepared JSON string is not serialised again.
        // Other objects are converted by GsonUtils.toJson.
        if (body instanceof String) {
            request.setBody((String) body);
        } else {
            request.setBody(GsonUtils.toJson(body));
        }
        request.setUrl(url);
        sendRequest(subjectId, request, progressListener);
    }
}
