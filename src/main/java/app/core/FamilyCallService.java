/*
 * Connects the app to a family-calling engine. It builds the engine once, attaches its callback
 * objects, and turns their callbacks into Bundles tagged with an EVENT_TYPE code, which
 * notifyEvent passes to every registered FamilyCallEventListener. Login is a loop:
 * loginFamilyCallService and setPushToken schedule a WHAT_LOGIN message through the
 * FamilyCallManager, and login() reads the type and force flag from such a Bundle, re-sending the
 * message after 500 ms while the device record, the phone-state permission or the engine login is
 * missing. The loginInProgress, isLoggedIn and isKickedOff flags gate repeated logins. screenOn is
 * updated by a receiver registered after the first successful login and is read by the
 * incoming-call filter.
 */
package app.core;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.caas.voipmgr.common.RemoteDevInfoEntity;
import com.huawei.caas.voipmgr.common.RemoteDeviceEntity;
import com.huawei.call.caas.R;
import com.huawei.call.ui.HiCallActivity;
import com.huawei.hilink.common.util.SafeIntent;
import com.huawei.hilink.database.service.DbFamilyLocalDevice;
import com.huawei.hilink.database.table.FamilyLocalDevice;
import com.huawei.usp.UspLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 家庭呼叫管理类
 */
public class FamilyCallService {
    /**
     * Shared log tag; OutgoingPermissionCallback logs under it too.
     */
    public static final String TAG = FamilyCallService.class.getSimpleName();

    /**
     * Handler what-code that registers restfulStateListener with the engine; only initService
     * sends it.
     */
    private static final int WHAT_REGISTER_RESTFUL = 5;

    /**
     * Cap for FamilyCallLoginListener.retryLogin: when its counter reaches 100, the counter is
     * reset to 0 and that call schedules nothing.
     */
    private static final int LOGIN_MAX_RETRY_TIMES = 100;

    /**
     * 认证重试延迟时间为30s
     */
    private static final int MSG_AUTHENTICATE_RETRY_DELAY_TIME = 30000;

    /**
     * What-code of the delayed login message posted through callContext.sendDelayedMessage; its
     * Bundle carries PARAM_LOGIN_TYPE and PARAM_LOGIN_TYPE_FORCE.
     */
    private static final int WHAT_LOGIN = 12;

    /**
     * Login type 0, which loginFamilyCallService passes to sendLoginMessage.
     */
    private static final int PARAM_TYPE_SERVER = 0;

    private static final String PARAM_LOGIN_TYPE = "login_type";

    private static final String PARAM_LOGIN_TYPE_FORCE = "login_force";

    /**
     * Delay after which login() re-sends the login message when the device record, the permission
     * or the engine login is missing.
     */
    private static final int LOGIN_RETRY_DELAY_TIME = 500;

    /**
     * Ceiling that loginFamilyCallService applies to the delays it is given; for example, 60000
     * becomes 30000 while 500 stays 500.
     */
    private static final int MAX_LOGIN_RETRY_DELAY_TIME = 30000;

    /**
     * Only loginFromPushMsg puts this key into the login Bundle.
     */
    private static final String KEY_TRACE_ID = "traceId";

    /**
     * Bundle key holding one of the EVENT_TYPE_* codes; every Bundle this class passes to
     * notifyEvent sets it.
     */
    public static final String EVENT_TYPE = "event_type";

    public static final int EVENT_TYPE_LOGIN = 1;

    public static final int EVENT_TYPE_PHONE_STATE = 2;

    public static final int EVENT_TYPE_CALL_STATE = 3;

    /**
     * Shared by three event kinds: the call state for EVENT_TYPE_CALL_STATE, the phone state code
     * for EVENT_TYPE_PHONE_STATE, and the new login status for EVENT_TYPE_LOGIN.
     */
    public static final String NEW_CALL_STATUS = "new_status";

    public static final String OLD_CALL_STATUS = "old_status";

    /**
     * Used both as a Bundle key for call-state events and as the intent extra for the session id
     * of incoming calls.
     */
    private static final String SESSION_ID = "session_id";

    public static final String REASON = "reason";

    // 凭证状态改变的回调
    public static final int EVENT_TYPE_CREDENTIAL_INFO_NOTIFY = 9;

    // 重试次数的事件key
    public static final String RETRY_COUNT_KEY = "retry_count";

    /**
     * 手机来电状态变化
     */
    public static final String PHONE_STATE = "phone_state_action";

    /**
     * 手机状态
     */
    public static final String PHONE_STATE_CODE = "phone_state_code";

    /**
     * Static, so one value is shared by every instance. It starts true and changes only in
     * ScreenStateReceiver, which exists only after a successful login(), so until then the call
     * filter treats the screen as on.
     */
    private static boolean screenOn = true;

