package com.huawei.caas.calladapter;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.huawei.caas.connectionservice.ConnectionServiceApi;
import com.huawei.caas.connectionservice.R;
import com.huawei.iota.base.BaseService;
import com.huawei.rcs.caasomp.CaasOmp;
import com.huawei.rcs.caasomp.CaasOmpCfg;
import com.huawei.rcs.caassys.CaasSockCfg;
import com.huawei.rcs.call.CSCallStateReceiver;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;
import com.huawei.rcs.hme.HmeAudio;
import com.huawei.rcs.hwpush.HWPush;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.huawei.rcs.stg.NatStgHelper;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.tls.DefaultTlsHelper;
import com.huawei.rcs.upgrade.UpgradeApi;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.huawei.hilink.common.log.LogUtil;
import app.core.Base64Util2;
import app.core.CodecManager;
import app.core.ConfigException;

/**
 * This class represents CallManager.
 */
public class CallManager {
    /**
     * Indicate audio capability.
     */
    public static final int CAPABILITY_AUDIO = 0x01;

    /**
     * Indicate video capability.
     */
    public static final int CAPABILITY_VIDEO = 0x02;

    /**
     * Indicate conference capability.
     */
    public static final int CAPABILITY_CONFERENCE = 0x03;

    /**
     * Bye reason value set when a call is rejected by the call filter.
     */
    private static final String SUPPORT_BYE_REASON = "1";

    private static final String TAG = "CallManager";

    private static volatile CallManager sInstance = null;

    private static final Object LOCK = new Object();

    private static final int DEFAULT_VALUE = -1;

    // DNS query once time length
    private static final long DNS_QUERY_ONCE_TIME = 1L;

    private static final int NAME_POSITION_START = 3;

    private static final int COUNTRY_CODE_START = 0;

    private static final int COUNTRY_CODE_LENGTH = 3;

    private static final int EVENT_LOGIN_STATE_CHANGED = 1;

    private static final int EVENT_CALL_STATE_CHANGED = 2;

    private static final int EVENT_CALL_INVITATION = 3;

    private static final int EVENT_PUSH_RESULT = 4;

    private static final int EVENT_FILTER_COMPLETE = 5;

    private static final int INITIAL_CAPACITY = 8;

    private static final float LOAD_FACTOR = 0.9f;

    private static final int CONCURRENCY_LEVEL = 1;

    private static final String VOIP_REJECT_KEY = "isReject";

    private static final String CAAS_VOIP_CONNECTION_SERVICE_CLASS_PATH = "com.huawei.caas"
            + ".connectionservice.CaasVoipConnectionService";

    private static final String PHONE_ACCOUNT_ID = "caas";

    private static final String SERVICE_NAME = "com.huawei.rcs.RCSService";

    private static final int MINOR_TYPE = 0;

    private static final String TRUST_CERTIFICATE_FILE_PATH = "/rootcert.pem";

    private boolean mIsSupportEmui9 = false;

    private Context mContext = null;

    private String mToken = null;

    private final Set<ILoginStateListener> mLoginStateListeners = Collections
            .newSetFromMap(new ConcurrentHashMap<ILoginStateListener, Boolean>(INITIAL_CAPACITY,
                    LOAD_FACTOR, CONCURRENCY_LEVEL));

    private final Set<ICallStateListener> mCallStateListeners = Collections
            .newSetFromMap(new ConcurrentHashMap<ICallStateListener, Boolean>(INITIAL_CAPACITY,
                    LOAD_FACTOR, CONCURRENCY_LEVEL));

    private final Set<ICallInvitationListener> mCallInvitationListeners = Collections
            .newSetFromMap(new ConcurrentHashMap<ICallInvitationListener, Boolean>(
                    INITIAL_CAPACITY, LOAD_FACTOR, CONCURRENCY_LEVEL));

    private final Set<IPushResultListener> mPushResultListeners = Collections
            .newSetFromMap(new ConcurrentHashMap<IPushResultListener, Boolean>(INITIAL_CAPACITY,
                    LOAD_FACTOR, CONCURRENCY_LEVEL));

    private IncomingCallFilter mIncomingCallFilter;

    private ApplicationClient mApplicationClient;

