/*
 * Front end for the calling SDK. The static initEngine sets up logging, the native engine, the
 * login module and CallSessionManager once per process. An instance holds the FamilyCallManager
 * config; init wires domain settings, the login status listener and call listeners into the
 * CallSessionManager singleton, and login then sends a LoginRequestParams built from config and
 * device data. The listener setters depend on init having stored voipManager. Static helpers
 * handle logout, clearing stored preferences, token validity checks and mapping raw call status
 * values to result codes.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.hilink.database.table.FamilyLocalDevice;
import com.huawei.usp.UspLog;

import java.io.File;

public class FamilyCallEngine {
    public static final String TAG = FamilyCallEngine.class.getSimpleName();

    /**
     * 发起通话是否初始化
     */
    private static boolean initialized = false;

    /**
     * ComToken请求是否进行中
     */
    public volatile boolean comTokenRequesting = false;

    /**
     * RtnToken请求是否进行中
     */
    public volatile boolean rtnTokenRequesting = false;

    /**
     * 音视频对象
     */
    public CallSessionManager voipManager = null;

    /**
     * 通话管理配置
     */
    public FamilyCallManager config = null;

    /**
     * The config is required: init, login and ComTokenCallback all read its context.
     */
    public FamilyCallEngine(@NonNull FamilyCallManager callManager) {
        config = callManager;
    }

    /**
     * 初始化CAAS SDK
     *
     * @param context 上下文
     * @return 返回初始化结果
     */
    public static int initEngine(Context context) {
        // Returns 1 on failure and 0 on success or when already initialized. The static flag is
        // set only after every step succeeds, so a failed call can be retried.
        if (context == null) {
            return 1;
        }
        AppLogger.infoFormatted(TAG, "initHwCaasEngine sIsInit:%{public}d", initialized);
        if (initialized) {
            return 0;
        }
        // 初始化底层HRS
        HrsLogConfig auraConfig = new HrsLogConfig();
        String logTag = AppLogger.getLogTag();
        // With no log tag, the HRS log config keeps its own default directory. Otherwise logs go
        // to a "hrslog" subdirectory under the log tag path.
        if (!TextUtils.isEmpty(logTag)) {
            auraConfig.logDir = logTag + File.separator + "hrslog";
        }
        LogInitializer.init(auraConfig);
        try {
            // 初始化HwCaasEngine
            CaasEngine.getInstance(context);
            LoginManager.initialize();
            AppLogger.infoLog(TAG, "initHwCaasEngine HwLoginApi");
        } catch (UnsatisfiedLinkError | NoSuchMethodError err) {
            AppLogger.errorLog(TAG, "initHwCaasEngine error");
            return 1;
        }
        try {
            // 初始化CallManger
            CallSessionManager.init(context);
        } catch (Exception e) {
            AppLogger.errorLog(TAG, "initHwCaasEngine error");
            return 1;
        }

        initialized = true;
        return 0;
    }

    /**
     * 初始化登录配置及监听
     *
     * @param statusListener callBack
     * @param listener callBack
     */
    public final void init(ShareStatusListener statusListener, CallSessionManager.CallInvitationListener listener) {
        // Stops early without a config, a context or an invitation listener. statusListener is not
        // checked and is handed to the login service as given.
        if (config == null || config.context == null || listener == null) {
            AppLogger.warnLog(TAG, "init can not find config");
            return;
        }
        ServiceDomain serviceDomain = ServiceDomain.getDomainInfo();
        if (serviceDomain == null) {
            AppLogger.warnLog(TAG, "init can not find domainInfo");
            return;
        }
        // This must be assigned before addCallInvitationListener below, which returns early while
        // voipManager is null. The public listener setters rely on the same field.
        voipManager = CallSessionManager.getInstance();
        // Domain and port are passed under config keys 1 and 2, with the port sent as its decimal
        // string.
        LoginManager.setConfig(1, serviceDomain.domain);
        LoginManager.setConfig(2, String.valueOf(serviceDomain.port));
        if (LoginManager.loginService == null) {
            UspLog.e("SA_LGNAPI", "Login module not initialize.");
        }
        // Without a login service the status listener is not registered, but init still goes on to
        // add the invitation listener.
        if (LoginManager.loginService != null) {
            LoginManager.loginService.setCallBack(statusListener);
        }
        addCallInvitationListener(listener);
        // 重置RTC服务器资源可用状态
        CallSessionManager.getInstance().isRtcInitialized = false;

        CallInitiator.allowCalls();

        CallInitiator.getAudioRouteMode();

        AppLogger.infoFormatted(TAG, "init sdk version:%{public}s", CaasEngine.getVersion());
    }

    /**
     * Login the device.
     *
     * @param localDevice : device information.
     * @param loginType : login type.
     * @param reLogin : reLogin.
     * @return int
     */
    public final int login(FamilyLocalDevice localDevice, int loginType, boolean reLogin) {
        if (config == null || config.context == null) {
            AppLogger.warnLog(TAG, "login attribute is not exist.");
            return 1;
        }

        // The account id comes from config.accountId when it is set, else from
        // config.readHwAccountId(). The same choice is made again for userId below.
        String hwAccountId = !TextUtils.isEmpty(config.accountId) ? config.accountId : config.readHwAccountId();
        if (TextUtils.isEmpty(hwAccountId)) {
            AppLogger.warnLog(TAG, "login getHwAccountId null");
            return 1;
        }

        AppLogger.infoLog(TAG, "login loginType ", loginType);

        // Each failed precondition returns 1: missing config or context, no account id, or a
        // device without a comId.
        if (localDevice == null || TextUtils.isEmpty(localDevice.getDeviceComId())) {
            AppLogger.warnLog(TAG, "login fail,can not find valid localDevice");
            return 1;
        }

        String packageName = config.context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            packageName = "";
        }

        // In the gray environment the package name gets a ".gray" suffix, e.g. "pkg" becomes
        // "pkg.gray"; an empty name becomes just ".gray".
        if (ServiceDomain.isGrayDomain()) {
            packageName = packageName + ".gray";
            AppLogger.infoLog(TAG, "caasKit is gray environment");
        }
        LoginRequestParams requestParams = new LoginRequestParams();
        requestParams.userId =
            !TextUtils.isEmpty(config.accountId) ? config.accountId : config.readHwAccountId();
        requestParams.deviceComId = localDevice.getDeviceComId();
        requestParams.packageName = packageName;
        requestParams.appVersionName = CommonUtil.getAppVersionName(config.context);
        // serviceCode carries the push token of config.familyCallService.
        requestParams.serviceCode = config.familyCallService.pushToken;
        requestParams.deviceId = localDevice.getDeviceId();
        requestParams.deviceType = localDevice.getDeviceType();
        requestParams.deviceModel = localDevice.getDeviceModel();
        requestParams.appVersion = CommonUtil.getAppVersionName(config.context);
        requestParams.sdkVersion = FamilyCallManager.getVersionName();
        // From here on the fields are fixed literals sent unchanged with every login; only
        // loginType and reLogin come from the arguments.
        requestParams.platform = 1;
        requestParams.protocolVersion = "1.1";
        requestParams.clientId = "123";
        requestParams.clientVersion = "9.0.0.35";
        requestParams.serviceFlags = "totalService=100";
        requestParams.loginType = loginType;
        requestParams.reLogin = reLogin;
        requestParams.countryCode = "CN";
        requestParams.operatorCode = "46000";
        if (LoginManager.loginService == null) {
            UspLog.e("SA_LGNAPI", "Login module not initialize.");
        }
        if (LoginManager.loginService != null) {
            LoginManager.loginService.login(requestParams);
        }
        // A return of 0 means the request was handed over, not that login succeeded. It is also
        // returned when the login service is missing and nothing was sent.
        return 0;
    }

    /**
     * 设置来电过滤 Callback
     *
     * @param callFilterListener 来电过滤 Callback
     */
    public final void setIncomingCallFilter(CallSessionManager.CallFilterListener callFilterListener) {
        // The filter is assigned directly, so each call replaces the previous one. Before init
        // stores voipManager, this only logs a warning.
        if (voipManager == null || callFilterListener == null) {
            AppLogger.warnLog(TAG, "setIncomingCallFilter error");
            return;
        }
        voipManager.mCallFilterListener = callFilterListener;
    }

    /**
     * 添加状态改变Callback
     *
     * @param listener 回调函数
     */
    public final void addCallStateChangedListener(CallSessionManager.CallStateListener listener) {
        // Like the other listener setters, this is a logged no-op until init has stored
        // voipManager, or when listener is null.
        if (voipManager == null || listener == null) {
            AppLogger.warnLog(TAG, "addCallStateChangedListener error");
            return;
        }
        voipManager.addStateChangedListener(listener);
    }

    /**
     * 接收邀请通知回调
     *
     * @param listener 回调
     */
    private void addCallInvitationListener(CallSessionManager.CallInvitationListener listener) {
        if (voipManager == null || listener == null) {
            AppLogger.warnLog(TAG, "addCallInvitationListener error");
            return;
        }
        voipManager.addInvitationListener(listener);
    }

    /**
     * 获取状态通知
     *
     * @param listener 监听器
     */
    public final void addCallDetailsChangeListener(CallSessionManager.CallDetailsListener listener) {
        if (voipManager == null || listener == null) {
            AppLogger.warnLog(TAG, "addCallDetailsChangeListener error");
            return;
        }
        voipManager.addDetailsListener(listener);
    }

    /**
     * QOS质量上报 callBack
     *
     * @param listener 回调监听器
     */
    public final void addQosHandlerListener(CallListenerBase listener) {
        if (voipManager == null || listener == null) {
            AppLogger.warnLog(TAG, "addQosHandlerListener error");
            return;
        }
        voipManager.addQosListener(listener);
    }

    /**
     * logout the device.
     */
    public static void logout() {
        if (LoginManager.loginService == null) {
            UspLog.e("SA_LGNAPI", "Login module not initialize.");
        }
        if (LoginManager.loginService != null) {
            LoginManager.loginService.logout();
        }
    }

    /**
     * 清除辅助鉴权token
     *
     * @param context 上下文
     */
    public static void clearToken(Context context) {
        if (context == null) {
            return;
        }
        AppLogger.infoLog(TAG, "clearToken");
        // Removes every entry in the "sdk_preference" store, not only tokens. commit writes
        // synchronously, and its boolean result is ignored.
        SharedPreferences.Editor editor = SdkPreferenceHelper.getPreferences(context, "sdk_preference").edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 服务失效监听接口
     *
     * @param resettable 监听器
     */
    public static void registerRestfulListener(Resettable resettable) {
        HwVoipManager hwVoipManager = HwVoipManager.getInstance();
        if (hwVoipManager != null && resettable != null) {
            hwVoipManager.registerRestfulStateListener(resettable);
        }
    }

    /**
     * 唯一或必需参数
     * token是否可用
     *
     * @return 状态值 有效/过期
     */
    public static int getComTokenStatus() {
        HwVoipManager hwVoipManager = HwVoipManager.getInstance();
        if (hwVoipManager == null) {
            AppLogger.warnLog(TAG, "getComTokenStatus HwVoipManager is not exist.");
            return 0;
        }

        long expiryTime = HwVoipManager.getInstance().getComTokenExpiryTime();
        long currentTime = System.currentTimeMillis();
        // Returns 0 when the manager is absent, 1 when the expiry time is set and still ahead, and
        // -1 otherwise. An expiry of 0, or one equal to the current millisecond, gives -1; one
        // 1000 ms ahead gives 1.
        boolean isTokenAvailable = (expiryTime != 0) && ((expiryTime - currentTime) > 0);
        return isTokenAvailable ? 1 : -1;
    }

    /**
     * 非必需参数
     * RtcToken是否可用
     *
     * @return 状态值 有效/过期
     */
    public static int getRtnTokenStatus() {
        HwVoipManager hwVoipManager = HwVoipManager.getInstance();
        if (hwVoipManager == null) {
            AppLogger.warnLog(TAG, "getRtnTokenStatus HwVoipManager is not exist.");
            return 0;
        }

        // Follows the same 0/1/-1 convention as getComTokenStatus, decided by the static validity
        // check of the app id and RTC token.
        return HwVoipManager.isAppIdAndRtcTokenValid() ? 1 : -1;
    }

    /**
     * 异常类型映射
     *
     * @param callStatus 通话状态
     * @return 映射后的异常类型
     */
    public static int mapCallStatusToCode(int callStatus) {
        int rst;
        // Status 4 maps to -1, 6 and 7 map to 0, 10 maps to 1, and every other value, e.g. 5, maps
        // to 2.
        switch (callStatus) {
            case 4:
                rst = -1;
                break;
            case 6:
            case 7:
                rst = 0;
                break;
            case 10:
                rst = 1;
                break;
            default:
                rst = 2;
        }
        return rst;
    }

    /**
     * 通话类型映射
     *
     * @param callStatus 通话状态
     * @return 映射后的通话类型
     */
    public static int mapCallTypeToCode(int callStatus) {
        int rst;
        // Status 6 maps to 1 and 10 maps to 2. Statuses 1 to 5, 7 to 9 and 11 to 13 map to 3, and
        // anything else, such as 0 or 14, maps to 0. Status 7 is grouped differently here than in
        // mapCallStatusToCode.
        switch (callStatus) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
                rst = 3;
                break;
            case 6:
                rst = 1;
                break;
            case 10:
                rst = 2;
                break;
            default:
                rst = 0;
        }
        return rst;
    }
}