    /**
     * Bound to the main looper, so the restful listener is registered on the main thread whichever
     * thread calls initService; other what-codes are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_REGISTER_RESTFUL:
                    FamilyCallEngine.registerRestfulListener(restfulStateListener);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Class-wide counter exposed through getRetryCount; it is separate from the retryCount field
     * inside FamilyCallLoginListener.
     */
    private static int retryCount = 0;

    /**
     * Set true by login() when the login service reports state 1 or the engine login returns 0.
     * Nothing in this class sets it back to false.
     */
    boolean isLoggedIn = false;

    /**
     * Set when loginFamilyCallService or loginFromPushMsg starts a login and cleared at the start
     * of login(), so requests that arrive in between are dropped.
     */
    private boolean loginInProgress = false;

    /**
     * Set by onResult for reasons 7, 1007 and 1008. While it is true, loginFamilyCallService and
     * loginFromPushMsg return without logging in.
     */
    public boolean isKickedOff = false;

    /**
     * Set by OutgoingPermissionCallback before a call starts; each ending path of startCall,
     * resolveAndStartCall and startOutgoingActivity shown here resets it to false.
     */
    public boolean isCallingPeer = false;

    public Context context = null;

    /**
     * Last accepted push token; setPushToken ignores a token equal to this one.
     */
    public String pushToken = "";

    private CallEventListener callEventListener = new CallEventListener();

    private CallFilterListener callFilter = new CallFilterListener();

    private IncomingCallListener incomingCallListener = new IncomingCallListener();

    private EmptyCallListener noOpListener = new EmptyCallListener();

    private CallStateListener callStateListener = new CallStateListener();

    private FamilyCallLoginListener loginCallback = new FamilyCallLoginListener();

    private RestfulStateListener restfulStateListener = new RestfulStateListener();

    /**
     * Registered with LocalBroadcastManager each time initService runs.
     */
    PhoneStateReceiver phoneStateReceiver = new PhoneStateReceiver();

    /**
     * Created and registered only once, on the first successful engine login in login().
     */
    private ScreenStateReceiver screenReceiver = null;

    /**
     * The engine itself, null until initService. The filter, the incoming-call path, refreshAppId
     * and login() all treat null as not ready.
     */
    public FamilyCallEngine familyCallService = null;

    public FamilyCallManager callContext = null;

    /**
     * Backed by a ConcurrentHashMap, so notifyEvent can iterate while another thread adds
     * listeners without a ConcurrentModificationException; set semantics drop duplicates.
     */
    public final Set<FamilyCallEventListener> eventListeners = Collections
        .newSetFromMap(new ConcurrentHashMap<>(4));

    /**
     * Only stores its arguments; initService must run before the engine or any callback is active.
     */
    public FamilyCallService(
        @NonNull FamilyCallManager callContext,
        @NonNull Context context) {
        this.callContext = callContext;
        this.context = context;
    }

    /**
     * Passed to the engine as the QoS handler listener; it declares no methods of its own.
     */
    static final class EmptyCallListener implements CallListenerBase {
    }

    final class CallEventListener implements CallSessionManager.CallDetailsListener {
        @Override
        public void onCallTypeChanged(int event, CallSession session) {
            if (session == null) {
                return;
            }
            AppLogger.infoFormatted(TAG,
                "onCallTypeChanged sessionId:%{public}d newType:%{public}d", session.sessionId, event);
            // Any non-zero type change is shown to the user as a rejected invitation; event 0 is
            // only logged.
            if (event != 0 && context != null) {
                ToastUtil.showShort(context, context.getString(R.string.invitation_rejected));
            }
        }

        @Override
        public void onSetupRemoteSurface(CallSession session) {
            if (session == null) {
                return;
            }
            AppLogger.infoFormatted(TAG,
                "onSetupRemoteSurface sessionId:%{public}d number:%{public}s", session.sessionId,
                VoipCallHelper.toStringSafe(session.peerNumber));
        }

        @Override
        public void onJoinRoom(String s, String s1, int resultCode, String msg) {
            AppLogger.infoFormatted(TAG,
                "onJoinRoom channel number:%{public}s uid:%{public}s result:%{public}d desc:%{public}s",
                VoipCallHelper.toStringSafe(s), VoipCallHelper.toStringSafe(s1), resultCode, msg);
        }

        @Override
        public void onLeaveRoom(String s, String s1, int resultCode, String msg) {
            AppLogger.infoFormatted(TAG,
                "onLeaveRoom channel number:%{public}s uid:%{public}s result:%{public}d desc:%{public}s",
                VoipCallHelper.toStringSafe(s), VoipCallHelper.toStringSafe(s1), resultCode, msg);
        }
    }

