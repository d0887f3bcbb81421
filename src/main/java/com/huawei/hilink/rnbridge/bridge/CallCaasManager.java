/*
 * Wraps the CAAS call library for the app. init configures CallManager and registers screen,
 * missed-call, push-result, login-state and call-state listeners, plus an incoming-call filter
 * that admits only friend contacts. Login takes its credentials from the stored phone book. Push
 * registration needs both a logged-in status and a known push token. Failed logins are retried
 * after a delay, one retry at a time. The singleton keeps shared flags (init done, initial login
 * sent, retry pending) that gate these paths, and login runs init itself when it has not run yet.
 */
package com.huawei.hilink.rnbridge.bridge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.caas.calladapter.CallFilterResultCallback;
import com.huawei.caas.calladapter.CallManager;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.caas.calladapter.HwLogApi;
import com.huawei.caas.calladapter.HwLoginApi;
import com.huawei.caas.calladapter.HwPeerInfo;
import com.huawei.caas.calladapter.HwPushApi;
import com.huawei.call.caas.CallIncomingActivity;
import com.huawei.call.caas.CallOutGoingActivity;
import com.huawei.call.caas.MissedCallReceiver;
import com.huawei.hilink.common.base.BaseApplication;
import com.huawei.hilink.common.util.DeviceUtil;
import com.huawei.hilink.common.util.ThreadPoolUtils;
import com.huawei.hilink.database.service.DbConfig;
import com.huawei.hilink.database.service.DbPhoneBook;
import com.huawei.hilink.database.table.FamilyContact;
import com.huawei.hilink.database.table.PhoneBook;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AesUtil;
import app.core.CallHelper;
import app.core.HmsLoginManager;
import app.core.UidManager;
import app.core.ConfigException;
import app.core.CodecManager;
import app.core.DynamicCodec;
import com.huawei.hilink.common.log.LogUtil;
import app.core.Base64Util2;
import app.core.UidManager;

public class CallCaasManager {
    /**
     * incoming listener
     */
    public interface CallInvitationListener {
        /**
         * notify an incoming call
         *
         * @param context
         * @param called
         * @param issStranger
         */
        void onIncoming(Context context, String called, boolean issStranger);
    }

    private static final String TAG = "CallCaasManager";

    // singleton lock
    private static final Object LOCK = new Object();

    private static final String POWER_WAKEUP_LOCK_TAG = "myApp:CallCaasManagerTag";

    // hwpush app id
    private static final String APP_ID = "YOUR_HWPUSH_APP_ID";

    // CAAS login reason
    private static final int CAAS_LOGIN_NONE = 0;

    /**
     * Returned by doCaasLogin when credentials were found and login was called; CAAS_LOGIN_NONE
     * means no login was sent.
     */
    private static final int CAAS_LOGIN_EXECUTE = 1;

    private static final int PUSH_MESSAGE_EXPIRED_TIME = 0;

    /**
     * Delay in milliseconds passed to retryLogin for the handled failure reasons; retryLogin
     * rejects any delay above RETRY_TIME (60000), so this must stay at or below it.
     */
    private static final int FAIL_RETRY_TIME = 5 * 1000;

    private static final int RETRY_TIME = 60 * 1000;

    private static final String ANDROID_HUAWEI_OS = "Android_Huawei";

    /**
     * How long removeAppNetworkRestrict holds its wake lock, in milliseconds, leaving room for the
     * login check that delayCheckLogin runs DELAY_SCHEDULE_TIME (1 s) later.
     */
    private static final long WAIT_CAAS_LOGIN_TIME = 10 * 1000;

    private static final long DELAY_SCHEDULE_TIME = 1000;

    // push message key value
    private static final String PUSH_CONTENT_CALL_INFO = "callInfo";

    /**
     * Keys read inside the nested callInfo JSON of a push message.
     */
    private static final String PUSH_CONTENT_CALLER = "caller";

    private static final String PUSH_CONTENT_TIMESTAMP = "timestamp";

    /**
     * Passed with FC_CAUSE_VALUE to setCustomedCauseAndReason when the filter rejects a call.
     */
    private static final String SKT_CAUSE_VALUE = "";

    private static final long FC_CAUSE_VALUE = 0;

    // caas instance
    private static volatile CallCaasManager sCallCaasManagerInstance = null;