    /**
     * Every broadcast and filter result is moved onto this main-looper handler, so listener
     * callbacks, reporting to telecom and hanging up always run on the main thread, whichever
     * thread delivered the event.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // data stays null when obj is not an Intent; every process method returns early on
            // null.
            Intent data = null;
            if (msg.obj instanceof Intent) {
                data = (Intent) msg.obj;
            }
            switch (msg.what) {
                case EVENT_LOGIN_STATE_CHANGED:
                    processLoginStateChange(data);
                    break;
                case EVENT_CALL_STATE_CHANGED:
                    processCallStateChange(data);
                    break;
                case EVENT_CALL_INVITATION:
                    processInvite(data);
                    break;
                case EVENT_PUSH_RESULT:
                    processPushResult(data);
                    break;
                case EVENT_FILTER_COMPLETE:
                    // Filter results carry the session in obj, not an Intent, so they are handled
                    // apart from the cases above.
                    if (msg.obj instanceof HwCallSession) {
                        HwCallSession hwCallSession = (HwCallSession) msg.obj;
                        // getBoolean gives false when the key is absent, which would treat the
                        // call as accepted.
                        boolean isReject = msg.getData().getBoolean(VOIP_REJECT_KEY);
                        processCallFilterComplete(hwCallSession, isReject);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The filter receives this object; dispatchCallFilterComplete is the public way back into the
     * private onCallFilterComplete.
     */
    private CallFilterResultCallback mFilterResultCallback = new FilterResultCallbackAdapter(this);

