/*
 * Bridges a family call service to React Native JavaScript and drives the VoIP login around it.
 * The constructor registers an inner event receiver on the manager's service. That receiver
 * dispatches each incoming event by type. Login-state changes are emitted to JS when JS has
 * registered, and can open a relogin prompt with a loading dialog. Contact, record, package and
 * SMS-code events are pushed to JS as JSON through ModuleCallJs, and event 9 starts a login retry
 * through HmsLoginManager. onAuthCodeResult, reached through the static handleAuthCodeResult,
 * spends the auth code on token requests; mRetryCount links its failure path to the retry count
 * last passed to getAppIdAndRtnToken.
 */
package com.huawei.hilink.rnbridge.bridge;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.caas.voipmgr.common.GetComTokenEntity;
import com.huawei.caas.voipmgr.common.GetRtnTokenEntity;
import com.huawei.call.permission.PermissionActivity;
import com.huawei.hilink.common.base.IBaseCall;
import com.huawei.hilink.rnbridge.R;
import com.huawei.hilink.rnbridge.common.LoginData;
import com.huawei.hilink.rnbridge.common.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppLogger;
import app.core.CallModuleCallback;
import app.core.ComTokenCallback;
import app.core.FamilyCallDevice;
import app.core.FamilyCallEngine;
import app.core.FamilyCallManager;
import app.core.FamilyCallService;
import app.core.HmsLoginManager;
import app.core.RtnTokenCallback;

public class CallModule extends ReactContextBaseJavaModule {
    static final String TAG = CallModule.class.getSimpleName();
    private static final String APP_LOGIN_STATUS = "loginStatus";
    private static final String APP_RELOGIN_VOIP = "relogin";
    private static final long MAX_WAIT_TIME = 30000L;
    private static final int NO_DELAY_LOGIN = 0;
    private static final String CLASS_NAME = "CallModule";
    /**
     * Caps login retries: getAppIdAndRtnToken returns once retryCount reaches this value, and
     * event 9 stops rescheduling when the next retry would reach it.
     */
    private static final int MAX_RECONNECT_COUNT = 5;
    private static final String VOIP_LOGIN_OUT = "VOIP_LOGIN_OUT";
    private static final String LOGIN_OUT_RELOGIN = "LOGIN_OUT_RELOGIN";
    private static final String LOGIN_OUT_EVENT = "LOGIN_OUT_GOT";
    private static final String PROGRESS = "progress";
    private static final String PLAYSTATUS = "playState";
    /**
     * Milliseconds after a relogin before the loading dialog is dismissed, whether or not the
     * login reported a new status by then.
     */
    private static final int MAX_LOADING_TIME = 5000;
    private static final String SMS_CODE = "smsCode";
    private static final String SMS_CODE_RECEIVER = "smsCodeReceiver";
    private static final String SMS_CODE_SENDER = "smsCodeSender";
    private static final String SMS_CODE_ID = "smsCodeId";
    private static final String TOKEN = "token";
    private Dialog mLoadingDialog;
    /**
     * Gates the loginStatus emit in processLoginStateChanged; JS toggles it with the register and
     * unregister methods.
     */
    private boolean mIsRegisterStateListener = false;
    /**
     * Retry count last passed to getAppIdAndRtnToken; on an auth code failure, message 8 is
     * scheduled with this value plus one.
     */
    private int mRetryCount = 0;
    private FamilyCallEventReceiver mFamilyCallEventReceiver = null;
    FamilyCallManager mFamilyCallManager = null;
    /**
     * Passed to HmsLoginManager inside every LoginData built by getAppIdAndRtnToken; it is
     * constructed with this module.
     */
    private final IBaseCall<Throwable, Object> mLoginCall = new CallModuleCallback(this);
    public CallModule(final ReactApplicationContext reactContext) {
        super(reactContext);

        this.mFamilyCallManager = FamilyCallManager.getInstance(reactContext);
        mFamilyCallEventReceiver = new FamilyCallEventReceiver();
        if (this.mFamilyCallManager != null) {
            // The receiver object is always created, but it only gets events when a manager
            // instance was obtained.
            this.mFamilyCallManager.familyCallService.addEventListener(mFamilyCallEventReceiver);
        }
    }