    /**
     * Static so the static ScreenReceiver can update it; starts true and is read only by the
     * incoming filter on devices where DeviceUtil.IS_HUAWEI_DEVICE is false.
     */
    private static boolean sIsScreenOn = true;

    /**
     * Context from the first init that gets past its guards; later used by retries, the call-state
     * listener and the screen-lock check, which have no context of their own.
     */
    private Context mContext = null;

    /**
     * Stays empty until setPushToken stores a non-empty token; registerHwPush skips registration
     * while it is empty.
     */
    private String mPushToken = "";

    /**
     * Set once caasCheckAndLogin gets doCaasLogin to send a login; after that, caasCheckAndLogin
     * does nothing and setPushToken may register push.
     */
    private boolean mIsInitLogin = false;

    private boolean mIsInit = false;

    private ScreenReceiver mScreenReceiver = null;

    /**
     * True while a delayed retry is pending; it blocks both new retries and direct login calls
     * until the retry fires.
     */
    private boolean mIsRetryLogin = false;

    private CallInvitationListener mCallInvitationListener = null;

    /**
     * Main-looper handler, created lazily by removeAppNetworkRestrict to release wake locks.
     */
    private Handler mHandler = null;

    /**
     * singleton
     *
     * @return CallCaasManager
     */
    public static CallCaasManager getInstance() {
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built instance, and the second check under LOCK stops two threads from both
        // creating one.
        if (sCallCaasManagerInstance == null) {
            synchronized (LOCK) {
                if (sCallCaasManagerInstance == null) {
                    sCallCaasManagerInstance = new CallCaasManager();
                }
            }
        }

        return sCallCaasManagerInstance;
    }

    /**
     * init and config caas
     *
     * @param context
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }

        LogUtil.d(TAG, "init mIsInit = %{public}b", mIsInit);
        // Makes init idempotent; everything below, including receiver registration, runs only on
        // the first call with a non-null context.
        if (mIsInit) {
            return;
        }

        mContext = context;
        CallManager.getInstance().init(context, 1);

        CallManager.getInstance().setMonitorCsCallStatus();

        CallManager.getInstance().setCallSupportRing();

        if (!DeviceUtil.IS_HUAWEI_DEVICE) {
            // not huawei mobile
            CallManager.getInstance().setNoWakeLock();
        }

        CallManager.getInstance().registerForNewRingingConnection();

        CallManager.getInstance().setIncomingCallFilter(new IncomingCallWhiteFilter());

        // missed call broadcast
        IntentFilter filter = new IntentFilter("com.huawei.smartspeaker.callmiss");

        LocalBroadcastManager.getInstance(context).registerReceiver(new MissedCallReceiver(), filter);

        // Second guard, so the screen receiver is registered at most once.
        if (mScreenReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);

            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

            mScreenReceiver = new ScreenReceiver();
            context.registerReceiver(mScreenReceiver, intentFilter);
        }

        // Each push result, whatever its flag, triggers a copy of the latest CAAS log on a worker
        // thread.
        CallManager.getInstance().addPushResultListener((flag, result) -> {
            LogUtil.d(TAG, "hwpush flag = %{public}d, Result Code = %{public}s", flag, result);
            refreshCaasLog();
        });

        // CAAS login state listener
        CallManager.getInstance().addLoginStateListener(new CaasLoginStateListener());
        // Resets the stored voipCallState to 0, the same value the call-state listener writes when
        // state 0 is reported.
        setVoipStatus(0);

        // CAAS call state listener
        CallManager.getInstance().addCallStateListener(new CaasCallStateListener());

        mIsInit = true;
    }

    /**
     * CAAS login
     *
     * @param context
     * @param number
     * @param pwd
     */
    public void login(Context context, String number, String pwd) {
        if (context == null || TextUtils.isEmpty(number) || TextUtils.isEmpty(pwd)) {
            return;
        }
        LogUtil.d(TAG, "login mIsInit = %{public}b", mIsInit);
        CallHelper.logDebug(TAG, "login number =", number);

        // login can be the first entry point, so it initialises on demand with the same context.
        if (!mIsInit) {
            init(context);
        }

        // While a retry is pending, a direct login is dropped; the retry clears mIsRetryLogin
        // before calling doCaasLogin, so its own login gets past this check.
        if (mIsRetryLogin) {
            LogUtil.d(TAG, " login RetryLogin = %{public}b", mIsRetryLogin);
            return;
        }

        CallManager.getInstance().caasLogin(number, pwd);
    }