    private BroadcastReceiver mLoginStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                LogUtil.warn(TAG, "mLoginStatusChangedReceiver onReceive null intent");
                return;
            }
            // The receiver does no work itself; the intent is only queued on mHandler.
            mHandler.obtainMessage(EVENT_LOGIN_STATE_CHANGED, intent).sendToTarget();
        }
    };

    private BroadcastReceiver mCallStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                LogUtil.warn(TAG, "mCallStatusChangedReceiver onReceive null intent");
                return;
            }
            mHandler.obtainMessage(EVENT_CALL_STATE_CHANGED, intent).sendToTarget();
        }
    };

    private BroadcastReceiver mCallInvitationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                LogUtil.warn(TAG, "mCallInvitationReceiver onReceive null intent");
                return;
            }
            mHandler.obtainMessage(EVENT_CALL_INVITATION, intent).sendToTarget();
        }
    };

    private BroadcastReceiver mPushResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                LogUtil.warn(TAG, "mPushResultReceiver onReceive null intent");
                return;
            }
            mHandler.obtainMessage(EVENT_PUSH_RESULT, intent).sendToTarget();
        }
    };

    /**
     * This class represents ILoginStateListener.
     */
    public interface ILoginStateListener {
        /**
         * This method callback with login status changed broadcast.
         */
        void onLoginStateChanged(int newStatus, int oldStatus, int reason);
    }

    /**
     * This class represents IPushResultListener.
     */
    public interface IPushResultListener {
        /**
         * This method callback with push result changed broadcast.
         */
        void onPushResult(int flag, String resultCode);
    }

    /**
     * This class represents ICallStateListener.
     */
    public interface ICallStateListener {
        /**
         * This method callback with call status changed broadcast.
         */
        void onCallStateChanged(int state, HwCallSession callSession);
    }

    /**
     * This class represents ICallInvitationListener.
     */
    public interface ICallInvitationListener {
        /**
         * This method callback with call invitation broadcast.
         */
        void onCallIncoming(HwCallSession callSession);
    }

    /**
     * Signature of the function to be called when call filtering is completed.
     *
     * @param hwCallSession HwCallSession.
     * @param isReject whether call is reject.
     */
    private void onCallFilterComplete(HwCallSession hwCallSession, boolean isReject) {
        // Logged before the null check, so a verdict is logged even when it is then dropped.
        LogUtil.info(TAG, "onCallFilteringComplete:", isReject);
        if (hwCallSession == null) {
            return;
        }
        // The verdict goes in a Bundle because obj already holds the session.
        Message message = Message.obtain(mHandler, EVENT_FILTER_COMPLETE);
        message.obj = hwCallSession;
        Bundle bundle = new Bundle();
        bundle.putBoolean(VOIP_REJECT_KEY, isReject);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    private void processLoginStateChange(Intent data) {
        if (data == null) {
            return;
        }

        // A missing extra gives DEFAULT_VALUE (-1), so listeners must accept -1 for any of the
        // three values.
        int oldStatus = data.getIntExtra("old_status", DEFAULT_VALUE);
        int newStatus = data.getIntExtra("new_status", DEFAULT_VALUE);
        int loginReason = data.getIntExtra("reason", DEFAULT_VALUE);

        // The set is backed by a ConcurrentHashMap, so a listener may add or remove listeners
        // during this loop without a ConcurrentModificationException.
        for (ILoginStateListener loginStateListener : mLoginStateListeners) {
            loginStateListener.onLoginStateChanged(newStatus, oldStatus, loginReason);
        }
    }

    private void processCallStateChange(Intent data) {
        if (data == null) {
            LogUtil.warn(TAG, "processCallStateChange intent is null");
            return;
        }

        Serializable callSessionInfo = data.getSerializableExtra("call_session");
        if (callSessionInfo instanceof CallSession) {
            CallSession callSession = (CallSession) callSessionInfo;
            // A missing new_status gives 0 here, not DEFAULT_VALUE.
            int newStatus = data.getIntExtra("new_status", 0);

            for (ICallStateListener callStateListener : mCallStateListeners) {
                // Each state listener gets its own new HwCallSession wrapping the same
                // CallSession.
                callStateListener.onCallStateChanged(newStatus, new HwCallSession(callSession));
            }
        }
    }

    private void processInvite(Intent data) {
        if (data == null) {
            return;
        }

        Serializable callSessionInfo = data.getSerializableExtra("call_session");
        if (callSessionInfo instanceof CallSession) {
            CallSession callSession = (CallSession) callSessionInfo;
            // Only type 0 sessions are announced and filtered; other types return here without
            // notifying anyone.
            if (callSession.getType() != 0 /** Default type */) {
                return;
            }
            // One wrapper is shared by all invitation listeners and the filter.
            HwCallSession hwCallSession = new HwCallSession(callSession);
            for (ICallInvitationListener callInvitationListener : mCallInvitationListeners) {
                callInvitationListener.onCallIncoming(hwCallSession);
            }
            // Listeners are told about the call before filtering, so they also see calls the
            // filter later rejects.
            filterIncomingCall(hwCallSession);
        }
    }

    private void processPushResult(Intent data) {
        if (data == null) {
            return;
        }

        int pushType = data.getIntExtra("push_flag", DEFAULT_VALUE);
        // resultCode is null when the extra is missing.
        String resultCode = data.getStringExtra("push_result_code");

        for (IPushResultListener pushResultListener : mPushResultListeners) {
            pushResultListener.onPushResult(pushType, resultCode);
        }
    }

    private void processCallFilterComplete(HwCallSession hwCallSession, boolean isReject) {
        // An accepted call reaches telecom only here; sendIncomingCallIntent drops it when
        // mContext is still null.
        if (!isReject) {
            sendIncomingCallIntent(mContext, hwCallSession);
        } else {
            // hang up a call whose peer is not in the white list
            LogUtil.info(TAG, "reject call by call filter");
            // The bye reason config and the custom cause are both set before terminate() so they
            // apply to this hang-up.
            HwCallApi.setConfig(HwCallApi.CONFIG_MAJOR_UTILITY,
                    HwCallApi.MINOR_CONFIGURATION_BYE_REASON, SUPPORT_BYE_REASON);
            hwCallSession.setCustomedCauseAndReason(125L, "Q.850",
                    "not is whitelist", "", 0L);
            hwCallSession.terminate();
        }
    }

    /**
     * Gets instance of CallManager.
     *
     * @return CallManager
     */
    public static CallManager getInstance() {
        // sInstance is volatile, so the instance is published fully built to other threads; the
        // outer check avoids taking LOCK once it exists.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new CallManager();
                }
            }

        }
        return sInstance;
    }

    /**
     * Called to initialize the callManager.
     *
     * @param context the context of app
     * @param mediaCapability the mediaCapability supported by app
     */
    public void init(Context context, int mediaCapability) {
        // Only CAPABILITY_AUDIO is accepted; video, conference or a null context return early and
        // leave mContext null and nothing initialised.
        if (context == null || mediaCapability != CAPABILITY_AUDIO) {
            LogUtil.warn(TAG, "call Media capability=", mediaCapability);
            return;
        }
        // Must be set before the SDK init calls below, which all take mContext.
        mContext = context;
        String clientVer = "V1.2.88.21-02230000";
        LoginApi.init(mContext, clientVer);
        UpgradeApi.init(mContext);
        HmeAudio.setup(mContext);
        CallApi.init(mContext);

        SysApi.loadTls(new DefaultTlsHelper());

        SysApi.loadStg(new NatStgHelper());

        SysApi.NetUtils.setDnsQryOnceTimeLen(DNS_QUERY_ONCE_TIME);

        CSCallStateReceiver.isCSCallHoldVoip(false);
        // do not insert CallLog, use custom setting
        CallApi.setCustomCfg("CallLogInsertSysDB", "no");
        CallApi.setConfig(81, 0, "yes");
        // set trust certificate file
        SysApi.setTrustCaFilePath(TRUST_CERTIFICATE_FILE_PATH);
        // Setting the package makes the service intent explicit to this app, which Android 5.0 and
        // later require for startService.
        Intent intent = new Intent(SERVICE_NAME);
        intent.setPackage(mContext.getPackageName());
        mContext.startService(intent);

        CaasOmp.init();
        CaasOmp.addPlugin(110);
        BaseService
                .setConfig(8, 18, 0);
        // set host
        CaasOmpCfg.setString(0,
                mContext.getResources().getString(R.string.omp_cfg_server_ip));
        // set port
        CaasOmpCfg.setUint(1,
                mContext.getResources().getInteger(R.integer.omp_cfg_server_port));
        // set appkey
        String encryptedKey =
                mContext.getResources().getString(R.string.omp_cfg_server_appkey);
        // The decrypted bytes are wiped after conversion; on CodecException the appkey falls back
        // to empty and initialisation carries on.
        try {
            CodecManager multilayerCodec = CodecManager.getInstance();
            byte[] decryptByteStream = multilayerCodec.getDynamicCodec().decrypt(encryptedKey);
            CaasOmpCfg.setString(2,
                    Base64Util2.bytesToString(decryptByteStream));
            Base64Util2.wipe(decryptByteStream);
        } catch (ConfigException e) {
            LogUtil.warn(TAG, "multilayerCodec decrypt failed");
            CaasOmpCfg.setString(2, "");
        }

        // setup trust param
        CaasSockCfg.setUint(18,
                mContext.getResources().getInteger(R.integer.sock_cfg_utls_verfiy_mode));

        // set dm server ip
        LoginApi.setConfig(1, Integer.MAX_VALUE,
                mContext.getResources().getString(R.string.dm_ip));
        // set dm server port
        LoginApi.setConfig(2, Integer.MAX_VALUE,
                mContext.getResources().getString(R.string.dm_port));

        // Push uses the same server IP and port resources as the OMP config above.
        HWPush.init(mContext);
        HWPush.setCfgStr(0,
                mContext.getResources().getString(R.string.omp_cfg_server_ip));
        HWPush.setCfgUint(1,
                mContext.getResources().getInteger(R.integer.omp_cfg_server_port));
        // Computed once at init; isCanCallEmuiForJs returns false until init reaches this line.
        mIsSupportEmui9 = ConnectionServiceApi
                .isSupportEmui9(mContext, mContext.getPackageName());
    }

    /**
     * Set call Support Ring.
     */
    public void setCallSupportRing() {
        CallApi.setCustomCfg("CallSupportRing", "yes");
    }

    /**
     * Monitor CS Call status confing.
     */
    public void setMonitorCsCallStatus() {
        CallApi.setCustomCfg("MonitorSysCallStatus", "no");
    }

    /**
     * Set Wakelock of call.
     */
    public void setNoWakeLock() {
        CallApi.setCustomCfg("CallWakeLock", "no");
    }

    /**
     * Adds listener for login state changed event.
     *
     * @param listener the ILoginStateListener
     */
    public void addLoginStateListener(ILoginStateListener listener) {
        if (listener == null) {
            return;
        }

        // The receiver is registered only when the first listener arrives; the matching remove
        // unregisters it once the set is empty again.
        if (mLoginStateListeners.isEmpty()) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mLoginStateChangedReceiver,
                    new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
        }

        if (!mLoginStateListeners.contains(listener)) {
            mLoginStateListeners.add(listener);
        }
    }

    /**
     * Removes registered listener for login state changed event.
     *
     * @param listener the ILoginStateListener
     */
    public void removeLoginStateListener(ILoginStateListener listener) {
        if (listener != null) {
            mLoginStateListeners.remove(listener);
        }

        if (mLoginStateListeners.isEmpty()) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLoginStateChangedReceiver);
        }
    }

    /**
     * Adds listener for call state changed event.
     *
     * @param listener the ICallStateListener
     */
    public void addCallStateListener(ICallStateListener listener) {
        if (listener == null) {
            return;
        }

        if (mCallStateListeners.isEmpty()) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mCallStateChangedReceiver,
                    new IntentFilter("com.huawei.rcs.call.STATUS_CHANGED"));
        }

        if (!mCallStateListeners.contains(listener)) {
            mCallStateListeners.add(listener);
        }
    }

    /**
     * Removes registered listener for call state changed event.
     *
     * @param listener the ICallStateListener
     */
    public void removeCallStateListener(ICallStateListener listener) {
        if (listener != null) {
            mCallStateListeners.remove(listener);
        }

        if (mCallStateListeners.isEmpty()) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mCallStateChangedReceiver);
        }
    }

    /**
     * Adds listener for call invitation event.
     *
     * @param listener the ICallInvitationListener
     */
    public void addCallInvitationListener(ICallInvitationListener listener) {
        // Invitation listeners do not register a receiver; mCallInvitationReceiver is registered
        // separately by registerForNewRingingConnection.
        if (listener == null) {
            return;
        }

        if (!mCallInvitationListeners.contains(listener)) {
            mCallInvitationListeners.add(listener);
        }
    }

    /**
     * Removes registered listener for Call invitation event.
     *
     * @param listener the ICallInvitationListener
     */
    public void removeCallInvitationListener(ICallInvitationListener listener) {
        if (listener != null) {
            mCallInvitationListeners.remove(listener);
        }
    }

    /**
     * Adds listener for push result event.
     *
     * @param listener the IPushResultListener
     * @link IPushResultListener
     */
    public void addPushResultListener(IPushResultListener listener) {
        if (listener == null) {
            return;
        }

        if (mPushResultListeners.isEmpty()) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mPushResultReceiver,
                    new IntentFilter("com.huawei.rcs.hwpush.PUSH_RESULT"));
        }

        if (!mPushResultListeners.contains(listener)) {
            mPushResultListeners.add(listener);
        }
    }

    /**
     * Removes registered listener for push result event.
     *
     * @param listener the IPushResultListener
     * @link IPushResultListener
     */
    public void removePushResultListener(IPushResultListener listener) {
        if (listener != null) {
            mPushResultListeners.remove(listener);
        }

        if (mPushResultListeners.isEmpty()) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mPushResultReceiver);
        }
    }

    /**
     * Called to register for ringing call changes.
     */
    public void registerForNewRingingConnection() {
        // Registered unconditionally, not tied to invitation listeners, so invitations are still
        // processed and filtered when no ICallInvitationListener is added.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mCallInvitationReceiver,
                new IntentFilter(HwCallApi.EVENT_CALL_INVITATION));
    }

    /**
     * Sets an incomingCallFilter object
     */
    public void setIncomingCallFilter(IncomingCallFilter incomingCallFilter) {
        // With no filter set, no EVENT_FILTER_COMPLETE is ever produced, so incoming calls are
        // never handed to telecom through sendIncomingCallIntent.
        mIncomingCallFilter = incomingCallFilter;
    }

    /**
     * Hands the call to the incoming call filter, if any. The result comes back through
     * mFilterResultCallback and is then handled as EVENT_FILTER_COMPLETE.
     */
    private void filterIncomingCall(HwCallSession hwCallSession) {
        if (hwCallSession == null) {
            return;
        }
        if (mIncomingCallFilter != null) {
            mIncomingCallFilter.performFiltering(hwCallSession, mFilterResultCallback);
        }
    }

    private void sendIncomingCallIntent(final Context context, HwCallSession hwCallSession) {
        if (context == null || hwCallSession == null) {
            return;
        }

        // only a ringing call is reported to the telecom service
        if (hwCallSession.getStatus() != 2) {
            LogUtil.info(TAG, "state is not ring return.");
            return;
        }

        Bundle bundle = new Bundle();
        // get the caller's Phone Number.
        HwPeerInfo hwPeerInfo = hwCallSession.getPeer();
        // Without peer info the bundle has no incoming address, so telecom gets the call with no
        // number.
        if (hwPeerInfo != null) {
            // A number "123456" becomes "tel:123456".
            bundle.putParcelable(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS,
                    Uri.parse("tel:" + hwPeerInfo.getNumber()));
        }

        // The session id is the only link in the bundle back to this HwCallSession.
        bundle.putLong("session_id", hwCallSession.getSessionId());

        ComponentName componentName;
        componentName = new ComponentName(context.getPackageName(),
                CAAS_VOIP_CONNECTION_SERVICE_CLASS_PATH);

        // The handle is built and the call added only on API 23 and later; on older levels the
        // call is not reported.
        PhoneAccountHandle phoneAccountHandle = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            phoneAccountHandle =
                    new PhoneAccountHandle(componentName, PHONE_ACCOUNT_ID);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Object telecomService = context.getSystemService(Context.TELECOM_SERVICE);
            // A null or unexpected service telecomService ends the report silently.
            if (!(telecomService instanceof TelecomManager)) {
                return;
            }
            TelecomManager telecomManager = (TelecomManager) telecomService;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                telecomManager.addNewIncomingCall(phoneAccountHandle, bundle);
            }
        }
    }

    /**
     * Called to set application client.
     *
     * @param applicationClient application client
     */
    public void setApplicationClient(ApplicationClient applicationClient) {
        mApplicationClient = applicationClient;
    }

    /**
     * Gets application client in caas.
     *
     * @return application client
     */
    public ApplicationClient getApplicationClient() {
        return mApplicationClient;
    }

    /**
     * Called to log the user in by phone number and password.
     *
     * @param username the user name of caas account
     * @param password the password of caas account
     */
    public void caasLogin(String username, String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)
                || username.length() < NAME_POSITION_START) {
            LogUtil.info(TAG, "login username exception");
            return;
        }

        // The first three characters are the country code and the rest is the user name, e.g.
        // "086123456" gives countryCode "086" and username "123456".
        String countryCode = username.substring(COUNTRY_CODE_START, COUNTRY_CODE_LENGTH);
        username = username.substring(NAME_POSITION_START);
        UserInfo userInfo = new UserInfo();
        userInfo.countryCode = countryCode;
        userInfo.username = username;
        userInfo.password = password;

        LoginCfg loginCfg = new LoginCfg();
        loginCfg.isAutoLogin = true;
        loginCfg.isVerified = true;
        loginCfg.isRememberPassword = true;
        // set password for refresh authorization or resume
        CaasOmpCfg.setString(4, password);

        HwLoginCfg hwLoginCfg = new HwLoginCfg(loginCfg);
        HwLoginApi.login(new HwUserInfo(userInfo), hwLoginCfg);
    }

    /**
     * Called to log the user out.
     */
    public void caasLoginOut() {
        HwLoginApi.logout();
    }

    /**
     * Gets context in caas.
     *
     * @return context
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Sets context.
     *
     * @param context the context of app
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Sets token.
     *
     * @param token the token of caas account
     */
    public void setToken(String token) {
        mToken = token;
    }

    /**
     * Gets token.
     *
     * @return token
     */
    public String getToken() {
        return mToken;
    }

    /**
     * Check whether the emui version of the current machine is higher than 9.0
     *
     * @return true, higher than emui9.0, false not.
     */
    public boolean isCanCallEmuiForJs() {
        // Returns the value cached by init, not a fresh check.
        return mIsSupportEmui9;
    }

    /**
     * This class represents IncomingCallFilter.
     */
    public interface IncomingCallFilter {
        /**
         * Called when an incoming call is being processed, to decide whether the call is
         * rejected.
         *
         * @param hwCallSession the incoming call session.
         * @param callback Once the method execution is completed, the result of the call filtering
         * shall be transmitted to the callback.
         */
        void performFiltering(HwCallSession hwCallSession, CallFilterResultCallback callback);
    }

    /**
     * Called when call filtering is completed.
     *
     * @param callManager the CallManager to notify
     * @param hwCallSession HwCallSession
     * @param isReject whether call is reject.
     */
    public static void dispatchCallFilterComplete(final CallManager callManager,
            HwCallSession hwCallSession, boolean isReject) {
        // callManager must not be null; the call goes straight into the private handler.
        callManager.onCallFilterComplete(hwCallSession, isReject);
    }
}
