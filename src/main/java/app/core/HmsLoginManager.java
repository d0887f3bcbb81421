/*
 * Signs a user in through the HMS account service and the HMS API client, hands the outcome to a
 * waiting callback or to JavaScript, and stores session and token data afterwards. A login starts
 * at loginWithActivity or loginFromNetworkConfig, which store the LoginData and its callback,
 * rebuild the service and client in connectHms, then call silentSignIn. Outcomes are handled by
 * handleSignInSuccess, onSignInFailure and onSignInCanceled; some failures open a sign-in screen
 * whose answer comes back through onActivityResult. All of this state lives in one shared
 * instance, so a later login can replace the callback and LoginData of an earlier one. Payment
 * requests are built from PayInfo, and their answers resolve radioBookOrderPromise.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.rnbridge.ReactNativeActivity;
import com.huawei.hilink.rnbridge.bridge.HmsPayAgentActivity;
import com.huawei.hilink.rnbridge.bridge.ModuleCallJs;
import com.huawei.hilink.rnbridge.bridge.PayInfo;
import com.huawei.hilink.rnbridge.bridge.PayResultToJavaScript;
import com.huawei.hilink.rnbridge.bridge.PushApi;
import com.huawei.hilink.rnbridge.common.LoginData;
import com.huawei.hilink.rnbridge.common.LoginResult;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.entity.pay.WithholdRequest;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResult;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.hms.utils.HMSPackageManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HmsLoginManager implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {
    public static final String TAG = HmsLoginManager.class.getSimpleName();
    /**
     * HuaweiMobileService scope declare, the scope with be added/requested if signIn
     */
    private static final String scopeDeviceSkill = ConfigManager.getInstance().getDomain("SCOPE_SMART_HOME_DEVICE_SKILL");
    private static final String scopeDevices = ConfigManager.getInstance().getDomain("SCOPE_SMART_HOME_DEVICES");
    private static final String scopeBaseProfile = ConfigManager.getInstance().getDomain("SCOPE_BASE_PROFILE");
    private static final String scopeAccountAgeRange = ConfigManager.getInstance().getDomain("SCOPE_HMS_ACCOUNT_AGE_RANGE");
    private static final String scopeCountryCode = ConfigManager.getInstance().getDomain("SCOPE_SMART_HOME_COUNTRY_CODE");

    /**
     * 登录成功
     */
    static boolean isConnectSuccess = false;
    private static final Object LOCK = new Object();
    /**
     * volatile, so a thread that sees a non-null instance outside the lock in getInstance also
     * sees a fully constructed object.
     */
    private static volatile HmsLoginManager instance;
    /**
     * Replaced by each connectHms call; handleResolveResult and PayResultCallback reconnect
     * whichever client is current.
     */
    public volatile HuaweiApiClient apiClient;
    /**
     * activity是否已经关闭
     */
    public boolean isActivityFinished = false;
    public Status payStatus;
    /**
     * Counts delayed retries after status 2005 in onSignInFailure. It is capped at 2, and it is
     * reset to 0 when the retries give up or when a screen-based sign-in succeeds in
     * handleAuthResult or handleReloginResult.
     */
    int retryCountNetworkTimeout = 0;
    public IBaseCall<Throwable, Object> logoutCallback;
    /**
     * One-shot callback filled only by loginFromNetworkConfig. handleSignInSuccess prefers it over
     * loginCallback, and both handleLoginResult and notifyNetworkConfigCallback clear it after its
     * single call.
     */
    private IBaseCall<Throwable, Object> networkConfigCallback;
    private IBaseCall<Throwable, Object> loginCallback;
    /**
     * Passed as the callback of the CallbackRequest that connectHms builds.
     */
    private EventCallback<NamedResult> signInCallback = ConnectionHandler.INSTANCE;
    /**
     * Set just before onSignInFinished runs when no callback waits for the result, and cleared by
     * onSignInFinished itself.
     */
    public volatile boolean isWaitingSignIn;
    private LoginData loginData;
    /**
     * Built by handleSignInSuccess with code "30001"; handed to the waiting callback or pushed to
     * JavaScript by onSignInFinished.
     */
    private LoginResult loginResult;
    /**
     * Holds the account between handleSignInSuccess and onSignInFinished, which reads it once and
     * then nulls it, so a second onSignInFinished call stops at the null check.
     */
    private AuthHuaweiId authHuaweiId = null;
    /**
     * Written only by connectHms, and only for a ReactNativeActivity. Sign-in screens, the pay
     * agent screen and client connects all use this stored value.
     */
    public volatile Activity activity;
    /**
     * Created on first use in startSignInIntent; its message 6 fires 20 seconds after a
     * request-2007 sign-in screen opens.
     */
    private volatile Handler timeoutHandler;
    /**
     * Message 5 is the 30-second login timeout, 4 the delayed relogin event, and 1 an HMS error to
     * resolve, as handled in PushMessageHandler.
     */
    volatile Handler pushHandler;
    /**
     * Lets loginWithActivity tell whether the current pushHandler was built for the same activity,
     * without keeping that activity alive.
     */
    private WeakReference<Activity> pushHandlerActivity;
    /**
     * 登录是否完毕
     */
    public boolean isLoginFinished = false;
    /**
     * Set by each silentSignIn call and cleared by the first status-2005 failure, so that branch
     * acts once per call.
     */
    boolean isSilentSignInPending = false;
    /**
     * Blocks overlapping silentSignIn calls until a success, failure or cancel clears it.
     */
    boolean isSilentSignInDoing = false;
    /**
     * Resolved by sendPayResult with the payment outcome as a React map.
     */
    public Promise radioBookOrderPromise;
    public HuaweiIdAuthService mHmsService;


    private HmsLoginManager() {
    }

    public static HmsLoginManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new HmsLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     * 此处activity为ReactNativeActivity
     */
    private void connectHms(Activity activity) {
        // Only a ReactNativeActivity replaces the stored activity; any other activity, or null,
        // leaves the previous one, and that stored one is what apiClient.connect receives at the
        // end.
        if (activity instanceof ReactNativeActivity) {
            AppLogger.infoLog(TAG, "activity不为空");
            this.activity = activity;
        }

        if (activity == null) {
            AppLogger.warnLog(TAG, "activity is null");
        } else {
            // Five scopes, and the builder also asks for authorization code, access token, uid and
            // id token, which handleSignInSuccess later copies into the LoginResult.
            List<Scope> scopeList = Arrays.asList(new Scope(scopeBaseProfile), new Scope(scopeDevices),
                    new Scope(scopeDeviceSkill), new Scope(scopeAccountAgeRange), new Scope(scopeCountryCode));
            HuaweiIdAuthParamsHelper builder = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setScopeList(scopeList)
                    .setAuthorizationCode().setAccessToken().setUid().setIdToken();
            /*
              调用华为账号服务配置客户端，配置的参数包括需要应用的Scope等
             */
            HuaweiIdAuthParams params = builder.createParams();
            // Rebuilt only when an activity is given; if it was never built, silentSignIn reports
            // "30002" straight away.
            mHmsService = HuaweiIdAuthManager.getService(activity, params);
        }

        // Built on the application context whether or not an activity exists, with the pay API
        // added so payment calls can use the same client.
        apiClient = new HuaweiApiClient.Builder(BaseApplication.getAppContext())
                .addApi(HuaweiPay.PAY_API)
                .addScope(new Scope(scopeBaseProfile)).addScope(new Scope(scopeDevices))
                .addScope(new Scope(scopeDeviceSkill)).addScope(new Scope(scopeAccountAgeRange))
                .addScope(new Scope(scopeCountryCode)).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .build();
        apiClient.setConnectionFailedListener(new ConnectionFailedListener(this));
        apiClient.setConnectionCallbacks(new LoginConnectionCallbacks(this));
        if (activity == null) {
            AppLogger.warnLog(TAG, "activity is null");
        } else {
            final String[] mScopeArray = new String[]{HmsLoginManager.scopeBaseProfile, HmsLoginManager.scopeDevices,
                    HmsLoginManager.scopeDeviceSkill, HmsLoginManager.scopeAccountAgeRange};
            CallbackRequest.Builder requestBuilder = new CallbackRequest.Builder(activity);
            requestBuilder.appId = CommonUtil.getAppId();
            requestBuilder.redirectUrl = "hms://redirect_url";
            requestBuilder.deviceId = DeviceId.getDeviceId();
            // scopes separated by spaces
            StringBuilder appKey = new StringBuilder();
            // Each scope is followed by one space, so four scopes A, B, C, D give "A B C D " with
            // a trailing space.
            for (String s : mScopeArray) {
                appKey.append(s).append(" ");
            }
            requestBuilder.scope = appKey.toString();
            requestBuilder.callback = this.signInCallback;
            new CallbackRequest(requestBuilder.context, requestBuilder.appId, requestBuilder.scope,
                    requestBuilder.redirectUrl, requestBuilder.deviceId, requestBuilder.state,
                    requestBuilder.accessType, requestBuilder.callback);
        }

        // Uses the stored field, not the parameter, so a call with a non-React activity connects
        // with whichever ReactNativeActivity was stored earlier, or with null.
        apiClient.connect(this.activity);
    }

    @Override
    public void onConnected() {
        AppLogger.infoLog(TAG, "onConnected");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        AppLogger.warnLog(TAG, "onConnectionSuspended", cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        handleConnectionFailed(result);
    }

    /**
     * Login with no activity of its own: it reuses the stored activity field for connectHms. The
     * source decides which callback field takes the caller's call. Unlike loginWithActivity, it
     * arms no 30-second timeout.
     */
    public final void loginFromNetworkConfig(LoginData loginData, LoginSource searchSource) {
        AppLogger.infoLog(TAG, "开始 login 没有 activity 参数，仅用于蓝牙配网");
        this.loginData = loginData;
        // A LoginData without a call leaves both callback fields as they were, so the result may
        // go to a callback stored by an earlier login.
        if (loginData.getCall() != null) {
            switch (searchSource) {
                case FROM_NETWORK_CONFIG:
                    networkConfigCallback = loginData.getCall();
                    break;
                case FROM_CALL:
                    this.loginCallback = loginData.getCall();
                    break;
                default: {
                    break;
                }
            }
            AppLogger.infoFormatted(TAG, "蓝牙配网-开始赋值： %{public}d", loginData.getCall().hashCode());
        }
        connectHms(activity);
        silentSignIn();
    }

    public final void loginWithActivity(LoginData loginData, Activity activity) {
        AppLogger.infoLog(TAG, "开始 login");
        this.loginData = loginData;
        if (loginData.getCall() != null) {
            this.loginCallback = loginData.getCall();
            AppLogger.infoFormatted(TAG, "wifi配网-开始赋值： %{public}d", this.loginCallback.hashCode());
        }
        // Bound to the login's activity. A login from another activity binds a new one, as the
        // messages of a handler whose activity is gone are dropped.
        if (activity != null && (pushHandler == null || pushHandlerActivity.get() != activity)) {
            AppLogger.infoLog(TAG, "给 mPushHandler 赋值");
            pushHandler = new PushMessageHandler(activity, Looper.getMainLooper());
            pushHandlerActivity = new WeakReference<>(activity);
        }
        if (pushHandler != null) {
            // login timeout check
            isConnectSuccess = false;
            pushHandler.sendEmptyMessageDelayed(5, 30 * 1000L);
        }
        connectHms(activity);
        silentSignIn();
    }

    public final void handleLoginResult(String result) {
        if (result == null) {
            AppLogger.warnLog(TAG, "parameter invalid : result == null");
            return;
        }

        // A waiting callback takes every result except "30003", which is dropped while a callback
        // waits; that callback then still waits for the sign-in outcome.
        if (this.networkConfigCallback != null || this.loginCallback != null) {
            if ("30003".equals(result)) {
                return;
            }
            if (this.networkConfigCallback != null) {
                // The second argument is the LoginData count, or 1 without LoginData;
                // refreshAccessToken sets 5. The callback and LoginData are cleared so each login
                // answers once.
                this.networkConfigCallback.handle(new Exception(result), this.loginData != null ? this.loginData.getCount() : 1);
                this.networkConfigCallback = null;
                this.loginData = null;
            } else {
                this.loginCallback.handle(new Exception(result), this.loginData != null ? this.loginData.getCount() : 1);
                this.loginCallback = null;
                this.loginData = null;
            }
        } else if ("30003".equals(result)) {
            if (this.loginData != null) {
                this.loginData.setReLoginCount(0);
            }
            EventBus.post(new EventBus.Event("action_need_relogin"));
        } else if ("30002".equals(result)) {
            retryRelogin(result);
        } else {
            ModuleCallJs.getInstance().push("link", new LoginResult(result));
        }
    }

    /**
     * Called only from handleSignInSuccess after it checked the field non-null; it passes
     * loginResult with a null error and clears the callback and LoginData.
     */
    private void notifyNetworkConfigCallback() {
        this.isLoginFinished = true;
        AppLogger.infoFormatted(TAG, "mNetworkConfigCallback: %{public}d", this.networkConfigCallback.hashCode());
        this.networkConfigCallback.handle(null, loginResult);
        networkConfigCallback = null;
        loginData = null;
    }

    /**
     * Same one-shot delivery as notifyNetworkConfigCallback, for loginCallback, reached only when
     * no network-config callback waits.
     */
    private void notifyLoginCallback() {
        this.isLoginFinished = true;
        AppLogger.infoFormatted(TAG, "mLoginCallback: %{public}d", this.loginCallback.hashCode());
        this.loginCallback.handle(null, loginResult);
        this.loginCallback = null;
        this.loginData = null;
    }

    /**
     * Allows one retry per cycle. With count 0, a "30002" sets the count to 1 and posts the
     * relogin event carrying 0. The next "30002" sees 1, resets it to 0 and pushes the failure to
     * JavaScript. Without LoginData nothing is sent.
     */
    private void retryRelogin(String result) {
        if (this.loginData != null) {
            int retryCount = this.loginData.getReLoginCount();
            AppLogger.infoFormatted(TAG, "retryCount is %{public}d", retryCount);
            if (retryCount <= 0) {
                this.loginData.setReLoginCount(retryCount + 1);
                EventBus.post(new EventBus.Event("action_need_relogin_with_retrycount", retryCount));
            } else {
                this.loginData.setReLoginCount(0);
                ModuleCallJs.getInstance().push("link", new LoginResult(result));
            }
        }
    }

    public final void onSignInFinished() {
        isConnectSuccess = false;
        this.isWaitingSignIn = false;
        AppLogger.infoLog(TAG, "Login ApplyPermission reach login finish..dbConfigOperate...");
        // JavaScript gets the result before the account checks below, so it is pushed even when no
        // account is held.
        ModuleCallJs.getInstance().push("link", loginResult);
        if (this.authHuaweiId == null) {
            AppLogger.warnLog(TAG, "mAccount == null");
            return;
        }
        String uidFromAccount = this.authHuaweiId.getUid();
        String uid = UidManager.getInstance().getUid();
        // The account's uid wins and becomes the stored uid; failing that, the uid already in
        // UidManager is used for the session only.
        if (!TextUtils.isEmpty(uidFromAccount)) {
            saveSessionInfo(uidFromAccount);
            UidManager.getInstance().setUid(uidFromAccount);
            AppLogger.infoFormatted(TAG, "loginHMS get uid is %{public}d", CommonUtil.hashUid(uidFromAccount));
        } else if (!TextUtils.isEmpty(uid)) {
            saveSessionInfo(uid);
        } else {
            AppLogger.warnLog(TAG, "uid is null");
        }
        DbConfig.set("OpenID", this.authHuaweiId.getOpenId(), true);
        Object oldToken = DbConfig.get("accesstoken");
        String accessToken = this.authHuaweiId.getAccessToken();
        String ageRange = this.authHuaweiId.getAgeRange();
        AppLogger.infoLog(TAG, "AgeRange = ", ageRange);
        this.authHuaweiId = null;
        // The time is reset only when the token value changes, so isAccessTokenExpired counts 50
        // minutes from when this token first appeared, not from each sign-in.
        if (oldToken == null || !oldToken.equals(accessToken)) {
            DbConfig.set("accesstokentime", Calendar.getInstance().getTimeInMillis());
        }
        DbConfig.set("accesstoken", accessToken, true);
        // An age range of "2" is stored as childAccount true and sends the child-account event
        // instead of the regular success event.
        DbConfig.set("childAccount", TextUtils.equals(ageRange, "2"));

        this.isLoginFinished = true;
        if (TextUtils.equals(ageRange, "2")) {
            EventBus.post(new EventBus.Event("action_child_account_login_success", true));
            AppLogger.infoLog(TAG, "Send EventBusAction.ACTION_CHILD_ACCOUNT_LOGIN_SUCCESS");
            return;
        }
        EventBus.post(new EventBus.Event("action_huawei_account_login_success", accessToken));
        AppLogger.infoLog(TAG, "Send EventBusAction.ACTION_HWACCOUNT_LOGIN_SUCCESS");
    }

    /**
     * The "ske" value is generated once and persisted; AesUtil's key and user id are set only
     * while empty, so an earlier user id stays in place for a later uid.
     */
    private static void saveSessionInfo(String uid) {
        Object ske = DbConfig.get("ske");
        String base64Ske = ske instanceof String ? (String) ske : null;
        if (TextUtils.isEmpty(base64Ske)) {
            base64Ske = RandomStringUtil.generate();
            DbConfig.set("ske", base64Ske);
        }
        if (TextUtils.isEmpty(AesUtil.getSkeKey())) {
            AesUtil.setSkeKey(base64Ske);
        }
        if (TextUtils.isEmpty(AesUtil.getUserId())) {
            AesUtil.setUserId(uid);
        }
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.infoFormatted(TAG, "request code is %{public}d, result code is %{public}d", requestCode, resultCode);
        // Codes 1000, 3001 and 3002 are ignored. For the other listed codes, a handler returning
        // false, a failed 1005 check or an unknown code falls through to "30002". Example: request
        // 2007 returning RESULT_CANCELED makes handleSignInResult return false and reports
        // "30002".
        switch (requestCode) {
            case 1000:
            case 3001:
            case 3002:
                return;
            case 1002:
                if (handleReloginResult(resultCode, data)) {
                    return;
                }
                break;
            case 2007:
                if (handleSignInResult(resultCode, data)) {
                    return;
                }
                break;
            case 10000:
                if (handleAuthResult(resultCode, data)) {
                    return;
                }
                break;
            case 10001:
                if (handleResolveResult(resultCode, data)) {
                    return;
                }
                break;
            case 1005:
                AppLogger.infoLog(TAG, "检查密码");
                if (resultCode == Activity.RESULT_OK) {
                    // A confirmed 1005 check starts a new silent sign-in instead of reporting a
                    // result here.
                    silentSignIn();
                    return;
                }
                break;
            default:
                break;
        }
        handleLoginResult("30002");
    }

    /**
     * Answers the sign-in screen opened with request 2007. Message 6 is removed only on RESULT_OK,
     * before the intent is parsed, so a screen that returns OK with an unusable task cancels the
     * timeout and still reports "30002" through onActivityResult.
     */
    private boolean handleSignInResult(int resultCode, Intent data) {
        boolean success = false;
        if (resultCode == Activity.RESULT_OK) {
            if (this.timeoutHandler != null) {
                this.timeoutHandler.removeMessages(6);
            }
            AppLogger.infoLog(TAG, "华为移动服务后台管控，前台拉起登录界面成功");
            Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            if (authHuaweiIdTask == null) {
                AppLogger.warnLog(TAG, "task == null");
            } else if (authHuaweiIdTask.isSuccessful()) {
                handleSignInSuccess(authHuaweiIdTask.getResult());
                success = true;
            } else {
                AppLogger.warnLog(TAG, "task failed");
            }
        } else {
            AppLogger.warnLog(TAG, "华为移动服务后台管控，前台拉起登录界面失败");
        }
        return success;
    }

    /**
     * Answers request 10000. The result is read before isSuccessful is checked, so a failed task
     * carrying no account ends in the null branch.
     */
    private boolean handleAuthResult(int resultCode, Intent data) {
        boolean success = false;
        if (resultCode == Activity.RESULT_OK) {
            Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            if (authHuaweiIdTask == null) {
                AppLogger.warnLog(TAG, "resolveLoginSuccess failed when task == null");
            } else {
                AuthHuaweiId result = authHuaweiIdTask.getResult();
                if (result == null) {
                    AppLogger.warnLog(TAG, "resolveLoginSuccess failed when result == null");
                } else {
                    if (authHuaweiIdTask.isSuccessful()) {
                        retryCountNetworkTimeout = 0;
                        handleSignInSuccess(result);
                        success = true;
                    } else {
                        AppLogger.warnFormatted(TAG, "授权失败, 错误原因 result status is %{public}s", result.getStatus());
                    }
                }
            }
        } else {
            AppLogger.warnFormatted(TAG, "用户未授权 resultCode is %{public}d", resultCode);
            // A refused screen sets the relogin count to 1, so the "30002" that follows goes
            // straight to JavaScript in retryRelogin instead of posting another relogin event.
            if (this.loginData != null) {
                this.loginData.setReLoginCount(1);
            }
        }
        return success;
    }


    private boolean handleReloginResult(int resultCode, Intent data) {
        boolean success = false;
        if (resultCode == Activity.RESULT_OK) {
            AppLogger.infoLog(TAG, "此时不需要重新登录");
            Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            if (authHuaweiIdTask == null) {
                return false;
            }
            AppLogger.infoFormatted(TAG, "result success == %{public}b", authHuaweiIdTask.isSuccessful());
            if (authHuaweiIdTask.isSuccessful()) {
                AuthHuaweiId result = authHuaweiIdTask.getResult();
                if (result == null) {
                    return false;
                }
                retryCountNetworkTimeout = 0;
                handleSignInSuccess(result);
                success = true;
            } else {
                AppLogger.warnLog(TAG, "1002 返回登录结果失败");
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            isActivityFinished = true;
            if (activity != null) {
                AppLogger.infoLog(TAG, "mActivity != null");
                activity.finish();
            } else {
                AppLogger.warnLog(TAG, "mActivity == null");
            }
        } else {
            AppLogger.warnFormatted(TAG, "resultCode == %{public}d. 是不合法的", resultCode);
        }
        return success;
    }

    /**
     * Answers request 10001, the error-resolution screen started from PushMessageHandler. A
     * missing intent is replaced by an empty one, so its extra reads as 0 and counts as resolved.
     */
    private boolean handleResolveResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                data = new Intent();
            }
            SafeIntent safeIntent = new SafeIntent(data);
            int errorCode = safeIntent.getIntExtra("intent.extra.RESULT", 0);
            if (errorCode == 0) {
                AppLogger.infoLog(TAG, "错误成功解决");
                // Reconnects only an existing client that is neither connecting nor connected;
                // only this path returns true and suppresses the "30002" in onActivityResult.
                if (this.apiClient != null && !this.apiClient.isConnecting() && !this.apiClient.isConnected()) {
                    this.apiClient.connect(this.activity);
                    return true;
                }
                return false;
            } else if (errorCode == 13) {
                AppLogger.warnLog(TAG, "解决错误过程被用户取消");
                // A cancelled resolution sends "30007" and returns false, so onActivityResult then
                // sends "30002" as well.
                handleLoginResult("30007");
                return false;
            } else if (errorCode == 8) {
                AppLogger.warnLog(TAG, "发生内部错误，重试可以解决");
                return false;
            }
            AppLogger.warnLog(TAG, "未知错误码");
            return false;
        }
        AppLogger.warnLog(TAG, "调用解决方案发生错误");
        return false;
    }


    /**
     * An install status of 1 opens the account settings for the given request code. Otherwise a
     * toast is shown and the install tip runs 1000 ms later, but only if a pushHandler exists.
     */
    public final void startAccountSettings(Activity activity, int requestCode) {
        if (activity == null) {
            AppLogger.warnLog("activity == null");
            return;
        }
        String appContent = HMSPackageManager.getInstance(activity.getApplicationContext()).getHMSPackageName();
        int isInstalled = AppInstallChecker.getInstallStatus(appContent);
        if (isInstalled == 1) {
            Intent intent = new Intent();
            intent.setAction("com.huawei.hwid.ACTION_MAIN_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setPackage(appContent);
            intent.putExtra("channel", 54000100);
            intent.putExtra("showLogout", true);
            activity.startActivityForResult(intent, requestCode);
        } else {
            ToastUtil.showShort(activity, "请下载安装华为移动服务");
            if (pushHandler != null) {
                pushHandler.postDelayed(DelayedTasks.installTipTask, 1000);
            } else {
                AppLogger.warnLog("mPushHandler == null");
            }
        }
    }

    /**
     * Reads the account provider's has_login row; only the first row counts, and only a "hasLogin"
     * value of "1" gives true. No activity, no context or no rows give false.
     */
    public static boolean isLoggedIn(Activity activity) {
        boolean isLoginFlag = false;
        if (activity != null) {
            Context context = activity.getApplicationContext();
            if (context != null) {
                Uri uri = Uri.parse("content://com.huawei.hwid.api.provider/has_login");
                String[] projection = Arrays.copyOf(new String[]{"hasLogin"}, 1);
                ProviderQuery.Builder builder = new ProviderQuery.Builder(context, uri);
                builder.projection = projection;
                ProviderQuery providerQuery = new ProviderQuery(builder);
                List<Map<String, String>> maps = providerQuery.getValues();
                if (maps == null || maps.isEmpty()) {
                    return false;
                }
                Map<String, String> map = maps.get(0);
                if (TextUtils.equals(map.get("hasLogin"), "1")) {
                    isLoginFlag = true;
                }
            }
        }
        return isLoginFlag;
    }

    /**
     * Asks the account provider whether an account is signed in. Signed in gives "30003", which
     * posts the relogin event so the caller signs in again for a fresh token; not signed in gives
     * "30004", which reaches JavaScript. Nothing is sent without an activity.
     */
    public final void checkLogin(Activity activity) {
        if (activity == null) {
            AppLogger.warnLog(TAG, "activity is null");
            return;
        }
        // With a login callback waiting, "30003" is dropped and "30004" reaches that callback as
        // an error instead of JavaScript.
        handleLoginResult(isLoggedIn(activity) ? "30003" : "30004");
    }

    /**
     * accesstoken在上次获取后50分钟视为超时
     *
     * @return accesstoken是否已超时
     */
    public static boolean isAccessTokenExpired() {
        AppLogger.infoLog(TAG, "AccessToken checking!");

        Object dbConfigValue = DbConfig.get("accesstokentime");
        if (dbConfigValue == null) {
            AppLogger.warnLog(TAG, "还没有登陆过，直接返回没超时");
            return false;
        }
        long startTime = 0;
        // A stored value that is not a Long leaves the start at 0, the epoch, so the deadline is
        // 50 minutes after 1970 and the token reads as expired. Example: a start of 1,000,000 ms
        // gives a deadline of 4,000,000 ms.
        if (dbConfigValue instanceof Long) {
            startTime = (Long) dbConfigValue;
        }
        Calendar timeout = Calendar.getInstance();
        timeout.setTimeInMillis(startTime);
        timeout.add(Calendar.MINUTE, 50);
        Calendar cNow = Calendar.getInstance();
        boolean isTimeout = cNow.after(timeout);
        if (isTimeout) {
            AppLogger.warnLog(TAG, "AccessToken Timeout");
        }
        return isTimeout;
    }

    /**
     * accesstoken剩余有效时间
     *
     * @return 剩余毫秒数
     */
    public static long getAccessTokenRemainingMillis() {
        Object dbConfigValue = DbConfig.get("accesstokentime");
        if (dbConfigValue == null) {
            // 3,000,000 ms is 50 minutes, the full lifetime reported when no token time is stored.
            return 3000000;
        }

        long startTime = 0;
        if (dbConfigValue instanceof Long) {
            startTime = (Long) dbConfigValue;
        }
        Calendar timeout = Calendar.getInstance();
        timeout.setTimeInMillis(startTime);
        timeout.add(Calendar.MINUTE, 50);
        Calendar cNow = Calendar.getInstance();
        if (cNow.after(timeout)) {
            return 0;
        }
        // Example: 10 minutes left gives 600,000 ms, logged as "10 : 0".
        long remainingMillis = Math.abs(timeout.getTimeInMillis() - cNow.getTimeInMillis());
        long totalSeconds = remainingMillis / 1000;
        AppLogger.infoFormatted(TAG, "AccessToken is OK until %{public}d : %{public}d later", totalSeconds / 60, totalSeconds % 60);
        return remainingMillis;
    }

    public final void refreshAccessToken(Activity activity) {
        AppLogger.infoLog(TAG, "method refreshAccessToken");
        LoginData loginData = new LoginData();
        loginData.setActivity(activity);
        // The count is what handleLoginResult passes to a waiting callback when the login fails.
        loginData.setCount(5);
        loginWithActivity(loginData, activity);
    }

    /**
     * Chooses which callback field loginFromNetworkConfig fills.
     */
    public enum LoginSource {
        FROM_NETWORK_CONFIG, FROM_CALL
    }

    public final void silentSignIn() {
        HuaweiIdAuthService service = this.mHmsService;
        if (service == null) {
            AppLogger.warnLog(TAG, "mHmsService == null");
            handleLoginResult("30002");
            return;
        }

        // A second call during a sign-in returns without reporting anything; the first call's
        // outcome answers both.
        if (this.isSilentSignInDoing) {
            AppLogger.warnLog(TAG, "silentSignIn doing, not do again");
            return;
        }
        this.isSilentSignInDoing = true;
        this.isSilentSignInPending = true;

        Task<AuthHuaweiId> task = service.silentSignIn();

        AppLogger.infoLog(TAG, "silentSignIn");
        if (task == null) {
            // Only the doing flag is cleared here; the pending flag stays set for the next 2005
            // failure.
            this.isSilentSignInDoing = false;
            AppLogger.warnLog(TAG, "task == null");
            handleLoginResult("30002");
            return;
        }
        task.addOnSuccessListener(new SignInSuccessListener(this));
        task.addOnFailureListener(new SignInFailureListener(this));
        task.addOnCanceledListener(new SignInCompleteListener(this));
    }

    /**
     * Any outcome sets isConnectSuccess and drops pending timeout messages 5. A null account stops
     * here without reporting. Otherwise the network-config callback wins over the login callback,
     * and with neither waiting the data goes through onSignInFinished.
     */
    private void handleSignInSuccess(AuthHuaweiId authHuaweiId) {
        isConnectSuccess = true;
        this.isSilentSignInDoing = false;
        pushHandler.removeMessages(5);
        if (authHuaweiId == null) {
            AppLogger.warnLog(TAG, "The authHuaweiId is null!");
            return;
        }
        AppLogger.infoLog(TAG, "handleSignInSuccess");
        this.authHuaweiId = authHuaweiId;
        loginResult = new LoginResult("30001", this.authHuaweiId.getAvatarUriString(),
                this.authHuaweiId.getDisplayName(), this.authHuaweiId.getAccessToken(),
                this.authHuaweiId.getAuthorizationCode(), this.authHuaweiId.getUid());
        String countryCode = authHuaweiId.getCountryCode();
        AppLogger.infoLog(TAG, "onLoginResult countryCode:%{public}s", countryCode);
        if (networkConfigCallback != null) {
            notifyNetworkConfigCallback();
        } else if (loginCallback != null) {
            notifyLoginCallback();
        } else {
            this.isWaitingSignIn = true;
            onSignInFinished();
        }
    }

    final void startSignInIntent(int requestCode) {
        // A background app opens no screen and reports nothing, so the caller only hears from the
        // 30-second timeout, if one is armed.
        if (BaseApplication.getInstance().isAppStateOnBackground()) {
            AppLogger.infoLog(TAG, "background, not login");
            return;
        }
        Intent intent = this.mHmsService.getSignInIntent();
        if (intent != null && this.activity != null) {
            activity.startActivityForResult(intent, requestCode);
            // Only request 2007 arms the 20-second timeout (20 * 1000 = 20000 ms) handled by
            // LoginTimeoutHandler.
            if (requestCode == 2007) {
                if (timeoutHandler == null) {
                    timeoutHandler = new LoginTimeoutHandler(this, Looper.getMainLooper());
                }
                timeoutHandler.sendEmptyMessageDelayed(6, 20 * 1000);
            }
        } else {
            AppLogger.warnLog(TAG, "intent is null");
            handleLoginResult("30002");
        }
    }

    /**
     * 如果是失败, result是错误信息
     */
    public final void sendPayResult(int errorCode, String result) {
        if (result == null) {
            result = "";
        }
        // The JSON comes from PayResultToJavaScript.toString(); a parse failure is only logged and
        // the promise stays unresolved.
        PayResultToJavaScript payResultToJavaScript = new PayResultToJavaScript(errorCode, result);
        try {
            JSONObject jsonObject = new JSONObject(payResultToJavaScript.toString());
            // The promise is not cleared after resolving, so a later call resolves it again.
            if (this.radioBookOrderPromise != null) {
                this.radioBookOrderPromise.resolve(ReactJsonConverter.parseToReact((Object) jsonObject));
            } else {
                AppLogger.warnLog(TAG, "mPromiseForRadioBookOrder is null");
            }
        } catch (JSONException e) {
            AppLogger.errorLog(TAG, "Json error");
        }
    }

    /**
     * A null PayInfo gives an empty request. A non-numeric sdkChannel is logged and leaves that
     * field at PayReq's default. extReserved is copied only when non-empty.
     */
    public static PayReq buildPayReq(PayInfo payInfo) {
        PayReq request = new PayReq();
        if (payInfo == null) {
            return request;
        }

        request.url = payInfo.getUrl();

        try {
            request.sdkChannel = Integer.parseInt(payInfo.getSdkChannel());
        } catch (NumberFormatException e) {
            AppLogger.errorLog(TAG, "getPayReq NumberFormatException");
        }
        request.requestId = payInfo.getRequestId();
        request.country = payInfo.getCountry();
        request.urlVer = payInfo.getUrlVersion();
        request.sign = payInfo.getSign();
        request.merchantId = payInfo.getMerchantId();
        request.serviceCatalog = payInfo.getServiceCatalog();
        request.productName = payInfo.getProductName();
        request.merchantName = payInfo.getMerchantName();
        request.productDesc = payInfo.getProductDesc();
        request.applicationID = payInfo.getApplicationId();
        request.amount = payInfo.getAmount();
        request.currency = payInfo.getCurrency();
        if (!TextUtils.isEmpty(payInfo.getExtReserved())) {
            AppLogger.infoLog(TAG, "has ExtReserved");
            request.extReserved = payInfo.getExtReserved();
        }
        return request;
    }

    /**
     * Same mapping as buildPayReq, but extReserved is copied even when empty, and tradeType is
     * added.
     */
    public static WithholdRequest buildWithholdRequest(PayInfo payInfo) {
        WithholdRequest request = new WithholdRequest();
        if (payInfo == null) {
            return request;
        }
        request.url = payInfo.getUrl();

        try {
            request.sdkChannel = Integer.parseInt(payInfo.getSdkChannel());
        } catch (NumberFormatException e) {
            AppLogger.errorLog(TAG, "getWithholdRequest NumberFormatException");
        }
        request.requestId = payInfo.getRequestId();
        request.country = payInfo.getCountry();
        request.urlVer = payInfo.getUrlVersion();
        request.sign = payInfo.getSign();
        request.merchantId = payInfo.getMerchantId();
        request.serviceCatalog = payInfo.getServiceCatalog();
        request.productName = payInfo.getProductName();
        request.merchantName = payInfo.getMerchantName();
        request.productDesc = payInfo.getProductDesc();
        request.applicationID = payInfo.getApplicationId();
        request.amount = payInfo.getAmount();
        request.currency = payInfo.getCurrency();
        request.extReserved = payInfo.getExtReserved();
        request.tradeType = payInfo.getTradeType();
        return request;
    }

    private void handleConnectionFailed(ConnectionResult result) {
        // Without a pushHandler there is nowhere to resolve the error, so connection failures
        // before any loginWithActivity with an activity are only logged.
        if (result == null || pushHandler == null) {
            AppLogger.warnLog(TAG, "onConnectionFailed result is null");
            return;
        }
        AppLogger.warnLog(TAG, "setConnectionFailedListener", result.getErrorCode(), result.getErrorMessage());
        int errorCode = result.getErrorCode();
        if (PushApi.isUserResolvableError(errorCode)) {
            AppLogger.warnFormatted(TAG, "HMS inner error, errorCode is %{public}d", errorCode);
            // Message 1 carries the error code in arg1; PushMessageHandler starts the resolution
            // with request 10001, which returns through onActivityResult to handleResolveResult.
            Message msg = pushHandler.obtainMessage(1);
            msg.arg1 = errorCode;
            msg.sendToTarget();
        } else {
            AppLogger.warnFormatted(TAG, "HMS connect error, errorCode is %{public}d", errorCode);
        }
    }

    static void checkSignInResult(NamedResult result) {
        if (result.handler == null) {
            AppLogger.warnLog(TAG, "signInResult status is null");
        }
    }

    static void dispatchConnectionFailed(HmsLoginManager manager, ConnectionResult result) {
        manager.handleConnectionFailed(result);
    }

    /**
     * The caller's call must be non-null; it gets the success flag, or null when the response or
     * its result is missing.
     */
    static void handleSignOutResult(IBaseCall call, SignOutResponse response) {
        if (response != null && response.result != null) {
            AppLogger.infoLog(TAG, "hmsSignOut result ", response.result.success);
            call.handle(null, response.result.success);
            return;
        }
        AppLogger.warnLog(TAG, "hmsSignOut result params invalid");
        call.handle(null, null);
    }

    /**
     * The logout callback is one-shot; it is cleared after reporting false, just as
     * onLogoutSuccess clears it after true.
     */
    static void onLogoutFailed(HmsLoginManager manager) {
        AppLogger.warnLog(TAG, "logout fail");
        IBaseCall<Throwable, Object> call = manager.logoutCallback;
        if (call != null) {
            call.handle(null, Boolean.FALSE);
            manager.logoutCallback = null;
        }
    }

    static void onLogoutSuccess(HmsLoginManager manager) {
        AppLogger.infoLog(TAG, "logout success");
        IBaseCall<Throwable, Object> call = manager.logoutCallback;
        if (call != null) {
            call.handle(null, Boolean.TRUE);
            manager.logoutCallback = null;
        }
    }

    static void onSignInSuccess(HmsLoginManager manager, AuthHuaweiId authHuaweiId) {
        manager.handleSignInSuccess(authHuaweiId);
    }

    static void onSignInFailure(HmsLoginManager manager, Exception e) {
        // Even a failure sets isConnectSuccess, so the 30-second timeout does not also push
        // "30008".
        isConnectSuccess = true;
        manager.isSilentSignInDoing = false;
        manager.pushHandler.removeMessages(5);
        if (!(e instanceof ApiException)) {
            AppLogger.warnLog(TAG, "signIn failed");
            manager.handleLoginResult("30002");
            return;
        }
        int statusCode = ((ApiException) e).getStatusCode();
        AppLogger.infoLog(TAG, "The status Code is", statusCode);
        // Some codes open a sign-in screen whose answer returns through onActivityResult: 2007,
        // 907135003 and 907135004 with request 2007 (with a 20-second timeout), 2001 with 1002,
        // 2002 with 10000, and 2004 with 1005. Codes 2013, 2003 and unknown codes report nothing.
        switch (statusCode) {
            case 2007:
            case 907135003:
            case 907135004:
                manager.startSignInIntent(2007);
                break;
            case 2012:
                AppLogger.infoLog(TAG, "登录过程被用户取消了");
                manager.handleLoginResult("30002");
                break;
            case 2013:
                AppLogger.warnLog(TAG, "正在登录中,请不要再次登录。");
                break;
            case 2001:
                EventBus.post(new EventBus.Event("action_hwaccount_unlogin"));
                manager.startSignInIntent(1002);
                break;
            case 2002:
                AppLogger.infoLog(TAG, "帐号已登录，需要用户授权");
                manager.startSignInIntent(10000);
                break;
            case 2003:
                AppLogger.errorLog(TAG, "调用方法的参数不合法");
                break;
            case 2004:
                EventBus.post(new EventBus.Event("action_hwaccount_unlogin"));
                manager.startSignInIntent(1005);
                break;
            case 2005:
                // network timeout: retry twice before giving up
                if (manager.isSilentSignInPending) {
                    manager.isSilentSignInPending = false;
                    int retryCount = manager.retryCountNetworkTimeout;
                    if (retryCount < 2) {
                        AppLogger.infoLog(TAG, "mRetryCountNetworkTimeout < 2");
                        manager.retryCountNetworkTimeout++;
                        manager.pushHandler.sendEmptyMessageDelayed(4, 3000L);
                        return;
                    }
                    AppLogger.warnFormatted(TAG, "mRetryCountNetworkTimeout = %{public}d", retryCount);
                    manager.retryCountNetworkTimeout = 0;
                    EventBus.post(new EventBus.Event("action_hwaccount_unlogin"));
                    // String.valueOf gives "2005". With no callback waiting, this is neither
                    // "30002" nor "30003", so it is pushed to JavaScript.
                    manager.handleLoginResult(String.valueOf(statusCode));
                }
                break;
            default:
                break;
        }
    }

    static void onSignInCanceled(HmsLoginManager manager) {
        isConnectSuccess = true;
        manager.isSilentSignInDoing = false;
        manager.pushHandler.removeMessages(5);
        // A cancel is reported like a failed sign-in, as "30002".
        manager.handleLoginResult("30002");
    }

    static void onHmsSignOut(Throwable e, Object result) {
        if (e == null && result == null) {
            AppLogger.warnLog(TAG, "hmsSignOut fail");
            return;
        }
        AppLogger.infoLog(TAG, "logoutHms");
    }

    static final class PushMessageHandler extends WeakHandler {

        PushMessageHandler(Activity activity, Looper looper) {
            super(activity, looper);
        }

        @Override
        public final void onMessage(Object obj, Message msg) {
            // The object is the activity this handler was built for; when it is null, every
            // message kind is dropped, including the timeout.
            Activity activity = (Activity) obj;
            if (activity == null || msg == null) {
                return;
            }
            AppLogger.infoFormatted(TAG, "msg.what is %{public}d", msg.what);
            switch (msg.what) {
                case 4:
                    EventBus.post(new EventBus.Event("action_need_relogin"));
                    break;
                case 1:
                    AppLogger.infoLog(TAG, "RESOLVE_HWS_CONNECT_ERROR");
                    // 10001 is the request code that onActivityResult routes to
                    // handleResolveResult.
                    PushApi.resolveError(activity, msg.arg1, 10001);
                    break;
                case 5:
                    // "30008" is pushed only while isConnectSuccess is false. Any sign-in outcome
                    // sets it true; onSignInFinished and each login that arms this timeout reset
                    // it.
                    if (!isConnectSuccess) {
                        AppLogger.infoLog(TAG, "!mIsConnectSuccess");
                        ModuleCallJs.getInstance().push("link", new LoginResult("30008"));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Inner class that reads the manager's activity, apiClient and promise. Status 0 stores
     * payStatus and opens HmsPayAgentActivity without resolving the promise here. Two session
     * codes reconnect the client and send nothing unless the client is missing. Any other code
     * resolves the promise with error 30001 and the status code in its text.
     */
    public final class PayResultCallback implements ResultCallback {
        @Override
        public final void onResult(Object resultObj) {
            PayResult payResultFromIntent = (PayResult) resultObj;
            if (payResultFromIntent == null) {
                AppLogger.warnLog(TAG, "result is null");
                sendPayResult(30001, "onResult result is null");
                return;
            }

            Status status = payResultFromIntent.getStatus();
            if (status == null) {
                AppLogger.warnLog(TAG, "status is null");
                sendPayResult(30001, "status is null");
                return;
            }

            int resultCode = status.getStatusCode();
            AppLogger.infoFormatted(TAG, "resultCode = %{public}d", resultCode);
            switch (resultCode) {
                case 0:
                    payStatus = payResultFromIntent.getStatus();
                    AppLogger.infoLog(TAG, "resultCode == PayStatusCodes.PAY_STATE_SUCCESS");
                    if (activity != null) {
                        Intent intent = new Intent(activity, HmsPayAgentActivity.class);
                        activity.startActivity(intent);
                    }
                    break;
                case 907135006:
                case 907135003:
                    AppLogger.warnLog(TAG, "SESSION_INVALID AND CLIENT_API_INVALID");
                    if (apiClient != null) {
                        apiClient.connect(activity);
                    } else {
                        AppLogger.warnLog(TAG, "apiclient连接重试失败");
                        sendPayResult(30001, "apiclient连接重试失败");
                    }
                    break;
                default:
                    AppLogger.infoFormatted(TAG, "resultCode == %{public}d", resultCode);
                    sendPayResult(30001, "PayResultCallback resultCode is as follows : " + resultCode);
                    break;
            }
        }
    }

    /**
     * True when any activity answers the account-settings action that startAccountSettings
     * launches.
     */
    public static boolean isHmsInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent("com.huawei.hwid.ACTION_MAIN_SETTINGS");
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        AppLogger.infoLog(TAG, "isHmsInstalled size: ", resolveInfos.size());
        return !resolveInfos.isEmpty();
    }
}