    /**
     * CAAS call
     *
     * @param context
     * @param calleeNumber callee number
     * @param calleeAccountId callee account
     * @param localAccountId local account
     * @param localNumber local number
     */
    public void caasCall(Context context, String calleeNumber, String calleeAccountId, String localAccountId,
        String localNumber) {
        if (context == null || TextUtils.isEmpty(localAccountId) || TextUtils.isEmpty(localNumber) || TextUtils.isEmpty(
            calleeAccountId)) {
            return;
        }

        // Account ids go in as plain extras; both numbers are converted with
        // Base64Util2.stringToBytes and encrypted with the dynamic codec.
        Intent intent = new Intent(context, CallOutGoingActivity.class);

        intent.putExtra("callee_accountId", calleeAccountId);
        intent.putExtra("localAccountId", localAccountId);
        // If encryption fails, the activity is not started.
        try {
            DynamicCodec codec = CodecManager.getInstance().getDynamicCodec();
            intent.putExtra("callee_number", codec.encrypt(Base64Util2.stringToBytes(calleeNumber)));
            intent.putExtra("localCallNumber", codec.encrypt(Base64Util2.stringToBytes(localNumber)));
        } catch (ConfigException exception) {
            LogUtil.e(TAG, "dynamic codec encrypt failed");
            return;
        }
        context.startActivity(intent);
    }

    /**
     * CAAS init login
     */
    public void initLogin(Activity activity) {
        if (activity == null) {
            return;
        }

        caasCheckAndLogin(activity);
    }

    /**
     * CAAS login auto
     */
    public void caasCheckAndLogin(Activity activity) {
        if (activity == null) {
            return;
        }

        if (mIsInitLogin) {
            LogUtil.i(TAG, "CheckAndLogin mIsInitLogin");
            return;
        }

        HmsLoginManager.getInstance();
        if (!HmsLoginManager.isLoggedIn(activity)) {
            LogUtil.i(TAG, "CheckAndLogin account login false");
            return;
        }

        // Only a login that was actually sent marks initial login done; with no phone book or
        // empty credentials, a later call tries again.
        int reason = doCaasLogin(activity.getApplicationContext());
        if (reason == CAAS_LOGIN_EXECUTE) {
            mIsInitLogin = true;
        }
    }

    /**
     * register hwpush
     *
     * @param userId
     */
    public void registerHwPush(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // Login success and setPushToken both call this method, so whichever of token and login
        // arrives second can complete the registration.
        if (!TextUtils.isEmpty(mPushToken)) {
            int result = HwPushApi.register(userId, APP_ID, mPushToken, PUSH_MESSAGE_EXPIRED_TIME);
            LogUtil.d(TAG, "registerHwPush result: %{public}d", result);
        } else {
            LogUtil.i(TAG, "invalid push Token");
        }
    }

    /**
     * unregister hwpush
     *
     * @param userId
     */
    public void unRegisterHwPush(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // Sends the current token, empty or not, with the OS tag where registration passes an
        // expiry time.
        int result = HwPushApi.unRegister(userId, APP_ID, mPushToken, ANDROID_HUAWEI_OS);
        LogUtil.d(TAG, "unRegisterHwPush result = %{public}d", result);
    }

    private void setVoipStatus(int status) {
        // The database write runs on a pool thread, so callers, the call-state listener among
        // them, do not block on it.
        ThreadPoolUtils.execute(() -> {
            DbConfig.set("voipCallState", status);
        });
    }

    /**
     * set push token
     *
     * @param token
     */
    public void setPushToken(String token) {
        if (TextUtils.isEmpty(token)) {
            LogUtil.i(TAG, "invalid token");
            return;
        }

        // The token is stored and handed to CallManager before the login check, so it is kept even
        // when push registration has to wait.
        mPushToken = token;
        CallManager.getInstance().setToken(mPushToken);

        LogUtil.d(TAG, "setPushToken mIsInitLogin = %{public}b", mIsInitLogin);
        if (!mIsInitLogin) {
            LogUtil.i(TAG, "setPushToken mIsInitLogin");
            return;
        }

        // UnsatisfiedLinkError, raised when native code cannot be linked, is caught so this path
        // only logs.
        try {
            // 1: logged in
            if (HwLoginApi.getStatus() == 1) {
                registerHwPush(HwLoginApi.getLastUserName());
            }
        } catch (UnsatisfiedLinkError ex) {
            LogUtil.e(TAG, "setPushToken:UnsatisfiedLinkError");
        }
    }