    /**
     * Uses a login result's auth code to request, in order, a communication token and then an RTN
     * token for the local device. Each request is made only when its token status is neither 0 nor
     * 1, its requesting flag is clear and the engine's config manager exists.
     */
    private void onAuthCodeResult(final Throwable t, final Object r) {
        if (this.mFamilyCallManager == null || this.mFamilyCallManager.familyCallService == null) {
            return;
        }

        // A failure or an unexpected result type schedules message 8 after 1000 ms with the next
        // retry count; no cap is applied here, so the count limit rests on getAppIdAndRtnToken.
        if (t != null|| !(r instanceof LoginResult)) {
            AppLogger.warnLog(TAG, "Fail to get auth code");
            this.mFamilyCallManager.sendDelayedMessage(8, mRetryCount + 1, null, 1000L);
            return;
        }
        final LoginResult loginResult = (LoginResult) r;
        AppLogger.infoLog(TAG, "Success to get auth code.result:", loginResult.getResult());
        FamilyCallService caasEngineService = this.mFamilyCallManager.familyCallService;
        String authCode = loginResult.getAuthcode();
        // Both token requests need the call context, the engine and a non-empty auth code; if any
        // is missing, both are skipped and only the auth code is cleared.
        if (caasEngineService.callContext != null && caasEngineService.familyCallService != null
                && !TextUtils.isEmpty(authCode)) {
            FamilyCallEngine caasEngine = caasEngineService.familyCallService;
            FamilyCallManager familyCallManager = caasEngineService.callContext;
            String deviceId = caasEngineService.callContext.getDeviceId();
            FamilyCallDevice device;
            // With no device manager or an empty device id, device stays null and the RTN token
            // request below is skipped with a warning.
            if (familyCallManager.familyDeviceManager != null && !TextUtils.isEmpty(deviceId)) {
                device = familyCallManager.familyDeviceManager.getLocalDevice(deviceId);
            } else {
                device = null;
            }

            // request the communication token with the auth code
            if (TextUtils.isEmpty(authCode)) {
                AppLogger.warnLog(FamilyCallEngine.TAG, "requestComToken code is invalid");
            } else {
                int comTokenState = FamilyCallEngine.getComTokenStatus();
                if (comTokenState != 0 && comTokenState != 1) {
                    if (caasEngine.comTokenRequesting) {
                        AppLogger.infoFormatted(FamilyCallEngine.TAG, "requestComToken mIsRefreshComToken: %{public}b",
                                caasEngine.comTokenRequesting);
                    } else if (caasEngine.config == null) {
                        AppLogger.warnLog(FamilyCallEngine.TAG, "requestComToken manager is invalid");
                    } else {
                        GetComTokenEntity entity = new GetComTokenEntity();
                        FamilyCallManager manager = caasEngine.config;
                        // The account id is the manager's device id, falling back to
                        // readHwAccountId when that id is empty.
                        entity.setAccountId(!TextUtils.isEmpty(manager.getDeviceId()) ? manager.getDeviceId() : manager.readHwAccountId());
                        entity.setDeviceId(caasEngine.config.getDeviceId());
                        entity.setDeviceType(3);
                        // The flag is raised before the call so that a second auth code result
                        // cannot start a parallel request; a non-zero synchronous return clears it
                        // again at once.
                        caasEngine.comTokenRequesting = true;
                        AppLogger.infoLog(FamilyCallEngine.TAG, "requestComToken");
                        int comToken = HwVoipManager.getInstance()
                                .getComToken(authCode, entity, new ComTokenCallback(caasEngine));
                        if (comToken != 0) {
                            caasEngine.comTokenRequesting = false;
                            AppLogger.infoFormatted(FamilyCallEngine.TAG, "requestComToken fail, result:%{public}d", comToken);
                        }
                    }
                } else {
                    AppLogger.warnLog(FamilyCallEngine.TAG, "requestComToken env is invalid or code is already valid");
                }
            }

            // request the RTN token for the local device
            if (device != null && !TextUtils.isEmpty(authCode)) {
                int rtnTokenState = FamilyCallEngine.getRtnTokenStatus();
                if (rtnTokenState != 0 && rtnTokenState != 1) {
                    if (caasEngine.rtnTokenRequesting) {
                        AppLogger.infoFormatted(FamilyCallEngine.TAG, "requestRtnToken mIsRefreshRtnToken: %{public}b",
                                caasEngine.rtnTokenRequesting);
                    } else if (caasEngine.config == null) {
                        AppLogger.warnLog(FamilyCallEngine.TAG, "requestRtnToken manager is invalid");
                    } else {
                        GetRtnTokenEntity entity = new GetRtnTokenEntity();
                        FamilyCallManager manager = caasEngine.config;
                        entity.setAccountId(!TextUtils.isEmpty(manager.getDeviceId()) ? manager.getDeviceId() : manager.readHwAccountId());
                        entity.setDeviceId(caasEngine.config.getDeviceId());
                        entity.setDeviceType(3);
                        entity.setLocalComId(device.deviceCommId);
                        caasEngine.rtnTokenRequesting = true;
                        AppLogger.infoLog(FamilyCallEngine.TAG, "requestRtnToken");
                        // The RTN request is keyed by the communication token that
                        // FamilyCallManager.getComToken returns at this moment, not by the auth
                        // code. The communication token request above has only just been issued.
                        int rtnToken = HwVoipManager.getInstance()
                                .getRtnToken(FamilyCallManager.getComToken(), entity, new RtnTokenCallback(caasEngine));
                        if (rtnToken != 0) {
                            caasEngine.rtnTokenRequesting = false;
                            AppLogger.infoFormatted(FamilyCallEngine.TAG, "requestRtnToken fail, result:%{public}d", rtnToken);
                        }
                    }
                } else {
                    AppLogger.warnLog(FamilyCallEngine.TAG, "requestRtnToken env is invalid or code is already valid");
                }
            } else {
                AppLogger.warnLog(FamilyCallEngine.TAG, "requestRtnToken device or code is invalid");
            }
        }
        // The auth code is cleared from the result on every path through the success branch,
        // including when both requests were skipped.
        loginResult.setAuthcode(null);
    }