    /**
     * Answers the engine with a boolean for each incoming session. It answers true when the
     * manager, profile or engine is missing, when screen checks apply and fail, or when there is
     * no peer info; otherwise it answers false.
     */
    final class CallFilterListener implements CallSessionManager.CallFilterListener {
        @Override
        public void onCallFilter(CallSession session, FilterResultCallback result) {
            if (result == null) {
                AppLogger.warnLog(TAG, "Error param performFiltering");
                return;
            }
            if (callContext == null
                || callContext.profile == null
                || familyCallService == null) {
                result.onFilterResult(session, true);
                return;
            }
            AppLogger.infoFormatted(TAG,
                "performFiltering number:%{public}s communicationId:%{public}s sessionId:%{public}d",
                VoipCallHelper.toStringSafe(session.peerNumber),
                VoipCallHelper.toStringSafe(session.communicationId),
                session.sessionId);
            // Screen checks run only when the AppSettingsHelper device flag is false: a locked
            // screen, screenOn being false, or the app being in the background each lead to true.
            if (!AppSettingsHelper.isHuaweiDevice) {
                boolean isLock = VoipCallHelper.isScreenLocked(context);
                AppLogger.infoFormatted(TAG,
                    "check screen isScreenOn:%{public}b isLock:%{public}b",
                    screenOn, isLock);
                if (isLock || !screenOn || VoipCallHelper.isAppInBackground()) {
                    result.onFilterResult(session, true);
                    return;
                }
            }
            // With device manager version 1 the answer is false before peerInfo is checked, so a
            // null peerInfo does not lead to true in that case.
            if (callContext.familyDeviceManager.version == 1) {
                result.onFilterResult(session, false);
                return;
            }
            CallPeerInfo peerInfo = session.peerInfo;
            if (peerInfo == null) {
                result.onFilterResult(session, true);
                return;
            }
            AppLogger.infoFormatted(TAG,
                "performFiltering number:%{public}s accountId:%{public}s",
                VoipCallHelper.toStringSafe(peerInfo.number),
                VoipCallHelper.toStringSafe(peerInfo.accountId));
            result.onFilterResult(session, false);
        }
    }

    final class IncomingCallListener implements CallSessionManager.CallInvitationListener {
        @Override
        public void onCallIncoming(CallSession session) {
            // The coordinator is needed later to look up the caller's display name.
            if (session == null
                || familyCallService == null
                || callContext.familyCallCoordinator == null) {
                return;
            }
            AppLogger.infoFormatted(TAG,
                "onCallIncoming SessionId:%{public}d number:%{public}s", session.sessionId,
                VoipCallHelper.toStringSafe(session.peerNumber));
            CallPeerInfo peerInfo = session.peerInfo;
            if (peerInfo == null) {
                // The cause is set before reject so that the rejected session carries cause 4.
                session.disconnectCause = 4;
                CallSessionManager.getInstance().reject(session);
                return;
            }
            startIncomingActivity(FamilyCallService.this, context, session, peerInfo);
        }
    }