    private void refreshCaasLog() {
        ThreadPoolUtils.execute(() -> {
            HwLogApi.copyLastLog();
        });
    }

    /**
     * Schedules one doCaasLogin after delayTime ms, using a Handler on the calling thread's
     * looper. Example: reason 2 with FAIL_RETRY_TIME 5000 is within the 60000 limit and fires
     * after 5 s; a second failure within those 5 s is ignored because mIsRetryLogin is still true.
     */
    public void retryLogin(int reason, int delayTime) {
        LogUtil.d(TAG, "retryLogin reason= %{public}d, mIsRetryLogin= %{public}b, delayTime= %{public}d", reason,
            mIsRetryLogin, delayTime);
        if (mIsRetryLogin || delayTime > RETRY_TIME) {
            return;
        }
        mIsRetryLogin = true;

        new Handler().postDelayed(() -> {
            LogUtil.d(TAG, "start retryLogin reason= %{public}d", reason);
            mIsRetryLogin = false;
            doCaasLogin(mContext);
        }, delayTime);
    }

    /**
     * Reads number and password from the stored phone book and passes them to login.
     * CAAS_LOGIN_EXECUTE only means login was called; login can still drop the request while a
     * retry is pending.
     */
    private int doCaasLogin(Context context) {
        PhoneBook book = CallHelper.getPhoneBook();

        if (book == null) {
            LogUtil.i(TAG, "CheckAndLogin phoneBook not exit");
            return CAAS_LOGIN_NONE;
        }

        String number = book.getCallNumber();
        String pwd = book.getCallPwd();
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(pwd)) {
            return CAAS_LOGIN_NONE;
        }
        LogUtil.i(TAG, "doCaasLogin success and login");
        login(context, number, pwd);