    /**
     * Opens the store display activity by class name on top of the current activity, clearing
     * activities above it and using the dialog animations. It does nothing when no activity is in
     * front, and it logs when the class cannot be resolved.
     */
    @ReactMethod
    public void startDisplayActivityNormal() {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            AppLogger.warnLog(TAG, "startDisplayActivityNormal activity is null");
            return;
        }
        try {
            final Intent intent = new Intent();
            intent.setClassName(activity,"com.huawei.storedisplay.StoreDisplayActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
        } catch (ActivityNotFoundException e) {
            AppLogger.errorLog(TAG, "activity not found");
        }
    }

    /**
     * Same launch as startDisplayActivityNormal, but it also passes the token, play state and
     * progress as extras under the token, playState and progress keys; a null token aborts before
     * any intent is built.
     */
    @ReactMethod
    public void startDisplayActivity(final String token, final int playState, final int progress) {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            AppLogger.warnLog(TAG, "startDisplayActivity activity is null");
            return;
        }
        if (token == null) {
            AppLogger.warnLog(TAG, "startDisplayActivity token is null");
            return;
        }
        try {
            final Intent intent = new Intent();
            intent.putExtra(TOKEN, token);
            intent.putExtra(PLAYSTATUS, playState);
            intent.putExtra(PROGRESS, progress);
            intent.setClassName(activity, "com.huawei.storedisplay.StoreDisplayActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
        } catch (ActivityNotFoundException e) {
            AppLogger.errorLog(TAG, "activity not found");
        }
    }

    /**
     * JS code reaches this module under the name CallModule.
     */
    @Override
    public String getName() {
        return CLASS_NAME;
    }

    @ReactMethod
    public void registerLoginStatusReceiver() {
        this.mIsRegisterStateListener = true;
    }

    @ReactMethod
    public void unRegisterLoginStatusReceiver() {
        this.mIsRegisterStateListener = false;
    }

    @ReactMethod
    public void registerCallOverReceiver() {
        AppLogger.infoLog(TAG, "registerCallOverReceiver");
    }

    @ReactMethod
    public void unRegisterCallOverReceiver() {

    }

    @ReactMethod
    public void registerLoginOutReceiver() {

    }

    @ReactMethod
    public void unRegisterLoginOutReceiver() {

    }

