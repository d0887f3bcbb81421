/*
 * Runs Huawei ID sign-in, sign-out, push token retrieval and in-app payment for the React Native
 * side through one shared HuaweiApiClient held by a lazily created singleton. login builds the
 * client in init (with or without the two smart-home scopes) and starts connect; onConnected, or
 * connect on an already connected client, calls signIn and getPushToken. SignInResultCallback
 * either finishes through onLoginResult(SignInResult) or opens a resolution activity whose outcome
 * comes back through onActivityResult and is mapped to a result code there. Results reach JS in
 * one of four ways: pushes on the LINK channel, EventBus events, the IBaseCall stored from
 * LoginData, or, for payments, the Promise kept by radioBookPayOrder. Most state (activity,
 * pending callback, sign-in guard, retry counters) lives in shared fields that these callbacks
 * read and reset.
 */
package com.huawei.hilink.rnbridge.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.OperationCanceledException;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.common.log.LogUtil;
import app.core.AesUtil;
import app.core.AppInfoUtil;
import app.core.EventBus;
import app.core.ReactJsonConverter;
import com.huawei.hilink.common.util.CommonLibUtil;
import com.huawei.hilink.common.util.FastJsonUtils;
import com.huawei.hilink.common.util.GenerateUtil;
import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.common.util.StaticHandler;
import com.huawei.hilink.common.util.ThreadPoolUtils;
import com.huawei.hilink.common.util.ToastUtil;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.rnbridge.PermissionActivity;
import com.huawei.hilink.rnbridge.ReactNativeActivity;
import com.huawei.hilink.rnbridge.common.LoginData;
import com.huawei.hilink.rnbridge.common.LoginResult;
import com.huawei.hilink.upgrade.util.PackageManager;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.hwid.SignInResult;
import com.huawei.hms.support.api.hwid.SignOutResult;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResult;
import com.huawei.hms.support.api.push.HuaweiPush;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHms implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {
    /**
     * Error code sent to dispatchRadioBookOrderResult on every payment failure path, not only on
     * bad parameters.
     */
    public static final int RADIO_BOOK_PAY_PARAMETER_ERROR = 30001;

    public static final int LOGIN_WITH_SCOPE = 0;

    /**
     * Also the starting value of mCurrentInitType, so the first init with this type still builds a
     * client because mHuaweiApiClient is null.
     */
    public static final int LOGIN_WITHOUT_SCOPE = 1;
    private static final String LINK = "link";

    /**
     * Login result codes are strings; they are wrapped in LoginResult and pushed on LINK, or
     * passed as the message of the Exception given to mLoginCallBack.
     */
    private static final String LOGIN_SUCCESS = "30001";

    private static final String LOGIN_FAILURE = "30002";

    private static final String IS_LOGIN_SUCCESS = "30003";

    private static final String IS_LOGIN_FAILURE = "30004";

    private static final String API_CLIENT_CONNECT_LONG_WAIT = "30008";
    private static final String INSTALL_HMS_CANCEL = "30007";

    /**
     * Milliseconds the calling thread sleeps after starting an asynchronous connect, in connect
     * and logout.
     */
    private static final long SLEEP_TIME_CONNECT = 200;

    private static final int DELAY_CLIENT_CONNECT = 200;

    /**
     * Used only by getAccessTokenPeriod. With AT_PERIOD of 50, a never-saved token reports 50 *
     * 60000 = 3,000,000 ms.
     */
    private static final long MILL_TO_MINUTE = 60 * 1000L;

    private static final int MILL_TO_SECOND = 1000;

    private static final int SECOND_TO_MINUTE = 60;

    /**
     * Minutes an access token counts as valid after accesstokentime was stored; both
     * isAccessTokenTimeout and getAccessTokenPeriod add it to the saved time.
     */
    private static final int AT_PERIOD = 50;

    private static final int APP_INSTALLED = 1;

    /**
     * Sent as the "channel" extra when startHwActivity opens the account settings page.
     */
    private static final int CHANNEL_NUMBER = 54000100;
    private static final String INTENT_ACTION_SCAN = "com.huawei.hwid.ACTION_MAIN_SETTINGS";

    /**
     * onActivityResult returns for this code without reporting any login result.
     */
    private static final int REQUEST_CODE_FOR_HW_ID_EDIT = 1000;
    private static final String PLEASE_DOWNLOAD_HMS = "请下载安装华为移动服务";
    private static final String SCOPE_SMART_HOME_DEVICES = "https://smarthome.com/auth/smarthome/devices";
    private static final String SCOPE_SMART_HOME_DEVICE_SKILL = "https://smarthome.com/auth/smarthome/skill";
    private static final String URI_HAS_LOGIN = "content://com.huawei.hwid.api.provider/has_login";
    private static final String TAG = "LoginHms";

    /**
     * Request codes passed to startActivityForResult by openHmsPage and the handler;
     * onActivityResult switches on them to continue the login.
     */
    private static final int REQUEST_SIGN_IN_AUTH = 10000;

    private static final int REQUEST_SIGN_IN_NOT_LOGIN = 1002;
    private static final int REQUEST_SIGN_IN_CHECK_PASSWORD = 1005;
    private static final int REQUEST_HMS_RESOLVE_ERROR = 10001;

    /**
     * Message what values handled by PushHandler.
     */
    private static final int RESOLVE_HWS_CONNECT_ERROR = 1;

    /**
     * A sign-in status of 2005 is retried at most twice, each retry posted 3000 ms later; the
     * third occurrence is reported as a failure.
     */
    private static final int DELAY_NETWORK_FAIL = 3000;
    private static final int RETRY_NETWORK_COUNTER = 2;

    private static final int INITIAL_CAPACITY = 3;

    /**
     * Used both as a sign-in status code and as the request code for the page opened for that
     * status.
     */
    private static final int REQUEST_BACKEND_MANAGE = 2007;

    public static final int REQUEST_PERMISSION_CODE = 3002;

    private static final int RESOLVE_HWS_CONNECT_2005 = 4;

    private static final int LOGIN_COUNT_NETWORK = 1;

    /**
     * Message posted with a 30 s delay at login; it is removed once the client connects, so JS
     * only gets the long-wait code when the connection takes longer than that.
     */
    private static final int POP_UP_LONG_WAIT_HINT = 5;

    private static final int LONG_WAIT_PERIOD = 30000;
    /**
     * Value of the hasLogin column that getLoginStatus counts as logged in.
     */
    private static final int CURSOR_RESULT = 1;

    /**
     * Count put into the LoginData built by refreshAccessToken; onLoginResult hands getCount back
     * to the callback on failure.
     */
    private static final int LOGIN_RETRY_COUNT = 5;

    /**
     * With a value of 1, retryLogin posts one relogin event before pushing the failure to JS.
     */
    private static final int MINIMAL_RETRY_COUNT = LOGIN_COUNT_NETWORK;

    private static final int DELAY_PUSH_HANDLER = 1000;

    private static final Object LOCK = new Object();

    private static volatile LoginHms sInstance;

    /**
     * Static so the static PushHandler can read it; set in onConnected and cleared in
     * saveAtAndNotifySuccess.
     */
    private static boolean sIsConnectSuccess;

    /**
     * Replaced by init when the scope type changes, and set to null by reLogin to force a rebuild.
     */
    private volatile HuaweiApiClient mHuaweiApiClient;

    /**
     * Only assigned from ReactNativeActivity instances; it is the activity used for connect, for
     * resolution pages and for finish on cancel.
     */
    private volatile Activity mActivity;

    /**
     * Promise that dispatchRadioBookOrderResult resolves; a new radioBookPayOrder call replaces
     * it.
     */
    private Promise mPromiseForRadioBookOrder;

    /**
     * Created once, on the first login that has an activity, and bound to the main looper; later
     * logins reuse it.
     */
    private volatile Handler mPushHandler;

    /**
     * Pending login request and its callback; both are cleared after the callback has been called
     * once.
     */
    private LoginData mLoginData;

    private LoginResult mLoginResult;

    private IBaseCall<Throwable, Object> mLoginCallBack;
    private IBaseCall<Throwable, Object> mLogoutCallBack;

    private LoginData mLogoutData;

    /**
     * Account from the most recent successful sign-in; saveAtAndNotifySuccess reads it and needs
     * it to be set.
     */
    private SignInHuaweiId mAccount;

    /**
     * Set by every signIn and cleared by the first 2005 status, so only one network failure is
     * counted per sign-in attempt.
     */
    private boolean mIsLoginStartFlagForNetwork;

    /**
     * Status kept from a successful payment; read by getWaitPayStatus.
     */
    private Status mStatusForPay;

    /**
     * Guard that stops signIn from starting a second request while one is pending; cleared by the
     * sign-in result, suspension or connection failure.
     */
    private boolean mIsLoginStart;

    private boolean mIsLoginCancel = false;

    private int mCurrentInitType = LoginHms.LOGIN_WITHOUT_SCOPE;

    /**
     * True after a sign-in without callback finished but before saveAtAndNotifySuccess ran, e.g.
     * while permissions are still being requested.
     */
    private volatile boolean mIsSignInFinish;

    private boolean mIsCurrentHwLoginSuccess;

    /**
     * Number of 2005 retries in a row; reset to 0 on any successful sign-in.
     */
    private int mRetryCountNetworkTimeout = 0;

    private LoginHms() {
    }

    public boolean isSignInFinish() {
        return mIsSignInFinish;
    }

    private static void setConnectSuccessStatic(boolean connectSuccess) {
        LoginHms.sIsConnectSuccess = connectSuccess;
    }

    private void setConnectSuccess(boolean connectSuccess) {
        setConnectSuccessStatic(connectSuccess);
    }

    public boolean getLoginCancel() {
        return mIsLoginCancel;
    }

    public void setLoginCancel(boolean isLoginCancel) {
        mIsLoginCancel = isLoginCancel;
    }

    /**
     * Double-checked locking; sInstance is volatile, so a thread that sees it non-null sees a
     * fully built instance.
     */
    public static LoginHms getInstance() {
        if (null == sInstance) {
            synchronized (LOCK) {
                if (null == sInstance) {
                    sInstance = new LoginHms();
                }
            }
        }
        return sInstance;
    }

    /**
     * A client is built only when none exists or the scope type differs from the current one.
     * Example: LOGIN_WITHOUT_SCOPE followed by LOGIN_WITH_SCOPE builds a second client, while a
     * repeated LOGIN_WITH_SCOPE reuses the first. An activity that is not a ReactNativeActivity
     * leaves the earlier mActivity in place.
     */
    private void init(Activity activity, int initType) {
        LogUtil.d(TAG, (initType == LoginHms.LOGIN_WITH_SCOPE) ?
                "LOGIN_WITH_SCOPE" : "LOGIN_WITHOUT_SCOPE");
        if (activity instanceof ReactNativeActivity) {
            LogUtil.d(TAG, "activity不为空");
            mActivity = activity;
        }
        if (null != mHuaweiApiClient && initType == mCurrentInitType) {
            LogUtil.d(TAG, "huaweiApiClient不为空，不需要初始化");
            return;
        }
        mCurrentInitType = initType;
        // The scoped variant requests both smart-home scopes in the sign-in options and adds them
        // again as client scopes.
        if (initType == LoginHms.LOGIN_WITH_SCOPE) {
            LogUtil.d(TAG, "LoginWithScope");
            HuaweiIdSignInOptions so = new HuaweiIdSignInOptions.Builder()
                    .requestUid().requestUnionId().requestAccessToken().requestServerAuthCode()
                    .requestScopes(new Scope(SCOPE_SMART_HOME_DEVICES))
                    .requestScopes(new Scope(SCOPE_SMART_HOME_DEVICE_SKILL)).build();
            mHuaweiApiClient = new HuaweiApiClient.Builder(BaseApplication.getAppContext())
                    .addApi(HuaweiPush.PUSH_API)
                    .addApi(HuaweiId.SIGN_IN_API, so)
                    .addApi(HuaweiPay.PAY_API)
                    .addScope(HuaweiId.HUAEWEIID_BASE_SCOPE)
                    .addScope(new Scope(SCOPE_SMART_HOME_DEVICES))
                    .addScope(new Scope(SCOPE_SMART_HOME_DEVICE_SKILL))
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
        } else if (initType == LoginHms.LOGIN_WITHOUT_SCOPE) {
            LogUtil.d(TAG, "LoginWithOutScope");
            HuaweiIdSignInOptions so = new HuaweiIdSignInOptions.Builder()
                    .requestUnionId().requestUid().requestAccessToken().requestServerAuthCode().build();
            mHuaweiApiClient = new HuaweiApiClient.Builder(BaseApplication.getAppContext())
                    .addApi(HuaweiPush.PUSH_API)
                    .addApi(HuaweiId.SIGN_IN_API, so)
                    .addApi(HuaweiPay.PAY_API)
                    .addScope(HuaweiId.HUAEWEIID_BASE_SCOPE)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
        } else {
            LogUtil.d(TAG, "initType is error");
        }
    }

    /**
     * Not connected: starts an asynchronous connect and sleeps 200 ms on this thread, and signIn
     * runs later from onConnected. Already connected: onConnected will not fire again, so the
     * long-wait hint is cancelled here and sign-in and push token start directly.
     */
    private void connect() {
        if (mActivity == null) {
            LogUtil.d(TAG, "mActivity == null");
            return;
        }
        if (!mHuaweiApiClient.isConnected()) {
            LogUtil.d(TAG, "mHuaweiApiClient.connect(mActivity)");
            mHuaweiApiClient.connect(mActivity);
            try {
                TimeUnit.MILLISECONDS.sleep(SLEEP_TIME_CONNECT);
            } catch (InterruptedException e) {
                LogUtil.d(TAG, "connect:", e.getMessage());
            }
        } else {
            if (mPushHandler != null) {
                mPushHandler.removeMessages(POP_UP_LONG_WAIT_HINT);
            }
            signIn();
            getPushToken();
        }
    }

    /**
     * Reuses whatever mActivity an earlier call stored; if none is set, connect logs and returns,
     * and no result reaches the callback.
     */
    public void login(LoginData data, int initType) {
        LogUtil.d(TAG, "开始 login 没有 activity 参数，仅用于蓝牙配网");
        mLoginData = data;
        if (null != mLoginData && mLoginData.getCall() != null) {
            mLoginCallBack = mLoginData.getCall();
            LogUtil.d(TAG, "蓝牙配网-开始赋值：", mLoginCallBack.hashCode());
        }
        init(mActivity, initType);
        connect();
    }

    /**
     * Stores the callback, queues the long-wait hint, then builds or reuses the client and
     * connects.
     */
    public void login(LoginData data, Activity activity, int initType) {
        LogUtil.d(TAG, "开始 login");
        mLoginData = data;
        if (null != mLoginData && mLoginData.getCall() != null) {
            mLoginCallBack = mLoginData.getCall();
            LogUtil.d(TAG, "wifi配网-开始赋值：", mLoginCallBack.hashCode());
        }
        if (mPushHandler == null && activity != null) {
            LogUtil.d(TAG, "给 mPushHandler 赋值");
            mPushHandler = new PushHandler(activity, Looper.getMainLooper());
        }
        if (mPushHandler != null) {
            // Queues the long-wait hint for 30 s. onConnected, or connect on an already connected
            // client, removes it, so the hint only reaches JS if the connection takes longer than that.
            mPushHandler.sendEmptyMessageDelayed(POP_UP_LONG_WAIT_HINT, LONG_WAIT_PERIOD);
        }
        init(activity, initType);
        connect();
    }

    /**
     * Disconnecting and clearing the client makes init build a new scoped client even when the
     * current type is already LOGIN_WITH_SCOPE.
     */
    public void reLogin(LoginData loginData, Activity activity) {
        LogUtil.d(TAG, "在WIFI配网以及在进入主页检查是否设备在线的时候拉起登录");
        if (mHuaweiApiClient != null) {
            mHuaweiApiClient.disconnect();
            mHuaweiApiClient = null;
        }
        login(loginData, activity, LoginHms.LOGIN_WITH_SCOPE);
    }

    /**
     * Status code 0 counts as success: the client is disconnected and the logout callback gets
     * true; any other code gives false. The callback is cleared after use, so it runs at most once
     * per logout.
     */
    private class SignOutResultCallback implements ResultCallback<SignOutResult> {
        @Override
        public void onResult(SignOutResult signOutResult) {
            if (signOutResult == null) {
                LogUtil.e(TAG, "SignOutResultCallback result == null");
                return;
            }
            Status status = signOutResult.getStatus();
            LogUtil.d(TAG, "The status code is :", status);
            // If mLogoutData or the client is missing, no callback is made.
            if (mLogoutData != null && mHuaweiApiClient != null) {
                if (status.getStatusCode() == 0) {
                    LogUtil.i(TAG, "退出登录成功");
                    mHuaweiApiClient.disconnect();
                    if (mLogoutCallBack != null) {
                        mLogoutCallBack.handle(null, true);
                        mLogoutCallBack = null;
                    }
                } else {
                    LogUtil.e(TAG, "退出登录失败");
                    if (mLogoutCallBack != null) {
                        mLogoutCallBack.handle(null, false);
                        mLogoutCallBack = null;
                    }
                }
            } else {
                LogUtil.e(TAG, "不能回调，会走超时逻辑");
            }
        }
    }

    /**
     * Maps the signInBackend status to a next step: success finishes the login, some codes open a
     * resolution page, 2005 goes to the network retry, 907135003 reconnects, and anything else is
     * reported as LOGIN_FAILURE.
     */
    private final class SignInResultCallback implements ResultCallback<SignInResult> {
        @Override
        public void onResult(SignInResult result) {
            if (null == result) {
                LogUtil.e(TAG, "SignInResultCallback result == null");
                return;
            }
            // Cleared before any branch so a retry started from here, or after a resolution page,
            // can call signIn again.
            mIsLoginStart = false;
            if (result.isSuccess()) {
                mRetryCountNetworkTimeout = 0;
                onLoginResult(result);
            } else {
                int statusCode = result.getStatus().getStatusCode();
                LogUtil.d(TAG, "statusCode:", statusCode);
                if (result.getStatus().getStatusCode() == 2001) {
                    removeAtRefreshTask();
                    openHmsPage(result, REQUEST_SIGN_IN_NOT_LOGIN);
                } else if (statusCode == 2002) {
                    LogUtil.d(TAG, "帐号已登录，需要用户授权");
                    openHmsPage(result, REQUEST_SIGN_IN_AUTH);
                } else if (statusCode == 2004) {
                    removeAtRefreshTask();
                    openHmsPage(result, REQUEST_SIGN_IN_CHECK_PASSWORD);
                } else if (statusCode == 2005) {
                    handleLoginForNetworkFail(statusCode);
                } else if (statusCode == 907135003) {
                    // Reconnecting makes onConnected run signIn once more.
                    mHuaweiApiClient.connect(mActivity);
                } else if (statusCode == REQUEST_BACKEND_MANAGE) {
                    LogUtil.e(TAG, "网络被管控，需要拉起界面转圈的透明界面进行处理");
                    openHmsPage(result, REQUEST_BACKEND_MANAGE);
                } else {
                    onLoginResult(LOGIN_FAILURE);
                }
            }
        }
    }

    /**
     * Handles messages on the main looper; resolution of connection errors is posted here from
     * onConnectionFailed.
     */
    private static class PushHandler extends StaticHandler<Activity> {
        PushHandler(Activity activity, Looper looper) {
            super(activity, looper);
        }

        @Override
        public void handleMessage(Activity activity, Message msg) {
            if (null == activity) {
                return;
            }
            LogUtil.d(TAG, "msg.what", msg.what);
            switch (msg.what) {
                case RESOLVE_HWS_CONNECT_ERROR:
                    LogUtil.e(TAG, "RESOLVE_HWS_CONNECT_ERROR");
                    PushApi.resolveError(activity, msg.arg1, REQUEST_HMS_RESOLVE_ERROR);
                    break;
                // The delayed 2005 retry turns into a relogin event rather than a direct signIn
                // call.
                case RESOLVE_HWS_CONNECT_2005:
                    EventBus.post(new EventBus.Event("action_need_relogin"));
                    break;
                case POP_UP_LONG_WAIT_HINT:
                    // Reads the static flag; once onConnected has set it, the long-wait code is
                    // not pushed.
                    if (!LoginHms.sIsConnectSuccess) {
                        LogUtil.d(TAG, "!mIsConnectSuccess");
                        LoginResult wifiForDeviceResult = new LoginResult(API_CLIENT_CONNECT_LONG_WAIT);
                        ModuleCallJs.getInstance().push(LINK, wifiForDeviceResult);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Without a pending callback, IS_LOGIN_SUCCESS resets the relogin count and posts a relogin
     * event, LOGIN_FAILURE goes through retryLogin, and other codes are pushed to JS. With a
     * callback, every code except IS_LOGIN_SUCCESS is sent as an Exception whose message is the
     * code, together with the LoginData count (or 1), and the callback is then cleared;
     * IS_LOGIN_SUCCESS leaves it pending.
     */
    private void onLoginResult(String result) {
        if (null == mLoginCallBack) {
            if (IS_LOGIN_SUCCESS.equals(result)) {
                if (null != mLoginData) {
                    mLoginData.setReLoginCount(0);
                }
                EventBus.post(new EventBus.Event("action_need_relogin"));
            } else if (IS_LOGIN_FAILURE.equals(result)) {
                ModuleCallJs.getInstance().push(LINK, new LoginResult(result));
            } else if (LOGIN_FAILURE.equals(result)) {
                retryLogin(result);
            } else {
                ModuleCallJs.getInstance().push(LINK, new LoginResult(result));
            }
        } else {
            if (!result.equals(IS_LOGIN_SUCCESS)) {
                mLoginCallBack.handle(new Exception(String.valueOf(result)), mLoginData != null ? mLoginData.getCount() : LOGIN_COUNT_NETWORK);
                mLoginCallBack = null;
                mLoginData = null;
            }
        }
    }

    /**
     * A missing result or account is reported as LOGIN_FAILURE. Otherwise the account is kept and
     * turned into mLoginResult; a pending callback receives it directly, and without one the
     * result is only pushed and saved once the permission checks pass.
     */
    private void onLoginResult(SignInResult signInResult) {
        LogUtil.d(TAG, "SignInResultCallback result", signInResult);
        if ((null == signInResult) || (null == signInResult.getSignInHuaweiId())) {
            if (mLoginCallBack != null) {
                onLoginResult(LOGIN_FAILURE);
            } else {
                onLoginResult(LOGIN_FAILURE);
            }
            return;
        }
        mAccount = signInResult.getSignInHuaweiId();
        mLoginResult = new LoginResult(LOGIN_SUCCESS, mAccount.getPhotoUrl(),
                mAccount.getDisplayName(), mAccount.getAccessToken(),
                mAccount.getServerAuthCode(), mAccount.getUid());
        if (null != mLoginCallBack) {
            LogUtil.e(TAG, "没有callback的case");
            handleLoginCallback();
        } else {
            mIsSignInFinish = true;
            boolean isNeedApplyPermission = PermissionActivity.isNeedApplyPermission();
            // On the manufacturer checked here, a missing base permission posts a permission-check
            // event and returns; mIsSignInFinish stays true so a later saveAtAndNotifySuccess call
            // can finish the login.
            if ("OPPO".equalsIgnoreCase(AppInfoUtil.getManufacturer()) &&
                    !isAllBasePermissionGranted()) {
                LogUtil.d(TAG, "OPPO手机，并且还没有获取到权限");
                EventBus.post(new EventBus.Event("action_check_permission"));
                return;
            }
            LogUtil.i(TAG, "Login reach login finish...isNeedApplyPermission : ",
                    (isNeedApplyPermission ? "需要" : "不需要"), "申请权限");
            if (isNeedApplyPermission) {
                LogUtil.i(TAG, "Login ApplyPermission reach login finish...need permission ...");
                // If permissions are needed but not all applied, nothing is pushed here and
                // mIsSignInFinish stays true.
                if (PermissionActivity.isAllPermissionApplied()) {
                    LogUtil.i(TAG, "Login ApplyPermission reach login" + " finish...all permission granted...");
                    saveAtAndNotifySuccess();
                }
            } else {
                LogUtil.i(TAG, "Login ApplyPermission reach login" + " finish...not need permission ...");
                saveAtAndNotifySuccess();
            }
        }
    }

    /**
     * Needs mLoginCallBack to be non-null. Clearing both fields afterwards means a later result
     * cannot reach the same callback twice.
     */
    private void handleLoginCallback() {
        mIsCurrentHwLoginSuccess = true;
        LogUtil.d(TAG, "mLoginCallBack:" + mLoginCallBack.hashCode());
        mLoginCallBack.handle(null, mLoginResult);
        mLoginCallBack = null;
        mLoginData = null;
    }

    public void retryLogin() {
        LogUtil.d(TAG, "method retryLogin");
        signIn();
    }

    /**
     * Example: relogin count 0 is below 1, so it becomes 1 and an event carrying 0 is posted; on
     * the next failure the count of 1 is reset to 0 and the failure is pushed. With no mLoginData
     * nothing is reported.
     */
    private void retryLogin(String result) {
        if (mLoginData != null) {
            int retryCount = mLoginData.getReLoginCount();
            LogUtil.d(TAG, "retryCount :", retryCount);
            if (retryCount < MINIMAL_RETRY_COUNT) {
                mLoginData.setReLoginCount(retryCount + LOGIN_COUNT_NETWORK);
                EventBus.post(new EventBus.Event("action_need_relogin_with_retrycount", retryCount));
            } else {
                mLoginData.setReLoginCount(0);
                ModuleCallJs.getInstance().push(LINK, new LoginResult(result));
            }
        }
    }

    /**
     * Needs mAccount from a successful sign-in. Clearing the connect flag lets a later long-wait
     * hint fire again. The result is pushed to JS first, then the id, AES key, OpenID and token
     * are stored.
     */
    public void saveAtAndNotifySuccess() {
        setConnectSuccess(false);
        mIsSignInFinish = false;
        LogUtil.d(TAG, "Login ApplyPermission reach login finish..dbConfigOperate...");
        ModuleCallJs.getInstance().push(LINK, mLoginResult);
        if (TextUtils.isEmpty(mAccount.getUid())) {
            LogUtil.e(TAG, "loginHMS get uid is null");
        } else {
            LogUtil.d(TAG, "loginHMS get uid is", CommonLibUtil.formatStringByStar(mAccount.getUid()));
        }
        String accountId = mAccount.getUid();
        String uId = null;
        Object obj = DbConfig.get("id");
        if (obj instanceof String) {
            uId = (String) obj;
        }
        // The account uid is used and stored as "id" when present; otherwise a previously stored
        // "id" seeds the AES key; with neither, no key is set.
        if (!TextUtils.isEmpty(accountId)) {
            initAesKey(accountId);
            DbConfig.set("id", accountId);
        } else if (!TextUtils.isEmpty(uId)) {
            initAesKey(uId);
        } else {
            LogUtil.e(TAG, "uid is null");
        }
        DbConfig.set("OpenID", mAccount.getOpenId(), true);
        long currentTime = Calendar.getInstance().getTimeInMillis();
        Object savedToken = DbConfig.get("accesstoken");
        // The timestamp moves only when the token differs from the stored one. Example: a token
        // stored 40 minutes ago and returned unchanged keeps its age, so it still times out 10
        // minutes later.
        if (null == savedToken || !savedToken.equals(mAccount.getAccessToken())) {
            DbConfig.set("accesstokentime", currentTime);
        }
        DbConfig.set("accesstoken", mAccount.getAccessToken(), true);
        mIsCurrentHwLoginSuccess = true;
        EventBus.post(new EventBus.Event("action_huawei_account_login_success", mAccount.getAccessToken()));
        LogUtil.i(TAG, "Send EventBusAction.ACTION_HWACCOUNT_LOGIN_SUCCESS");
    }

    /**
     * The key is generated once and then reused from DbConfig. AesUtil values are only
     * filled while empty, so the first key and user id set in this process stay in place.
     */
    private void initAesKey(String userId) {
        Object obj = DbConfig.get("ske");
        String ske = null;
        if (obj instanceof String) {
            ske = (String) obj;
        }
        if (TextUtils.isEmpty(ske)) {
            ske = GenerateUtil.genAesKey();
            DbConfig.set("ske", ske);
        }
        if (TextUtils.isEmpty(AesUtil.getSkeKey())) {
            AesUtil.setSkeKey(ske);
        }
        if (TextUtils.isEmpty(AesUtil.getUserId())) {
            AesUtil.setUserId(userId);
        }
    }

    /**
     * Nothing happens, and no callback is made, when no client was ever built. The sign-out
     * request goes out after a 200 ms wait whether or not the connection has completed.
     */
    public void logout(LoginData data) {
        if (null == data) {
            LogUtil.e(TAG, "data is null");
            return;
        }
        if (mHuaweiApiClient != null) {
            if (!mHuaweiApiClient.isConnected()) {
                mHuaweiApiClient.connect(mActivity);
                CommonLibUtil.threadSleep(SLEEP_TIME_CONNECT);
            }
            mLogoutData = data;
            if (mLogoutData.getCall() != null) {
                mLogoutCallBack = mLogoutData.getCall();
            }
            PendingResult<SignOutResult> result = HuaweiId.HuaweiIdApi.signOut(mHuaweiApiClient);
            result.setResultCallback(new SignOutResultCallback());
        }
    }

    /**
     * Each case sets resolveLoginByResultCode to true when it has dealt with the outcome itself;
     * when it stays false, LOGIN_FAILURE is reported at the end.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "request code:", requestCode, "result code:", resultCode, "intent:", data);
        boolean resolveLoginByResultCode = false;

        switch (requestCode) {
            case REQUEST_SIGN_IN_CHECK_PASSWORD:
                LogUtil.d(TAG, "检查密码");
                // After a successful password check the sign-in is simply started again.
                if (resultCode == Activity.RESULT_OK) {
                    signIn();
                    return;
                }
                break;
            case REQUEST_SIGN_IN_NOT_LOGIN:
                resolveLoginByResultCode = resolveNotLogin(resultCode, data);
                break;
            case REQUEST_SIGN_IN_AUTH:
                resolveLoginByResultCode = resolveLoginSuccess(resultCode, data);
                break;
            case REQUEST_BACKEND_MANAGE:
                if (resultCode == Activity.RESULT_OK) {
                    LogUtil.d(TAG, "华为移动服务后台管控，前台拉起登录界面成功");
                    onLoginResult(HuaweiId.HuaweiIdApi.getSignInResultFromIntent(data));
                    return;
                }
                LogUtil.e(TAG, "华为移动服务后台管控，前台拉起登录界面失败");
                break;
            // Permission request codes return without reporting anything.
            case 3001:
            case REQUEST_PERMISSION_CODE:
                return;
            case REQUEST_HMS_RESOLVE_ERROR:
                resolveLoginByResultCode = resolveLoginError(resultCode, data);
                break;
            case REQUEST_CODE_FOR_HW_ID_EDIT:
                return;
            default:
                resolveLoginByResultCode = false;
        }
        if (!resolveLoginByResultCode) {
            onLoginResult(LOGIN_FAILURE);
        }
    }

    /**
     * A result other than RESULT_OK returns true, so no failure is reported for it; a failed
     * sign-in inside the intent returns false.
     */
    private boolean resolveLoginSuccess(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            LogUtil.e(TAG, "用户未授权", resultCode);
            return true;
        }
        SignInResult result = HuaweiId.HuaweiIdApi.getSignInResultFromIntent(data);
        if (!result.isSuccess()) {
            LogUtil.e(TAG, "授权失败, 错误原因", result.getStatus());
            return false;
        }
        mRetryCountNetworkTimeout = 0;
        onLoginResult(result);
        return true;
    }

    /**
     * On cancel the cancel flag is set and mActivity is finished, but false is still returned, so
     * LOGIN_FAILURE is also reported.
     */
    private boolean resolveNotLogin(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            LogUtil.d(TAG, "此时不需要重新登录");
            SignInResult result = HuaweiId.HuaweiIdApi.getSignInResultFromIntent(data);
            LogUtil.d(TAG, "result.isSuccess()", result.isSuccess());
            if (result.isSuccess()) {
                mRetryCountNetworkTimeout = 0;
                onLoginResult(result);
                return true;
            }
            LogUtil.e(TAG, "1002 返回登录结果失败");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            LogUtil.d(TAG, "用户取消登录");
            setLoginCancel(true);
            if (null != mActivity) {
                LogUtil.d(TAG, "mActivity != null");
                mActivity.finish();
            } else {
                LogUtil.e(TAG, "mActivity == null");
            }
        } else {
            LogUtil.e(TAG, "resultCode", resultCode, "是不合法的");
        }
        return false;
    }

    /**
     * The error code comes from the "intent.extra.RESULT" extra and defaults to 0. Code 0
     * reconnects only when the client is idle and then returns true; if it is already connecting
     * or connected, false leads to LOGIN_FAILURE. Code 13 pushes INSTALL_HMS_CANCEL and then,
     * since false is returned, LOGIN_FAILURE as well.
     */
    private boolean resolveLoginError(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            int errorCode = 0;
            if (data != null) {
                SafeIntent intent = new SafeIntent(data);
                errorCode = intent.getIntExtra("intent.extra.RESULT", 0);
            }
            if (errorCode == 0) {
                LogUtil.d(TAG, "错误成功解决");
                if (!mHuaweiApiClient.isConnecting() && !mHuaweiApiClient.isConnected()) {
                    mHuaweiApiClient.connect(mActivity);
                    return true;
                }
            } else if (errorCode == 13) {
                LogUtil.e(TAG, "解决错误过程被用户取消");
                onLoginResult(INSTALL_HMS_CANCEL);
            } else if (errorCode == 8) {
                LogUtil.e(TAG, "发生内部错误，重试可以解决");
            } else {
                LogUtil.e(TAG, "未知错误码");
            }
        } else {
            LogUtil.e(TAG, "调用解决方案发生错误");
        }
        return false;
    }

    /**
     * When the account app is installed, its settings page opens with the channel and showLogout
     * extras; otherwise a toast is shown and the app exits after 1000 ms, but only if mPushHandler
     * exists.
     */
    public void startHwActivity(Activity activity) {
        if (null == activity) {
            LogUtil.e("activity == null");
            return;
        }
        if (PackageManager.checkInstallApp("com.huawei.hwid") == APP_INSTALLED) {
            Intent intent = new Intent();
            intent.setAction(INTENT_ACTION_SCAN);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setPackage("com.huawei.hwid");
            intent.putExtra("channel", CHANNEL_NUMBER);
            intent.putExtra("showLogout", true);
            activity.startActivityForResult(intent, REQUEST_CODE_FOR_HW_ID_EDIT);
        } else {
            ToastUtil.showShortToast(activity, PLEASE_DOWNLOAD_HMS);
            if (mPushHandler != null) {
                mPushHandler.postDelayed(BaseApplication::systemExit, DELAY_PUSH_HANDLER);
            } else {
                LogUtil.e("mPushHandler == null");
            }
        }
    }

    public boolean isHuaweiIdLoginedWithoutFeedback(Activity activity) {
        return getLoginStatus(activity);
    }

    /**
     * Queries the account provider and returns true only when the first row's hasLogin column
     * equals 1. The cursor is closed by try-with-resources; a null resolver or cursor, or a caught
     * exception, gives false.
     */
    private boolean getLoginStatus(Activity activity) {
        boolean status = false;
        if (activity != null && null != activity.getApplicationContext()) {
            ContentResolver cr = activity.getApplicationContext().getContentResolver();
            if (null == cr) {
                return false;
            }
            Uri loginUri = Uri.parse(URI_HAS_LOGIN);
            try (Cursor cursor = cr.query(loginUri, null, null, null, null)) {
                if (cursor != null) {
                    status = cursor.moveToFirst()
                            && cursor.getInt(cursor.getColumnIndex("hasLogin")) == CURSOR_RESULT;
                }
            } catch (SQLException e) {
                LogUtil.e(TAG, "The Exception Message is SQLException");
            } catch (OperationCanceledException | IllegalArgumentException e) {
                LogUtil.e(TAG, "The Exception Message is as follows:",
                        e.getMessage());
            }
        }
        return status;
    }

    /**
     * 是否已登陆，并进行回调
     *
     * @param activity current activity
     * @return true, 已登陆
     */
    public boolean isHuaweiIdLogined(Activity activity) {
        if (activity == null) {
            LogUtil.e(TAG, "activity is null");
            return false;
        }
        // The answer also goes through onLoginResult: with a pending callback a false answer is
        // delivered to it as IS_LOGIN_FAILURE, while true leaves the callback pending.
        boolean isLogined = getLoginStatus(activity);
        onLoginResult(isLogined ? IS_LOGIN_SUCCESS : IS_LOGIN_FAILURE);
        return isLogined;
    }

    /**
     * Marks the connection successful before cancelling the long-wait hint, then starts sign-in
     * and push token retrieval.
     */
    @Override
    public void onConnected() {
        LogUtil.d(TAG, "HuaweiApiClient 连接成功");
        setConnectSuccess(true);
        mPushHandler.removeMessages(POP_UP_LONG_WAIT_HINT);
        signIn();
        getPushToken();
    }

    /**
     * A token saved at time T counts as timed out once now is after T + 50 minutes. A stored value
     * that is not a Long is read as 0, so it always times out.
     */
    public boolean isAccessTokenTimeout() {
        LogUtil.d(TAG, "AccessToken checking!");
        Object savedAccessTokenTime = DbConfig.get("accesstokentime");
        if (null == savedAccessTokenTime) {
            // 还没有登陆过，直接返回没超时
            LogUtil.d(TAG, "还没有登陆过，直接返回没超时");
            return false;
        }
        long tokenSavedTime = 0;
        if (savedAccessTokenTime instanceof Long) {
            tokenSavedTime = (long) savedAccessTokenTime;
        }
        Calendar savedTime = Calendar.getInstance();
        savedTime.setTimeInMillis(tokenSavedTime);
        savedTime.add(Calendar.MINUTE, AT_PERIOD);
        Calendar now = Calendar.getInstance();
        boolean isTimeout = now.after(savedTime);
        if (isTimeout) {
            LogUtil.e(TAG, "AccessToken Timeout");
        }
        return isTimeout;
    }

    /**
     * Never saved: 3,000,000 ms. Still valid: the milliseconds left, e.g. a token saved 20 minutes
     * ago gives 1,800,000 ms and logs 30:0. Already expired: 0.
     */
    public long getAccessTokenPeriod() {
        long timePeriod = 0;
        Object obj = DbConfig.get("accesstokentime");
        if (null == obj) {
            timePeriod = AT_PERIOD * MILL_TO_MINUTE;
        } else {
            long tokenSavedTime = 0;
            if (obj instanceof Long) {
                tokenSavedTime = (long) obj;
            }
            Calendar savedTime = Calendar.getInstance();
            savedTime.setTimeInMillis(tokenSavedTime);
            savedTime.add(Calendar.MINUTE, AT_PERIOD);
            Calendar now = Calendar.getInstance();
            if (!now.after(savedTime)) {
                long nowLong = now.getTimeInMillis();
                long savedTimeLong = savedTime.getTimeInMillis();
                timePeriod = savedTimeLong - nowLong;
                timePeriod = Math.abs(timePeriod);
                long millSecond = timePeriod / MILL_TO_SECOND;
                LogUtil.d(TAG, "AccessToken is OK until "
                        , millSecond / SECOND_TO_MINUTE,
                        ":", millSecond % SECOND_TO_MINUTE, " later");
            }
        }
        return timePeriod;
    }

    /**
     * Signs in again without scopes and without a callback, so success goes through
     * saveAtAndNotifySuccess and stores the new token.
     */
    public void refreshAccessToken(Activity activity) {
        LogUtil.d(TAG, "method refreshAccessToken");
        LoginData data = new LoginData();
        data.setActivity(activity);
        data.setCount(LOGIN_RETRY_COUNT);
        login(data, activity, LoginHms.LOGIN_WITHOUT_SCOPE);
    }

    /**
     * Returns without doing anything while a sign-in is pending or no client exists. Both flags
     * are set before the request so the 2005 handling and the guard see the new attempt.
     */
    private void signIn() {
        if (mIsLoginStart) {
            LogUtil.e(TAG, "mIsLoginStart is true");
            return;
        }
        if (mHuaweiApiClient == null) {
            LogUtil.e(TAG, "mHuaweiApiClient is null");
            return;
        }
        mIsLoginStart = true;
        mIsLoginStartFlagForNetwork = true;
        LogUtil.d(TAG, "开始华为帐号signInBackend");
        PendingResult<SignInResult> result = HuaweiId.HuaweiIdApi.signInBackend(mHuaweiApiClient);
        result.setResultCallback(new SignInResultCallback());
    }

    /**
     * Reconnects only when mActivity is still alive and the account provider says the user is
     * logged in; mActivity has to be set here.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        LogUtil.e(TAG, "HuaweiApiClient 连接suspended cause =", cause);
        mIsLoginStart = false;
        mIsCurrentHwLoginSuccess = false;
        boolean isAlive = !mActivity.isDestroyed() && !mActivity.isFinishing();
        if (isAlive && isHuaweiIdLoginedWithoutFeedback(mActivity)) {
            mHuaweiApiClient.connect(mActivity);
        }
    }

    /**
     * Errors the framework can resolve are posted to the main-looper handler with the code in
     * arg1; the handler starts the resolution with REQUEST_HMS_RESOLVE_ERROR, and its outcome
     * returns through onActivityResult to resolveLoginError. Other errors are reported as
     * LOGIN_FAILURE.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (null == result) {
            LogUtil.e(TAG, "onConnectionFailed result is null");
            return;
        }
        mIsLoginStart = false;
        mIsCurrentHwLoginSuccess = false;
        int errorCode = result.getErrorCode();
        if (PushApi.isUserResolvableError(errorCode)) {
            LogUtil.e(TAG, "交给框架处理该错误码，需要在主线程执行 :", errorCode);
            Message msg = mPushHandler.obtainMessage(RESOLVE_HWS_CONNECT_ERROR);
            msg.arg1 = errorCode;
            msg.sendToTarget();
        } else {
            LogUtil.e(TAG, "本地华为移动服务连接失败，无法处理", errorCode);
            onLoginResult(LOGIN_FAILURE);
        }
    }

    @WorkerThread
    private void getPushToken() {
        // The token request runs on a pool thread and reads the shared client and activity fields
        // there.
        ThreadPoolUtils.execute(() -> {
            if (PushApi.getToken(mHuaweiApiClient, mActivity)) {
                LogUtil.d(TAG, "获取push token成功");
            }
        });
    }

    /**
     * Example: the first 2005 sets the counter to 1 and posts a relogin 3000 ms later, the second
     * sets it to 2, the third resets it to 0 and reports "2005". A repeated 2005 without a new
     * signIn in between is ignored because the flag is already cleared.
     */
    private void handleLoginForNetworkFail(int statusCode) {
        if (mIsLoginStartFlagForNetwork) {
            mIsLoginStartFlagForNetwork = false;
            if (mRetryCountNetworkTimeout < RETRY_NETWORK_COUNTER) {
                LogUtil.e(TAG, "mRetryCountNetworkTimeout < 2");
                mRetryCountNetworkTimeout++;
                mPushHandler.sendEmptyMessageDelayed(RESOLVE_HWS_CONNECT_2005, DELAY_NETWORK_FAIL);
            } else {
                mRetryCountNetworkTimeout = 0;
                LogUtil.e(TAG, "mRetryCountNetworkTimeout == 2");
                removeAtRefreshTask();
                onLoginResult(String.valueOf(statusCode));
            }
        }
    }

    private void removeAtRefreshTask() {
        EventBus.post(new EventBus.Event("action_hwaccount_unlogin"));
    }

    /**
     * The resolution intent comes from the failed result; without it or without mActivity,
     * LOGIN_FAILURE is reported. Android delivers the page's outcome to mActivity's
     * onActivityResult, and the switch in onActivityResult here handles it when it is forwarded.
     */
    private void openHmsPage(SignInResult result, int requestCode) {
        Intent intent = result.getData();
        if ((null == intent) || (null == mActivity)) {
            LogUtil.e(TAG, "intent is null");
            onLoginResult(LOGIN_FAILURE);
        } else {
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Returns false as soon as any one of the three storage and phone-state permissions is not
     * granted.
     */
    private boolean isAllBasePermissionGranted() {
        List<String> basePermissionList = new ArrayList<>(INITIAL_CAPACITY);
        basePermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        basePermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        basePermissionList.add(Manifest.permission.READ_PHONE_STATE);
        Context context = BaseApplication.getAppContext();
        for (String basePermission : basePermissionList) {
            int permCheckResult = ContextCompat.checkSelfPermission(context, basePermission);
            if (permCheckResult != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void setCurrentHwLoginSuccess(boolean isLoginSuccess) {
        LogUtil.d(TAG, "setCurrentHwLoginSuccess isLoginSuccess", isLoginSuccess);
        mIsCurrentHwLoginSuccess = isLoginSuccess;
    }

    public boolean isCurrentHwLoginSuccess() {
        LogUtil.d(TAG, "mIsCurrentHwLoginSuccess", mIsCurrentHwLoginSuccess);
        return mIsCurrentHwLoginSuccess;
    }

    /**
     * Does nothing while no client or activity is set.
     */
    void setHmsPushEnable(boolean enable) {
        if (mHuaweiApiClient != null && mActivity != null) {
            PushApi.enableReceiveNotifyMsg(mHuaweiApiClient, enable, mActivity);
        }
    }

    /**
     * A null message becomes an empty string. The result is turned into JSON through
     * PayResultToJavaScript.toString and resolves the stored promise; without a promise it is only
     * logged.
     */
    public void dispatchRadioBookOrderResult(int errorCode, String errorMsg) {
        if (errorMsg == null) {
            errorMsg = "";
        }
        PayResultToJavaScript payResultToJavaScript = new PayResultToJavaScript(errorCode, errorMsg);
        try {
            JSONObject json = new JSONObject(payResultToJavaScript.toString());
            if (mPromiseForRadioBookOrder != null) {
                mPromiseForRadioBookOrder.resolve(ReactJsonConverter.parseToReact(json));
            } else {
                LogUtil.e(TAG, "mPromiseForRadioBookOrder is null");
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "Json 转换失败");
        }
    }

    /**
     * Expects a "result" field holding a JSON string that parses into PayInfo; sdkChannel must be
     * an integer string. A missing field or a non-numeric channel is caught and reported as a
     * parameter error.
     */
    public void radioBookPayOrder(ReadableMap response, Promise promise) {
        if (promise == null) {
            LogUtil.e(TAG, "promise == null");
            dispatchRadioBookOrderResult(RADIO_BOOK_PAY_PARAMETER_ERROR, "promise == null");
            return;
        }
        mPromiseForRadioBookOrder = promise;
        if (response == null) {
            dispatchRadioBookOrderResult(RADIO_BOOK_PAY_PARAMETER_ERROR, "response is null");
            LogUtil.e(TAG, "response is null");
            return;
        }
        try {
            JSONObject json = ReactJsonConverter.toJsonObject(response);
            String jsonResult = json.getString("result");
            PayInfo payInfo = FastJsonUtils.parseObject(jsonResult, PayInfo.class);
            if (payInfo == null) {
                LogUtil.e(TAG, "The payInfo is null");
                dispatchRadioBookOrderResult(RADIO_BOOK_PAY_PARAMETER_ERROR, "The payInfo is null");
            } else {
                PayReq payReq = new PayReq();
                payReq.url = payInfo.getUrl();
                payReq.sdkChannel = Integer.parseInt(payInfo.getSdkChannel());
                payReq.requestId = payInfo.getRequestId();
                payReq.country = payInfo.getCountry();
                payReq.urlVer = payInfo.getUrlVersion();
                payReq.sign = payInfo.getSign();
                payReq.merchantId = payInfo.getMerchantId();
                payReq.serviceCatalog = payInfo.getServiceCatalog();
                payReq.productName = payInfo.getProductName();
                payReq.merchantName = payInfo.getMerchantName();
                payReq.productDesc = payInfo.getProductDesc();
                payReq.applicationID = payInfo.getApplicationId();
                payReq.amount = payInfo.getAmount();
                payReq.currency = payInfo.getCurrency();
                payForResult(payReq);
            }
        } catch (JSONException | NumberFormatException e) {
            LogUtil.e(TAG, "传入创建有声订单的json格式化失败或者整数转换错误");
            dispatchRadioBookOrderResult(RADIO_BOOK_PAY_PARAMETER_ERROR, "传入创建有声订单的json格式化失败");
        }
    }

    /**
     * The payment runs on the shared client; its outcome arrives in PayResultCallback.
     */
    private void payForResult(PayReq req) {
        PendingResult<PayResult> payResult = HuaweiPay.HuaweiPayApi.pay(mHuaweiApiClient, req);
        if (payResult != null) {
            payResult.setResultCallback(new PayResultCallback());
        } else {
            LogUtil.e(TAG, "支付结果 payResult is null");
            dispatchRadioBookOrderResult(RADIO_BOOK_PAY_PARAMETER_ERROR, "支付结果 payResult is null");
        }
    }

    /**
     * Null until a payment has succeeded.
     */
    Status getWaitPayStatus() {
        LogUtil.d(TAG, "getWaitPayStatus=" + mStatusForPay);
        return mStatusForPay;
    }

    /**
     * Status 0 stores the status and opens HmsPayAgentActivity, which reads it through
     * getWaitPayStatus; codes 907135006 and 907135003 reconnect the client; any other code
     * resolves the promise with the error code and the status number.
     */
    private class PayResultCallback implements ResultCallback<PayResult> {
        @Override
        public void onResult(PayResult payResult) {
            if (payResult == null) {
                LogUtil.e(TAG, "result is null");
                dispatchRadioBookOrderResult(RADIO_BOOK_PAY_PARAMETER_ERROR, "onResult result is null");
                return;
            }
            Status status = payResult.getStatus();
            if (status == null) {
                LogUtil.e(TAG, "status is null");
                dispatchRadioBookOrderResult(RADIO_BOOK_PAY_PARAMETER_ERROR, "status is null");
                return;
            }
            int resultCode = status.getStatusCode();
            LogUtil.d(TAG, "resultCode=" + resultCode);
            if (resultCode == 907135006 || resultCode == 907135003) {
                LogUtil.e(TAG, "SESSION_INVALID AND CLIENT_API_INVALID");
                if (null != mHuaweiApiClient) {
                    mHuaweiApiClient.connect(mActivity);
                } else {
                    LogUtil.e(TAG, "apiclient连接重试失败");
                    dispatchRadioBookOrderResult(RADIO_BOOK_PAY_PARAMETER_ERROR, "apiclient连接重试失败");
                }
            } else if (resultCode == 0) {
                mStatusForPay = payResult.getStatus();
                LogUtil.d(TAG, "resultCode == PayStatusCodes.PAY_STATE_SUCCESS");
                // 跳转回调页面
                Intent intent = new Intent(mActivity, HmsPayAgentActivity.class);
                mActivity.startActivity(intent);
            } else {
                LogUtil.d(TAG, "resultCode == " + resultCode);
                dispatchRadioBookOrderResult(RADIO_BOOK_PAY_PARAMETER_ERROR, "PayResultCallback resultCode is as follows : "
                        + resultCode);
            }
        }
    }
}