    final class CallStateListener implements CallSessionManager.CallStateListener {
        @Override
        public void onCallStateChanged(int state, CallSession session) {
            if (session == null) {
                return;
            }
            AppLogger.infoFormatted(TAG,
                "onCallStateChanged sessionId:%{public}d number:%{public}s newState:%{public}s reasonCode:%{public}d errCode:%{public}d disconnectCause:%{public}d",
                session.sessionId,
                VoipCallHelper.toStringSafe(session.peerNumber),
                String.valueOf(state),
                session.reasonCode, -1,
                session.disconnectCause);
            // The event carries the new state and the session id; no OLD_CALL_STATUS is set for
            // call states.
            Bundle bundle = new Bundle();
            bundle.putInt(EVENT_TYPE, EVENT_TYPE_CALL_STATE);
            bundle.putInt(NEW_CALL_STATUS, state);
            bundle.putInt(SESSION_ID, session.sessionId);
            notifyEvent(bundle);
        }
    }

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent inside this process
     * arrive; each one is forwarded as an EVENT_TYPE_PHONE_STATE event.
     */
    final class PhoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context phoneStateContext, Intent intent) {
            if (intent == null) {
                return;
            }
            SafeIntent safeIntent = new SafeIntent(intent);
            if (!(PHONE_STATE.equals(safeIntent.getAction()))) {
                return;
            }
            // A missing extra is forwarded as code 0.
            int phoneStateCode = safeIntent.getIntExtra(PHONE_STATE_CODE, 0);
            Bundle bundle = new Bundle();
            bundle.putInt(EVENT_TYPE, EVENT_TYPE_PHONE_STATE);
            bundle.putInt(NEW_CALL_STATUS, phoneStateCode);
            notifyEvent(bundle);
        }
    }

    final class FamilyCallLoginListener implements ShareStatusListener {
        /**
         * Counts retries scheduled by retryLogin; it is reset when the status becomes 1 and when
         * it reaches LOGIN_MAX_RETRY_TIMES. Inside this class the name refers to this field, not
         * to the outer static one.
         */
        private long retryCount = 0;

        @Override
        public void onProgress(int result) {
            AppLogger.infoFormatted(TAG,
                "FamilyCallLoginCallback onLogin success result:%{public}d", result);
            // A progress report is a chance to ask listeners for credentials if either token is
            // invalid.
            refreshAppId(0);
        }

        @Override
        public void onStateChanged(int result, int reason) {
            AppLogger.infoFormatted(TAG,
                "FamilyCallLoginCallback onLogout result:%{public}d reason:%{public}d", result,
                reason);
        }

        @Override
        public void onError(int errCode, int errorReason, String errDesc) {
            AppLogger.warnFormatted(TAG,
                "FamilyCallLoginCallback onError errCode:%{public}d errorReason:%{public}d errDesc:%{public}s",
                errCode, errorReason, errDesc);
            // Only for error reasons 1000, 1001 and 1002 is the cached token cleared and a
            // credential refresh requested; other errors are only logged.
            if (errorReason == 1001 ||
                errorReason == 1000 ||
                errorReason == 1002) {
                FamilyCallEngine.clearToken(context);
                refreshAppId(0);
            }
        }

        @Override
        public void onResult(int newStatus, int oldStatus, int reason) {
            AppLogger.infoFormatted(TAG,
                "onLoginStateChange newState:%{public}d oldState:%{public}d reason:%{public}d",
                newStatus, oldStatus, reason);
            // Example: status 2 with reason 9 goes to retryLogin, which asks for a forced login
            // after 30000 ms; status 2 with reason 7 only sets isKickedOff, which blocks later
            // logins. Whichever branch runs, a login event follows.
            switch (newStatus) {
                case 0:
                case 2:
                    if (reason == 7 ||
                        reason == 1007 ||
                        reason == 1008) {
                        isKickedOff = true;
                    } else {
                        retryLogin(reason);
                    }
                    break;
                case 3:
                    // Status 3 schedules a retry only for reasons 9 and 10.
                    if (reason == 9 || reason == 10) {
                        retryLogin(reason);
                    }
                    break;
                case 1:
                    // Status 1 resets the retry counter and, if the coordinator and number index
                    // exist, rechecks the selected contact number for the account.
                    retryCount = 0;
                    if (callContext != null) {
                        FamilyCallCoordinator coordinator = callContext.familyCallCoordinator;
                        if (coordinator != null) {
                            ContactNumberManager phoneNumberIndex = coordinator.phoneNumberIndex;
                            if (phoneNumberIndex != null) {
                                AppLogger.infoLog(TAG, "exe refreshContactNumber");
                                phoneNumberIndex.checkAndUpdateSelectedNumber(callContext.accountId);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            Bundle bundle = new Bundle();
            bundle.putInt(EVENT_TYPE, EVENT_TYPE_LOGIN);
            bundle.putInt(NEW_CALL_STATUS, newStatus);
            bundle.putInt(OLD_CALL_STATUS, oldStatus);
            bundle.putInt(REASON, reason);
            notifyEvent(bundle);
        }

        @Override
        public void onComplete() {
            AppLogger.infoLog(TAG, "ILoginCallback onHeartBeatTimeout");
        }

        /**
         * Only reasons 0, 1, 2, 9, 10 and 1001 schedule a retry and count toward the cap. The
         * counter goes up even when loginFamilyCallService returns early. Example: at 99 a retry
         * is scheduled and the count becomes 100; the next call resets it to 0 and schedules
         * nothing.
         */
        private void retryLogin(int reason) {
            if (retryCount >= LOGIN_MAX_RETRY_TIMES) {
                AppLogger.infoLog(TAG, "Has max retry times.");
                retryCount = 0;
                return;
            }
            if (reason == 0 ||
                reason == 1 ||
                reason == 2 ||
                reason == 9 ||
                reason == 10 ||
                reason == 1001) {
                loginFamilyCallService(FamilyCallService.MSG_AUTHENTICATE_RETRY_DELAY_TIME,
                    true);
                retryCount++;
            }
        }
    }

    /**
     * Sends a credential event with retry count 0 each time it is notified, without the token
     * checks that refreshAppId makes.
     */
    final class RestfulStateListener implements Resettable {
        @Override
        public void notifyChanged() {
            AppLogger.warnLog(TAG, "FamilyCallRestfulStateListener onAuthentiocateFailed");
            Bundle bundle = new Bundle();
            bundle.putInt(EVENT_TYPE, EVENT_TYPE_CREDENTIAL_INFO_NOTIFY);
            bundle.putInt(RETRY_COUNT_KEY, 0);
            notifyEvent(bundle);
        }
    }

    /**
     * 初始化FamilyCallService
     */
    public final void initService() {
        // The engine is built and its listeners attached only on the first call. The restful
        // registration goes through handler, so it runs on the main looper afterwards.
        if (familyCallService == null) {
            familyCallService = new FamilyCallEngine(callContext);
            familyCallService.init(loginCallback, incomingCallListener);
            familyCallService.addCallDetailsChangeListener(callEventListener);
            familyCallService.setIncomingCallFilter(callFilter);
            familyCallService.addQosHandlerListener(noOpListener);
            familyCallService.addCallStateChangedListener(callStateListener);
            handler.sendEmptyMessage(WHAT_REGISTER_RESTFUL);
        }
        // Outside the null check, so the phone-state receiver is registered on every call.
        registerPhoneStateReceiver();
    }

    /**
     * 设置pushToken
     *
     * @param newToken pushToken
     */
    public final void setPushToken(String newToken) {
        AppLogger.infoFormatted(TAG, "setPushToken isLogin:%{public}b", isLoggedIn);
        // Empty or unchanged tokens are ignored; a new token is stored even when the engine does
        // not exist yet, but a login message is sent only once it does.
        if (TextUtils.isEmpty(newToken) || TextUtils.equals(pushToken, newToken)) {
            return;
        }
        this.pushToken = newToken;
        if (familyCallService == null) {
            return;
        }
        sendLoginMessage(PARAM_TYPE_SERVER, isLoggedIn ? 3 : 0, false);
    }

    /**
     * 开始呼叫
     *
     * @param contactId          contactId
     * @param peerDeviceCommId   peerDeviceCommId
     * @param peerRemoteDeviceId peerRemoteDeviceId
     */
    void startCall(long contactId, String peerDeviceCommId, int peerRemoteDeviceId) {
        Contact contact = callContext.familyCallCoordinator
            .getFamilyContact(callContext.accountId, 0,
                String.valueOf(contactId));
        if (contact == null) {
            if (context != null) {
                AppLogger.warnLog(TAG, "startCall can not find contact info");
                ToastUtil.showShort(this.context, this.context.getString(R.string.error_no_device));
            }
            isCallingPeer = false;
            return;
        }
        if (!TextUtils.isEmpty(peerDeviceCommId)) {
            startOutgoingActivity(contact, peerDeviceCommId, peerRemoteDeviceId);
            return;
        }
        if (contact.isLocal) {
            resolveAndStartCall(contact, peerRemoteDeviceId);
            return;
        }
        FamilyCallCoordinator iCoordinator = callContext.familyCallCoordinator;
        final int remoteDeviceId = peerRemoteDeviceId;
        BatchResponseCollector responseCollector = new BatchResponseCollector() {
            @Override
            public <T> void onFamilyCallCallback(int statusCode, T rspValues) {
                // The device list is checked only when accountType is 1, oldContactFlags is not 1
                // and the status is 200; any other status or account type goes straight to
                // resolveAndStartCall.
                boolean isHiCallSim = callContext.accountType == 1;
                boolean isHiCallConnect = isHiCallSim && contact.oldContactFlags != 1;
                AppLogger.infoFormatted(TAG,
                    "startCall getCallerInfo statusCode:%{public}d, isHiCallConnect:%{public}b",
                    statusCode, isHiCallConnect);
                if (isHiCallConnect && statusCode == 200) {
                    if (!isCallerDeviceExist(rspValues, remoteDeviceId)) {
                        callContext.sendEvent(4, "update");
                        ToastUtil.showShort(context, context.getString(R.string.error_no_device));
                        isCallingPeer = false;
                        return;
                    }
                }
                resolveAndStartCall(contact, remoteDeviceId);
            }
        };
        List<String> numbers = new ArrayList<>(1);
        FamilyContactManager contactManager;
        // With oldContactFlags 1 the query goes through the current contact manager using the id
        // taken from extendInfo; otherwise it goes through the account's manager using the
        // normalized phone number.
        if (contact.oldContactFlags == 1) {
            contactManager = iCoordinator.currentContactManager;
            numbers
                .add(ContactSyncManager.extractFriendVoipAccountId(contact.extendInfo));
        } else {
            contactManager = iCoordinator
                .getContactManager(iCoordinator.settings.accountId);
            numbers.add(VoipCallHelper.normalizeChinaMobile(contact.phoneNumber));
        }
        if (contactManager == null) {
            responseCollector.onBatchCallCallback(202, null);
            return;
        }
        contactManager.queryRemoteDeviceInfo(numbers, responseCollector);
    }

    /**
     * Asks the device manager for the number to dial for this contact and device id; an empty
     * result shows a toast and ends the attempt.
     */
    private void resolveAndStartCall(Contact contact, int deviceId) {
        if (context == null) {
            return;
        }
        String deviceCommId = callContext.familyDeviceManager.getCallNumber(contact, deviceId);
        if (TextUtils.isEmpty(deviceCommId)) {
            ToastUtil.showShort(context, context.getString(R.string.error_no_device));
            isCallingPeer = false;
            return;
        }
        startOutgoingActivity(contact, deviceCommId, deviceId);
    }

    /**
     * Launches the outgoing call screen. The comm id, name and number go through
     * VoipCallHelper.encryptDynamic, while the contact id and device id are passed as they are.
     */
    private void startOutgoingActivity(Contact contact, String peerDeviceCommId, int peerDeviceId) {
        if (context == null) {
            return;
        }
        String number;
        // The number comes from the same source the remote lookup used: extendInfo when
        // oldContactFlags is 1, otherwise the phone number.
        if (contact.oldContactFlags == 1) {
            number = ContactSyncManager.extractFriendVoipAccountId(contact.extendInfo);
        } else {
            number = contact.phoneNumber;
        }
        AppLogger.infoFormatted(TAG,
            "startOutgoingActivity number:%{public}s deviceCommId:%{public}s",
            VoipCallHelper.toStringSafe(number), VoipCallHelper.toStringSafe(peerDeviceCommId));
        Intent intent = new Intent(context, HiCallActivity.class);
        intent.putExtra("call_type", 1);
        intent.putExtra("contact_id", contact.contactId);
        intent.putExtra("peer_device_comm_id",
            VoipCallHelper.encryptDynamic(peerDeviceCommId));
        intent.putExtra("peer_name",
            VoipCallHelper.encryptDynamic(contact.nickName));
        intent.putExtra("peer_phone_number",
            VoipCallHelper.encryptDynamic(number));
        intent.putExtra("peer_device_type", peerDeviceId);
        // Required by Android when starting an activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        isCallingPeer = false;
    }

    /**
     * loginFamilyCallService
     */
    public final void loginFamilyCallService(int loginDelayTime, boolean isForceLogin) {
        AppLogger.infoFormatted(TAG,
            "loginFamilyCallService %{public}b isKickOff:%{public}b", loginInProgress,
            isKickedOff);
        // 1. 若正处于登录前置流程中，不重复响应登录
        // 2. isKickdOff -> 被踢下线，不重复响应登录
        if (loginInProgress || this.isKickedOff) {
            return;
        }
        // 如果已经启动登录,且已经登录,不再进行重复登录
        if (isLoggedIn) {
            if (LoginManager.loginService == null) {
                UspLog.e("SA_LGNAPI", "Login module not initialize.");
            }
            LoginManager.LoginService loginService = LoginManager.loginService;
            int state;
            if (loginService != null) {
                state = loginService.getLoginState();
            } else {
                state = 0;
            }
            AppLogger.infoFormatted(TAG,
                "loginFamilyCallService state:%{public}d", state);
            if (state == 1 || state == 3) {
                return;
            }
        }
        int delayTime = loginDelayTime;
        if (loginDelayTime > FamilyCallService.MAX_LOGIN_RETRY_DELAY_TIME) {
            delayTime = FamilyCallService.MAX_LOGIN_RETRY_DELAY_TIME;
        }
        // Set before scheduling, so calls made before login() runs are dropped.
        loginInProgress = true;
        sendLoginMessage(delayTime, PARAM_TYPE_SERVER, isForceLogin);
        refreshAppId(0);
    }

    /**
     * Login Hicall from push notification
     *
     * @param traceId traceId
     */
    public final void loginFromPushMsg(String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            AppLogger.warnLog(TAG, "loginHiCallFromPushMsg invalid traceId");
            return;
        }
        if (loginInProgress || this.isKickedOff) {
            return;
        }
        if (isLoggedIn) {
            if (LoginManager.loginService == null) {
                UspLog.e("SA_LGNAPI", "Login module not initialize.");
            }
            LoginManager.LoginService loginService = LoginManager.loginService;
            int state;
            if (loginService != null) {
                state = loginService.getLoginState();
            } else {
                state = 0;
            }
            AppLogger.infoLog(TAG, "loginHiCallFromPushMsg loginState:", state);
            if (state == 1 || state == 3) {
                return;
            }
        }
        loginInProgress = true;
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_LOGIN_TYPE, 3);
        bundle.putBoolean(PARAM_LOGIN_TYPE_FORCE, false);
        bundle.putString(KEY_TRACE_ID, traceId);
        login(bundle);
        refreshAppId(0);
    }

    /**
     * Arguments are delay, then type, then force flag. OutgoingPermissionCallback calls this
     * directly with zero delay.
     */
    final void sendLoginMessage(int delayTime, int loginType, boolean isForceLogin) {
        AppLogger.infoFormatted(TAG,
            "sendLoginMessage delay:%{public}d loginType:%{public}d isForceLogin:%{public}b",
            delayTime, loginType, isForceLogin);
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_LOGIN_TYPE, loginType);
        bundle.putBoolean(PARAM_LOGIN_TYPE_FORCE, isForceLogin);
        callContext.sendDelayedMessage(WHAT_LOGIN, null, bundle, delayTime);
    }

    /**
     * 登录家庭呼叫服务
     *
     * @param bundle bundle
     */
    public final void login(Bundle bundle) {
        if (bundle == null || callContext == null) {
            return;
        }
        int loginType = bundle.getInt(PARAM_LOGIN_TYPE);
        boolean isForceLogin = bundle.getBoolean(PARAM_LOGIN_TYPE_FORCE, false);
        // Cleared first, so new requests to loginFamilyCallService are accepted again whatever
        // happens below.
        loginInProgress = false;
        FamilyLocalDevice localDevice = DbFamilyLocalDevice.queryAppDeviceInfo();
        if (localDevice == null || TextUtils.isEmpty(localDevice.getDeviceComId())) {
            AppLogger.warnLog(TAG, "login can not find localDevice");
            sendLoginMessage(LOGIN_RETRY_DELAY_TIME, loginType, isForceLogin);
            return;
        }
        if (LoginManager.loginService == null) {
            UspLog.e("SA_LGNAPI", "Login module not initialize.");
        }
        LoginManager.LoginService loginService = LoginManager.loginService;
        int loginState;
        if (loginService != null) {
            loginState = loginService.getLoginState();
        } else {
            loginState = 0;
        }
        AppLogger.infoFormatted(TAG, "login state:%{public}d", loginState);
        if (loginState == 1) {
            isLoggedIn = true;
            return;
        }
        if (context == null) {
            return;
        }
        if (!CallPermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            AppLogger.warnLog(TAG, "No READ_PHONE_STATE permission to login");
            sendLoginMessage(LOGIN_RETRY_DELAY_TIME, loginType, isForceLogin);
            return;
        }
        if (familyCallService == null) {
            initService();
            return;
        }
        int result = familyCallService.login(localDevice, loginType, isForceLogin);
        if (result != 0) {
            AppLogger.warnLog(TAG, "login fail ");
            sendLoginMessage(LOGIN_RETRY_DELAY_TIME, loginType, isForceLogin);
            return;
        }
        isLoggedIn = true;
        // Screen on and off broadcasts are only delivered to receivers registered at runtime, so
        // the receiver is registered here, once.
        if (screenReceiver == null) {
            screenReceiver = new ScreenStateReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(screenReceiver, filter);
        }
    }

    /**
     * AddEventListener
     *
     * @param listener FamilyCallEventListener
     */
    public final void addEventListener(FamilyCallEventListener listener) {
        if (listener == null) {
            return;
        }
        if (!eventListeners.contains(listener)) {
            eventListeners.add(listener);
            refreshAppId(0);
        }
    }

    /**
     * notifyEvent
     *
     * @param bundle bundle
     */
    public final void notifyEvent(Bundle bundle) {
        Iterator<FamilyCallEventListener> iterator = eventListeners.iterator();
        while (iterator.hasNext()) {
            FamilyCallEventListener listener = iterator.next();
            if (listener != null) {
                listener.onEventReceive(bundle);
            }
        }
    }

    // 通信令牌或RTN令牌无效时通知监听者刷新
    public final void refreshAppId(int retryCount) {
        if (callContext == null ||
            callContext.accountType != 1 ||
            familyCallService == null) {
            return;
        }
        boolean isComTokenValid = FamilyCallEngine.getComTokenStatus() == 1;
        boolean isRtnTokenValid = FamilyCallEngine.getRtnTokenStatus() == 1;
        AppLogger.infoFormatted(TAG,
            "refreshAppId retryCount:%{public}d isComTokenValid:%{public}b isRtnTokenValid:%{public}b",
            retryCount, isComTokenValid, isRtnTokenValid);
        if (isComTokenValid && isRtnTokenValid) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(EVENT_TYPE, EVENT_TYPE_CREDENTIAL_INFO_NOTIFY);
        bundle.putInt(RETRY_COUNT_KEY, retryCount);
        notifyEvent(bundle);
    }

    private void registerPhoneStateReceiver() {
        IntentFilter intentFilter = new IntentFilter(FamilyCallService.PHONE_STATE);
        if (context != null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(phoneStateReceiver,
                intentFilter);
        }
    }

    public static int getRetryCount() {
        return retryCount;
    }

    /**
     * Only the first parsed entity is checked. Example: deviceType 2 against device types [1, 2]
     * returns true, while an empty or null list returns false.
     */
    private static boolean isCallerDeviceExist(Object rspValues, int deviceType) {
        List<RemoteDevInfoEntity> entities = RemoteCapabilityManager.parseRemoteDeviceInfo(
            rspValues);
        if (entities == null || entities.isEmpty()) {
            AppLogger.warnLog(TAG, "isCallerDeviceExist() entities empty");
            return false;
        }
        RemoteDevInfoEntity remoteDevInfoEntity = entities.get(0);
        if (remoteDevInfoEntity == null) {
            AppLogger.warnLog(TAG, "isCallerDeviceExist() remoteDevInfoEntity empty");
            return false;
        }
        List<RemoteDeviceEntity> remoteDevices = remoteDevInfoEntity.getDeviceList();
        if (remoteDevices == null) {
            AppLogger.warnLog(TAG, "isCallerDeviceExist() remoteDevices empty");
            return false;
        }
        for (RemoteDeviceEntity device : remoteDevices) {
            if (device != null && device.getDeviceType() == deviceType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Static receiver that writes the shared static screenOn; other actions are only logged.
     */
    static final class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            SafeIntent safeIntent = new SafeIntent(intent);
            if (TextUtils.equals(Intent.ACTION_SCREEN_OFF, safeIntent.getAction())) {
                AppLogger.infoLog(TAG, "ACTION_SCREEN_OFF");
                screenOn = false;
            } else if (TextUtils.equals(Intent.ACTION_SCREEN_ON, safeIntent.getAction())) {
                AppLogger.infoLog(TAG, "ACTION_SCREEN_ON");
                screenOn = true;
            } else {
                AppLogger.infoFormatted(TAG, "action:%{public}s", safeIntent.getAction());
            }
        }
    }

    /**
     * 事件监听接口
     *
     */
    public interface FamilyCallEventListener {
        void onEventReceive(Bundle bundle);
    }

    /**
     * Chooses the display name in order. A special speaker number is first replaced by its device
     * session token. Then the contact name is tried, then the helper's nickname, then the number
     * itself. Speaker numbers show the unknown-caller default, and names that match
     * VoipCallHelper's mobile check keep their last eleven characters.
     */
    private static void startIncomingActivity(
        FamilyCallService iManager, Context iContext, CallSession session,
        CallPeerInfo peerInfo) {
        Intent intent = new Intent(iManager.context, HiCallActivity.class);
        if (iManager.context != null) {
            String name = "";
            if (peerInfo != null && iManager.callContext != null) {
                String peerNumber = peerInfo.number;
                if (TextUtils.isEmpty(peerNumber)) {
                    AppLogger.warnLog(TAG, "getPeerCallName peerNumber not exist.");
                    if (iManager.context != null) {
                        name = iManager.context.getResources()
                            .getString(R.string.unknown_call_default_name);
                    }
                } else {
                    AppLogger.infoFormatted(TAG,
                        "getPeerCallName peerNumber: %{public}s, deviceType: %{public}d",
                        VoipCallHelper.toStringSafe(peerNumber), peerInfo.deviceType);

                    if (VoipCallHelper.isSpecialSpeakerNumber(peerNumber)
                        && iManager.callContext.familyDeviceManager != null) {
                        SessionInfo sessionInfo = iManager.callContext.familyDeviceManager
                            .getRemoteDevice(peerNumber);
                        if (sessionInfo != null) {
                            peerNumber = sessionInfo.token;
                        }
                    }
                    AppLogger.infoFormatted(TAG,
                        "getPeerCallName by: %{public}s", VoipCallHelper.toStringSafe(peerNumber));

                    String peerRemarkName = iManager.callContext.familyCallCoordinator
                        .getFamilyContactName(peerNumber);
                    if (TextUtils.isEmpty(peerRemarkName)) {
                        peerRemarkName = VoipCallHelper.getFamilyNickName(peerNumber);
                    }
                    name = TextUtils.isEmpty(peerRemarkName) ? peerNumber : peerRemarkName;
                    if (VoipCallHelper.isSpeakerNumber(name)
                        || VoipCallHelper.isSpecialSpeakerNumber(name)) {
                        if (iManager.context != null) {
                            name = iManager.context.getResources()
                                .getString(R.string.unknown_call_default_name);
                        }
                    } else if (VoipCallHelper.isChinaMobile(name)) {
                        name = VoipCallHelper.lastElevenChars(name);
                    }
                }
            }
            // Limits the intent to this app's own package.
            intent.setPackage(iManager.context.getPackageName());
            intent.putExtra(SESSION_ID, session.sessionId);
            intent.putExtra("call_type", 0);
            intent.putExtra("peer_name", VoipCallHelper.encryptDynamic(name));
            intent.putExtra("peer_phone_number",
                VoipCallHelper.encryptDynamic(peerInfo.number));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The intent is built even when the manager's context is null, but extras are added only
        // when it is set; the launch uses the separate iContext argument.
        if (iContext != null) {
            iContext.startActivity(intent);
        }
    }
}
