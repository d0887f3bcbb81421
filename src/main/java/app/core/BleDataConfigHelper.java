/*
 * Runs a device network-configuration flow. It finds a home id, then fetches a verify code, device
 * id and psk while also logging in for an auth code. It trades both for a session, packs the
 * results into an IdentifyCodeBleEntity plus Wi-Fi info, and sends them over the BLE channel in
 * btChannelWrapper. The singleton keeps all progress in shared fields, and each step runs as a
 * numbered message on a private HandlerThread handled by ConfigMessageHandler. Blocking work goes
 * to TaskExecutor, and results return as new messages whose arg1 usually carries the attempts
 * left, while delayed 1036 and 1037 messages expire the verify code and auth code. addDeviceInfo
 * must be set before startConfig, and message 1034 sends the data once wifiInfo.ssid,
 * identifyCodeEntity and btChannelWrapper are set.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.common.json.JsonUtil;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.networkconfig.common.AddDeviceInfo;
import com.huawei.hilink.networkconfig.device.DeviceVersionType;
import com.huawei.hilink.networkconfig.entity.BleSpekeData;
import com.huawei.hilink.networkconfig.entity.IdentifyCodeBleEntity;
import com.huawei.hilink.rnbridge.common.LoginData;
import com.huawei.hilink.rnbridge.common.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

public class BleDataConfigHelper {
    static final String TAG = BleDataConfigHelper.class.getSimpleName();
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built helper to other
     * threads.
     */
    private static volatile BleDataConfigHelper instance;
    private static final Object LOCK = new Object();
    /**
     * Receives status strings from reportStatus and reportConfigResult; clearNetConfigData sets it
     * to null, after which both report nothing.
     */
    public ConfigCallback stateCallback;
    /**
     * startConfig reads its sn without a null check and message 1033 dereferences it directly,
     * while requestSession falls back to an empty prodId and version 68 when it is null.
     */
    public AddDeviceInfo addDeviceInfo;
    public BtDataSender btDeviceTask;
    public BleGattChannel btChannelWrapper;
    /**
     * Recreated by startConfig; message 1033 fills deviceSN, deviceSsid and encryptMode, but ssid
     * and psd are only read here, and 1034 sends nothing while ssid is empty.
     */
    public MulticastInfo wifiInfo;
    /**
     * Last step result as a fixed string such as get_home_id_success or get_session_failed,
     * classified by isFailureStatus and isConfigSuccess and reset to null by clearRegisterMessage.
     */
    public String status;
    /**
     * Set when message 1035 starts a sign-out and re-login, so a later 2005 error in onLoginResult
     * takes the plain 1031 retry instead of another sign-out.
     */
    boolean loginInProgress;
    private BleDataSender spekeTask;
    public ByteArrayWrapper deviceTypeInfo;
    private HandlerThread handlerThread;
    /**
     * Built by message 1033 and read by 1034 and the two build methods; while it is null, 1034
     * returns without sending.
     */
    private IdentifyCodeBleEntity identifyCodeEntity;
    /**
     * Collects sn, device id, verify code, psk, auth code, session and server url across messages;
     * startConfig recreates it.
     */
    public WifiProvisionData configInfo;
    /**
     * clearRegisterMessage does not reset this, so once known it is reused and queryHomeId skips
     * the lookup.
     */
    String homeId;
    public boolean stereoEnabled = false;
    /**
     * The CommonUtil.sha256AndBase64 value of configInfo.sn, set in message 1032, used in the
     * session request and passed to onRefreshData.
     */
    String sessionSn;

    /**
     * Null before startConfig and after destroyHandlers; senders check it first, so callbacks
     * arriving after teardown post nothing.
     */
    public ConfigMessageHandler timerHandler;

    /**
     * authCode逻辑
     */
    volatile boolean authCodeReady;
    /**
     * Once set, reportStatus publishes get_vc_or_ac_failed whatever status holds and
     * isFailureStatus returns true for any input; only clearRegisterMessage clears it.
     */
    private volatile boolean hasFailed = false;
    /**
     * Installed by message 1035 as HmsLoginManager's logoutCallback for the sign-out before
     * re-login.
     */
    private final IBaseCall<Throwable, Object> loginCallback = new ErrorCallbackHandler(this);
    /**
     * Passed as the login call in messages 1029, 1031 and 1037.
     */
    private final IBaseCall<Throwable, Object> authCodeCallback = new OwnerCallback(this);

    /**
     * verifyCode逻辑
     */
    volatile boolean verifyCodeReady;
    /**
     * When true, successful verify-code and auth-code fetches skip scheduling the 1036 and 1037
     * expiry messages; startConfig resets it to false.
     */
    public boolean keepRetrying;

    /**
     * Binds timerHandler to a new thread's looper, so every ConfigMessageHandler case runs one at
     * a time on that thread until destroyHandlers quits it.
     */
    private void initTimerHandler() {
        handlerThread = new HandlerThread("BleDataConfigHelperThread");
        handlerThread.start();
        timerHandler = new ConfigMessageHandler(this, handlerThread.getLooper());
    }

    private BleDataConfigHelper() {
    }

    /**
     * The unlocked check skips LOCK once the instance exists; the second check inside the lock
     * stops two threads that both saw null from creating two helpers.
     */
    public static BleDataConfigHelper getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new BleDataConfigHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Resets the ready flags and per-run data, starts the handler thread and posts 1028 with arg1
     * 10 as the attempt budget for the home id lookup.
     */
    public final void startConfig() {
        keepRetrying = false;
        verifyCodeReady = false;
        authCodeReady = false;
        configInfo = new WifiProvisionData();
        configInfo.sn = addDeviceInfo.getSn();

        wifiInfo = new MulticastInfo();
        // 初始化Handler与Thread，配网结束释放
        initTimerHandler();
        if (timerHandler != null) {
            // Dropping a queued 1028 keeps a single home id lookup chain.
            timerHandler.removeMessages(1028);
            timerHandler.sendMessage(timerHandler.obtainMessage(1028, 10, 0));
        }
    }

    /**
     * retryCount is the attempts left. At zero, hasFailed is set, so reportStatus publishes
     * get_vc_or_ac_failed rather than get_vc_devId_failed and clears every queued message.
     */
    private void getVerifyCode(int retryCount) {
        if (retryCount <= 0) {
            status = "get_vc_devId_failed";
            hasFailed = true;
            reportStatus();
            AppLogger.errorLog(TAG, "fail to get verify code from iot.");
            return;
        }
        TaskExecutor.execute(new TaskRunnable(this, retryCount));
    }

    /**
     * 注册回调
     */
    final DeviceEventListener sessionCallback = new DeviceEventListener() {
        @Override
        public final void onDataReceived(DeviceMessage device) {
            if (device == null) {
                AppLogger.infoLog(TAG, "registerSessionResponse is null");
                return;
            }
            // The device id is stored on addDeviceInfo before the handler check, so it is kept
            // even if the handler is already gone.
            addDeviceInfo.setXinDevId(device.deviceId);
            KugouLinkHelper.bindKugouIfUnknown(device.deviceId);
            AppLogger.infoLog(TAG, "Success to get Session,then send session to device.");
            status = "get_session_success";
            // The four values reach case 1033 as first to fourth: access token as session,
            // register code, server url and url type.
            StringHolder holder = new StringHolder(device.accessToken, device.registerCode,
                device.serverUrl, device.urlType);
            if (timerHandler != null) {
                Message msgToCloud = timerHandler.obtainMessage(1033, 2, 0, holder);
                timerHandler.sendMessage(msgToCloud);
            }
        }

        @Override
        public final void onEvent(int eventId, int retryCount, String message) {
            // 509 ends the run as get_session_failed_oversea with no retry, and reportStatus drops
            // all pending messages.
            if (eventId == 509) {
                AppLogger.warnLog(TAG, "Speaker server is oversea");
                status = "get_session_failed_oversea";
                reportStatus();
            } else {
                if (timerHandler != null) {
                    AppLogger.errorLog(TAG, "session reponse handle failed ,try get session again");
                    // Retries after 2 seconds with one attempt fewer. Case 1032 stores a String
                    // obj as configInfo.authcode, so message becomes the auth code used for the
                    // next request.
                    timerHandler.sendMessageDelayed(
                        timerHandler.obtainMessage(1032, retryCount - 1, 0, message),
                        2000L);
                } else {
                    AppLogger.errorLog(TAG, "session reponse handle failed , mTimerHandler is null");
                }
            }
        }
    };

    /**
     * Publishes status as the end of a run: removing every queued and delayed message stops
     * pending retries and expiry timers until a new startConfig.
     */
    public final void reportStatus() {
        if (hasFailed) {
            status = "get_vc_or_ac_failed";
        }
        if (stateCallback != null) {
            stateCallback.onStateChanged(status);
        }
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Unlike reportStatus, this keeps queued messages and also hands addDeviceInfo and sessionSn
     * to the callback.
     */
    public final void reportConfigResult() {
        if (stateCallback != null) {
            stateCallback.onStateChanged(status);
            stateCallback.onRefreshData(addDeviceInfo, sessionSn);
        }
    }

    /**
     * hasFailed sits inside the chain, so once it is set even a success string counts as a
     * failure.
     */
    public final boolean isFailureStatus(String status) {
        return "get_home_id_failed".equals(status)
                || "get_vc_devId_failed".equals(status)
                || hasFailed
                || "get_authe_code_failed".equals(status)
                || "get_session_failed".equals(status)
                || "get_session_failed_oversea".equals(status);
    }

    public static boolean isConfigSuccess(String status) {
        return "config_data_success".equals(status);
    }

    /**
     * Reads serviceUrl from DbConfig as a JSON string and returns its speakerCloudForDevice
     * member. A missing or non-String entry, bad JSON or an absent key all yield an empty string.
     */
    public static String getCloudUrl() {
        Object serviceConfig = DbConfig.get("serviceUrl");
        if (serviceConfig instanceof String) {
            String iotEntryUrl = (String) serviceConfig;
            try {
                JSONObject serviceUrlJson = new JSONObject(iotEntryUrl);
                return serviceUrlJson.getString("speakerCloudForDevice");
            } catch (JSONException e) {
                AppLogger.errorLog(TAG, "getCloudUrl error");
            }
        } else {
            AppLogger.warnLog(TAG, "object is not String or object is null ");
        }
        return "";
    }

    /**
     * Flattens the Wi-Fi credentials and the entity's code, devId, psk, cloudUrl and appData into
     * one JSON object for the SPEKE path. It returns empty if either source is null, and after a
     * JSONException it returns the fields put before the failure.
     */
    private String buildConfigInfoJson() {
        String configInfo = "";
        if (identifyCodeEntity == null || wifiInfo == null) {
            AppLogger.warnLog(TAG, "create config info fail, infos is null.");
            return configInfo;
        }
        JSONObject infoJson = new JSONObject();
        try {
            infoJson.put("ssid", wifiInfo.ssid);
            infoJson.put("pwd", wifiInfo.psd);
            infoJson.put("code", identifyCodeEntity.getCode());
            infoJson.put("devId", identifyCodeEntity.getDevId());
            infoJson.put("psk", identifyCodeEntity.getPsk());
            infoJson.put("cloudUrl", identifyCodeEntity.getCloudUrl());
            infoJson.put("appData", identifyCodeEntity.getAppData());
            AppLogger.infoLog(TAG, "create config info success.");
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "create config info error.");
        }
        configInfo = infoJson.toString();
        return configInfo;
    }

    /**
     * Adds stereoCfgnet to the entity's appData and writes it back into identifyCodeEntity before
     * serializing the whole entity, so each call changes the stored entity; a null from
     * JsonUtils.parseObject yields an empty string.
     */
    private String buildRegisterMessage() {
        JSONObject jsonObject = JsonUtils.parseObject(identifyCodeEntity.getAppData());
        String message = "";
        if (jsonObject == null) {
            AppLogger.warnLog(TAG, "jsonObject is null");
            return message;
        }
        try {
            // Example: with stereoEnabled true, appData {"session":"s"} becomes
            // {"session":"s","stereoCfgnet":1}; a second call overwrites the same key.
            jsonObject.put("stereoCfgnet", stereoEnabled ? 1 : 0);
            identifyCodeEntity.setAppData(jsonObject.toString());
            message = JsonUtil.toJson(identifyCodeEntity);
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "changeMessage error");
        }
        return message;
    }

    /**
     * Stops and drops both senders so the next 1034 builds new ones from current data; the handler
     * and stored data stay.
     */
    public final void stopTasks() {
        if (btDeviceTask != null) {
            btDeviceTask.stop();
            AppLogger.infoLog(TAG, "stopDeviceBtTask");
        }
        btDeviceTask = null;
        if (spekeTask != null) {
            spekeTask.stopSending();
        }
        spekeTask = null;
    }

    /**
     * Clears the Wi-Fi credentials and drops the senders, channel and callback, then tears down
     * the handler through clearRegisterMessage. btDeviceTask is only dereferenced here; stopping
     * it is done by stopTasks.
     */
    public final void clearNetConfigData() {
        AppLogger.infoLog(TAG, "clearNetConfigData");
        if (wifiInfo != null) {
            wifiInfo.ssid = null;
            wifiInfo.psd = null;
        }
        btDeviceTask = null;
        btChannelWrapper = null;
        stateCallback = null;
        clearRegisterMessage();
    }

    /**
     * Resets per-run flags and destroys the handler thread but keeps homeId, sessionSn,
     * addDeviceInfo, configInfo and wifiInfo.
     */
    public final void clearRegisterMessage() {
        AppLogger.infoLog(TAG, "clearRegisterMessage");
        destroyHandlers();
        status = null;
        identifyCodeEntity = null;
        loginInProgress = false;
        hasFailed = false;
    }

    /**
     * quitSafely lets messages already due still run; the handler is then emptied and nulled so
     * later senders see null.
     */
    private void destroyHandlers() {
        if (handlerThread != null) {
            AppLogger.infoLog(TAG, "destroyHandlerThread");
            handlerThread.quitSafely();
            handlerThread = null;
        }
        if (timerHandler != null) {
            AppLogger.infoLog(TAG, "destroyTimeHandler");
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }
    }

    /**
     * Restarts the auth-code login through message 1031 with two attempts left.
     */
    void retryAuthCodeLogin() {
        Handler handler = timerHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1031, 2, 0));
        }
    }

    /**
     * On error, result must be the Integer count of attempts left, and the next try goes out with
     * one fewer: error 2005 with loginInProgress false posts 1035, and any other error posts 1031.
     * On success with a LoginResult, the auth code goes to 1032 with arg1 2.
     */
    void onLoginResult(Throwable error, Object result) {
        if (error != null) {
            AppLogger.errorLog(TAG, "loginCallFromHms ERROR");
            // With a null result there is no count to lower, so no retry is posted.
            if (timerHandler != null && result != null) {
                // error 2005 before a first-time login: sign out and log in again
                if ("2005".equals(error.toString()) && !loginInProgress) {
                    Handler handler = timerHandler;
                    // Example: result 3 posts 1035 with arg1 2.
                    handler.sendMessage(handler.obtainMessage(1035, ((Integer) result).intValue() - 1, 0));
                    return;
                }
                Handler handler = timerHandler;
                handler.sendMessage(handler.obtainMessage(1031, ((Integer) result).intValue() - 1, 0));
            }
            return;
        }
        AppLogger.infoLog(TAG, "Success to get auth code.");
        status = "get_authe_code_success";
        Handler handler = timerHandler;
        if (handler != null) {
            // The flag is set only while a handler exists, so a result arriving after teardown
            // leaves it false.
            authCodeReady = true;
            if (result instanceof LoginResult) {
                handler.sendMessage(handler.obtainMessage(1032, 2, 0, ((LoginResult) result).getAuthcode()));
                if (!keepRetrying) {
                    // Removing first keeps a single expiry timer when a new auth code arrives
                    // while an older 1037 is pending; the new one fires after 300000 ms, five
                    // minutes, with arg1 5.
                    handler.removeMessages(1037);
                    Handler checkHandler = handler;
                    checkHandler.sendMessageDelayed(checkHandler.obtainMessage(1037, 5, 0), 300000L);
                }
            }
        }
    }

    /**
     * Uses the cached homeId when present. Otherwise it asks HomeApi, and on an empty answer
     * reposts 1028 after 5 seconds with retryCount lowered by one until case 1028 sees 0 and
     * reports get_home_id_failed. Both success paths post 1029.
     */
    void queryHomeId(int retryCount) {
        if (homeId == null) {
            HomeApi.getInstance();
            String queriedHomeId = HomeApi.getHomeId();
            if (TextUtils.isEmpty(queriedHomeId)) {
                Handler handler = timerHandler;
                if (handler != null) {
                    handler.sendMessageDelayed(handler.obtainMessage(1028, retryCount - 1, 0), 5000L);
                }
                return;
            }
            homeId = queriedHomeId;
            AppLogger.infoLog(TAG, "Success to get homeid.");
            status = "get_home_id_success";
            Handler handler = timerHandler;
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(1029, 1, 0));
            }
            return;
        }
        AppLogger.infoLog(TAG, "Success to get homeid.");
        Handler handler = timerHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1029, 1, 0));
        }
    }

    /**
     * Of the three values in HomeApi's reply, only psk is required; without it 1030 is posted at
     * once with one attempt fewer. optString turns a missing devId or verifyCode into an empty
     * string, and case 1032 stops on an empty device id.
     */
    void queryVerifyCodeAndDevId(int retryCount) {
        JSONObject result = HomeApi.getVerifyCode(homeId);
        WifiProvisionData data = new WifiProvisionData();
        String devId = result.optString("devId");
        if (!TextUtils.isEmpty(devId)) {
            // Only a non-empty devId overwrites the one on addDeviceInfo.
            addDeviceInfo.setDeviceId(devId);
        }
        String verifyCode = result.optString("verifyCode");
        String psk;
        try {
            psk = result.getString("psk");
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "verifyCodeAndDevIdHandle");
            Handler handler = timerHandler;
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(1030, retryCount - 1, 0));
            }
            return;
        }
        data.deviceId = devId;
        data.verifyCode = verifyCode;
        data.psk = psk;
        AppLogger.infoLog(TAG, "Success to get verify code and devId.");
        status = "get_vc_devId_success";
        Handler handler = timerHandler;
        if (handler != null) {
            verifyCodeReady = true;
            // verifyCodeReady is set before 1032 is posted, so 1032 can proceed once the auth code
            // is also in.
            handler.sendMessage(handler.obtainMessage(1032, 2, 0, data));
            if (!keepRetrying) {
                handler.removeMessages(1036);
                Handler checkHandler = handler;
                // After 180000 ms, three minutes, 1036 discards these values and refetches with
                // arg1 3, unless 1032 or 1034 removes it first.
                checkHandler.sendMessageDelayed(checkHandler.obtainMessage(1036, 3, 0), 180000L);
            }
        }
    }

    /**
     * Builds a request from device id, auth code, sessionSn and product data and sends it through
     * ClientManager under skill, with a SessionResultForwarder holding this helper, retryCount and
     * authCode as callback. An empty code or IllegalArgumentException reports -10 to that
     * callback, and a JSONException reports -11.
     */
    void requestSession(String deviceId, String authCode, int retryCount) {
        String prodId = addDeviceInfo == null ? "" : addDeviceInfo.getProdId();
        // 68 is the fallback version used when addDeviceInfo is null.
        int hiVoiceVersion = addDeviceInfo == null ? 68 : addDeviceInfo.getHiVoiceVersion();
        SessionRequest request = new SessionRequest(deviceId, authCode, sessionSn, prodId, hiVoiceVersion);
        request.callback = new SessionResultForwarder(this, retryCount, authCode);
        SkillRequestHelper.init();
        if (request.callback == null) {
            AppLogger.warnLog(SkillRequestHelper.TAG, "callback null, please use no parameter method!");
            return;
        }
        if (TextUtils.isEmpty(request.code)) {
            AppLogger.warnLog(SkillRequestHelper.TAG, "code is empty");
            SkillRequestHelper.notifyError(request.callback, -10);
            return;
        }
        try {
            ClientManager.getInstance().send("skill", SkillRequestHelper.buildRequestBody(request),
                request.callback);
        } catch (IllegalArgumentException e) {
            AppLogger.errorLog(SkillRequestHelper.TAG, "sendCodeWithErrorCode client send request illegal");
            SkillRequestHelper.notifyError(request.callback, -10);
        } catch (JSONException e) {
            AppLogger.errorLog(SkillRequestHelper.TAG, "sendCodeWithErrorCode client send request parse ERROR");
            SkillRequestHelper.notifyError(request.callback, -11);
        }
    }

    void onSessionResponse(int retryCount, String authCode, Throwable error, String response) {
        // Hands the raw reply, error, retry count and auth code to SessionResponseParser together
        // with sessionCallback.
        SessionResponseParser.handleSessionResponse(response, error, retryCount, authCode, sessionCallback);
    }

    /**
     * timerHandler
     */
    public static final class ConfigMessageHandler extends WeakHandler {
        ConfigMessageHandler(BleDataConfigHelper object, Looper looper) {
            super(object, looper);
        }

        @Override
        public final void onMessage(Object wk, Message msg) {
            BleDataConfigHelper configHelper = (BleDataConfigHelper) wk;
            // The helper arrives as wk; a null helper or message is ignored.
            if (msg == null || configHelper == null) {
                AppLogger.warnLog(TAG, "msg or BtDataConfigHelper is null");
                return;
            }
            AppLogger.infoFormatted(TAG, "msg.what %{public}d", msg.what);
            switch (msg.what) {
                // get home id
                case 1028:
                    // arg1 is the attempts left; at zero the run ends as get_home_id_failed.
                    if (msg.arg1 <= 0) {
                        configHelper.status = "get_home_id_failed";
                        configHelper.reportStatus();
                        AppLogger.errorLog(TAG, "Fail to find or create home in iot.");
                        return;
                    }
                    TaskExecutor.execute(new StatusRunnable(configHelper, msg.arg1));
                    break;
                // get verify code and log in for auth code
                case 1029:
                    // Starts the verify-code fetch with three attempts and, in the same step, a
                    // login with three re-logins. Either result may arrive first, and 1032 waits
                    // until both ready flags are set.
                    int loginRetry = 3;
                    configHelper.getVerifyCode(loginRetry);
                    LoginData loginData = new LoginData();
                    loginData.setActivity(null);
                    loginData.setCount(5);
                    loginData.setCall(configHelper.authCodeCallback);
                    loginData.setReLoginCount(loginRetry);
                    HmsLoginManager.getInstance()
                            .loginFromNetworkConfig(loginData, HmsLoginManager.LoginSource.FROM_NETWORK_CONFIG);
                    break;
                // get verify code again
                case 1030:
                    configHelper.getVerifyCode(msg.arg1);
                    break;
                // log in again for auth code
                case 1031:
                    // At zero the run ends; hasFailed makes reportStatus publish
                    // get_vc_or_ac_failed.
                    if (msg.arg1 <= 0) {
                        configHelper.hasFailed = true;
                        configHelper.reportStatus();
                        configHelper.status = "get_authe_code_failed";
                        AppLogger.errorLog(TAG, "Fail to login.");
                        return;
                    }
                    LoginData erroeLoginData = new LoginData();
                    erroeLoginData.setActivity(null);
                    erroeLoginData.setCount(5);
                    erroeLoginData.setCall(configHelper.authCodeCallback);
                    erroeLoginData.setReLoginCount(msg.arg1);
                    HmsLoginManager.getInstance()
                            .loginFromNetworkConfig(erroeLoginData, HmsLoginManager.LoginSource.FROM_NETWORK_CONFIG);
                    break;
                // get session
                case 1032:
                    // WifiProvisionData comes from the verify-code path, and a String from the
                    // auth-code path or a session retry. Either is merged into configInfo before
                    // checking whether both halves are present.
                    if (msg.obj instanceof WifiProvisionData) {
                        WifiProvisionData data = (WifiProvisionData) msg.obj;
                        configHelper.configInfo.deviceId = data.deviceId;
                        configHelper.configInfo.verifyCode = data.verifyCode;
                        configHelper.configInfo.psk = data.psk;
                    } else if (msg.obj instanceof String) {
                        configHelper.configInfo.authcode = (String) msg.obj;
                    } else {
                        AppLogger.warnLog(TAG, "do nothing");
                    }
                    int retryCount = msg.arg1;
                    WifiProvisionData configInfo = configHelper.configInfo;
                    String authCode = configInfo.authcode;
                    String deviceId = configInfo.deviceId;
                    // The half that arrives first stops here or at the ready-flag check; the
                    // second arrival gets through.
                    if (TextUtils.isEmpty(authCode)) {
                        AppLogger.warnLog(TAG, "getSessionWithAuthCode authCode is null");
                        return;
                    }
                    if (TextUtils.isEmpty(deviceId)) {
                        AppLogger.warnLog(TAG, "getSessionWithAuthCode devId is null");
                        return;
                    }
                    // With both codes in hand, their expiry timers are cancelled before the
                    // session request.
                    if (configHelper.authCodeReady && configHelper.verifyCodeReady) {
                        if (configHelper.timerHandler != null) {
                            AppLogger.infoLog(TAG, "verifyCode and authCode is ok.");
                            configHelper.timerHandler.removeMessages(1036);
                            configHelper.timerHandler.removeMessages(1037);
                        }
                    } else {
                        AppLogger.warnLog(TAG, "AuthCode is inValid or VerifyCode is inValid");
                        return;
                    }
                    // arg1 is the session attempts left, 2 when posted from the verify or auth
                    // path; at zero the run ends as get_session_failed.
                    if (retryCount <= 0) {
                        configHelper.status = "get_session_failed";
                        configHelper.reportStatus();
                        AppLogger.errorLog(TAG, "Fail to send auth code to vos.");
                        return;
                    }
                    String sn = configInfo.sn;
                    if (TextUtils.isEmpty(sn)) {
                        AppLogger.warnLog(TAG, "sn is null");
                    } else {
                        // If sn is empty, sessionSn keeps its earlier value, which is null on a
                        // first run.
                        configHelper.sessionSn = CommonUtil.sha256AndBase64(sn);
                    }
                    TaskExecutor.execute(new SessionTask(configHelper, deviceId, authCode, retryCount));
                    break;
                // build the data sent to the device
                case 1033:
                    String cloudUrl;
                    if (msg.obj instanceof StringHolder) {
                        StringHolder stringHolder = (StringHolder) msg.obj;
                        configHelper.configInfo.session = stringHolder.first;
                        configHelper.configInfo.registerCode = stringHolder.second;
                        // An empty server url from the session falls back to getCloudUrl, which
                        // may itself return empty.
                        configHelper.configInfo.serverUrl =
                                    TextUtils.isEmpty(stringHolder.third) ? getCloudUrl() : stringHolder.third;
                        configHelper.configInfo.urlType = stringHolder.fourth;
                    }
                    int sessionRetryCount = msg.arg1;
                    WifiProvisionData sessionConfigInfo = configHelper.configInfo;
                    String session = sessionConfigInfo.session;
                    cloudUrl = sessionConfigInfo.serverUrl;
                    String deviceIdSend = sessionConfigInfo.deviceId;

                    // Verify code, device id and psk come from the verify path; appData wraps
                    // session, server url, uid and url type, and registerCode is added only for
                    // NEW_VERSION devices.
                    IdentifyCodeBleEntity identifyCodeBleEntity = new IdentifyCodeBleEntity();
                    identifyCodeBleEntity.setCode(sessionConfigInfo.verifyCode);
                    identifyCodeBleEntity.setDevId(deviceIdSend);
                    identifyCodeBleEntity.setPsk(sessionConfigInfo.psk);
                    String uid = UidManager.getInstance().getUid();
                    // A missing uid is sent as an empty string rather than left out.
                    if (TextUtils.isEmpty(uid)) {
                        AppLogger.warnLog(TAG, "uid is null");
                        uid = "";
                    }
                    String registerCode = sessionConfigInfo.registerCode;
                    try {
                        JSONObject appDataJson = new JSONObject();
                        appDataJson.put("session", session);
                        appDataJson.put("serverUrl", cloudUrl);
                        appDataJson.put("uid", uid);
                        appDataJson.put("urlType", sessionConfigInfo.urlType);
                        if (configHelper.addDeviceInfo
                                .getDeviceVersionType() == DeviceVersionType.NEW_VERSION) {
                            appDataJson.put("registerCode", registerCode);
                        }
                        identifyCodeBleEntity.setAppData(appDataJson.toString());
                        CloudUrlSelector.applyCloudEnvironment(identifyCodeBleEntity);
                        // Assigned only after the JSON builds, so on a JSONException
                        // identifyCodeEntity keeps its previous value.
                        configHelper.identifyCodeEntity = identifyCodeBleEntity;
                    } catch (JSONException e) {
                        AppLogger.errorLog(TAG, "json obj parse error");
                    }
                    final String devSn = configHelper.addDeviceInfo.getDeviceSn();
                    configHelper.wifiInfo.deviceSN = devSn;

                    if (!TextUtils.isEmpty(devSn)) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(configHelper.addDeviceInfo.getProdId());
                        // deviceSsid is the product id plus the last character of the device SN:
                        // prodId A1B2 and SN XY39 give A1B29, and an empty SN gives an empty
                        // deviceSsid.
                        builder.append(devSn.substring(devSn.length() - 1));
                        configHelper.wifiInfo.deviceSsid = builder.toString();
                    } else {
                        configHelper.wifiInfo.deviceSsid = "";
                    }
                    configHelper.wifiInfo.encryptMode = configHelper.addDeviceInfo.getEncryptMode();

                    AppLogger.infoLog(TAG, "configBleData success !");
                    // Success here means the data is built; sending happens in 1034.
                    configHelper.status = "config_data_success";
                    configHelper.reportConfigResult();
                    break;
                // send the config data to the device
                case 1034:
                    if (TextUtils.isEmpty(configHelper.wifiInfo.ssid)
                        || configHelper.identifyCodeEntity == null) {
                        AppLogger.warnLog(TAG, "startBleDataTask wifi Ssid is null or RegisterMessage is null");
                        return;
                    }
                    if (configHelper.btChannelWrapper == null) {
                        AppLogger.warnLog(TAG, "mBtChannelWrapper is null.");
                        return;
                    }
                    AppLogger.infoLog(TAG, "startBleDataTask wifi name psd and mRegisterMessage is ok");
                    if (configHelper.timerHandler != null) {
                        // Only the verify-code expiry is cancelled here; a pending 1037 stays
                        // queued.
                        configHelper.timerHandler.removeMessages(1036);
                    }

                    AddDeviceInfo addDeviceInfo = configHelper.addDeviceInfo;
                    // SPEKE devices get the flat JSON from buildConfigInfoJson tagged netCfg with
                    // deviceTypeInfo; other devices get the serialized entity through
                    // BtDataSender.
                    if (addDeviceInfo != null && addDeviceInfo.isSpeke()) {
                        if (configHelper.spekeTask == null) {
                            configHelper.spekeTask = new BleDataSender(configHelper.btChannelWrapper);
                        }
                        final String buildConfigInfoJson = configHelper.buildConfigInfoJson();
                        BleSpekeData data = new BleSpekeData(buildConfigInfoJson, "netCfg",
                            configHelper.deviceTypeInfo);
                        configHelper.spekeTask.sendData(data);
                        return;
                    }

                    final String registerMsg = configHelper.buildRegisterMessage();
                    if (TextUtils.isEmpty(registerMsg)) {
                        AppLogger.warnLog(TAG, "registerMsg is null");
                        return;
                    }
                    // An existing BtDataSender is reused and is not given the new registerMsg;
                    // only a null task is rebuilt with current data.
                    if (configHelper.btDeviceTask == null) {
                        AppLogger.warnLog(TAG, " startDeviceBtTask");
                        configHelper.btDeviceTask = new BtDataSender(
                                configHelper.wifiInfo, registerMsg, configHelper.btChannelWrapper);
                    }
                    configHelper.btDeviceTask.startSend();
                    break;
                // sign out of HMS before logging in again
                case 1035:
                    // Marks the re-login, so a further 2005 error in onLoginResult takes the 1031
                    // path.
                    configHelper.loginInProgress = true;
                    LoginData loginFirstData = new LoginData();
                    loginFirstData.setActivity(null);
                    loginFirstData.setCount(5);
                    loginFirstData.setCall(configHelper.loginCallback);
                    HmsLoginManager loginManager = HmsLoginManager.getInstance();
                    if (loginFirstData.getCall() != null) {
                        loginManager.logoutCallback = loginFirstData.getCall();
                    }
                    // Without mHmsService the sign-out never starts and no retry is posted from
                    // here.
                    if (loginManager.mHmsService == null) {
                        AppLogger.warnLog(HmsLoginManager.TAG, "mHmsService is null");
                        return;
                    }
                    loginManager.mHmsService.signOut()
                            .addOnSuccessListener(new SignOutSuccessListener(loginManager))
                            .addOnFailureListener(new SignOutFailureListener(loginManager));
                    break;
                // verify code expired
                case 1036:
                    // The expired verify data is wiped and refetched with arg1 attempts, 3 as
                    // scheduled; 1032 will not proceed until verifyCodeReady is set again.
                    AppLogger.infoLog(TAG, "verifyCode 和 deviceId is invalid, need get again");
                    configHelper.configInfo.deviceId = null;
                    configHelper.configInfo.verifyCode = null;
                    configHelper.configInfo.psk = null;
                    configHelper.verifyCodeReady = false;
                    configHelper.getVerifyCode(msg.arg1);
                    break;
                // auth code expired
                case 1037:
                    AppLogger.infoLog(TAG, "authCode is invalid, need get again");
                    configHelper.authCodeReady = false;
                    // An empty authcode makes 1032 stop at its auth-code check until a new login
                    // succeeds.
                    configHelper.configInfo.authcode = "";
                    if (msg.arg1 <= 0) {
                        configHelper.hasFailed = true;
                        configHelper.reportStatus();
                        configHelper.status = "get_authe_code_failed";
                        AppLogger.errorLog(TAG, "Fail to login.");
                    } else {
                        // arg1, 5 when scheduled from onLoginResult, becomes the re-login count.
                        LoginData loginDataWithOptions = new LoginData();
                        loginDataWithOptions.setActivity(null);
                        loginDataWithOptions.setCount(5);
                        loginDataWithOptions.setCall(configHelper.authCodeCallback);
                        loginDataWithOptions.setReLoginCount(msg.arg1);
                        HmsLoginManager.getInstance()
                                .loginFromNetworkConfig(loginDataWithOptions,
                                        HmsLoginManager.LoginSource.FROM_NETWORK_CONFIG);
                    }

                    break;
                default:
                    break;
            }
        }
    }
}