        return CAAS_LOGIN_EXECUTE;
    }

    /**
     * The incoming filter clears this listener after reporting one call, so it must be set again
     * for each call that should be reported.
     */
    public void setCallInvitationListener(CallInvitationListener listener) {
        mCallInvitationListener = listener;
    }

    public boolean isCaasInit() {
        return mIsInit;
    }

    /**
     * Returns true only when the caller number in the push content exactly equals (String.equals)
     * a phone book entry's call number. Example: caller "100" matches an entry "100" but not
     * "+100".
     */
    public boolean isInPresetWhiteList(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        String callerNumber = getCallNumberFromPushContent(content);

        if (TextUtils.isEmpty(callerNumber)) {
            return false;
        }

        // 通过设备ID获取userId，保存到AesCryptUtils里面
        String deviceUserId = UidManager.getInstance().getUid();

        if (TextUtils.isEmpty(AesUtil.getUserId()) && !TextUtils.isEmpty(deviceUserId)) {
            AesUtil.setUserId(deviceUserId);
        }

        // 通过数据库获取key，保存到AesCryptUtils里面
        Object skeObject = DbConfig.get("ske");
        // AesUtil's user id and key are set here only when it has none, before DbPhoneBook.query()
        // runs; a stored "ske" value is used only if it is a String.
        if (TextUtils.isEmpty(AesUtil.getSkeKey()) && skeObject instanceof String) {
            AesUtil.setSkeKey((String) skeObject);
        }

        for (PhoneBook contact : DbPhoneBook.query()) {
            if (callerNumber.equals(contact.getCallNumber())) {
                return true;
            }
        }

        return false;
    }

    /**
     * The callInfo value is read as a string and parsed as JSON a second time, and its caller
     * field is the result. Example: callInfo text {"caller":"100","timestamp":"5"} returns "100"
     * and logs "5". A missing callInfo or caller, or a JSONException, returns "".
     */
    private String getCallNumberFromPushContent(String content) {
        if (content == null) {
            return "";
        }

        String callerNumber = "";
        try {
            JSONObject contentObject = new JSONObject(content);

            if (contentObject.has(PUSH_CONTENT_CALL_INFO)) {
                String strCallInfo = contentObject.getString(PUSH_CONTENT_CALL_INFO);
                JSONObject objCallInfo = new JSONObject(strCallInfo);

                if (objCallInfo.has(PUSH_CONTENT_CALLER)) {
                    callerNumber = objCallInfo.getString(PUSH_CONTENT_CALLER);
                }

                if (objCallInfo.has(PUSH_CONTENT_TIMESTAMP)) {
                    String pushTime = objCallInfo.getString(PUSH_CONTENT_TIMESTAMP);

                    LogUtil.d(TAG, "send push time: %{public}s", pushTime);
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "getCallNumberFromPushContent:JSON parse exception");
        }
        return callerNumber;
    }

    /**
     * Acts only when the screen is off: it holds a wake lock for WAIT_CAAS_LOGIN_TIME and, after
     * init, schedules a login check. With the screen on it does nothing.
     */
    public void removeAppNetworkRestrict(Context context) {
        if (context == null) {
            return;
        }

        boolean isScreenOff = CallHelper.isScreenOff(context);
        LogUtil.d(TAG, "removeAppNetworkRestrict isScreenOff = %{public}b", isScreenOff);
        if (!isScreenOff) {
            return;
        }
        Object objPowerSerivce = context.getSystemService(Context.POWER_SERVICE);
        if (!(objPowerSerivce instanceof PowerManager)) {
            return;
        }

        PowerManager pm = (PowerManager) objPowerSerivce;
        // ACQUIRE_CAUSES_WAKEUP | 0x80
        final PowerManager.WakeLock wakeLock = pm.newWakeLock(268435584, POWER_WAKEUP_LOCK_TAG);
        LogUtil.i(TAG, "removeAppNetworkRestrict wakeLock acquire");
        wakeLock.acquire();

        // The login check needs init to have run; the wake lock is taken either way.
        if (mIsInit) {
            delayCheckLogin(context);
        }

        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        // Release is posted on the main looper separately from the login check, so the lock is
        // held for the full 10 s even if the check ends sooner.
        mHandler.postDelayed(() -> {
            LogUtil.i(TAG, "removeAppNetworkRestrict wakeLock release");
            wakeLock.release();
        }, WAIT_CAAS_LOGIN_TIME);
    }

    /**
     * Runs one check DELAY_SCHEDULE_TIME (1 s) later on a new Timer thread, and login status 2
     * triggers doCaasLogin. The finally block cancels the timer so its thread ends after this
     * single run.
     */
    private void delayCheckLogin(Context context) {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    int status = HwLoginApi.getStatus();
                    LogUtil.d(TAG, "removeAppNetworkRestrict status = %{public}d", status);
                    // 2: login failed
                    if (status == 2) {
                        doCaasLogin(context);
                    }
                } catch (UnsatisfiedLinkError e) {
                    LogUtil.e(TAG, "UnsatisfiedLinkError");
                } finally {
                    timer.cancel();
                }
            }
        };

        timer.schedule(task, DELAY_SCHEDULE_TIME);
    }

    /**
     * Registers push whenever the new state is 1 and schedules a 5 s login retry for reason codes
     * 1, 43 and 2; any other reason is only logged.
     */
    class CaasLoginStateListener implements CallManager.ILoginStateListener {
        private CaasLoginStateListener() {
        }

        /**
         * Called when the login state changed
         *
         * @param newState login new state
         * @param oldState login old state
         * @param reason login reason code
         */
        @Override
        public void onLoginStateChanged(int newState, int oldState, int reason) {
            LogUtil.d(TAG, "ILoginStateListener newState = %{public}d, oldState = %{public}d, reason = %{public}d",
                newState, oldState, reason);

            if (newState == 1) {
                String userId = HwLoginApi.getLastUserName();

                // registerHwPush used for invite hwpush
                registerHwPush(userId);
            }

            switch (reason) {
                case 1:
                case 43: {
                    retryLogin(reason, FAIL_RETRY_TIME);
                    break;
                }
                case 2: {
                    retryLogin(reason, FAIL_RETRY_TIME);
                    break;
                }
                default: {
                    LogUtil.w(TAG, "ILoginStateListener reason = %{public}d", reason);
                }
            }

            // only save changed statue
            if (newState != oldState) {
                refreshCaasLog();
            }
        }
    }

    /**
     * Mirrors CAAS call state into the stored voipCallState: state 0 writes 0, clears CallHelper's
     * call state and copies the log; states 1 to 4 write 1; other states are only logged.
     */
    class CaasCallStateListener implements CallManager.ICallStateListener {
        private CaasCallStateListener() {
        }

        @Override
        public void onCallStateChanged(int state, HwCallSession session) {
            LogUtil.d(TAG, "onCallStateChanged newState = %{public}d", state);

            switch (state) {
                case 0: {
                    // update voip call status
                    setVoipStatus(0);

                    // reset call state
                    CallHelper.clearCallState(mContext);

                    refreshCaasLog();
                    break;
                }

                case 1:
                case 2:
                case 3:
                case 4: {
                    // has calls
                    setVoipStatus(1);
                    break;
                }
                default: {
                    LogUtil.i(TAG, "addCallStateListener other status");
                    break;
                }
            }
        }
    }

    /**
     * CAAS incoming Filter
     */
    class IncomingCallWhiteFilter implements CallManager.IncomingCallFilter {
        private IncomingCallWhiteFilter() {
        }

        /**
         * Where DeviceUtil.IS_HUAWEI_DEVICE is false, a locked or off screen or an ongoing call
         * ends the session at once. Otherwise the caller's account id is looked up: a friend opens
         * CallIncomingActivity, and any other caller is passed to cb with true.
         */
        @Override
        public void performFiltering(HwCallSession session, CallFilterResultCallback cb) {
            Context context = BaseApplication.getAppContext();
            // With a null session, app context or callback, the method returns without calling cb
            // or ending the session.
            if (session == null || context == null || cb == null) {
                return;
            }

            if (!DeviceUtil.IS_HUAWEI_DEVICE) {
                boolean isLock = CallHelper.isScreenLocked(mContext);
                LogUtil.d(TAG, "not huawei mobile check screen status = %{public}b, isLock = %{public}b",
                    sIsScreenOn, isLock);
                // A rejection sets a CallApi config value and a custom Q.850 cause before
                // terminating, and returns without calling the callback.
                if (isLock || !sIsScreenOn || CallHelper.isInCall()) {
                    HwCallApi.setConfig(23, 69, "1");
                    session.setCustomedCauseAndReason(130L, "Q.850",
                        "deny show incall", SKT_CAUSE_VALUE, FC_CAUSE_VALUE);
                    session.terminate();
                    return;
                }
            }

            String accountId = session.getSipContent(9);

            FamilyContact contact = CallHelper.getFriendContact(accountId);

            // Only isFriend == 1 admits the call; a missing contact or any other value counts as a
            // stranger.
            boolean isCanIncoming = contact != null && contact.getIsFriend() == 1;

            HwPeerInfo peerInfo = session.getPeer();

            String callNumber = "";

            if (peerInfo != null && peerInfo.getNumber() != null) {
                callNumber = peerInfo.getNumber();
            }

            LogUtil.d(TAG, "isCanIncoming = %{public}b", isCanIncoming);
            CallHelper.logDebug(TAG, "isCanIncoming callNumber = ", callNumber);
            CallHelper.logInfo(TAG, "canIncoming accountId = ", accountId);

            // The listener hears about friends and strangers alike, but it is cleared here, so
            // only the first incoming call after setCallInvitationListener is reported.
            if (mCallInvitationListener != null) {
                mCallInvitationListener.onIncoming(BaseApplication.getAppContext(), callNumber, !isCanIncoming);
                mCallInvitationListener = null;
            }

            // On the friend path cb is not called. Android requires FLAG_ACTIVITY_NEW_TASK when an
            // activity is started from a context that is not an Activity.
            if (isCanIncoming) {
                Intent intent = new Intent(context, CallIncomingActivity.class);

                intent.putExtra("session_id", session.getSessionId());
                intent.putExtra("account_id", accountId);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                cb.onCallFilteringComplete(session, true);
            }
        }
    }

    /**
     * Turns screen on and off broadcasts into the static sIsScreenOn; any other action is only
     * logged.
     */
    static class ScreenReceiver extends BroadcastReceiver {
        private ScreenReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (TextUtils.equals(Intent.ACTION_SCREEN_OFF, intent.getAction())) {
                LogUtil.i(TAG, "ACTION_SCREEN_OFF");
                sIsScreenOn = false;
            } else if (TextUtils.equals(Intent.ACTION_SCREEN_ON, intent.getAction())) {
                LogUtil.i(TAG, "ACTION_SCREEN_ON");
                sIsScreenOn = true;
            } else {
                LogUtil.i(TAG, "receive other action");
            }
        }
    }
}