    /**
     * Emits newStatus as a string under loginStatus only while JS is registered. Independently,
     * status 0 with reason 7 opens the relogin prompt and status 1 closes the loading dialog. For
     * example, new 1, old 0, reason 3 emits "1" and dismisses the dialog.
     */
    private void processLoginStateChanged(final int newStatus, final int oldStatus, final int reason) {
        AppLogger.infoLog(TAG, "processLoginStateChanged new_status", newStatus, ""
             + ",old_status", oldStatus, ",reason", reason);
       if (mIsRegisterStateListener) {
            getReactApplicationContext().
                    getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).
                    emit(APP_LOGIN_STATUS, String.valueOf(newStatus));
        }
        if (newStatus == 0 && reason == 7) {
            showLoginOutDialog();
        } else if (newStatus == 1) {
            dismissLoadingDialog();
        } else {
            AppLogger.infoFormatted(TAG, "other status");
        }
    }

    /**
     * Opens PermissionActivity in relogin mode and installs a static listener for its two
     * outcomes. onKnow only tells JS the logout was acknowledged. onLogin tells JS, clears the
     * kicked-off flag and starts an immediate login. It then shows the loading dialog and
     * schedules its dismissal after MAX_LOADING_TIME. Nothing happens when the manager or context
     * is null.
     */
    private void showLoginOutDialog() {
        final ReactApplicationContext reactContext = getReactApplicationContext();
        if (this.mFamilyCallManager != null && reactContext != null) {
            Intent intent = new Intent(reactContext, PermissionActivity.class);
            intent.putExtra("key_permission", APP_RELOGIN_VOIP);
            intent.putExtra("key_permission_reject_title", "");
            // The launch comes from the application context rather than an activity, and Android
            // requires FLAG_ACTIVITY_NEW_TASK for that.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            reactContext.startActivity(intent);

            // The listener is stored on the PermissionActivity class after startActivity, so each
            // call replaces the listener of any earlier prompt.
            PermissionActivity.setListener(new PermissionActivity.PermissionListener() {
                @Override
                public void onKnow() {
                    AppLogger.infoLog(TAG, "showLoginOutDialog result known");
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(VOIP_LOGIN_OUT, LOGIN_OUT_EVENT);
                }

                @Override
                public void onLogin() {
                    AppLogger.infoLog(TAG, "showLoginOutDialog result onLogin");
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(VOIP_LOGIN_OUT, LOGIN_OUT_RELOGIN);
                    FamilyCallService mCaasEngineService = CallModule.this.mFamilyCallManager.familyCallService;
                    if (mCaasEngineService != null) {
                        mCaasEngineService.isKickedOff = false;
                        mCaasEngineService.loginFamilyCallService(NO_DELAY_LOGIN, true);
                    }
                    showLoadingDialog();
                    // A Handler created with no arguments binds to the calling thread's Looper, so
                    // this callback must run on a thread that has one.
                    new Handler().postDelayed(this::runDismissLoadingDialog, MAX_LOADING_TIME);
                }

                private void runDismissLoadingDialog() {
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * Builds the dialog lazily on the current activity and reuses it until dismissLoadingDialog
     * clears it. It is non-cancelable, so only the dismiss path closes it. Window errors from show
     * are logged instead of thrown.
     */
    final void showLoadingDialog() {
        AppLogger.infoLog(TAG, "showLoadingDialog");
        if (getCurrentActivity() == null || getCurrentActivity().isFinishing()) {
            AppLogger.warnLog(TAG, "current Activity is finish");
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(getCurrentActivity(), R.style.WaitDialogTheme);
            mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mLoadingDialog.setContentView(R.layout.wait_dialog_new);
            if (mLoadingDialog.getWindow() != null)

            {
                mLoadingDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            }

            mLoadingDialog.setCancelable(false);
        }
        try {
            mLoadingDialog.show();
        } catch (IllegalArgumentException | WindowManager.BadTokenException e) {
            AppLogger.errorLog(TAG, "showLoadingDialog error");
        }
    }

    /**
     * When no live activity is in front, this returns early and keeps the dialog reference.
     * Otherwise it dismisses the dialog and drops the reference, so the next show builds a dialog
     * on the then-current activity.
     */
    protected void dismissLoadingDialog() {
        AppLogger.infoLog(TAG, "dismissLoadingDialog");
        if (getCurrentActivity() == null || getCurrentActivity().isFinishing()) {
            AppLogger.warnLog(TAG, "current Activity is finish");
            return;
        }
        if (mLoadingDialog == null)
            return;
        try {
            mLoadingDialog.dismiss();
        } catch (IllegalArgumentException | WindowManager.BadTokenException e) {
            AppLogger.debugLog(TAG, "dismissLoadingDialog error");
        }
        mLoadingDialog = null;
    }

    /**
     * Receives family call service events and routes each by its event_type value to JS or to the
     * login logic of the enclosing module.
     */
    class FamilyCallEventReceiver implements FamilyCallService.FamilyCallEventListener {
        private FamilyCallEventReceiver() {
        }

        @Override
        public void onEventReceive(final Bundle eventData) {
            if (eventData == null) {
                return;
            }
            // Bundle.getInt yields 0 for a missing key, so an event without a type reaches the
            // default branch and is ignored.
            final int eventType = eventData.getInt("event_type");
            AppLogger.infoLog(TAG, "onEventReceive eventType:", eventType);
            switch (eventType) {
                case 1:
                    CallModule.this.processLoginStateChanged(eventData.getInt("new_status"),
                            eventData.getInt("old_status"), eventData.getInt("reason"));
                    break;
                case 4:
                    CallModule.this.sendMsgToJs("deviceContactUpdate", eventData);
                    break;
                case 5:
                    ModuleCallJs.getInstance().push("notifyCallRecords",
                            eventData.getString("operation"));
                    break;
                case 7:
                    this.notifySmsCode(eventData);
                    break;
                case 8:
                    ModuleCallJs.getInstance().push("refreshCallPackage",
                            eventData.getString("operation"));
                    break;
                case 9:
                    // retry the VoIP login once HMS is logged in
                    if (CallModule.this.mFamilyCallManager == null) {
                        break;
                    }
                    if (CallModule.this.mFamilyCallManager.isHwLoginSuccess) {
                        CallModule.this.getAppIdAndRtnToken(eventData.getInt("retry_count", 0));
                    } else {
                        AppLogger.warnLog(TAG, "HMS is not login");
                        // For example, retry_count 3 schedules message 8 with 4 after 1000 ms.
                        // With retry_count 4 the next value is 5, which is not below the cap, so
                        // the chain stops.
                        final int nextRetry = eventData.getInt("retry_count", 0) + 1;
                        if (nextRetry < MAX_RECONNECT_COUNT) {
                            CallModule.this.mFamilyCallManager.sendDelayedMessage(8,
                                    nextRetry, null, 1000L);
                        }
                    }
                    break;
                case 10:
                    CallModule.this.sendMsgToJs("refreshContactNumber", eventData);
                    break;
                case 11:
                    CallModule.this.sendMsgToJs("familyCallInitComplete", eventData);
                    break;
                default:
                    break;
            }
        }

        /**
         * Copies the four sms_code Bundle strings into JSON under the module's camel-case keys and
         * pushes them to JS as smsCode; on a JSON error nothing is pushed.
         */
        private void notifySmsCode(final Bundle eventData) {
            final JSONObject json = new JSONObject();
            try {
                json.put(SMS_CODE, eventData.getString("sms_code"));
                json.put(SMS_CODE_RECEIVER, eventData.getString("sms_code_receiver"));
                json.put(SMS_CODE_SENDER, eventData.getString("sms_code_sender"));
                json.put(SMS_CODE_ID, eventData.getString("sms_code_receive_id"));
            } catch (JSONException e) {
                AppLogger.errorLog(TAG, "set sms code response");
                return;
            }
            ModuleCallJs.getInstance().push(SMS_CODE, json);
        }
    }

    /**
     * Only the event's operation string is forwarded; any other fields in the Bundle are dropped.
     */
    private void sendMsgToJs(String eventName, final Bundle eventData) {
        final JSONObject json;
        try {
            json = new JSONObject();
            json.put("operation", eventData.getString("operation"));
        } catch (JSONException e) {
            return;
        }

        ModuleCallJs.getInstance().push(eventName, json);
    }

    /**
     * Starts an HMS network login whose result comes back through mLoginCall. It returns without
     * logging in when the manager, its service or the login manager is missing, or when retryCount
     * is already at the cap. For example, a retryCount of 2 is stored in mRetryCount, so a failed
     * auth code schedules retry 3.
     */
    private void getAppIdAndRtnToken(final int retryCount) {
        if (this.mFamilyCallManager == null || this.mFamilyCallManager.familyCallService == null
                || HmsLoginManager.getInstance() == null) {
            return;
        }
        if (retryCount >= MAX_RECONNECT_COUNT)
            return;
        AppLogger.infoLog(TAG, "getAppIdAndRtnToken retryCount:", retryCount);
        this.mRetryCount = retryCount;
        LoginData loginData = new LoginData();
        loginData.setActivity(null);
        loginData.setCount(MAX_RECONNECT_COUNT);
        loginData.setCall(mLoginCall);
        loginData.setReLoginCount(retryCount);
        HmsLoginManager.getInstance().loginFromNetworkConfig(loginData, HmsLoginManager.LoginSource.FROM_CALL);
    }

    /**
     * Static entry point for onAuthCodeResult, which is private; callModule must not be null.
     */
    public static void handleAuthCodeResult(final CallModule callModule, final Throwable t, final Object r) {
        callModule.onAuthCodeResult(t, r);
    }
}
